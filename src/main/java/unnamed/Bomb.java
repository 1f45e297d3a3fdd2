/*
 * Launcher that adds a new Hero((byte) 2) to SaveManager.shots each time its animation sequence 0
 * ends, then waits 41 ticks before restarting that sequence. setState drives it: state 0 starts
 * the sequence, state 1 fires and passes straight on to state 2, and act counts the reload only in
 * state 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bomb extends Actor {
	private byte speed2;
	public byte timer;
	public byte state;
	public byte nextState;

	public Bomb(byte kind, short typeId) {
		this.kind = kind;
		this.typeId = typeId;
		this.animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[this.typeId].animationId),
				this);
		// Copied onto the lane field of every spawned shot.
		this.speed2 = DataTables.objectTypes[this.typeId].param;
		this.setState((byte) 0);
	}

	public final void render(Graphics g) {
		switch (this.state) {
		case 0:
			this.animation.drawAll(g);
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
			break;
		case 1:
			break;
		case 2:
			this.reload();
			break;
		}
		return (false);
	}

	/**
	 * Reacts to nextState alone, not state, so firing follows whenever sequence 0 ends.
	 */
	public final void onSequenceEnd() {
		switch (this.nextState) {
		case 0:
			this.setState((byte) 1);
			break;
		case 1:
			break;
		}
	}

	private void fire() {
		this.animation.getMarkerData((byte) 1);
		Hero hero = new Hero((byte) 2);
		hero.x = this.x;
		hero.y = this.y;
		hero.setStage((byte) 0);
		hero.lane = this.speed2;
		SaveManager.shots.add(hero);
		// setState(2) runs inside setState(1), so after firing the state reads 2 while the caller
		// then restarts sequence 0.
		this.setState((byte) 2);
	}

	private void setAnimation(byte sequence) {
		this.nextState = sequence;
		switch (this.nextState) {
		case 0:
			this.animation.loopTarget = (byte) -1;
			break;
		case 1:
			this.animation.loopTarget = (byte) 0;
			break;
		}
		this.animation.setSequence(this.nextState);
	}

	private void setState(byte newState) {
		this.state = newState;
		switch (this.state) {
		case 0:
			this.setAnimation((byte) 0);
			break;
		case 1:
			this.fire();
			this.setAnimation((byte) 0);
			break;
		case 2:
			break;
		}
	}

	private void reload() {
		// timer passes 40 on the 41st tick, then resets to 0, so the byte stays in range.
		this.timer = (byte) (this.timer + 1);
		if (this.timer > 40) {
			this.setState((byte) 0);
			this.timer = (byte) 0;
		}
	}
}
