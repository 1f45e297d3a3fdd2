/*
 * Entry point of the MIDlet: the constructor creates one SceneManager canvas, kept in a static
 * field so a later construction reuses it, and makes it current. startApp and pauseApp forward to
 * that canvas, and quitApp lets other code end the application through the static clientMIDlet
 * reference.
 */
package selvatro.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.SceneManager;

public class ClientMIDlet extends MIDlet {

	public static Display display;
	public static SceneManager gameCanvas;
	public static ClientMIDlet clientMIDlet;

	public ClientMIDlet() {
		display = Display.getDisplay(this);
		if (gameCanvas == null) {
			gameCanvas = new SceneManager();
			display.setCurrent(gameCanvas);
		}
		clientMIDlet = this;
	}

	public void startApp() throws MIDletStateChangeException {
		gameCanvas.showNotify();
	}

	public void pauseApp() {
		gameCanvas.hideNotify();
	}

	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
	}

	/**
	 * Runs the empty destroyApp and then notifyDestroyed; an exception from destroyApp skips
	 * notifyDestroyed.
	 */
	public final void quitApp() {
		try {
			destroyApp(true);
			notifyDestroyed();
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}
}
