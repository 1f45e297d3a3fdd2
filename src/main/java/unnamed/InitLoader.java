package unnamed;

import java.io.DataInputStream;

public final class InitLoader {
    public static byte formatVersion;
    public static byte levelCount;
    public static short startX;
    public static short startY;
    public static short[] tileIds;
    public static short[] tileFlags;
    public static byte difficulty;//难度设定---数值越大越难
    public static byte soundOn;

    public static void load() {
        try {
            int i;
            DataInputStream data = new DataInputStream(
                    (new Object().getClass()).getResourceAsStream("/init"));
            levelCount = data.readByte();
            startX = data.readShort();
            startY = data.readShort();
            if (data.readBoolean()) {//声音数据
                soundOn = 1;
            } else {
                soundOn = 0;
            }
            difficulty = data.readByte();
            tileIds = new short[data.readByte()];
            for (i = 0; i < tileIds.length; i++) {
                tileIds[i] = data.readShort();
            }
            tileFlags = new short[data.readByte()];
            for (i = 0; i < tileFlags.length; i++) {
                tileFlags[i] = data.readShort();
            }
            SaveManager.switches = new boolean[data.readShort()];
            SaveManager.sceneVars = new short[data.readShort()];
            data.close();
        } catch (Exception e) {
            System.out.println("初始化错误");
        }
    }
}
