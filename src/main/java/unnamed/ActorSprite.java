/*
 * Animation renderer whose position, flip and end-of-sequence handling all come from the
 * SpriteOwner passed in, so the sprite follows its owner every frame.
 */
package unnamed;

public final class ActorSprite extends ShapeRenderer {

    private SpriteOwner actor;

    public ActorSprite(AnimationData animationData, SpriteOwner actor) {
        super(animationData);

        this.actor = actor;
    }

    /**
     * Ignored: the offset is always read back from the owner's screen position.
     */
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
