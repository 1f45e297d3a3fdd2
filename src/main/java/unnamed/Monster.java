/*
 * Base for monster actors that adds health and display fields. It has helpers that read
 * SaveManager's player, stage and pickups: a vertical overlap test, a scroll-adjusted health bar
 * and a chance-based loot drop.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Monster extends SceneActor {

    public short maxHealth;

    public short health;

    public Image healthBarImage;

    public byte barOffsetY;

    public byte defence;

    public byte sightRange;

    public void takeDamage(byte damage, byte direction) {
    }

    /**
     * Compares only vertical spans from marker 0 (index 1 is the top offset, index 3 the height);
     * touching edges count as overlap.
     */
    public final boolean isOverlappingTarget() {
        int[] boundsA = animation.getMarkerData(0);
        int[] boundsB = SaveManager.player.animation.getMarkerData(0);
        if (y + boundsA[1] + boundsA[3] >= SaveManager.player.y + boundsB[1] && 
                y + boundsA[1] <= (SaveManager.player.y + boundsB[1] + boundsB[3]))
            return true;
        return false;
    }

    public final void drawHealthBar(Graphics g) {
		g.drawImage(healthBarImage, x - SaveManager.stage.scrollX, y - SaveManager.stage.scrollY - barOffsetY, 33);
        g.setColor(0x51423a);
        // The dark rect covers the lost share of a 37-pixel bar from its right end: max 100 and
        // health 75 give width 25*37/100 = 9 at offset 28.
        g.fillRect(x - SaveManager.stage.scrollX - 18 + (37 - (maxHealth - health) * 37 / maxHealth), y - SaveManager.stage.scrollY - barOffsetY - 4, (maxHealth - health) * 37 / maxHealth, 3);
    }

    public final void dropLoot() {
        // extra acts as a percent drop chance; the pickup sits half the marker height above y.
        if (GameUtil.randomRange(0, 100) < extra) {
			Pickup pickup = new Pickup(speed, layer);
            pickup.x = x;
            pickup.y = (short)(y - animation.getMarkerData(0)[3] / 2);
			SaveManager.pickups.add(pickup);
        }
    }

}
