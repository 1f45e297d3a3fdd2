package unnamed;

import java.io.DataInputStream;

// The game's tables (the original "Database"), read from /db
public final class DataTables {
    // animations: typeCode = /dani file number, rect = gani image ids
    public static SpawnInfo[] actorTypes;
    // hero: code = animation id, kind = walk speed, level = jump speed
    public static Header[] cursors;
    // weapons: name, label = description, level = attack, kind = gico icon
    public static TextRecord[] weapons;
    // items: key = name, value = description, type = gico icon
    public static ConfigEntry[] items;
    // companions: name, type = gico portrait, rarity = small gico icon
    public static ItemInfo[] equipments;
    // monsters: name, text = description, x = animation id, y = max health, kind = move speed,
    // count = attack range, state = power, flags = defence, layer = contact damage
    public static LevelEntry[] monsterTypes;
    // objects: title = name or text, width = animation id, layer = parameter
    public static LevelInfo[] trapTable;
    // scenery: enabled = still image, code = gtexture or animation id, kind = sequence, level = layer
    public static Header[] itemTable;

    public static void load() {
        try {
            int i, j;
            DataInputStream data = new DataInputStream(
                    (new Object().getClass()).getResourceAsStream("/db"));
            actorTypes = new SpawnInfo[data.readShort()];
            for (i = 0; i < actorTypes.length; i++) {
                actorTypes[i] = new SpawnInfo();
                actorTypes[i].rect = new short[data.readByte()];
                for (j = 0; j < actorTypes[i].rect.length; j++) {
                    actorTypes[i].rect[j] = data.readShort();
                }
                actorTypes[i].typeCode = data.readShort();
            }
            cursors = new Header[data.readShort()];
            for (i = 0; i < cursors.length; i++) {
                cursors[i] = new Header();
                cursors[i].code = data.readShort();
                cursors[i].kind = data.readByte();
                cursors[i].level = data.readByte();
            }
            weapons = new TextRecord[data.readShort()];
            for (i = 0; i < weapons.length; i++) {
                weapons[i] = new TextRecord();
                weapons[i].name = data.readUTF();
                weapons[i].label = data.readUTF();
                weapons[i].kind = data.readByte();
                weapons[i].level = data.readByte();
            }
            items = new ConfigEntry[data.readShort()];
            for (i = 0; i < items.length; i++) {
                items[i] = new ConfigEntry();
                items[i].key = data.readUTF();
                items[i].value = data.readUTF();
                items[i].type = data.readByte();
            }
            equipments = new ItemInfo[data.readShort()];
            for (i = 0; i < equipments.length; i++) {
                equipments[i] = new ItemInfo();
                equipments[i].name = data.readUTF();
                equipments[i].type = data.readByte();
                equipments[i].rarity = data.readByte();
            }
            monsterTypes = new LevelEntry[data.readShort()];
            for (i = 0; i < monsterTypes.length; i++) {
                monsterTypes[i] = new LevelEntry();
                monsterTypes[i].name = data.readUTF();
                monsterTypes[i].text = data.readUTF();
                monsterTypes[i].x = data.readShort();
                monsterTypes[i].kind = data.readByte();
                monsterTypes[i].count = data.readByte();
                monsterTypes[i].state = data.readByte();
                monsterTypes[i].flags = data.readByte();
                monsterTypes[i].layer = data.readByte();
                monsterTypes[i].y = data.readShort();
            }
            trapTable = new LevelInfo[data.readShort()];
            for (i = 0; i < trapTable.length; i++) {
                trapTable[i] = new LevelInfo();
                trapTable[i].width = data.readShort();
                trapTable[i].layer = data.readByte();
                trapTable[i].title = data.readUTF();
            }
            itemTable = new Header[data.readShort()];
            for (i = 0; i < itemTable.length; i++) {
                itemTable[i] = new Header();
                itemTable[i].enabled = data.readBoolean();
                itemTable[i].code = data.readShort();
                itemTable[i].kind = data.readByte();
                itemTable[i].level = data.readByte();
            }
            data.close();
        } catch (Exception e) {
            System.out.println("数据库错误");
        }
    }
}
