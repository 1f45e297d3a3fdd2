/*
 * Actor that plays an object type's animation and, while it touches the player, shows that type's
 * title in a framed label. The constructor takes the animation id and title from
 * DataTables.objectTypes[typeId]. act advances the animation and sets nameVisible from hitsPlayer
 * each tick. render draws the sprite and then the label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NpcSprite extends Actor {

    public String displayName;

    public boolean nameVisible;

    public Image nameBackground;

	public byte state;

	public NpcSprite(byte itemClass, short itemType) {
		kind = itemClass;
		typeId = itemType;
        animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[typeId].animationId), this);
		displayName = DataTables.objectTypes[typeId].title;
		nameBackground = ImageCache.getImage((byte) 5, (short) 1);
		animation.setSequence(0);
        animation.loopTarget = 0;
	}

	public final boolean act() {
		state = speed;
        animation.advance();
        if (hitsPlayer())
			nameVisible = true;
		else
			nameVisible = false;
        return false;
	}

	public final void onSequenceEnd() {
	
	}

	public final void render(Graphics g) {
        animation.drawAll(g);
        drawName(g);
    }

    private void drawName(Graphics g) {
        if (nameVisible) {
            // The label is centred on the screen width, not on the NPC's x. Its top sits one
            // marker-0 height above getScreenY, with a 3-pixel frame margin.
            GameUtil.drawScalableFrame(nameBackground, g, (Screen.screenWidth >> 1) - Screen.font.stringWidth(displayName) / 2 - 3, getScreenY() - animation.getMarkerData(0)[3] - 3, Screen.font.stringWidth(displayName) + 6, Screen.font.getHeight() + 6, 3, 3);
            g.setColor(0xc08a43);
            g.drawString(displayName, (Screen.screenWidth >> 1) - Screen.font.stringWidth(displayName) / 2, getScreenY() - animation.getMarkerData(0)[3], 20);
        }
    }

}
