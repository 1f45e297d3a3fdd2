/*
 * Actor that shows its title text while it overlaps the player and can run the inherited
 * controller when put into state 1. In state 0 act updates talking from hitsPlayer; in state 1 act
 * runs the controller each tick and returns true while it is active, then falls back to state 0.
 * Unlike Npc, hitsPlayer here reports plain overlap with no further effects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TalkNpc extends Actor {
	public String speech;
	public boolean talking;
	public Image icon;
	public byte state;
	public byte subState;

	public TalkNpc(byte kind, short typeId) {
		this.kind = kind;
		this.typeId = typeId;
		this.speech = DataTables.objectTypes[this.typeId].title;
		this.icon = ImageCache.getImage((byte) 5, (short) 1);
		this.animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[this.typeId].animationId),
				this);
		this.setState((byte) 0);
	}

	public final void render(Graphics g) {
		g.setFont(Screen.font);
		switch (this.state) {
		case 0:
			this.animation.drawAll(g);
			this.drawSpeech(g);
			break;
		case 1:
			this.animation.drawAll(g);
			break;
		}

	}

	public final boolean act() {
		this.animation.advance();
		switch (this.state) {
		case 0:
			this.checkTalking();
			break;
		case 1:
			// Returns before setState, so the NPC stays in state 1 until isActive turns false.
			if (controller.isActive()) {
				controller.run();
				return (true);
			}
			this.setState((byte) 0);
			break;
		case 2:
			break;
		}
		return (false);
	}

	public final void onSequenceEnd() {
	}

	private void drawSpeech(Graphics g) {
		if (this.talking) {
			// Same placement as the speech box of Npc: centred on the screen, 3 pixels of padding
			// around the text, half the marker height above the screen y.
			GameUtil.drawScalableFrame(this.icon, g, (Screen.screenWidth >> 1) - Screen.font.stringWidth(this.speech)
					/ 2 - 3, this.getScreenY() - this.animation.getMarkerData((byte) 0)[3] / 2 - 3, Screen.font
					.stringWidth(this.speech)
					+ 6, Screen.font.getHeight() + 6, 3, 3);
			g.setColor(12618307);
			g.drawString(this.speech, (Screen.screenWidth >> 1) - Screen.font.stringWidth(this.speech) / 2,
					this.getScreenY() - this.animation.getMarkerData((byte) 0)[3] / 2, 0 | 16 | 4);
		}
	}

	private void setSubState(byte newSubState) {
		this.subState = newSubState;
		switch (this.subState) {
		case 0:
			this.animation.loopTarget = (byte) 0;
			break;
		case 1:
			break;
		}
		this.animation.setSequence(this.subState);
	}

	/**
	 * Public so other code can enter state 1; that calls controller.start(this) once, and render
	 * then draws the animation without the speech box.
	 */
	public final void setState(byte newState) {
		this.state = newState;
		switch (this.state) {
		case 0:
			this.setSubState((byte) 0);
			break;
		case 1:
			controller.start(this);
			break;
		case 2:
			break;
		}
	}

	public final boolean hitsPlayer() {
		// Skips the test when the current frame has no markers.
		if (this.animation.countMarkers() > 0) {
			int[] sourceMarker = this.animation.getMarkerData((byte) 0);
			int[] targetMarker = SaveManager.player.animation.getMarkerData((byte) 0);
			if (this.x + sourceMarker[0] + sourceMarker[2] >= SaveManager.player.x + targetMarker[0]
					&& this.x + sourceMarker[0] <= SaveManager.player.x + targetMarker[0] + targetMarker[2]
					&& this.y + sourceMarker[1] + sourceMarker[3] >= SaveManager.player.y
							+ targetMarker[1]
					&& this.y + sourceMarker[1] <= SaveManager.player.y + targetMarker[1]
							+ targetMarker[3]) {
				return (true);
			}
		}
		return (false);
	}

	private void checkTalking() {
		if (this.hitsPlayer()) {
			this.talking = true;
		} else {
			this.talking = false;
		}
	}
}
