/*
 * Gives scene objects a command script that moves them in steps toward a target position. They are
 * drawn through their ShapeRenderer at camera-relative screen coordinates, and they hurt the
 * player when touching. update calls runCommands and then moveToTarget, and runCommands does
 * nothing while the object is away from its target, so each move command finishes before the next
 * is read. Position and target fields are inherited, while the camera, stage, player and entity
 * list come from SaveManager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// An object that a scene places: its table row, sprite, path script and contact damage
public abstract class SceneActor extends Location implements SpriteOwner {

    /**
     * Position of this object's record in the scene data it was loaded from.
     */
    public byte index;
    public ShapeRenderer animation;
    public byte kind;
    public short typeId;
    /**
     * 0 or 1; horizontal moves set it, and getFlip returns it.
     */
    public byte facing;
    public byte speed;
    public short layer;
    public boolean isLocked;
    public byte extra;
    /**
     * When true, the script restarts from the first command after the last one.
     */
    public boolean loopAnimation;
    public boolean canInteract;
    public PacketData[] commands;
    /**
     * Pixels moved per update on each axis; command 520 sets it.
     */
    public byte moveStep;
    /**
     * Next command to run; it equals commands.length once a non-looping script has ended.
     */
    public short commandIndex;
    public short waitTicks;
    public boolean isWaiting;
    /**
     * Amount passed to takeDamage when this object overlaps the player.
     */
    public byte contactDamage;

    public void render(Graphics g) {
        this.animation.drawAll(g);
    }

    // a frame of the object; true while its script holds the world still
    public abstract boolean act();

    public final int getScreenX() {
        // Converts world to screen position: camera offset plus position minus stage scroll.
        return SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX;
    }

    public final int getScreenY() {
        return SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY;
    }

    public byte getFlip() {
        return this.facing;
    }

    public final void update() {
        this.runCommands();
        if (this.isMoving()) {
            this.moveToTarget();
        }
    }

    public void moveToTarget() {
        short targetX = this.targetX;
        short targetY = this.targetY;

        // The vertical step runs first, then the horizontal one in the same call, so a target off
        // both axes is approached diagonally. Each step is clamped so it never passes the target:
        // from y 10 toward 25 with step 10, y goes to 20, then 25.
        if (targetY > this.y) {
            this.y = (this.y + this.moveStep <= targetY)
                    ? (short) (this.y + this.moveStep)
                    : targetY;
        }

        if (targetY < this.y) {
            this.y = (this.y - this.moveStep >= targetY)
                    ? (short) (this.y - this.moveStep)
                    : targetY;
        }

        if (targetX > this.x) {
            // Facing follows the horizontal direction only; vertical moves leave it unchanged.
            this.facing = 1;
            this.x = (this.x + this.moveStep <= targetX)
                    ? (short) (this.x + this.moveStep)
                    : targetX;
        }

        if (targetX < this.x) {
            this.facing = 0;
            this.x = (this.x - this.moveStep >= targetX)
                    ? (short) (this.x - this.moveStep)
                    : targetX;
        }
    }

    public final boolean isMoving() {
        if (this.x == this.targetX && this.y == this.targetY) {
            return false;
        }
        return true;
    }

    public final void runCommands() {
        if (this.isMoving()) {
            return;
        }

        // 执行当前脚本指令：500-503 移动，519 等待，520 设置步长
        if (this.commandIndex < this.commands.length) {
            PacketData cmd = this.commands[this.commandIndex];
            switch (cmd.type) {
                case 500:
                    this.moveUp();
                    break;
                case 501:
                    this.moveDown();
                    break;
                case 502:
                    this.moveLeft();
                    break;
                case 503:
                    this.moveRight();
                    break;
                case 519:
                    // The wait length is loaded only on entry; later calls just count down.
                    if (!this.isWaiting) {
                        this.waitTicks = (Short) cmd.values[0];
                        this.isWaiting = true;
                    }
                    break;
                case 520:
                    this.moveStep = ((Short) cmd.values[0]).byteValue();
                    break;
            }

            // Commands other than 519 leave waitTicks at 0, so they advance at once. A wait of 3
            // holds the script for four calls: the first sets 3 and cuts it to 2, the next two
            // reach 1 and 0, and the fourth call advances.
            if (this.waitTicks > 0) {
                this.waitTicks--;
            } else {
                this.isWaiting = false;
                this.commandIndex++;
            }
        }

        // An empty script meets this test at once and never reads a command. Otherwise the script
        // restarts only when looping, and later calls do nothing.
        if (this.commandIndex == this.commands.length) {
            if (this.loopAnimation) {
                this.commandIndex = 0;
            }
        }
    }

    private void moveDown() {
        // Adding to the target equals adding to the position, because runCommands reaches here
        // only when the object sits on its target. The other axis is pinned to the current
        // position.
        this.targetY += (Short) this.commands[this.commandIndex].values[0];
        this.targetX = this.x;
    }

    private void moveLeft() {
        this.facing = 0;
        this.targetX -= (Short) this.commands[this.commandIndex].values[0];
        this.targetY = this.y;
    }

    private void moveRight() {
        this.facing = 1;
        this.targetX += (Short) this.commands[this.commandIndex].values[0];
        this.targetY = this.y;
    }

    private void moveUp() {
        this.targetY -= (Short) this.commands[this.commandIndex].values[0];
        this.targetX = this.x;
    }

    public final void interact() {
        if (this.hitsPlayer()) {
            // The direction byte is 0 when this object is left of the player, otherwise 1.
            if (this.x < SaveManager.player.x) {
                SaveManager.player.takeDamage(this.contactDamage, (byte) 0);
            } else {
                SaveManager.player.takeDamage(this.contactDamage, (byte) 1);
            }
        }
    }

    public void removeSelf() {
        // Removes from SaveManager.entities every entry that is this exact object.
        for (int i = 0; i < SaveManager.entities.size; i++) {
            SceneActor object;
            if ((object = (SceneActor) SaveManager.entities.get(i)) == this) {
                SaveManager.entities.remove(object);
            }
        }

    }

    public boolean hitsPlayer() {
        int[] marker;
        // Tests for overlap between the first marker box of each sprite, with each marker read as
        // x offset, y offset, width and height from its owner's position. Edges that only touch
        // count as a hit, and an object with no markers never hits.
        if (this.animation.countMarkers() > 0) {
            marker = this.animation.getMarkerData(0);
            int[] playerMarker = SaveManager.player.animation.getMarkerData(0);
            if (this.x + marker[0] + marker[2] >= SaveManager.player.x + playerMarker[0] && this.x + marker[0] <= SaveManager.player.x + playerMarker[0] + playerMarker[2] && this.y + marker[1] + marker[3] >= SaveManager.player.y + playerMarker[1] && this.y + marker[1] <= SaveManager.player.y + playerMarker[1] + playerMarker[3]) {
                return true;
            }
        }

        return false;
    }
}
