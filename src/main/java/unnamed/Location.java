package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// Root of every object placed in a scene: position, move target and event script
public abstract class Location {

    public short x;
    public short y;
    public short targetX;
    public short targetY;
    // event script, run by ScriptRunner.start
    public PacketData[] script;
    // runs the event script
    public ScriptRunner controller = new ScriptRunner();

    public abstract void render(Graphics g);

    public abstract void update();

    // event script of the object: byte n, n x (short type, payload)
    public void readPrimary(DataInputStream stream) throws IOException {
        this.script = new PacketData[stream.readByte()];
        for (int i = 0; i < this.script.length; i++) {
            this.script[i] = new PacketData();
            this.script[i].type = stream.readShort();
            this.script[i].read(stream);
        }
    }

    // the second block of a record is empty in this layout
    public void readSecondary(DataInputStream stream) throws IOException {
    }

    // inside the window
    public boolean isVisible() {
        return this.x - SaveManager.stage.scrollX >= -Screen.margin && this.x - SaveManager.stage.scrollX <= Screen.screenWidth + Screen.margin
                && this.y - SaveManager.stage.scrollY >= -Screen.margin && this.y - SaveManager.stage.scrollY <= Screen.screenHeight + Screen.margin;
    }

    // within half a window of it: kept alive and updated
    public boolean isActive() {
        return this.x - SaveManager.stage.scrollX >= -Screen.screenWidth >> 1 && this.x - SaveManager.stage.scrollX <= Screen.screenWidth + (Screen.screenWidth >> 1)
                && this.y - SaveManager.stage.scrollY >= -Screen.screenHeight >> 1 && this.y - SaveManager.stage.scrollY <= Screen.screenHeight + (Screen.screenHeight >> 1);
    }
}
