package unnamed;

/**
 * 表示编辑器的数据文件中出现的一个物体类型的描述
 */
public final class LevelEntry
{
    /**
     * 物体的类型
     */
    public byte kind;

    /**
     * 物体的编号
     */
    public byte count;

    /**
     * 物体被选中后显示的字符串
     */
    public String text;

    /**
     * 物体的状态
     */
    public byte state;

    /**
     * 物体的标志信息
     */
    public byte flags;

    /**
     * 物体外观图像的名字
     */
    public String name;

    /**
     * 物体所在的图层
     */
    public byte layer;

    /**
     * 物体的X坐标
     */
    public short x;
    /**
     * 物体的Y坐标
     */
    public short y;
}
