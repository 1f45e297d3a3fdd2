/*
 * One-shot animation playing sequence 0 of animation 0x1a at a fixed screen slot; it removes
 * itself from SaveManager.slotItems when the sequence ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SlotItem implements SpriteOwner {

	public short x;
	public short y;
	public ShapeRenderer view = new ActorSprite(ImageCache.getAnimation((short) 0x1a), this);

	public SlotItem(byte type, int idx) {
		this.view.setSequence((byte) 0);
		this.view.loopTarget = (byte) -1;
		switch (type) {
		case 0:
			// Slots sit 24 pixels apart; the type 0 row starts at (13, 15), type 2 at (37, 38),
			// and any other type stays at (0, 0).
			this.x = (short) (13 + idx * 24);
			this.y = (short) 15;
			break;
		case 2:
			this.x = (short) (37 + idx * 24);
			this.y = (short) 38;
			break;
		}
	}

	public final void draw(Graphics g) {
		this.view.drawAll(g);
	}

	public final void update() {
		this.view.advance();
	}

	public final byte getFlip() {
		return (byte) 0;
	}

	public final int getScreenX() {
		return (int) this.x;
	}

	public final int getScreenY() {
		return (int) this.y;
	}

	public final void onSequenceEnd() {
		SaveManager.slotItems.remove(this);
	}
}
