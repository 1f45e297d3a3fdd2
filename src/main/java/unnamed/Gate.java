package unnamed;

/**
 * 尖刺
 */
public final class Gate extends Actor
{
    
    @Override
    public final boolean canTrigger()
    {
        sprite.advance();

        for (int i = 0; i < sprite.getMarkerCount(); i++)
        {
            if (typeId != 13 || !GameState.player.hasFlag((byte) 6))
            {
                checkHit(i);
            }
        }

        return false;
    }

    @Override
    public final void onTouch()
    {
    }

    /**
     * 构造器
     * @param layer 物体所在的图层
     * @param type 物体类型
     */
    public Gate(final byte layer, final short type)
    {
        this.layer = layer;
        this.typeId = type;
        sprite = new ActorSprite(ImageCache.loadPng(DataTables.actorTypes[typeId].spriteName), this);
        sequence = DataTables.actorTypes[typeId].sequence;

        sprite.setSequence(0);
        sprite.loopTarget = 0;
    }

    /**
     * 检测玩家是否收到攻击
     */
    private void checkHit(final int layer)
    {
        final int[] markerData = sprite.getMarkerData(layer);
        final int[] playerMarker = GameState.player.animation.getMarkerData(0);

        if (x + markerData[0] + markerData[2] >= GameState.player.x + playerMarker[0]
                && x + markerData[0] <= GameState.player.x + playerMarker[0] + playerMarker[2]
                && y + markerData[1] + markerData[3] >= GameState.player.y + playerMarker[1]
                && y + markerData[1] <= GameState.player.y + playerMarker[1] + playerMarker[3])
        {
            if (x < GameState.player.x)
            {
                GameState.player.takeDamage(sequence, (byte) 0);
            }
            else
            {
                GameState.player.takeDamage(sequence, (byte) 1);
            }
        }
    }

}
