/*
 * Reads the /init resource once into static start-up settings: first scene, start position and
 * facing, gravity, a start item list and a start zone list. It also sizes SaveManager.switches and
 * SaveManager.sceneVars. Values are read in a fixed order: byte, two shorts, boolean, byte, a byte
 * count with that many shorts (twice), then two shorts. Any exception prints a message, and fields
 * not yet reached keep their old values.
 */
package unnamed;

import java.io.DataInputStream;

public final class InitLoader {
    public static byte heroType;
    public static byte firstScene;
    public static short startX;
    public static short startY;
    public static short[] startItems;
    public static short[] startZones;
    public static byte gravity;// 重力：数值越大下落越快
    public static byte startFacing;

    public static void load() {
        try {
            int i;
            DataInputStream data = new DataInputStream(
                    (new Object().getClass()).getResourceAsStream("/init"));
            firstScene = data.readByte();
            startX = data.readShort();
            startY = data.readShort();
            if (data.readBoolean()) {// 开始时朝右
                startFacing = 1;
            } else {
                startFacing = 0;
            }
            gravity = data.readByte();
            // List lengths are single signed bytes, so each list holds at most 127 entries; a
            // negative count throws and ends loading in the catch.
            startItems = new short[data.readByte()];
            for (i = 0; i < startItems.length; i++) {
                startItems[i] = data.readShort();
            }
            startZones = new short[data.readByte()];
            for (i = 0; i < startZones.length; i++) {
                startZones[i] = data.readShort();
            }
            // The file gives only the sizes here; both arrays start all false or all zero.
            SaveManager.switches = new boolean[data.readShort()];
            SaveManager.sceneVars = new short[data.readShort()];
            data.close();
        } catch (Exception e) {
            System.out.println("初始化错误");
        }
    }
}
