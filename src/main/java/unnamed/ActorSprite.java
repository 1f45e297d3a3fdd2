package unnamed;

public final class ActorSprite extends ShapeRenderer {

    private Actor2 actor;

    public ActorSprite(AnimationData animationData, Actor2 actor) {
        super(animationData);

        this.actor = actor;
    }

    public final void setOffset(int offsetX, int offsetY) {
    }

    public final int getOffsetX() {
        return this.actor.getScreenX();
    }

    public final int getOffsetY() {
        return this.actor.getScreenY();
    }

    public final byte getFlip() {
        return this.actor.getFlip();
    }

    public final void onSequenceEnd() {
        this.actor.onSequenceEnd();
    }
}
