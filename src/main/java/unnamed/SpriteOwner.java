package unnamed;

// What an ActorSprite draws for: where on the screen, which flip, and who hears the end of a sequence
public interface SpriteOwner {
    /**
     * SceneActor returns facing: 0 after moving left, 1 after moving right.
     */
    byte getFlip();
    void onSequenceEnd();
    int getScreenX();
    int getScreenY();
}
