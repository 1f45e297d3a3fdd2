/*
 * An actor that shows a framed text box while the player overlaps its first collision box, and
 * moves through states 0 to 3. setState picks the animation sequence through setSubState, act
 * re-tests the overlap each frame to set showHint, and render draws the sprite plus the box when
 * showHint is set. Entering state 1 hides the box and plays sequence 1 with loopTarget -1; when
 * the animation reports the sequence's end, onSequenceEnd moves to state 2, which replaces
 * hintText with the object type's title. State 3 hands each frame to the inherited controller
 * until it reports inactive, then falls back to state 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HintScreen
        extends Actor
{
    public String hintText;
    public Image hintImage;
    /**
     * Recomputed from hitsPlayer on every act in states 0 and 2, and forced false on entering
     * state 1.
     */
    public boolean showHint;
    /**
     * One of 0 to 3; render and act ignore any other value.
     */
    public byte state;
    public byte subState;

    public HintScreen(byte spawnType, short dataIndex)
    {
        this.kind = spawnType;
        this.typeId = dataIndex;
        // Initial text, shown in state 0 until setState(2) swaps in the type's title.
        this.hintText = "按#号键，开启红门";
        this.hintImage = ImageCache.getImage((byte) 5, (short) 1);
        // The animation must exist before setState runs, because setSubState writes loopTarget and
        // the sequence into it.
        this.animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[this.typeId].animationId), this);
        setState((byte) 0);
    }

    public final void render(Graphics graphics)
    {
        graphics.setFont(Screen.font);
        switch (this.state)
        {
            case 0:
                this.animation.drawAll(graphics);
                drawHintBox(graphics);
                return;
            case 1:
                drawSprite(graphics);
                return;
            case 2:
                this.animation.drawAll(graphics);
                drawHint(graphics);
                return;
            case 3:
                this.animation.drawAll(graphics);
                break;
        }
    }

    /**
     * Returns true only in state 3 while the controller is still active; every other path returns
     * false.
     */
    public final boolean act()
    {
        this.animation.advance();
        switch (this.state)
        {
            case 0:
                updateClosedHint();
                break;
            case 2:
                updateOpenHint();
                break;
            case 3:
                // Once the controller stops, the actor drops back to state 2 so the overlap hint
                // works again.
                if (this.controller.isActive())
                {
                    this.controller.run();
                    return true;
                }
                setState((byte) 2);
                break;
        }
        return false;
    }

    public final void onSequenceEnd()
    {
        switch (this.subState)
        {
            case 1:
                setState((byte) 2);
                break;
        }
    }

    private void drawHint(Graphics graphics)
    {
        if (this.showHint)
        {
            // The box is centred on the screen with 3 pixels of padding on each side; with
            // screenWidth 240 and a text width of 100, the frame starts at x 67 and is 106 wide,
            // and the text starts at 70. Anchor 20 places the string's top-left corner at that
            // point.
            GameUtil.drawScalableFrame(this.hintImage, graphics, (Screen.screenWidth >> 1) - Screen.font.stringWidth(this.hintText) / 2 - 3, this.getScreenY() - 3, Screen.font.stringWidth(this.hintText) + 6, Screen.font.getHeight() + 6, 3, 3);
            graphics.setColor(12618307);
            graphics.drawString(this.hintText, (Screen.screenWidth >> 1) - Screen.font.stringWidth(this.hintText) / 2, this.getScreenY(), 20);
        }
    }

    private void extendHorizontal() {
        this.animation.getMarkerData(0);
        this.animation.getMarkerData(0);
    }

    private void drawSprite(Graphics graphics)
    {
        this.animation.drawAll(graphics);
    }

    private void drawHintBox(Graphics graphics)
    {
        if (this.showHint)
        {
            GameUtil.drawScalableFrame(this.hintImage, graphics, (Screen.screenWidth >> 1) - Screen.font.stringWidth(this.hintText) / 2 - 3, getScreenY() - 3, Screen.font.stringWidth(this.hintText) + 6, Screen.font.getHeight() + 6, 3, 3);
            graphics.setColor(12618307);
            graphics.drawString(this.hintText, (Screen.screenWidth >> 1) - Screen.font.stringWidth(this.hintText) / 2, getScreenY(), 20);
        }
    }

    /**
     * subState doubles as the sequence index, and loopTarget is set before setSequence so the new
     * sequence starts with the right loop setting.
     */
    private void setSubState(byte subState) {
        this.subState = subState;
        switch (this.subState)
        {
            case 0:
                this.animation.loopTarget = 0;
                break;
            case 1:
                this.animation.loopTarget = -1;
                break;
            case 2:
                this.animation.loopTarget = 0;
                break;
        }
        this.animation.setSequence(this.subState);
    }

    public final void setState(byte state) {
        this.state = state;
        switch (this.state)
        {
            case 0:
                setSubState((byte) 0);
                return;
            case 1:
                this.showHint = false;
                extendHorizontal();
                setSubState((byte) 1);
                return;
            case 2:
                this.hintText = DataTables.objectTypes[this.typeId].title;
                setSubState((byte) 2);
                return;
            case 3:
                // Only the entry into state 3 starts the controller; act then keeps it running
                // frame by frame.
                this.controller.start(this);
                break;
        }
    }

    private void updateOpenHint() {
        if (hitsPlayer()) {
            this.showHint = true;
            return;
        }
        this.showHint = false;
    }

    // true when this actor's first collision box overlaps the player's
    public final boolean hitsPlayer()
    {
        // With no markers on the current frame there is no box to test, so the result is false.
        if (this.animation.countMarkers() > 0)
        {
            int[] box = this.animation.getMarkerData(0);
            int[] playerBox = SaveManager.player.animation.getMarkerData(0);
            // Each box is [dx, dy, w, h] relative to its owner's position, and the edges are
            // inclusive, so boxes that merely touch count: this.x 100 with box 0..20 spans
            // 100..120, and a player box starting at 120 still overlaps.
            if (((this.x + box[0] + box[2] >= SaveManager.player.x + playerBox[0]) && (this.x + box[0] <= SaveManager.player.x + playerBox[0] + playerBox[2]) && (this.y + box[1] + box[3] >= SaveManager.player.y + playerBox[1]) && (this.y + box[1] <= SaveManager.player.y + playerBox[1] + playerBox[3]))) {
                return true;
            }
        }
        return false;
    }

    private void updateClosedHint() {
        if (hitsPlayer()) {
            this.showHint = true;
            return;
        }
        this.showHint = false;
    }
}
