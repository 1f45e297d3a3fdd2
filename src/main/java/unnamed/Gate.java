/*
 * Stationary hurting object: each act advances its animation and tests every marker box of the
 * current frame against the player's first marker box. On overlap it damages the player by the
 * table-defined contactDamage.
 */
package unnamed;

/**
 * 尖刺
 */
public final class Gate extends Actor
{
    
    @Override
    public final boolean act()
    {
        animation.advance();

        for (int i = 0; i < animation.countMarkers(); i++)
        {
            // Type 13 skips all hit tests while the player has flag 6.
            if (typeId != 13 || !SaveManager.player.hasFlag((byte) 6))
            {
                checkHit(i);
            }
        }

        return false;
    }

    @Override
    public final void onSequenceEnd()
    {
    }

    /**
     * 构造器
     * @param layer 物体所在的图层
     * @param type 物体类型
     */
    public Gate(final byte layer, final short type)
    {
        this.kind = layer;
        this.typeId = type;
        animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[typeId].animationId), this);
        contactDamage = DataTables.objectTypes[typeId].param;

        animation.setSequence(0);
        animation.loopTarget = 0;
    }

    /**
     * 检测玩家是否收到攻击
     */
    private void checkHit(final int layer)
    {
        final int[] markerData = animation.getMarkerData(layer);
        final int[] playerMarker = SaveManager.player.animation.getMarkerData(0);

        // Inclusive box overlap, with marker entries 0 to 3 used as left offset, top offset, width
        // and height from each actor's position.
        if (x + markerData[0] + markerData[2] >= SaveManager.player.x + playerMarker[0]
                && x + markerData[0] <= SaveManager.player.x + playerMarker[0] + playerMarker[2]
                && y + markerData[1] + markerData[3] >= SaveManager.player.y + playerMarker[1]
                && y + markerData[1] <= SaveManager.player.y + playerMarker[1] + playerMarker[3])
        {
            // Direction 0 when the gate is left of the player; equal x counts as not left and
            // gives 1.
            if (x < SaveManager.player.x)
            {
                SaveManager.player.takeDamage(contactDamage, (byte) 0);
            }
            else
            {
                SaveManager.player.takeDamage(contactDamage, (byte) 1);
            }
        }
    }

}
