/*
 * Holds the game's shared static state and writes it to the record store. saveSlots and loadSlots
 * handle a short per-slot summary record. saveScene stores the states of collectibles, chasers and
 * one enemy type from the live entity list under a per-scene name. saveGame bundles the header,
 * progress arrays, player, every stored scene record and the live entities into one slot record.
 * writeScenes re-reads the per-scene records field by field, so saveScene and writeEntities must
 * keep one identical layout. resetSession drops only the current scene's objects, while resetAll
 * also clears the player, the progress arrays and the quest flags.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// Manages all save slots, session save, and state reset
public final class SaveManager {
	public static Player player;
	public static SceneMap stage;
	public static SoundPlayer music = new SoundPlayer();
	public static ColorBlend camera = null;
	public static Unit[] units = null;
	public static SaveRecord[] saveSlots;
	public static MoveController cameraMove = null;
	public static boolean controlsEnabled = true;
	public static boolean hasSave;
	public static boolean paused;
	public static short[] sceneVars;
	// Number of per-scene records
	public static short sceneCount = 20;
	public static boolean[] switches;
	/**
	 * writeArrays stores one boolean per entry, so its length of 13 fixes that part of the save,
	 * and resetAll recreates it at the same size.
	 */
	public static boolean[] unlockedFlags = new boolean[13];
	public static boolean endingStarted;
	public static boolean mapShown;
	public static boolean rescueQuestShown;
	public static boolean tabletQuestShown;
	public static byte playerOffsetY;
	public static EntityList entities;
	public static EntityList pickups;
	public static EntityList shots;
	public static EntityList bullets;
	public static boolean soundOn;
	public static EntityList bannerQueue;
	public static EntityList slotItems;
	public static Dialog dialog = null;
	public static short currentScene;
	public static byte loadSlot;
	public static short nextScene;
	public static short startTileX;
	public static byte startFacing;
	public static short startTileY;

	static {
		// Creating the lists here means that code reading them before any reset finds empty lists
		// rather than null.
		entities = new EntityList();
		pickups = new EntityList();
		shots = new EntityList();
		bullets = new EntityList();
		bannerQueue = new EntityList();
		slotItems = new EntityList();
	}

	// Draw two labels at bottom corners of screen
	public static void drawLabels(Graphics g, String s1, String s2, int colour) {
		// Anchor 36 is Graphics.BOTTOM|LEFT and anchor 40 is BOTTOM|RIGHT, so both strings sit on
		// the bottom edge, one flush left and one flush right.
		g.setColor(colour);
		g.drawString(s1, 0, Screen.screenHeight, 36);
		g.drawString(s2, Screen.screenWidth, Screen.screenHeight, 40);
	}

	// Reset transient game objects (not save slots)
	public static void resetSession() {
		// The lists are replaced rather than emptied, so any object still holding an old list
		// keeps its contents. The player, sceneVars, switches, camera and dialog survive this
		// call.
		stage = null;
		units = null;
		entities = new EntityList();
		pickups = new EntityList();
		shots = new EntityList();
		bullets = new EntityList();
		bannerQueue = new EntityList();
		slotItems = new EntityList();
	}

	// Full reset - clears session + shared state
	public static void resetAll() {
		// sceneVars and switches become null here and must be allocated again before saveGame,
		// whose writeArrays reads their lengths.
		sceneVars = null;
		switches = null;
		player = null;
		stage = null;
		camera = null;
		units = null;
		entities = new EntityList();
		pickups = new EntityList();
		shots = new EntityList();
		bullets = new EntityList();
		bannerQueue = new EntityList();
		slotItems = new EntityList();
		dialog = null;
		cameraMove = null;
		controlsEnabled = true;
		endingStarted = false;
		unlockedFlags = new boolean[13];
		mapShown = false;
		rescueQuestShown = false;
		tabletQuestShown = false;
	}

	// Save all slot metadata to record store
	public static void saveSlots() {
		// saveSlots must already be filled by loadSlots. Each slot is written as one boolean and,
		// when saved, a type byte, a two-byte year and four single bytes, so a saved slot takes 8
		// bytes and an empty slot 1.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for (int i = 0; i < saveSlots.length; i++) {
				dos.writeBoolean(saveSlots[i].saved);
				if (saveSlots[i].saved) {
					dos.writeByte(saveSlots[i].type);
					dos.writeShort(saveSlots[i].year);
					dos.writeByte(saveSlots[i].month);
					dos.writeByte(saveSlots[i].day);
					dos.writeByte(saveSlots[i].hour);
					dos.writeByte(saveSlots[i].minute);
				}
			}
			GameUtil.syncRecord(false, bos.toByteArray(), "record");
			dos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// Load all slot metadata from record store
	public static void loadSlots() {
		// Three fresh records are built before reading, so with no stored data the slots keep
		// their newly built state. A truncated record ends in an EOFException, which is caught
		// below and leaves the later slots unread.
		saveSlots = new SaveRecord[3];
		for (int i = 0; i < saveSlots.length; i++) {
			saveSlots[i] = new SaveRecord();
		}
		// Called with true, the helper returns the stored bytes, and the check below handles a
		// null result.
		byte[] data = GameUtil.syncRecord(true, null, "record");
		try {
			if (data != null) {
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				for (int i = 0; i < saveSlots.length; i++) {
					saveSlots[i].saved = dis.readBoolean();
					if (saveSlots[i].saved) {
						saveSlots[i].type = dis.readByte();
						saveSlots[i].year = dis.readShort();
						saveSlots[i].month = dis.readByte();
						saveSlots[i].day = dis.readByte();
						saveSlots[i].hour = dis.readByte();
						saveSlots[i].minute = dis.readByte();
					}
				}
				dis.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// Serialize full game state to a save slot
	public static void saveGame(byte slot) {
		// The sections are written in this fixed order, which is the slot record layout. The
		// record is stored only after every section succeeds. Any exception, including one from a
		// null player or array, is printed and leaves the slot's earlier record untouched.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			writeHeader(dos);
			writeArrays(dos);
			writePlayer(dos);
			writeScenes(dos);
			writeEntities(dos);
			GameUtil.syncRecord(false, bos.toByteArray(), "record" + slot);
			dos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Write player state to record stream
	private static void writePlayer(DataOutputStream dos) throws IOException {
		// Only the outer slot count is stored. The row lengths and the lengths of flags, itemSlots
		// and keySlots are not, so the bytes can only be parsed by code that already knows those
		// sizes. Byte fields keep only the low 8 bits of their values.
		dos.writeByte(player.lives);
		dos.writeByte(player.slots.length);
		for (int i = 0; i < player.slots.length; i++) {
			for (int j = 0; j < player.slots[i].length; j++) {
				dos.writeShort(player.slots[i][j]);
			}
		}
		for (int i = 0; i < player.flags.length; i++) {
			dos.writeShort(player.flags[i]);
		}
		for (int i = 0; i < player.itemSlots.length; i++) {
			dos.writeShort(player.itemSlots[i]);
		}
		for (int i = 0; i < player.keySlots.length; i++) {
			dos.writeShort(player.keySlots[i]);
		}
		dos.writeByte(player.zone);
		dos.writeByte(player.attackPower);
		dos.writeByte(player.health);
		dos.writeByte(player.facing);
		dos.writeShort(player.x);
		dos.writeShort(player.y);
		dos.writeBoolean(player.itemsComplete);
		dos.writeBoolean(player.keysComplete);
		dos.writeBoolean(player.characterStatsDone);
		dos.writeByte(player.arrowCount);
	}

	// Write entity states to record stream
	private static void writeEntities(DataOutputStream dos) throws IOException {
		// The first pass counts matching entities so that each section can be prefixed by its
		// length. The counts are bytes, so a total above 127 wraps negative when written.
		byte count = 0;
		byte count2 = 0;
		byte count3 = 0;
		for (int i = 0; i < entities.size; i++) {
			SceneActor entity = (SceneActor) entities.get(i);
			if (entity == null) {
				continue;
			}
			if (entity.kind == 2) {
				if (((Actor) entity).typeId == 7
					|| ((Actor) entity).typeId == 8
					|| ((Actor) entity).typeId == 14
					|| ((Actor) entity).typeId == 22
					|| ((Actor) entity).typeId == 25
					|| ((Actor) entity).typeId == 32
					|| ((Actor) entity).typeId == 37
					|| ((Actor) entity).typeId == 15
					|| ((Actor) entity).typeId == 23
					|| ((Actor) entity).typeId == 30
					|| ((Actor) entity).typeId == 33
					|| ((Actor) entity).typeId == 38) {
					count++;
				}
				if (((Actor) entity).typeId == 9
					|| ((Actor) entity).typeId == 16
					|| ((Actor) entity).typeId == 24
					|| ((Actor) entity).typeId == 31
					|| ((Actor) entity).typeId == 34
					|| ((Actor) entity).typeId == 39) {
					count++;
				}
				if (((Actor) entity).typeId == 1) {
					count2++;
				}
			}
			if (entity.kind == 1 && ((Monster) entity).typeId == 12) {
				count3++;
			}
		}
		// PickupItem and HintScreen entries share this first section as index and state pairs in
		// list order. For example, a type 7 item and a type 9 screen give count 2 followed by four
		// bytes.
		dos.writeByte(count);
		for (int j = 0; j < entities.size; j++) {
			SceneActor entity2 = (SceneActor) entities.get(j);
			if (entity2 == null || entity2.kind != 2) {
				continue;
			}
			if (((Actor) entity2).typeId == 7
				|| ((Actor) entity2).typeId == 8
				|| ((Actor) entity2).typeId == 14
				|| ((Actor) entity2).typeId == 22
				|| ((Actor) entity2).typeId == 25
				|| ((Actor) entity2).typeId == 32
				|| ((Actor) entity2).typeId == 37
				|| ((Actor) entity2).typeId == 15
				|| ((Actor) entity2).typeId == 23
				|| ((Actor) entity2).typeId == 30
				|| ((Actor) entity2).typeId == 33
				|| ((Actor) entity2).typeId == 38) {
				dos.writeByte(((PickupItem) entity2).index);
				dos.writeByte(((PickupItem) entity2).state);
			}
			if (((Actor) entity2).typeId == 9
				|| ((Actor) entity2).typeId == 16
				|| ((Actor) entity2).typeId == 24
				|| ((Actor) entity2).typeId == 31
				|| ((Actor) entity2).typeId == 34
				|| ((Actor) entity2).typeId == 39) {
				dos.writeByte(((HintScreen) entity2).index);
				dos.writeByte(((HintScreen) entity2).state);
			}
		}
		// Each Chaser record is 7 bytes: index, state, the altFrame flag, then x and y as shorts.
		dos.writeByte(count2);
		for (int j = 0; j < entities.size; j++) {
			SceneActor entity2 = (SceneActor) entities.get(j);
			if (entity2 == null || entity2.kind != 2 || ((Actor) entity2).typeId != 1) {
				continue;
			}
			dos.writeByte(((Chaser) entity2).index);
			dos.writeByte(((Chaser) entity2).state);
			dos.writeBoolean(((Chaser) entity2).altFrame);
			dos.writeShort(((Chaser) entity2).x);
			dos.writeShort(((Chaser) entity2).y);
		}
		// Enemy3 entries are written as index and variant pairs, two bytes each.
		dos.writeByte(count3);
		for (int j = 0; j < entities.size; j++) {
			SceneActor entity2 = (SceneActor) entities.get(j);
			if (entity2 == null || entity2.kind != 1 || ((Monster) entity2).typeId != 12) {
				continue;
			}
			dos.writeByte(((Enemy3) entity2).index);
			dos.writeByte(((Enemy3) entity2).variant);
		}
	}

	// Write game header fields to record stream
	private static void writeHeader(DataOutputStream dos) throws IOException {
		// The header is 4 bytes: the scene as a short, then the two quest-shown flags.
		dos.writeShort(currentScene);
		dos.writeBoolean(rescueQuestShown);
		dos.writeBoolean(tabletQuestShown);
	}

	// Copy the stored per-scene records into the record stream (-1 for a missing scene)
	private static void writeScenes(DataOutputStream dos) throws IOException {
		// Each stored scene record is re-read using the layout saveScene writes. That layout has a
		// pair section, a 7-byte Chaser section and another pair section, each led by a count
		// byte. A single -1 byte stands for a scene with no stored record. Because the data is
		// copied field by field, a record shorter than its counts imply throws EOFException, which
		// saveGame catches, and then nothing is stored.
		for (int i = 0; i < sceneCount; i++) {
			System.out.println("save" + i);
			byte[] data = GameUtil.syncRecord(true, null, "scene" + i);
			if (data == null) {
				dos.writeByte(-1);
			} else {
				int count;
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				byte collected = dis.readByte();
				dos.writeByte(collected);
				for (count = 0; count < collected; count++) {
					dos.writeByte(dis.readByte());
					dos.writeByte(dis.readByte());
				}
				byte altFrame = dis.readByte();
				dos.writeByte(altFrame);
				for (count = 0; count < altFrame; count++) {
					dos.writeByte(dis.readByte());
					dos.writeByte(dis.readByte());
					dos.writeBoolean(dis.readBoolean());
					dos.writeShort(dis.readShort());
					dos.writeShort(dis.readShort());
				}
				byte variant = dis.readByte();
				dos.writeByte(variant);
				for (count = 0; count < variant; count++) {
					dos.writeByte(dis.readByte());
					dos.writeByte(dis.readByte());
				}
			}
		}
	}

	// Reset all per-scene record store entries
	public static void clearScenes() {
		// Calls the write form of syncRecord with null data for scene0 through scene19, the same
		// names that saveScene and writeScenes use.
		for (int i = 0; i < sceneCount; i++) {
			GameUtil.syncRecord(false, null, "scene" + i);
		}
	}

	// Write scene vars, switches, and unlocked flags to record stream
	private static void writeArrays(DataOutputStream dos) throws IOException {
		// No lengths are written, so the size of this section follows directly from the array
		// sizes. A null sceneVars or switches, as left by resetAll, throws here.
		for (int i = 0; i < sceneVars.length; i++) {
			dos.writeShort(sceneVars[i]);
		}
		for (int i = 0; i < switches.length; i++) {
			dos.writeBoolean(switches[i]);
		}
		for (int i = 0; i < unlockedFlags.length; i++) {
			dos.writeBoolean(unlockedFlags[i]);
		}
	}

	// Persist entity states for a single scene
	public static void saveScene(int sceneId) {
		// Builds the same three-section layout as writeEntities from the live entity list and
		// stores it under scene plus the id, for example scene4. writeScenes copies these records
		// into a slot save, so any change here must be matched there and in writeEntities.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			byte count = 0;
			byte count2 = 0;
			byte count3 = 0;
			for (int i = 0; i < entities.size; i++) {
				SceneActor entity = (SceneActor) entities.get(i);
				if (entity == null) {
					continue;
				}
				if (entity.kind == 2) {
					if (((Actor) entity).typeId == 7
						|| ((Actor) entity).typeId == 8
						|| ((Actor) entity).typeId == 14
						|| ((Actor) entity).typeId == 22
						|| ((Actor) entity).typeId == 25
						|| ((Actor) entity).typeId == 32
						|| ((Actor) entity).typeId == 37
						|| ((Actor) entity).typeId == 15
						|| ((Actor) entity).typeId == 23
						|| ((Actor) entity).typeId == 30
						|| ((Actor) entity).typeId == 33
						|| ((Actor) entity).typeId == 38) {
						count++;
					}
					if (((Actor) entity).typeId == 9
						|| ((Actor) entity).typeId == 16
						|| ((Actor) entity).typeId == 24
						|| ((Actor) entity).typeId == 31
						|| ((Actor) entity).typeId == 34
						|| ((Actor) entity).typeId == 39) {
						count++;
					}
					if (((Actor) entity).typeId == 1) {
						count2++;
					}
				}
				if (entity.kind == 1 && ((Monster) entity).typeId == 12) {
					count3++;
				}
			}
			// For example, a scene with one type 14 item, one Chaser and no Enemy3 gives 1+2
			// bytes, then 1+7, then 1, for 12 bytes in all.
			dos.writeByte(count);
			for (int j = 0; j < entities.size; j++) {
				SceneActor entity2 = (SceneActor) entities.get(j);
				if (entity2 == null || entity2.kind != 2) {
					continue;
				}
				if (((Actor) entity2).typeId == 7
					|| ((Actor) entity2).typeId == 8
					|| ((Actor) entity2).typeId == 14
					|| ((Actor) entity2).typeId == 22
					|| ((Actor) entity2).typeId == 25
					|| ((Actor) entity2).typeId == 32
					|| ((Actor) entity2).typeId == 37
					|| ((Actor) entity2).typeId == 15
					|| ((Actor) entity2).typeId == 23
					|| ((Actor) entity2).typeId == 30
					|| ((Actor) entity2).typeId == 33
					|| ((Actor) entity2).typeId == 38) {
					dos.writeByte(((PickupItem) entity2).index);
					dos.writeByte(((PickupItem) entity2).state);
				}
				if (((Actor) entity2).typeId == 9
					|| ((Actor) entity2).typeId == 16
					|| ((Actor) entity2).typeId == 24
					|| ((Actor) entity2).typeId == 31
					|| ((Actor) entity2).typeId == 34
					|| ((Actor) entity2).typeId == 39) {
					dos.writeByte(((HintScreen) entity2).index);
					dos.writeByte(((HintScreen) entity2).state);
				}
			}
			dos.writeByte(count2);
			for (int j = 0; j < entities.size; j++) {
				SceneActor entity2 = (SceneActor) entities.get(j);
				if (entity2 == null || entity2.kind != 2 || ((Actor) entity2).typeId != 1) {
					continue;
				}
				dos.writeByte(((Chaser) entity2).index);
				dos.writeByte(((Chaser) entity2).state);
				dos.writeBoolean(((Chaser) entity2).altFrame);
				dos.writeShort(((Chaser) entity2).x);
				dos.writeShort(((Chaser) entity2).y);
			}
			dos.writeByte(count3);
			for (int j = 0; j < entities.size; j++) {
				SceneActor entity2 = (SceneActor) entities.get(j);
				if (entity2 == null || entity2.kind != 1 || ((Monster) entity2).typeId != 12) {
					continue;
				}
				dos.writeByte(((Enemy3) entity2).index);
				dos.writeByte(((Enemy3) entity2).variant);
			}
			// The record is stored only after all sections are built. An IOException is printed,
			// and the scene's earlier record is not replaced.
			GameUtil.syncRecord(false, bos.toByteArray(), "scene" + sceneId);
			dos.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}
