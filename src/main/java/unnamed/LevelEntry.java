package unnamed;

/**
 * 怪物表中的一行（DataTables.monsterTypes）
 */
public final class LevelEntry
{
    /**
     * 移动速度
     */
    public byte moveSpeed;

    /**
     * 攻击范围
     */
    public byte sightRange;

    /**
     * 描述
     */
    public String description;

    /**
     * 攻击力
     */
    public byte power;

    /**
     * 防御
     */
    public byte defence;

    /**
     * 名字
     */
    public String name;

    /**
     * 接触伤害
     */
    public byte contactDamage;

    /**
     * 动画编号
     */
    public short animationId;
    /**
     * 最大生命值
     */
    public short maxHealth;
}
