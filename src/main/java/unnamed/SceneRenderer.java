/*
 * Loads a scene's area triggers and placed objects from a data stream into SaveManager, then runs
 * their scripts and draws them each frame. loadTriggers fills SaveManager.units. loadActors builds
 * one SceneActor subclass per record, chosen by kind and type, and appends it to
 * SaveManager.entities. renderScene draws the stage and then the active objects in several passes,
 * each drawn over the last, and marks kind-1 types as seen in SaveManager.unlockedFlags.
 * actObjects lets triggers act before objects and stops at the first one that holds the world.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SceneRenderer {
    public short state;

    public static void renderScene(Graphics g) {
        SaveManager.stage.render(g);
        for (int i = 0; i < SaveManager.entities.size; i++) {
            SceneActor obj;
            if ((obj = (SceneActor) SaveManager.entities.get(i)) != null && obj.isActive()) {
                // Kind-0 objects are drawn only when their scenery table row has level 0; this
                // method never draws other levels.
                if (obj.kind == 0 && DataTables.scenery[obj.typeId].level == 0) {
                    obj.render(g);
                }
                // Draws every kind-2 type except a listed set and 43. The listed ids are exactly
                // those that loadActors turns into PickupItem, HintScreen and TalkNpc (12), so the
                // next pass draws them above ordinary kind-2 and kind-0 objects. Type 43 builds an
                // Npc, and no pass here draws it.
                if (obj.kind == 2 && obj.typeId != 7 && obj.typeId != 8 && obj.typeId != 14 && obj.typeId != 15 && obj.typeId != 22 && obj.typeId != 23 && obj.typeId != 25 && obj.typeId != 30 && obj.typeId != 32 && obj.typeId != 33 && obj.typeId != 37 && obj.typeId != 38 && obj.typeId != 9 && obj.typeId != 16 && obj.typeId != 24 && obj.typeId != 31 && obj.typeId != 34 && obj.typeId != 39 && obj.typeId != 12 && obj.typeId != 43) {
                    obj.render(g);
                }
            }
        }

        // 第二遍：绘制上一遍跳过的第2类实体（类型43除外）
        for (int i = 0; i < SaveManager.entities.size; i++) {
            SceneActor obj;
            // This list must match the ids the first pass excludes, apart from 43; otherwise an
            // object is drawn twice or not at all.
            if ((obj = (SceneActor) SaveManager.entities.get(i)) != null && obj.isActive() && obj.kind == 2 && (obj.typeId == 7 || obj.typeId == 8 || obj.typeId == 14 || obj.typeId == 15 || obj.typeId == 22 || obj.typeId == 23 || obj.typeId == 25 || obj.typeId == 30 || obj.typeId == 32 || obj.typeId == 33 || obj.typeId == 37 || obj.typeId == 38 || obj.typeId == 9 || obj.typeId == 16 || obj.typeId == 24 || obj.typeId == 31 || obj.typeId == 34 || obj.typeId == 39 || obj.typeId == 12)) {
                obj.render(g);
            }
        }

        // 绘制第1类实体，并记录已出现的类型（12、13除外）
        for (int i = 0; i < SaveManager.entities.size; i++) {
            SceneActor obj;
            // Kind-1 objects are drawn after all kind-0 and kind-2 ones, so they appear above
            // them.
            if ((obj = (SceneActor) SaveManager.entities.get(i)) != null && obj.isActive() && obj.kind == 1) {
                // A type's flag is set once, the first time an object of that type reports itself
                // visible during a draw.
                if (obj.typeId != 13 && obj.typeId != 12 && !SaveManager.unlockedFlags[obj.typeId] && obj.isVisible()) {
                    SaveManager.unlockedFlags[obj.typeId] = true;
                }
                obj.render(g);
            }
        }

        // 再次绘制第1类实体，只记录类型12
        for (int i = 0; i < SaveManager.entities.size; i++) {
            SceneActor obj;
            if ((obj = (SceneActor) SaveManager.entities.get(i)) != null && obj.isActive() && obj.kind == 1) {
                // Type 12 is flagged only in this later pass, and type 13 is never flagged.
                if (obj.typeId == 12 && !SaveManager.unlockedFlags[obj.typeId] && obj.isVisible()) {
                    SaveManager.unlockedFlags[obj.typeId] = true;
                }
                obj.render(g);
            }
        }
    }

    // a frame of the area triggers, then of the objects; true at the first whose script holds the world still
    public static boolean actObjects() {
        // Triggers act before any object. The method returns on the first true, so every trigger
        // and object after it skips act for this frame.
        for (int i = 0; i < SaveManager.units.length; i++) {
            Unit unit;
            if ((unit = SaveManager.units[i]).isActive() && unit.act()) {
                return true;
            }
        }

        // 遍历全部实体
        for (int i = 0; i < SaveManager.entities.size; i++) {
            SceneActor obj;
            // Because of the same early return, order in the entity list decides which objects
            // still act in a frame that gets held.
            if ((obj = (SceneActor) SaveManager.entities.get(i)) != null && obj.isActive() && obj.act()) {
                return true;
            }
        }

        return false;
    }

    public static void loadTriggers(DataInputStream stream) throws IOException {
        // The count is a signed byte, so there are at most 127 triggers, and the previous array is
        // replaced. Each record is x, y, width and height as shorts, then the unit's own primary
        // and secondary data.
        SaveManager.units = new Unit[stream.readByte()];
        for (int i = 0; i < SaveManager.units.length; i++) {
            SaveManager.units[i] = new Unit();
            SaveManager.units[i].x = stream.readShort();
            SaveManager.units[i].y = stream.readShort();
            SaveManager.units[i].width = stream.readShort();
            SaveManager.units[i].height = stream.readShort();
            SaveManager.units[i].readPrimary(stream);
            SaveManager.units[i].readSecondary(stream);
        }
    }

    public static void loadActors(DataInputStream stream) throws IOException {
        SceneActor actor = null;
        // Record layout: kind byte, type short, facing flag, x, y, command list, loop, interact,
        // speed, layer and locked flag, then an extra byte only when unlocked, then the actor's
        // own primary and secondary data. Reading any field out of order shifts every later one.
        int entityCount = stream.readByte();
        int i = 0;

        while (i < entityCount) {
            byte kind = stream.readByte();
            short typeId = stream.readShort();
            // kind picks the family and typeId the class, and several ids can share one class; for
            // example, kind 2 types 0 and 40 both build MovingPlatform.
            switch (kind) {
                case 0:
                    actor = new ItemSprite(kind, typeId);
                    break;
                case 1:
                    switch (typeId) {
                        case 0:
                            actor = new Shooter(kind, typeId);
                            break;
                        case 1:
                            actor = new Enemy2(kind, typeId);
                            break;
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 2:
                            actor = new Walker2(kind, typeId);
                            break;
                        case 3:
                            actor = new Bomb2(kind, typeId);
                            break;
                        case 4:
                            actor = new Turret(kind, typeId);
                            break;
                        case 6:
                            actor = new Shooter2(kind, typeId);
                            break;
                        case 12:
                            actor = new Enemy3(kind, typeId);
                            break;
                    }
                    break;
                case 2:
                    switch (typeId) {
                        case 0:
                        case 40:
                            actor = new MovingPlatform(kind, typeId);
                            break;
                        case 1:
                        case 41:
                            actor = new Chaser(kind, typeId);
                            break;
                        case 28:
                        case 2:
                            actor = new Projectile(kind, typeId);
                            break;
                        case 3:
                            actor = new Walker(kind, typeId);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 13:
                        case 17:
                        case 18:
                        case 19:
                        case 26:
                        case 27:
                        case 35:
                        case 36:
                            actor = new Gate(kind, typeId);
                            break;
                        case 37:
                        case 38:
                        case 7:
                        case 8:
                        case 14:
                        case 15:
                        case 22:
                        case 23:
                        case 25:
                        case 30:
                        case 32:
                        case 33:
                            actor = new PickupItem(kind, typeId);
                            break;
                        case 9:
                        case 16:
                        case 24:
                        case 31:
                        case 34:
                        case 39:
                            actor = new HintScreen(kind, typeId);
                            break;
                        case 10:
                        case 20:
                            actor = new TriggerActor(kind, typeId);
                            break;
                        case 11:
                            actor = new NpcSprite(kind, typeId);
                            break;
                        case 12:
                            actor = new TalkNpc(kind, typeId);
                            break;
                        case 21:
                            actor = new Bomb(kind, typeId);
                            break;
                        case 29:
                        case 42:
                            actor = new Enemy(kind, typeId);
                            break;
                        case 43:
                            actor = new Npc(kind, typeId);
                            break;
                    }
                    break;
            }
            // Keeps the record's position in the stream, stored as a byte.
            actor.index = (byte) i;
            if (stream.readBoolean()) {
                actor.facing = 1;
            } else {
                actor.facing = 0;
            }
            actor.x = stream.readShort();
            actor.y = stream.readShort();
            // The target starts at the spawn point, so isMoving is false and the first command
            // runs on the first update.
            actor.targetX = actor.x;
            actor.targetY = actor.y;
            // Each command is a short type followed by the values that PacketData.read takes from
            // the stream.
            actor.commands = new PacketData[stream.readByte()];
            for (int idx = 0; idx < actor.commands.length; idx++) {
                actor.commands[idx] = new PacketData();
                actor.commands[idx].type = stream.readShort();
                actor.commands[idx].read(stream);
            }
            actor.loopAnimation = stream.readBoolean();
            actor.canInteract = stream.readBoolean();
            actor.speed = stream.readByte();
            actor.layer = stream.readShort();
            actor.isLocked = stream.readBoolean();
            if (!actor.isLocked) {
                actor.extra = stream.readByte();
            }
            actor.readPrimary(stream);
            actor.readSecondary(stream);
            SaveManager.entities.add(actor);
            i++;
        }
    }
}
