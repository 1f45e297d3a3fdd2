/*
 * Scenery piece built from the scenery table. When the entry is enabled it draws a static image;
 * otherwise it draws a looping animation whose sequence index is the entry's kind. Type ids 32, 33
 * and 34 also act as switches: while the player overlaps the piece and its key condition holds,
 * act sets SaveManager.switches[1], [2] or [3], and act never clears them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemSprite
        extends SceneActor
{
    public Image image;

    public ItemSprite(byte spawnType, short dataIndex)
    {
        this.kind = spawnType;
        this.typeId = dataIndex;
        // An enabled entry loads only the image and leaves animation null, which is the test
        // render and act use to choose a path.
        if (DataTables.scenery[this.typeId].enabled)
        {
            this.image = ImageCache.getImage((byte) 3, DataTables.scenery[this.typeId].code);
            return;
        }
        this.animation = new ActorSprite(ImageCache.getAnimation(DataTables.scenery[this.typeId].code), this);
        this.animation.setSequence(DataTables.scenery[this.typeId].kind);
        this.animation.loopTarget = 0;
    }

    public final void render(Graphics graphics)
    {
        if (this.animation != null)
        {
            this.animation.drawAll(graphics);
            return;
        }
        // Facing 0 draws the image as it is; any other value draws it mirrored.
        if (this.facing == 0)
        {
            // Screen position is camera offset plus world position minus stage scroll: offsetX 0,
            // x 300 and scrollX 200 draw at 100.
            graphics.drawImage(this.image, SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX, SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY, 20);
            return;
        }
        // mirrored image
        graphics.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 2, SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX, SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY, 20);
    }

    public final boolean act()
    {
        if (this.animation != null) {
            this.animation.advance();
        }
        if (this.typeId == 32)
        {
            // Because && short-circuits, the press is consumed only when the switch is still unset
            // and the player overlaps, so other code still sees the key otherwise.
            if ((!SaveManager.switches[1]) && (hitsPlayer()) && (KeyState.consumePress(8256))) {
                SaveManager.switches[1] = true;
            }
        }
        else
        {
            if (this.typeId == 33)
            {
                // For type 33, isPressed(8) alone is enough; otherwise the key must be held with
                // mask 1028 and a press with mask 8256 is consumed.
                if ((!SaveManager.switches[2]) && (hitsPlayer()) && ((KeyState.isPressed(8)) || ((KeyState.isPressed(1028)) && (KeyState.consumePress(8256)))))
                {
                    SaveManager.switches[2] = true;
                    return false;
                }
                return false;
            }
            if (this.typeId == 34)
            {
                // Type 34 follows the same pattern as 33 with masks 2 and 4112.
                if ((!SaveManager.switches[3]) && (hitsPlayer()) && ((KeyState.isPressed(2)) || ((KeyState.isPressed(1028)) && (KeyState.consumePress(4112))))) {
                    SaveManager.switches[3] = true;
                }
                return false;
            }
        }
        return false;
    }

    public final void onSequenceEnd() {}
}
