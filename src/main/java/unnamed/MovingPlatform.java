/*
 * Platform actor that moves toward targetX and targetY by at most speed (2) per axis per step, and
 * carries the player while the player stands on it. act in state 0 calls the inherited update.
 * moveToTarget moves y first, then checks whether the player's point lies on the platform. If it
 * does, it snaps the player's y to the platform's y and shifts the player's x by the same clamped
 * step as the platform. getFlip always returns 0.
 */
package unnamed;

public final class MovingPlatform
		extends Actor
{
	public byte subState;
	public byte state;

	public MovingPlatform(byte spawnType, short dataIndex)
	{
		this.kind = spawnType;
		this.typeId = dataIndex;
		this.animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[this.typeId].animationId), this);
		// speed is also the reach below the player's point in findPlatform, so the player is still
		// caught after the platform has moved a full step.
		this.speed = 2;
		setState((byte) 0);
	}

	public final byte getFlip()
	{
		return 0;
	}

	public final boolean act()
	{
		switch (state)
		{
		case 0:
			followPath();
			break;
		}
		return false;
	}

	public final void onSequenceEnd() {}

	// returns this platform's y when the given point (with reach below it) lies on it, else -1
	private short findPlatform(short px, short py, byte reach)
	{
		if (isVisible())
		{
			int[] box = this.animation.getMarkerData(0);
			// Inclusive test: with the box top at 200, a player at py 198 and reach 2 gives 198+2
			// >= 200, so the point counts as on the platform.
			if ((px >= this.x + box[0]) && (px <= this.x + box[0] + box[2]) && (py + reach >= this.y + box[1]) && (py <= this.y + box[1] + box[3])) {
				return this.y;
			}
		}
		return -1;
	}

	private void setSubState(byte subState)
	{
		this.subState = subState;
		switch (this.subState)
		{
		case 0:
			this.animation.loopTarget = 0;
			break;
		}
		this.animation.setSequence(this.subState);
	}

	private void setState(byte state)
	{
		this.state = state;
		switch (this.state)
		{
		case 0:
			setSubState((byte) 0);
			break;
		}
	}

	private void followPath()
	{
		this.update();
	}

	public final void moveToTarget()
	{
		short targetX = this.targetX; // target x
		short targetY; // target y
		// Each axis steps by speed but is clamped to the target: y 100 toward 103 goes to 102,
		// then 103.
		if ((targetY = this.targetY) > this.y) {
			this.y = (short) (this.y + this.speed <= targetY ? this.y + this.speed : targetY);
		}
		if (targetY < this.y) {
			this.y = (short) (this.y - this.speed >= targetY ? this.y - this.speed : targetY);
		}
		short platformY;
		// The check uses the already updated y, so the player is set to the platform's new height.
		if ((platformY = findPlatform(SaveManager.player.x, SaveManager.player.y, this.speed)) != -1)
		{
			SaveManager.player.y = platformY;
			if (targetX > this.x)
			{
				// (this.targetX - this.x) 剩余的差值
				if (this.targetX - this.x < this.speed) {
					SaveManager.player.x += this.targetX - this.x; // keep them in lockstep
				} else {
					SaveManager.player.x += this.speed; // keep them in lockstep
				}
				this.x = (short) (this.x + this.speed <= targetX ? this.x + this.speed : targetX);
			}
			if (targetX < this.x)
			{
				if (this.x - this.targetX < this.speed) {
					SaveManager.player.x -= this.x - this.targetX; // keep them in lockstep
				} else {
					SaveManager.player.x -= this.speed; // keep them in lockstep
				}
				this.x = (short) (this.x - this.speed >= targetX ? this.x - this.speed : targetX);
			}
			return;
		}
		// With no player on board, x simply steps toward the target with the same clamping.
		if (targetX > this.x) {
			this.x = (short) (this.x + this.speed <= targetX ? this.x + this.speed : targetX);
		}
		if (targetX < this.x) {
			this.x = (short) (this.x - this.speed >= targetX ? this.x - this.speed : targetX);
		}
	}
}
