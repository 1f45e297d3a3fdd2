/*
 * Actor that waits in state 0 until the player is below it and horizontally overlaps its first
 * box. It then enters state 1, which spawns a Hero at its position and plays sequence 1. The
 * hero's kind comes from typeId (10 gives 0, 20 gives 1) and its lane from the object type's
 * param, copied into speed3 at construction. The hero is added to SaveManager.shots, and act
 * checks the player only in state 0, so the actor fires once per entry into state 1.
 */
package unnamed;

public final class TriggerActor
        extends Actor
{
    public byte state;
    public byte subState;
    /**
     * The object type's param, handed to each spawned hero as its lane.
     */
    private byte speed3;

    public TriggerActor(byte spawnType, short dataIndex)
    {
        this.kind = spawnType;
        this.typeId = dataIndex;
        this.animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[this.typeId].animationId), this);
        this.speed3 = DataTables.objectTypes[this.typeId].param;
        setState((byte) 0);
    }

    public final boolean act()
    {
        this.animation.advance();
        switch (this.state)
        {
            case 0:
                waitForPlayerBelow();
                break;
        }
        return false;
    }

    public final void onSequenceEnd() {}

    // spawns a hero at this actor's position; its kind depends on the data index
    private void fire()
    {
        this.animation.getMarkerData(1);
        Hero hero = null;
        if (this.typeId == 10) {
            hero = new Hero((byte) 0);
        }
        if (this.typeId == 20) {
            hero = new Hero((byte) 1);
        }
        // The hero starts at this actor's exact x and y, with stage 0, before it is queued in
        // SaveManager.shots.
        hero.x = this.x;
        hero.y = this.y;
        hero.setStage((byte) 0);
        hero.lane = this.speed3;
        SaveManager.shots.add(hero);
    }

    private void setSubState(byte subState) {
        this.subState = subState;
        switch (this.subState)
        {
            case 0:
                this.animation.loopTarget = 0;
                break;
            case 1:
                this.animation.loopTarget = 0;
                break;
        }
        this.animation.setSequence(this.subState);
    }

    private void setState(byte state)
    {
        this.state = state;
        switch (this.state)
        {
            case 0:
                setSubState((byte) 0);
                return;
            case 1:
                fire();
                setSubState((byte) 1);
                break;
        }
    }

    // fires once the player is below this actor and horizontally overlapping it
    private void waitForPlayerBelow() {
        // A larger y counts as below; there is no limit on the vertical distance, only the
        // horizontal overlap is tested.
        if (SaveManager.player.y > this.y) {
            int[] box = this.animation.getMarkerData(0);
            int[] playerBox = SaveManager.player.animation.getMarkerData(0);
            // Edges are inclusive as in the other overlap tests, and a hidden actor never fires.
            if ((isVisible()) && (this.x + box[0] + box[2] >= SaveManager.player.x + playerBox[0]) && (this.x + box[0] <= SaveManager.player.x + playerBox[0] + playerBox[2])) {
                setState((byte) 1);
            }
        }
    }
}
