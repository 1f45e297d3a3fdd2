/*
 * Loads every game table in one pass from the resource /db, in a fixed order: animations, heroes,
 * weapons, items, companions, monster types, object types, scenery. Each table starts with a
 * signed short count, and its records follow field by field, so the order of the reads below is
 * the file format itself and must match the data byte for byte. The results land in static arrays
 * that other code indexes by id, so load has to run before any of them is read.
 */
package unnamed;

import java.io.DataInputStream;

// The game's tables (the original "Database"), read from /db
public final class DataTables {
    // animations: dataFile = /dani file number, imageIds = gani image ids
    public static SpawnInfo[] animations;
    // hero: code = animation id, kind = walk speed, level = jump speed
    public static Header[] heroes;
    // weapons: name, description, attack, icon (gico)
    public static TextRecord[] weapons;
    // items: name, description, icon (gico)
    public static ConfigEntry[] items;
    // companions: name, portrait (gico), icon (small gico)
    public static ItemInfo[] companions;
    // monsters: name, description, animationId, maxHealth, moveSpeed, sightRange (attack range), power, defence, contactDamage
    public static LevelEntry[] monsterTypes;
    // objects: title = name or text, animationId, param
    public static LevelInfo[] objectTypes;
    // scenery: enabled = still image, code = gtexture or animation id, kind = sequence, level = layer
    public static Header[] scenery;

    /**
     * Any exception, such as a missing resource or a short or malformed file, is caught and only
     * logged. Tables read before the failure stay filled. A table cut off part way keeps null
     * records at its end, and the tables after it keep null or their values from an earlier load.
     */
    public static void load() {
        try {
            int i, j;
            // Object's class serves only to reach getResourceAsStream, and the leading slash makes
            // /db an absolute path in the jar.
            DataInputStream data = new DataInputStream(
                    (new Object().getClass()).getResourceAsStream("/db"));
            animations = new SpawnInfo[data.readShort()];
            for (i = 0; i < animations.length; i++) {
                animations[i] = new SpawnInfo();
                // The image count is a signed byte, so an animation holds at most 127 image ids; a
                // negative count throws and ends the load.
                animations[i].imageIds = new short[data.readByte()];
                for (j = 0; j < animations[i].imageIds.length; j++) {
                    animations[i].imageIds[j] = data.readShort();
                }
                // The /dani file number follows the image ids instead of preceding them.
                animations[i].dataFile = data.readShort();
            }
            heroes = new Header[data.readShort()];
            for (i = 0; i < heroes.length; i++) {
                heroes[i] = new Header();
                heroes[i].code = data.readShort();
                heroes[i].kind = data.readByte();
                heroes[i].level = data.readByte();
            }
            weapons = new TextRecord[data.readShort()];
            for (i = 0; i < weapons.length; i++) {
                weapons[i] = new TextRecord();
                weapons[i].name = data.readUTF();
                weapons[i].description = data.readUTF();
                // Icon is stored before attack, the reverse of the order in the field comment.
                weapons[i].icon = data.readByte();
                weapons[i].attack = data.readByte();
            }
            items = new ConfigEntry[data.readShort()];
            for (i = 0; i < items.length; i++) {
                items[i] = new ConfigEntry();
                items[i].name = data.readUTF();
                items[i].description = data.readUTF();
                items[i].icon = data.readByte();
            }
            companions = new ItemInfo[data.readShort()];
            for (i = 0; i < companions.length; i++) {
                companions[i] = new ItemInfo();
                companions[i].name = data.readUTF();
                companions[i].portrait = data.readByte();
                companions[i].icon = data.readByte();
            }
            monsterTypes = new LevelEntry[data.readShort()];
            for (i = 0; i < monsterTypes.length; i++) {
                monsterTypes[i] = new LevelEntry();
                monsterTypes[i].name = data.readUTF();
                monsterTypes[i].description = data.readUTF();
                monsterTypes[i].animationId = data.readShort();
                monsterTypes[i].moveSpeed = data.readByte();
                monsterTypes[i].sightRange = data.readByte();
                monsterTypes[i].power = data.readByte();
                monsterTypes[i].defence = data.readByte();
                monsterTypes[i].contactDamage = data.readByte();
                // maxHealth closes a monster record and is its only short besides animationId.
                monsterTypes[i].maxHealth = data.readShort();
            }
            objectTypes = new LevelInfo[data.readShort()];
            for (i = 0; i < objectTypes.length; i++) {
                objectTypes[i] = new LevelInfo();
                objectTypes[i].animationId = data.readShort();
                objectTypes[i].param = data.readByte();
                // The title string ends an object record, after its numeric fields.
                objectTypes[i].title = data.readUTF();
            }
            scenery = new Header[data.readShort()];
            for (i = 0; i < scenery.length; i++) {
                scenery[i] = new Header();
                // A scenery record starts with a boolean byte, followed by the same short and two
                // bytes as a hero record.
                scenery[i].enabled = data.readBoolean();
                scenery[i].code = data.readShort();
                scenery[i].kind = data.readByte();
                scenery[i].level = data.readByte();
            }
            data.close();
        } catch (Exception e) {
            System.out.println("数据库错误");
        }
    }
}
