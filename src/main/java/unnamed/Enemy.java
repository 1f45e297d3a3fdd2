/*
 * Actor that aims at the player while the player is below it and, once visible and rested, fires
 * one shot at a time. State 0 runs aim, which picks a direction sequence from the horizontal gap
 * and counts idleTicks; state 1 moves the shot in 10-bit fixed point, tests it against the
 * player's marker-0 box and returns to state 0 on a hit or when it leaves the screen. Only one
 * shot exists per enemy, held in shotX and shotY as world coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Actor {

	public Image sprite;
	public short shotX;
	public short shotY;
	public short startX;
	public short startY;
	/**
	 * Shot displacement from its start, in 1/1024 pixel units.
	 */
	public int accumX;
	public int accumY;
	/**
	 * Starts at 40 so the first shot can come after 20 ticks, instead of the full 60 between later
	 * shots.
	 */
	public byte idleTicks = 40;
	public byte idleLimit = 60;
	public byte state;
	public byte direction;
	public short dx;
	public short dy;

	public Enemy(byte kind, short typeId) {
		this.kind = kind;
		this.typeId = typeId;
		this.animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[this.typeId].animationId),
				this);
		this.moveStep = (byte) 0xf;
		this.contactDamage = DataTables.objectTypes[this.typeId].param;
		this.sprite = ImageCache.getImage((byte) 5, (short) 0xb);
		this.setState((byte) 0);
	}

	public final void render(Graphics g) {
		if (this.state == 1) {
			// World position becomes screen position by subtracting the stage scroll and adding
			// the camera offset.
			g.drawImage(this.sprite, SaveManager.camera.offsetX + this.shotX - SaveManager.stage.scrollX, SaveManager.camera.offsetY
					+ this.shotY - SaveManager.stage.scrollY, 2 | 4);
		}
		this.animation.drawAll(g);
	}

	public final boolean act() {
		this.animation.advance();
		switch (this.state) {
		case 0:
			this.aim();
			break;
		case 1:
			this.moveShot();
			break;
		}
		return (false);
	}

	public final void onSequenceEnd() {
	}

	private void launchShot() {
		int[] marker = this.animation.getMarkerData((byte) 0);
		// The shot starts at the centre of marker 0, read as x, y, width, height offsets from the
		// enemy's position.
		this.startX = (short) (this.x + marker[0] + marker[2] / 2);
		this.startY = (short) (this.y + marker[1] + marker[3] / 2);
		this.accumY = 0;
		this.accumX = 0;
		this.shotY = (short) 0;
		this.shotX = (short) 0;
		switch (this.direction) {
		case 0:
			// With moveStep 15, 15 << 10 is 15360; halved, 7680 per axis gives 7.5 pixels per tick
			// down and to the left, while direction 1 moves 15 pixels per tick straight down.
			this.dx = (short) (-(this.moveStep << 10) / 2);
			this.dy = (short) ((this.moveStep << 10) / 2);
			break;
		case 1:
			this.dx = (short) 0;
			this.dy = (short) (this.moveStep << 10);
			break;
		case 2:
			this.dx = (short) ((this.moveStep << 10) / 2);
			this.dy = (short) ((this.moveStep << 10) / 2);
			break;
		}
	}

	private void setDirection(byte newDirection) {
		this.direction = newDirection;
		switch (this.direction) {
		case 0:
			this.animation.loopTarget = (byte) 0;
			break;
		case 1:
			this.animation.loopTarget = (byte) 0;
			break;
		case 2:
			break;
		}
		this.animation.setSequence(this.direction);
	}

	private void setState(byte newState) {
		this.state = newState;
		switch (this.state) {
		case 0:
			break;
		case 1:
			this.launchShot();
			break;
		}
	}

	private void moveShot() {
		this.accumX += this.dx;
		this.accumY += this.dy;
		// Example: after two ticks in direction 0, accumX is -15360, so shotX is startX - 15.
		this.shotX = (short) (this.startX + (this.accumX >> 10));
		this.shotY = (short) (this.startY + (this.accumY >> 10));
		int[] targetMarker = SaveManager.player.animation.getMarkerData((byte) 0);
		// No damage is dealt while the player has flag 7.
		if (!SaveManager.player.hasFlag((byte) 7)) {
			if (this.shotX + this.sprite.getWidth() >= SaveManager.player.x + targetMarker[0]
					&& this.shotX <= SaveManager.player.x + targetMarker[0] + targetMarker[2]
					&& this.shotY + this.sprite.getHeight() >= SaveManager.player.y + targetMarker[1]
					&& this.shotY <= SaveManager.player.y + targetMarker[1] + targetMarker[3]) {
				// The side argument is 0 when the enemy is left of the player, 1 otherwise.
				if (this.x < SaveManager.player.x) {
					SaveManager.player.hurt(this.contactDamage, (byte) 0);
				} else {
					SaveManager.player.hurt(this.contactDamage, (byte) 1);
				}
				this.setState((byte) 0);
			}
		}
		if (this.isOffScreen()) {
			this.setState((byte) 0);
		}
	}

	private boolean isOffScreen() {
		// Compares against the screen size after removing the scroll only; the shot stays alive
		// while any part overlaps that rectangle.
		if (this.shotX - SaveManager.stage.scrollX + this.sprite.getWidth() >= 0
				&& this.shotX - SaveManager.stage.scrollX <= Screen.screenWidth
				&& this.shotY - SaveManager.stage.scrollY + this.sprite.getHeight() >= 0
				&& this.shotY - SaveManager.stage.scrollY <= Screen.screenHeight) {
			return (false);
		}
		return (true);
	}

	private void aim() {
		// Direction changes only while the player is below; within 50 pixels either side it picks
		// straight down, beyond that the diagonal toward the player's side.
		if (SaveManager.player.y > this.y) {
			if (SaveManager.player.x > this.x + 50) {
				this.setDirection((byte) 2);
			}
			if (SaveManager.player.x < this.x - 50) {
				this.setDirection((byte) 0);
			}
			if (SaveManager.player.x >= this.x - 50 && SaveManager.player.x <= this.x + 50) {
				this.setDirection((byte) 1);
			}
		}
		this.idleTicks = (byte) (this.idleTicks + 1);
		// Clamping at idleLimit keeps the byte from overflowing while the enemy waits out of view.
		if (this.idleTicks >= this.idleLimit) {
			this.idleTicks = this.idleLimit;
		}
		if (this.isVisible() && this.idleTicks >= this.idleLimit) {
			this.setState((byte) 1);
			this.idleTicks = 0;
		}
	}

}
