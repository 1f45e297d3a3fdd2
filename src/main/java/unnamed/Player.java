/*
 * Runs the player character as a per-frame state machine that reads input, moves the character
 * against the stage and platform entities, and handles fighting, damage, zones and held items.
 * Each frame, update() starts pickups and object interactions, then calls the handler for the
 * current state, records checkpoints, counts down invulnerability and finally handles the
 * zone-switch and item-use keys. setState picks an action for each state, and setAction turns that
 * action into an animation sequence. onSequenceEnd is called when a sequence finishes and moves
 * the state on. World data is shared through SaveManager statics (stage, entities, camera,
 * bullets) and key input through KeyState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Player extends Location implements SpriteOwner {
	/**
	 * Selects the update handler and render branch; change it through setState so the action and
	 * animation stay in step.
	 */
	public byte state;
	/**
	 * loseLife takes one per loss and respawns while the count stays at zero or above, so game
	 * over comes on the sixth loss from 5.
	 */
	public byte lives = 5;
	public byte action;
	/**
	 * Marker 0 of the current frame is the body box for walls, pickups and platforms; marker 1,
	 * when present, is the attack box.
	 */
	public ShapeRenderer animation;
	public int typeId;
	// each slot: [0] = 0 empty, 1 zone, 2 item; [1] = zone or item id
	public short[][] slots;
	/**
	 * Five entries, -1 when empty; hasFlag scans them for a value.
	 */
	public short[] flags;
	/**
	 * Entries still -1 mean not yet filled; checkItems sets itemsComplete once none are left.
	 */
	public short[] itemSlots;
	/**
	 * Same rule as itemSlots, checked by checkKeys into keysComplete.
	 */
	public short[] keySlots;
	/**
	 * Cycles 0 to 2 in checkAbilities; indexes DataTables.weapons and offsets every action
	 * sequence from 2 upward by 14 per zone.
	 */
	public byte zone;
	/**
	 * Cached from the weapon table; updateStats must run after any zone change or hits use the old
	 * zone's value.
	 */
	public byte attackPower;
	/**
	 * Extra pixels per frame that a held direction key adds while airborne, on top of driftSpeed.
	 */
	public byte airStep = 1;
	public short health;
	public byte facing;
	public byte walkSpeed;
	public byte driftSpeed;
	/**
	 * Positive means rising in jumpUp and jumpDown (y -=) but falling in fallDown, airKnockback
	 * and fallIntoPit (y +=).
	 */
	public byte verticalSpeed;
	public byte maxVelocity;
	public byte jumpDriftSpeed;
	public byte gravity;
	public byte climbSpeed = 5;
	public boolean invulnerable;
	/**
	 * Number of update frames that a hit grants immunity, counted by invulnerableTimer in
	 * update().
	 */
	public byte invulnerableDuration = 20;
	public byte invulnerableTimer;
	public short respawnX;
	public short respawnY;
	public byte respawnFacing;
	/**
	 * Frames left before a held direction turns into walking after a turn; see switchSide.
	 */
	public byte turnTimer;
	public byte turnDelay = 2;
	/**
	 * Set to knockbackStart on entering states 14 and 16, then lowered by knockbackDecay before
	 * each move: 12 gives moves of 10, 8, 6, 4, 2, then 0, 30 pixels in all.
	 */
	public byte knockbackSpeed;
	public byte knockbackStart = 12;
	public byte knockbackDecay = 2;
	public byte arrowCount;
	public byte yellowKeys;
	public byte redKeys;
	public byte blueKeys;
	/**
	 * Painted and updated instead of normal movement in states 17 to 20; setState chooses its
	 * status.
	 */
	public Cursor statusEffect;
	/**
	 * Signed sum of walk steps, negative to the left; walk() reads its size to choose between skid
	 * and stand, then resets it.
	 */
	public short walkDistance;
	public boolean itemsComplete = false;
	public boolean keysComplete = false;
	public boolean characterStatsDone = false;
	/**
	 * Set only when loseLife runs out of lives; nothing in this class clears it.
	 */
	public boolean deathSequenceDone;
	public boolean showRescueQuestTip;
	public boolean showTabletQuestTip;

	/**
	 * typeId indexes DataTables.heroes; initialize needs InitLoader data, SaveManager.stage and
	 * SaveManager.camera ready before construction.
	 */
	public Player(int typeId) {
		this.typeId = typeId;
		initialize();
	}

	/**
	 * Ignored while invulnerable or in knockback, climbing, dying or states 17 to 20. Airborne
	 * states 4 to 6 go to air knockback with verticalSpeed zeroed, so the fall starts from rest;
	 * others go to ground knockback. Health is clamped at 0 and death is decided later, at
	 * sequence end or landing. The direction becomes facing, so 0 pushes the player right and 1
	 * pushes left.
	 */
	public final void takeDamage(byte damage, byte direction) {
		if (state != 14 && state != 9 && state != 15 && state != 18 && state != 20 && state != 17 && state != 19
				&& !invulnerable) {
			health -= damage;
			facing = direction;
			if (state != 4 && state != 5 && state != 6) {
				if (health <= 0) health = 0;
				setState((byte) 14);
			} else {
				if (health <= 0) health = 0;
				verticalSpeed = 0;
				setState((byte) 16);
			}
			startInvulnerable();
		}
	}

	/**
	 * Same effect as takeDamage but blocked only in states 14 and 15 or while invulnerable, so it
	 * also lands during climbing and states 17 to 20.
	 */
	public final void hurt(byte damage, byte direction) {
		if (state != 14 && state != 15 && !invulnerable) {
			health -= damage;
			facing = direction;
			if (state != 4 && state != 5 && state != 6) {
				if (health <= 0) health = 0;
				setState((byte) 14);
			} else {
				if (health <= 0) health = 0;
				verticalSpeed = 0;
				setState((byte) 16);
			}
			startInvulnerable();
		}
	}

	/**
	 * Recounts from zero over every item slot, with item ids 1, 2 and 3 giving yellow, blue and
	 * red keys; call it after any slot change so the counters match the slots.
	 */
	public final void countItems() {
		redKeys = 0;
		blueKeys = 0;
		yellowKeys = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i][0] == 2 && slots[i][1] == 1) {
				yellowKeys++;
			}
			if (slots[i][0] == 2 && slots[i][1] == 2) {
				blueKeys++;
			}
			if (slots[i][0] == 2 && slots[i][1] == 3) {
				redKeys++;
			}
		}
	}

	/**
	 * Stops at the first empty entry, so keysComplete only turns true once all six are filled.
	 */
	public final void checkKeys() {
		for (int i = 0; i < keySlots.length; i++) {
			if (keySlots[i] == -1) return;
		}
		keysComplete = true;
	}

	public final void checkItems() {
		for (int i = 0; i < itemSlots.length; i++) {
			if (itemSlots[i] == -1) return;
		}
		itemsComplete = true;
	}

	/**
	 * Runs each frame of an attack state but acts only on frames whose sprite carries the attack
	 * marker. In zones other than 1, every visible kind-1 entity whose marker-0 box overlaps the
	 * attack box is hit. Integer division applies to the third, so attackPower 20 deals 6. In zone
	 * 1, one arrow leaves per qualifying frame while arrows remain.
	 */
	private void shootNearby() {
		if (animation.countMarkers() > 1) {
			if (zone != 1) {
				int[] ms1 = animation.getMarkerData(1);
				for (int i = 0; i < SaveManager.entities.size; i++) {
					SceneActor it;
					if (
						(it = (SceneActor) SaveManager.entities.get(i)) != null
						&& it.kind == 1
						&& it.isVisible()
					) {
						int[] ms2 = it.animation.getMarkerData(0);
						if (
							x + ms1[0] + ms1[2] >= it.x + ms2[0]
							&& x + ms1[0] <= it.x + ms2[0] + ms2[2]
							&& y + ms1[1] + ms1[3] >= it.y + ms2[1]
							&& y + ms1[1] <= it.y + ms2[1] + ms2[3]
						) {
							switch (((Monster) it).typeId) {
								case 8:
									// full damage only with flag 8, otherwise a third
									if (hasFlag((byte) 8)) {
										break;
									}
									hitEntity(it, (byte) (attackPower / 3));
									continue;
								// Any other zone or phase skips this monster without damage.
								case 12:
									// only vulnerable to zone 2 in phase 0
									if (zone == 2 && ((Enemy3) it).phase == 0) {
										break;
									}
									continue;
								default:
									break;
							}
							hitEntity(it, attackPower);
						}
					}
				}
			}

			// zone 1 fires arrows instead of hitting directly
			if (zone == 1 && arrowCount > 0) {
				arrowCount--;
				spawnBullet();
			}
		}
	}

	/**
	 * Reapplies the current action under the new zone, so the sequence index moves by 14 per zone,
	 * then steps one frame past the old index. The old index is compared with the new sequence's
	 * length and wraps: frame 3 of a 4-frame sequence becomes 0. Finally attackPower is refreshed
	 * for the new zone.
	 */
	private void cycleAnimation() {
		int prevFrame = animation.frameIndex;
		setAction(action);
		if (prevFrame >= animation.frameCount - 1) {
			animation.setFrame(0);
		} else {
			animation.setFrame(prevFrame + 1);
		}
		updateStats();
	}

	/**
	 * The arrow starts at the leading edge of the attack box and at its vertical midpoint. With
	 * box {4, -20, 10, 8}, x 100, y 200, facing 1 and offset 0, it starts at x 114 and y 184.
	 */
	private void spawnBullet() {
		int[] ms = animation.getMarkerData(1);
		Bullet bullet = new Bullet((byte) 1);
		if (facing == 0) {
			bullet.direction = 0;
			bullet.x = (short) (x + ms[0]);
			bullet.y = (short) (y + ms[1] + ms[3] / 2 + SaveManager.playerOffsetY);
		} else {
			bullet.direction = 1;
			bullet.x = (short) (x + ms[0] + ms[2]);
			bullet.y = (short) (y + ms[1] + ms[3] / 2 + SaveManager.playerOffsetY);
		}
		SaveManager.bullets.add(bullet);
	}

	/**
	 * Uses up only the first matching item; slot [1] keeps its old id, but [0] = 0 marks the slot
	 * free for the item and zone loops.
	 */
	private void clearSlot(byte slotType) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i][0] == 2 && slots[i][1] == slotType) {
				slots[i][0] = 0;
				countItems();
				return;
			}
		}
	}

	private boolean hasSlot(byte slotType) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i][0] == 2 && slots[i][1] == slotType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * findLadderUp is asked at the feet; on a hit, x snaps to the ladder column and y moves one
	 * climb step down before climbing starts.
	 */
	private boolean climbDown() {
		short ladderX;
		if ((ladderX = SaveManager.stage.findLadderUp(x, y)) != -1) {
			x = ladderX;
			y += climbSpeed;
			setState((byte) 9);
			return true;
		}
		return false;
	}

	// returns the top of a platform entity the player stands on, or -1
	private short findHitY(short px, short py, short height) {
		for (int i = 0; i < SaveManager.entities.size; i++) {
			SceneActor it;
			if (
				(it = (SceneActor) SaveManager.entities.get(i)) != null
				&& it.kind == 2
				&& it.isVisible()
			) {
				// Only platform types 0, 1, 2, 28, 40 and 41 are tested; other kind-2 entities are
				// skipped. The box test takes px as the feet column and py to py+height as the
				// span swept this frame. Rising states 4 and 5 never land, so jumps pass up
				// through platforms.
				switch (((Actor) it).typeId) {
					case 0:
					case 40: {
						int[] ms = it.animation.getMarkerData(0);
						if (
							px >= it.x + ms[0]
							&& px <= it.x + ms[0] + ms[2]
							&& py + height >= it.y + ms[1]
							&& py <= it.y + ms[1] + ms[3]
							&& state != 5
							&& state != 4
						) {
							return it.y;
						}
					}
					case 1:
					case 41: {
						int[] ms = it.animation.getMarkerData(0);
						if (
							px >= it.x + ms[0]
							&& px <= it.x + ms[0] + ms[2]
							&& py + height >= it.y + ms[1]
							&& py <= it.y + ms[1] + ms[3]
							&& state != 5
							&& state != 4
						) {
							return it.y;
						}
						break;
					}
					case 2:
					case 28:
						break;
					default:
						continue;
				}
				int[] ms = it.animation.getMarkerData(0);
				if (
					px >= it.x + ms[0]
					&& px <= it.x + ms[0] + ms[2]
					&& py + height >= it.y + ms[1]
					&& py <= it.y + ms[1] + ms[3]
					&& state != 5
					&& state != 4
				) {
					return it.y;
				}
			}
		}

		return -1;
	}

	/**
	 * Each active unit whose controller is not already running is started when the body box
	 * overlaps the unit's x, y, width and height. States 17 to 20 take no pickups.
	 */
	private void collidePickups() {
		for (int i = 0; i < SaveManager.units.length; i++) {
			Unit unit;
			if (
				(unit = SaveManager.units[i]).isActive()
				&& !unit.controller.isActive()
				&& state != 18
				&& state != 20
				&& state != 17
				&& state != 19
			) {
				int[] bbox = animation.getMarkerData(0);
				if (
					x + bbox[0] + bbox[2] >= unit.x
					&& x + bbox[0] <= unit.x + unit.width
					&& y + bbox[1] + bbox[3] >= unit.y
					&& y + bbox[1] <= unit.y + unit.height
				) {
					unit.controller.start(unit);
				}
			}
		}
	}

	// turns towards the given side; true while the turn delay is still running
	private boolean switchSide(byte targetSide) {
		// A real turn pans the camera to that side's offset and restarts the timer. Otherwise the
		// timer counts down on the old value: with turnDelay 2, the turn frame and the next two
		// return true and the third returns false. Only then do ground states start walking.
		switch (targetSide) {
			case 0:
				if (facing == 1) {
					SaveManager.camera.panTo(ColorBlend.cameraX, ColorBlend.cameraY);
					facing = 0;
					turnTimer = turnDelay;
					return true;
				}
				break;
			case 1:
				if (facing == 0) {
					SaveManager.camera.panTo(ColorBlend.altCameraX, ColorBlend.altCameraY);
					facing = 1;
					turnTimer = turnDelay;
					return true;
				}
				break;
			default:
				break;
		}

		if (turnTimer-- <= 0) {
			turnTimer = 0;
			return false;
		}

		return true;
	}

	/**
	 * Input is taken with consumeKey, and the state-17 route also turns off
	 * SaveManager.controlsEnabled, which every input check in this class needs.
	 */
	private void interactWithObjects() {
		for (int i = 0; i < SaveManager.entities.size; i++) {
			SceneActor it;
			if (
				(it = (SceneActor) SaveManager.entities.get(i)) != null
				&& it.kind == 2
				&& it.isVisible()
			) {
				// The six HintScreen types must be in state 2 and touching the player; the player
				// then enters state 17 and the hint is moved to state 3.
				if ((((Actor) it).typeId == 9 || ((Actor) it).typeId == 16 || ((Actor) it).typeId == 24
						|| ((Actor) it).typeId == 31 || ((Actor) it).typeId == 34 || ((Actor) it).typeId == 39)
						&& state != 15
						&& ((HintScreen) it).state == 2
						&& ((HintScreen) it).hitsPlayer()
						&& KeyState.consumeKey(1028)) {
					SaveManager.hasSave = true;
					setState((byte) 17);
					SaveManager.controlsEnabled = false;
					((HintScreen) it).setState((byte) 3);
				}

				// TalkNpc type 12 follows the same route into state 17 but sets the NPC to state
				// 1.
				if (((Actor) it).typeId == 12
					&& state != 15
					&& ((TalkNpc) it).hitsPlayer()
					&& KeyState.consumeKey(1028)) {
					SaveManager.hasSave = true;
					setState((byte) 17);
					SaveManager.controlsEnabled = false;
					((TalkNpc) it).setState((byte) 1);
				}

				// Type 11 opens a SaveScreen over the current screen, passing the NPC's state; no
				// player state changes.
				if (((Actor) it).typeId == 11 && ((NpcSprite) it).hitsPlayer()
					&& KeyState.consumeKey(49184)) {
					SceneManager.setScreen(new SaveScreen(SceneManager.currentScreen, ((NpcSprite) it).state));
				}
			}
		}
	}

	public final void updateStats() {
		attackPower = DataTables.weapons[zone].attack;
	}

	/**
	 * Direction 1 when the player stands right of the target's x, else 0, the same encoding
	 * takeDamage uses.
	 */
	private void hitEntity(SceneActor target, byte damage) {
		if (x > target.x) {
			((Monster) target).takeDamage(damage, (byte) 1);
			return;
		}
		((Monster) target).takeDamage(damage, (byte) 0);
	}

	public final boolean hasFlag(byte flagValue) {
		for (int i = 0; i < flags.length; i++) {
			if (flags[i] == flagValue) return true;
		}
		return false;
	}

	/**
	 * Order matters. updateStats runs with zone still 0, so attackPower comes from weapon 0. Start
	 * zones equal to the current zone are not slotted. Zones fill free slots before items, and any
	 * entry left once all 14 slots are full is dropped without notice. The position is in tiles,
	 * so startX 3 with tileWidth 16 gives x 48. The sprite must exist before setState, because
	 * setAction drives it.
	 */
	private void initialize() {
		statusEffect = new Cursor((short) 27, (byte) 0);
		walkSpeed = DataTables.heroes[typeId].kind;
		maxVelocity = DataTables.heroes[typeId].level;
		jumpDriftSpeed = 6;
		updateStats();
		health = 100;

		facing = InitLoader.startFacing;
		if (facing == 0) {
			SaveManager.camera.snapTo(ColorBlend.cameraX, ColorBlend.cameraY);
		} else {
			SaveManager.camera.snapTo(ColorBlend.altCameraX, ColorBlend.altCameraY);
		}

		x = (short) (InitLoader.startX * SaveManager.stage.tileWidth);
		y = (short) (InitLoader.startY * SaveManager.stage.tileHeight);
		gravity = InitLoader.gravity;
		flags = new short[] {-1, -1, -1, -1, -1};
		slots = new short[14][2];
		itemSlots = new short[] {-1, -1, -1, -1, -1};
		keySlots = new short[] {-1, -1, -1, -1, -1, -1};
		for (int i = 0; i < InitLoader.startZones.length; i++) {
			if (InitLoader.startZones[i] != zone) {
				for (int j = 0; j < slots.length; j++) {
					if (slots[j][0] == 0) {
						slots[j][0] = 1;
						slots[j][1] = InitLoader.startZones[i];
						break;
					}
				}
			}
		}

		for (int i = 0; i < InitLoader.startItems.length; i++) {
			for (int j = 0; j < slots.length; j++) {
				if (slots[j][0] == 0) {
					slots[j][0] = 2;
					slots[j][1] = InitLoader.startItems[i];
					break;
				}
			}
		}

		countItems();
		animation = new ActorSprite(ImageCache.getAnimation(DataTables.heroes[typeId].code), this);
		setState((byte) 0);
	}

	/**
	 * Moves to the saved start tile and stands; health, lives and slots are left as they are.
	 */
	public final void restart() {
		facing = SaveManager.startFacing;
		if (facing == 0) {
			SaveManager.camera.snapTo(ColorBlend.cameraX, ColorBlend.cameraY);
		} else {
			SaveManager.camera.snapTo(ColorBlend.altCameraX, ColorBlend.altCameraY);
		}

		x = (short) (SaveManager.startTileX * SaveManager.stage.tileWidth);
		y = (short) (SaveManager.startTileY * SaveManager.stage.tileHeight);
		setState((byte) 0);
	}

	/**
	 * World x plus camera offset minus stage scroll; getScreenY also adds playerOffsetY, the same
	 * shift spawnBullet puts on arrows.
	 */
	public final int getScreenX() {
		return SaveManager.camera.offsetX + x - SaveManager.stage.scrollX;
	}

	public final int getScreenY() {
		return SaveManager.camera.offsetY + y - SaveManager.stage.scrollY + SaveManager.playerOffsetY;
	}

	public final byte getFlip() {
		return facing;
	}

	/**
	 * Keyed on the action that finished, not the state. Action 1 (dying) costs a life. Action 5
	 * ends ground knockback in death at zero health. Actions 6 and 14 end in crouch, 14 after
	 * clearing all keys. Action 13 releases the key that starts attacks. Action 15 hands the
	 * still-falling air knockback over to sequence 11 while the state stays 16.
	 */
	public final void onSequenceEnd() {
		switch (action) {
			case 1:
				loseLife();
				break;
			case 4:
			case 7:
			case 12:
				setState((byte) 0);
				return;
			case 5:
				if (health <= 0) {
					setState((byte) 15);
					return;
				}
				setState((byte) 0);
				return;
			case 6:
				setState((byte) 3);
				return;
			case 13:
				KeyState.releaseKey(16416);
				setState((byte) 0);
				return;
			case 14:
				KeyState.clearKeys();
				setState((byte) 3);
				return;
			case 15:
				setAction((byte) 11);
				return;
			default:
				break;
		}
	}

	// actions from 2 on are stored per zone, 14 to a zone
	private void setAction(byte newAction) {
		action = newAction;
		if (newAction >= 2) {
			animation.setSequence(zone * 14 + newAction);
		} else {
			animation.setSequence(newAction);
		}

		switch (newAction) {
			case 0:
				animation.loopTarget = 0;
				return;
			case 1:
				animation.loopTarget = -1;
				return;
			case 2:
				animation.loopTarget = 0;
				return;
			case 3:
				animation.loopTarget = 0;
				return;
			case 4:
				animation.loopTarget = -1;
				return;
			case 5:
				animation.loopTarget = -1;
				return;
			case 6:
				animation.loopTarget = -1;
				return;
			case 7:
				animation.loopTarget = -1;
				return;
			case 8:
				animation.loopTarget = -1;
				return;
			case 9:
				animation.loopTarget = 0;
				return;
			case 10:
				animation.loopTarget = 0;
				return;
			case 11:
				animation.loopTarget = 0;
				return;
			case 12:
				animation.loopTarget = -1;
				return;
			case 13:
				animation.loopTarget = -1;
				return;
			case 14:
				animation.loopTarget = -1;
				return;
			case 15:
				animation.loopTarget = -1;
				break;
			default:
				break;
		}
	}

	/**
	 * States 18 and 19 hide the sprite and draw only the status effect; 17 and 20 draw both.
	 */
	public final void render(Graphics graphics) {
		switch (state) {
			case 17:
			case 20:
				if (isVisible()) {
					animation.drawAll(graphics);
				}
				statusEffect.paint(graphics);
				return;
			case 18:
			case 19:
				statusEffect.paint(graphics);
				return;
			default:
				if (isVisible()) {
					animation.drawAll(graphics);
				}
				return;
		}
	}

	/**
	 * Pickups and interactions run before the state handler, so a state 17 set there takes effect
	 * this same frame. Abilities run last, after movement.
	 */
	public final void update() {
		collidePickups();
		interactWithObjects();
		switch (state) {
			case 0:
				stand();
				break;
			case 1:
				walk();
				break;
			case 2:
				crouchDown();
				break;
			case 3:
				crouch();
				break;
			case 4:
				jumpUp();
				break;
			case 5:
				jumpDown();
				break;
			case 6:
				fallDown();
				break;
			case 7:
				land();
				break;
			case 8:
				attack();
				break;
			case 9:
				climb();
				break;
			case 10:
				standUp();
				break;
			case 11:
				fallIntoPit();
				break;
			case 12:
				crouchAttack();
				break;
			case 13:
				skid();
				break;
			case 14:
				knockback();
				break;
			case 15:
				die();
				break;
			case 16:
				airKnockback();
				break;
			case 17:
			case 18:
			case 19:
			case 20:
				statusEffect.update();
				break;
			default:
				break;
		}

		recordCheckpoint();

		if (invulnerable) {
			invulnerableTimer++;
			if (invulnerableTimer >= invulnerableDuration) {
				invulnerableTimer = 0;
				invulnerable = false;
			}
		}

		checkAbilities();
	}

	/**
	 * With lives already 0, the count goes to -1, is clamped back to 0 and ends play through
	 * deathSequenceDone, without restoring health or state.
	 */
	private void loseLife() {
		lives--;
		if (lives < 0) {
			lives = 0;
			deathSequenceDone = true;
			return;
		}
		health = 100;
		startInvulnerable();
		KeyState.clearKeys();
		setState((byte) 0);
	}

	/**
	 * Only acts when the tile at the feet is not solid. A platform entity within verticalSpeed
	 * below catches the player; otherwise falling starts from rest with xSpeed as drift.
	 */
	private void fall(byte xSpeed) {
		if (!SaveManager.stage.isSolid(x, y)) {
			short landY;
			if ((landY = findHitY(x, y, (short) verticalSpeed)) != -1) {
				verticalSpeed = 0;
				y = landY;
				return;
			}
			verticalSpeed = 0;
			driftSpeed = xSpeed;
			setState((byte) 6);
		}
	}

	/**
	 * Probes the wall at the body's left edge minus step, across the body height. On a hit, x
	 * snaps so the box edge sits on the wall and true is returned; otherwise x moves and is
	 * clamped at 0.
	 */
	private boolean moveLeft(byte step) {
		short blockX = SaveManager.stage.findWallLeft((short) (x + animation.getMarkerData(0)[0] - step), y, (short) (y - animation.getMarkerData(0)[3]));
		short wallX;
		if (blockX != -1 && (wallX = SaveManager.stage.findWallLeft((short) (x + animation.getMarkerData(0)[0] - step), y, (short) (y - animation.getMarkerData(0)[3]))) != 0) {
			x = (short) (wallX - animation.getMarkerData(0)[0]);
			return true;
		}
		x -= step;
		if (x <= 0) {
			x = 0;
		}
		return false;
	}

	/**
	 * Runs every frame; whenever the stage reports a checkpoint, the respawn point and current
	 * facing are overwritten.
	 */
	private void recordCheckpoint() {
		short[] spawn;
		if ((spawn = SaveManager.stage.getCheckpoint()) != null) {
			respawnX = spawn[0];
			respawnY = spawn[1];
			respawnFacing = facing;
		}
	}

	/**
	 * Same probe on the right edge; x is clamped at the map width less one, so 100 tiles of 16
	 * give 1599.
	 */
	private boolean moveRight(byte step) {
		short blockX;
		if ((blockX = SaveManager.stage.findWallRight((short) (x + animation.getMarkerData(0)[0] + animation.getMarkerData(0)[2] + step), y, (short) (y - animation.getMarkerData(0)[3]))) != -1) {
			x = (short) (blockX - (animation.getMarkerData(0)[0] + animation.getMarkerData(0)[2]));
			return true;
		}
		x += step;
		if (x >= SaveManager.stage.widthTiles * SaveManager.stage.tileWidth - 1) {
			x = (short) (SaveManager.stage.widthTiles * SaveManager.stage.tileWidth - 1);
		}
		return false;
	}

	/**
	 * Restarts the count, so a new hit during immunity extends it from zero.
	 */
	private void startInvulnerable() {
		invulnerable = true;
		invulnerableTimer = 0;
	}

	/**
	 * State 11 has no case and keeps the previous animation; states 17 to 20 leave the action
	 * alone and only change statusEffect.
	 */
	public final void setState(byte newState) {
		this.state = newState;
		switch (this.state) {
			case 0:
				setAction((byte) 2);
				return;
			case 1:
				setAction((byte) 3);
				return;
			case 2:
				setAction((byte) 6);
				return;
			case 3:
				setAction((byte) 8);
				return;
			case 4:
				setAction((byte) 9);
				return;
			case 5:
				setAction((byte) 10);
				return;
			case 6:
				setAction((byte) 11);
				return;
			case 7:
				setAction((byte) 12);
				return;
			case 8:
				setAction((byte) 13);
				return;
			case 9:
				setAction((byte) 0);
				return;
			case 10:
				setAction((byte) 7);
				return;
			case 12:
				setAction((byte) 14);
				return;
			case 13:
				setAction((byte) 4);
				return;
			case 14:
				knockbackSpeed = knockbackStart;
				setAction((byte) 5);
				return;
			case 15:
				setAction((byte) 1);
				return;
			case 16:
				knockbackSpeed = knockbackStart;
				setAction((byte) 15);
				return;
			case 17:
				statusEffect.offsetX = x;
				statusEffect.offsetY = y;
				statusEffect.setStatus(0);
				return;
			case 18:
				statusEffect.offsetX = x;
				statusEffect.offsetY = y;
				statusEffect.setStatus(2);
				return;
			case 19:
				statusEffect.setStatus(1);
				return;
			case 20:
				statusEffect.setStatus(3);
				break;
			default:
				break;
		}
	}

	/**
	 * The target zone is current + 1, wrapping 2 to 0. If that zone is held, it is swapped with
	 * the current one. If not, the first held zone is taken: zone 0 holding only zone 2 goes to 2.
	 * With no zone slots, nothing is swapped, but cycleAnimation still runs.
	 */
	private void checkAbilities() {
		// switch to the next zone held in the slots
		if (SaveManager.controlsEnabled && KeyState.consumeKey(512)) {
			byte nextZone;
			if ((nextZone = (byte) (this.zone + 1)) > 2) {
				nextZone = 0;
			}

			for (int i = 0; i < slots.length; i++) {
				if (slots[i][0] == 1 && slots[i][1] == nextZone) {
					byte prevZone = SaveManager.player.zone;
					SaveManager.player.zone = (byte) SaveManager.player.slots[i][1];
					SaveManager.player.slots[i][1] = (short) prevZone;
					cycleAnimation();
					return;
				}
			}

			for (int i = 0; i < slots.length; i++) {
				if (slots[i][0] == 1) {
					byte prevZone = SaveManager.player.zone;
					SaveManager.player.zone = (byte) SaveManager.player.slots[i][1];
					SaveManager.player.slots[i][1] = (short) prevZone;
					break;
				}
			}

			cycleAnimation();
		}

		// Item 1 opens the first visible PickupItem of these six types showing its hint, and uses
		// one item.
		if (SaveManager.controlsEnabled && KeyState.consumeKey(262144) && hasSlot((byte) 1)) {
			for (int i = 0; i < SaveManager.entities.size; i++) {
				SceneActor it;
				if (
					(it = (SceneActor) SaveManager.entities.get(i)) != null
					&& it.kind == 2
					&& it.isVisible()
					&& (((Actor) it).typeId == 7 || ((Actor) it).typeId == 14 || ((Actor) it).typeId == 22
						|| ((Actor) it).typeId == 25 || ((Actor) it).typeId == 32 || ((Actor) it).typeId == 37)
					&& ((PickupItem) it).showHint
				) {
					((PickupItem) it).setState((byte) 1);
					clearSlot((byte) 1);
					break;
				}
			}
		}

		// Item 2 works the same way on a second set of six PickupItem types.
		if (SaveManager.controlsEnabled && KeyState.consumeKey(1) && hasSlot((byte) 2)) {
			for (int i = 0; i < SaveManager.entities.size; i++) {
				SceneActor it;
				if (
					(it = (SceneActor) SaveManager.entities.get(i)) != null
					&& it.kind == 2
					&& it.isVisible()
					&& (((Actor) it).typeId == 8 || ((Actor) it).typeId == 15 || ((Actor) it).typeId == 23
						|| ((Actor) it).typeId == 30 || ((Actor) it).typeId == 33 || ((Actor) it).typeId == 38)
					&& ((PickupItem) it).showHint
				) {
					((PickupItem) it).setState((byte) 1);
					clearSlot((byte) 2);
					break;
				}
			}
		}

		// Item 3 moves a HintScreen that is in state 0 and showing its hint to state 1.
		if (SaveManager.controlsEnabled && KeyState.consumeKey(524288) && hasSlot((byte) 3)) {
			for (int i = 0; i < SaveManager.entities.size; i++) {
				SceneActor it;
				if (
					(it = (SceneActor) SaveManager.entities.get(i)) != null
					&& it.kind == 2
					&& it.isVisible()
					&& (((Actor) it).typeId == 9 || ((Actor) it).typeId == 16 || ((Actor) it).typeId == 24
						|| ((Actor) it).typeId == 31 || ((Actor) it).typeId == 34 || ((Actor) it).typeId == 39)
					&& ((HintScreen) it).state == 0
					&& ((HintScreen) it).showHint
				) {
					((HintScreen) it).setState((byte) 1);
					clearSlot((byte) 3);
					return;
				}
			}
		}
	}

	/**
	 * The ladder is searched over the body height just above the feet; on a hit, x snaps to it and
	 * y moves one step up.
	 */
	private boolean climbUp() {
		short ladderX;
		if (
			(ladderX = SaveManager.stage.findLadderDown(
				x,
				(short) (y - 1),
				(short) (y - animation.getMarkerData(0)[3])
			)) != -1
		) {
			x = ladderX;
			y -= climbSpeed;
			setState((byte) 9);
			return true;
		}
		return false;
	}

	private void attack() {
		animation.advance();
		shootNearby();
	}

	/**
	 * Decay comes before the move, so the first frame moves knockbackStart - knockbackDecay.
	 * fall(0) lets the push carry the player off a ledge straight down.
	 */
	private void knockback() {
		animation.advance();
		knockbackSpeed -= knockbackDecay;
		if (knockbackSpeed <= 0) {
			knockbackSpeed = 0;
		}

		if (facing == 0) {
			SaveManager.camera.panTo(ColorBlend.cameraX, ColorBlend.cameraY);
			fall((byte) 0);
			moveRight(knockbackSpeed);
			return;
		}
		SaveManager.camera.panTo(ColorBlend.altCameraX, ColorBlend.altCameraY);
		fall((byte) 0);
		moveLeft(knockbackSpeed);
	}

	private void airKnockback() {
		animation.advance();
		short landY;
		// On ground or a platform, the held keys are released so the landing frame does not act on
		// them, and zero health goes straight to dying.
		if ((landY = SaveManager.stage.findFloor(x, y, (short) (y + verticalSpeed))) != -1) {
			// -2 means a pit
			if (landY == -2) {
				setState((byte) 11);
				return;
			}
			y = landY;
			KeyState.releaseKey(1028);
			KeyState.releaseKey(2);
			KeyState.releaseKey(8);
			KeyState.releaseKey(16416);
			if (health <= 0) {
				setState((byte) 15);
				return;
			}
			setState((byte) 7);
			return;
		}
		short hitY;
		if ((hitY = findHitY(x, y, (short) verticalSpeed)) != -1) {
			verticalSpeed = 0;
			y = hitY;
			KeyState.releaseKey(1028);
			KeyState.releaseKey(2);
			KeyState.releaseKey(8);
			KeyState.releaseKey(16416);
			if (health <= 0) {
				setState((byte) 15);
				return;
			}
			setState((byte) 7);
			return;
		}
		y += verticalSpeed;
		verticalSpeed += gravity;
		if (verticalSpeed >= maxVelocity) {
			verticalSpeed = maxVelocity;
		}

		knockbackSpeed -= knockbackDecay;
		if (knockbackSpeed <= 0) {
			knockbackSpeed = 0;
		}

		if (facing == 0) {
			moveRight(knockbackSpeed);
			return;
		}
		moveLeft(knockbackSpeed);
	}

	/**
	 * Only plays the death sequence; onSequenceEnd on action 1 then calls loseLife.
	 */
	private void die() {
		animation.advance();
	}

	/**
	 * There is no floor test here, so the player falls until below the map. With 30 tiles of 16,
	 * that happens once feet plus body height pass 580. Drift runs against the facing: facing 0
	 * moves right.
	 */
	private void fallIntoPit() {
		animation.advance();
		y += verticalSpeed;
		verticalSpeed += gravity;
		if (facing == 0) {
			x -= driftSpeed;
		} else {
			x += driftSpeed;
		}

		if (verticalSpeed >= maxVelocity) {
			verticalSpeed = maxVelocity;
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112)) {
			switchSide((byte) 0);
			x -= airStep;
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256)) {
			switchSide((byte) 1);
			x += airStep;
		}

		// fell below the map: back to the last checkpoint
		if (y + animation.getMarkerData(0)[3] > SaveManager.stage.heightTiles * SaveManager.stage.tileHeight + 100) {
			x = respawnX;
			y = respawnY;
			facing = respawnFacing;
			if (facing == 0) {
				SaveManager.camera.snapTo(ColorBlend.cameraX, ColorBlend.cameraY);
			} else {
				SaveManager.camera.snapTo(ColorBlend.altCameraX, ColorBlend.altCameraY);
			}

			loseLife();
		}
	}

	/**
	 * With maxVelocity 12 and gravity 2, the player rises 12, 10, 8, 6 and 4 pixels, 40 in all,
	 * then hands over to state 5 once speed reaches 2.
	 */
	private void jumpUp() {
		animation.advance();
		y -= verticalSpeed;
		verticalSpeed -= gravity;
		if (facing == 0) {
			if (moveLeft(driftSpeed)) {
			}
		} else {
			moveRight(driftSpeed);
		}

		if (verticalSpeed <= gravity) {
			setState((byte) 5);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112)) {
			switchSide((byte) 0);
			moveLeft(airStep);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256)) {
			switchSide((byte) 1);
			moveRight(airStep);
		}
	}

	/**
	 * Continues the slowdown from jumpUp: at speed 2 it rises 2, then 0. At -2 it is held at
	 * -gravity and handed to fallDown, which reads the same value with y += and keeps adding
	 * gravity.
	 */
	private void jumpDown() {
		animation.advance();
		y -= verticalSpeed;
		verticalSpeed -= gravity;
		if (facing == 0) {
			if (moveLeft(driftSpeed)) {
			}
		} else {
			moveRight(driftSpeed);
		}

		if (verticalSpeed <= -gravity) {
			verticalSpeed = (byte) -gravity;
			setState((byte) 6);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112)) {
			switchSide((byte) 0);
			moveLeft(airStep);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256)) {
			switchSide((byte) 1);
			moveRight(airStep);
		}
	}

	/**
	 * When a wall stops the drift, driftSpeed is zeroed so the rest of the fall is vertical except
	 * for airStep.
	 */
	private void fallDown() {
		animation.advance();
		short landY;
		if ((landY = SaveManager.stage.findFloor(x, y, (short) (y + verticalSpeed))) != -1) {
			if (landY == -2) {
				setState((byte) 11);
				return;
			}
			y = landY;
			KeyState.releaseKey(1028);
			KeyState.releaseKey(2);
			KeyState.releaseKey(8);
			KeyState.releaseKey(16416);
			if (health <= 0) {
				setState((byte) 15);
				return;
			}
			setState((byte) 7);
			return;
		}
		short hitY;
		if ((hitY = findHitY(x, y, (short) verticalSpeed)) != -1) {
			verticalSpeed = 0;
			y = hitY;
			KeyState.releaseKey(1028);
			KeyState.releaseKey(2);
			KeyState.releaseKey(8);
			KeyState.releaseKey(16416);
			setState((byte) 7);
			return;
		}
		y += verticalSpeed;
		verticalSpeed += gravity;
		if (facing == 0) {
			if (moveLeft(driftSpeed)) {
				driftSpeed = 0;
			}
		} else if (moveRight(driftSpeed)) {
			driftSpeed = 0;
		}

		if (verticalSpeed >= maxVelocity) {
			verticalSpeed = maxVelocity;
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112)) {
			switchSide((byte) 0);
			moveLeft(airStep);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256)) {
			switchSide((byte) 1);
			moveRight(airStep);
		}
	}

	/**
	 * The checks run in sequence, so a later match overrides an earlier state change in the same
	 * frame.
	 */
	private void land() {
		animation.advance();
		if (SaveManager.controlsEnabled && KeyState.consumePress(2304) && !climbDown()) {
			setState((byte) 2);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(1028) && !climbUp()) {
			driftSpeed = 0;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(2)) {
			switchSide((byte) 0);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(8)) {
			switchSide((byte) 1);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(16416)) {
			setState((byte) 8);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112) && !switchSide((byte) 0)) {
			setState((byte) 1);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256) && !switchSide((byte) 1)) {
			setState((byte) 1);
		}
	}

	/**
	 * The animation and position move only on frames with a climb key held. Reaching the top or a
	 * floor snaps y, stands and clears all keys.
	 */
	private void climb() {
		if (SaveManager.controlsEnabled && KeyState.consumePress(1028)) {
			animation.advance();
			y -= climbSpeed;

			short topY;
			if ((topY = SaveManager.stage.findLadderBelow(x, (short) (y - 1), (short) (y - animation.getMarkerData(0)[3]))) != -1) {
				y = topY;
				setState((byte) 0);
				KeyState.clearKeys();
			}
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(2304)) {
			animation.advance();
			y += climbSpeed;

			short floorY;
			if ((floorY = SaveManager.stage.findFloor(x, y, y + climbSpeed)) != -1) {
				y = floorY;
				setState((byte) 0);
				KeyState.clearKeys();
			}
		}
	}

	/**
	 * Moves only while the held key matches facing; fall(jumpDriftSpeed) keeps walking speed as
	 * drift when walking off an edge.
	 */
	private void walk() {
		animation.advance();

		if (SaveManager.controlsEnabled && facing == 0 && KeyState.consumePress(4112)) {
			walkDistance -= walkSpeed;
			moveLeft(walkSpeed);
			fall(jumpDriftSpeed);
			if (KeyState.consumePress(1028) && !climbUp()) {
				verticalSpeed = maxVelocity;
				driftSpeed = jumpDriftSpeed;
				walkDistance = 0;
				setState((byte) 4);
				return;
			}
		} else if (SaveManager.controlsEnabled && facing == 1 && KeyState.consumePress(8256)) {
			walkDistance += walkSpeed;
			moveRight(walkSpeed);
			fall(jumpDriftSpeed);
			if (KeyState.consumePress(1028) && !climbUp()) {
				verticalSpeed = maxVelocity;
				driftSpeed = jumpDriftSpeed;
				walkDistance = 0;
				setState((byte) 4);
				return;
			}
		} else {
			// a long enough walk ends with a skid
			if (GameUtil.abs(walkDistance) > walkSpeed * 8) {
				setState((byte) 13);
			} else {
				setState((byte) 0);
			}

			walkDistance = 0;
		}
	}

	private void standUp() {
		animation.advance();
		if (SaveManager.controlsEnabled && KeyState.consumePress(2304)) {
			setState((byte) 3);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(2)) {
			switchSide((byte) 0);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(8)) {
			switchSide((byte) 1);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(16416)) {
			setState((byte) 8);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112) && !switchSide((byte) 0)) {
			setState((byte) 1);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256) && !switchSide((byte) 1)) {
			setState((byte) 1);
		}
	}

	/**
	 * Unlike the other ground states, key mask 1028 here stands up (state 10) instead of jumping,
	 * and the attack key gives the crouch attack.
	 */
	private void crouch() {
		animation.advance();
		if (SaveManager.controlsEnabled && KeyState.consumeKey(1028)) {
			setState((byte) 10);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112) && !switchSide((byte) 0)) {
			setState((byte) 1);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256) && !switchSide((byte) 1)) {
			setState((byte) 1);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(2)) {
			switchSide((byte) 0);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(8)) {
			switchSide((byte) 1);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(16416)) {
			setState((byte) 12);
		}
	}

	private void crouchAttack() {
		animation.advance();
		shootNearby();
	}

	/**
	 * Key mask 1028 returns straight to standing while crouching down.
	 */
	private void crouchDown() {
		animation.advance();
		if (SaveManager.controlsEnabled && KeyState.consumeKey(1028)) {
			setState((byte) 0);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(16416)) {
			setState((byte) 12);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(2)) {
			switchSide((byte) 0);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(8)) {
			switchSide((byte) 1);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112) && !switchSide((byte) 0)) {
			setState((byte) 1);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256) && !switchSide((byte) 1)) {
			setState((byte) 1);
		}
	}

	/**
	 * Also the only ground state that calls fall every frame. The health check comes last, so
	 * death overrides any input from the same frame.
	 */
	private void stand() {
		animation.advance();
		fall((byte) 0);
		if (SaveManager.controlsEnabled && KeyState.consumePress(2304) && !climbDown()) {
			setState((byte) 2);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(1028) && !climbUp()) {
			driftSpeed = 0;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(2)) {
			switchSide((byte) 0);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(8)) {
			switchSide((byte) 1);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(16416)) {
			setState((byte) 8);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112) && !switchSide((byte) 0)) {
			setState((byte) 1);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256) && !switchSide((byte) 1)) {
			setState((byte) 1);
		}

		if (health <= 0) {
			setState((byte) 15);
		}
	}

	/**
	 * Takes the same inputs as land, so the player can act during the skid before the sequence
	 * ends in stand.
	 */
	private void skid() {
		animation.advance();
		if (SaveManager.controlsEnabled && KeyState.consumePress(2304) && !climbDown()) {
			setState((byte) 2);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(1028) && !climbUp()) {
			driftSpeed = 0;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(2)) {
			switchSide((byte) 0);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(8)) {
			switchSide((byte) 1);
			driftSpeed = jumpDriftSpeed;
			verticalSpeed = maxVelocity;
			setState((byte) 4);
		}

		if (SaveManager.controlsEnabled && KeyState.consumeKey(16416)) {
			setState((byte) 8);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(4112) && !switchSide((byte) 0)) {
			setState((byte) 1);
		}

		if (SaveManager.controlsEnabled && KeyState.consumePress(8256) && !switchSide((byte) 1)) {
			setState((byte) 1);
		}
	}
}
