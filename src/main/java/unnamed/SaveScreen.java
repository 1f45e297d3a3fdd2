/*
 * Runs the save menu drawn over its parent screen, with four states: 0 is the row list, 1 the
 * overwrite prompt, 2 the saving panel and 3 the saved notice. update reads keys and moves the
 * state forward, and render draws the layers for the current state; both read the shared
 * SaveManager.saveSlots table. Picking an empty row saves at once, while a filled row asks first.
 * A save stamps the row with the current time and the slot value given at construction and writes
 * it. The saved notice then stays until a key or a short timer returns to the list.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SaveScreen extends Screen {
    /**
     * Screen restored when the menu is left; it is also drawn under every panel of this one.
     */
    public Screen parent;
    /**
     * The current state, 0 to 3 as above; render and update both switch on it.
     */
    public byte state;

    public Image frameImage;
    public Image affirmImage;
    public AnimSprite yesNoSprite;
    public AnimSprite numberSprite;
    public AnimSprite timeSprite;
    public Image saveImage;
    public Image recoverImage;
    public Image savingImage;
    /**
     * Highlighted row; updateSlots wraps it within 0..2, and it is the index that gets written and
     * saved.
     */
    public byte selected;
    /**
     * Stored as the type of the row that gets saved, and later drawn as that row's number frame.
     */
    public byte slot;
    /**
     * Prompt answer: 0 goes on to save and 1 backs out; it wraps between the two.
     */
    public byte choice;
    /**
     * Counts updates in the saved notice; it is reset to 0 on leaving, so the next notice starts
     * fresh.
     */
    public byte timer;

    public SaveScreen(Screen parent, byte slot) {
        this.parent = parent;
        this.slot = slot;
        this.loadImages();
    }

    public final void render(Graphics g) {
        // The parent is drawn first so the menu panels overlay whatever that screen shows.
        this.parent.render(g);
        switch (this.state) {
            case 0:
                this.renderSlots(g);
                break;
            case 1:
                this.renderSlots(g);
                this.renderConfirm(g);
                break;
            case 2:
                this.renderSlots(g);
                this.renderSaving(g);
                break;
            case 3:
                this.renderSlots(g);
                this.renderSaved(g);
            default:
        }
    }

    public final void update() {
        switch (this.state) {
            case 0:
                this.updateSlots();
                return;
            case 1:
                this.updateConfirm();
                return;
            case 2:
                this.commitSave();
                return;
            case 3:
                this.updateSaved();
            default:
        }
    }

    private void renderConfirm(Graphics g) {
        // Anchor 3 is HCENTER|VCENTER and 33 is HCENTER|BOTTOM, so the title's bottom edge sits 3
        // px above the centre of the prompt box.
        g.drawImage(this.affirmImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
        g.drawImage(this.recoverImage, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 3, 33);
        // Only the frame for the current answer is drawn, on the left for 0 and on the right for
        // 1, and that is what marks the choice.
        switch (this.choice) {
            case 0:
                this.yesNoSprite.drawFrame(this.choice, g, (Screen.screenWidth >> 1) - 17, (Screen.screenHeight >> 1) + 3, 0, 24);
                break;
            case 1:
                this.yesNoSprite.drawFrame(this.choice, g, (Screen.screenWidth >> 1) + 14, (Screen.screenHeight >> 1) + 3, 0, 20);
            default:
        }

    }

    private void renderSaving(Graphics g) {
        g.drawImage(this.savingImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
        // Anchor 65 is HCENTER|BASELINE, so the text baseline sits 4 px below the panel centre.
        GameUtil.drawOutlinedString(g, "保存中…", Screen.screenWidth >> 1, (Screen.screenHeight >> 1) + 4, 65, 13151902, 4534049);
    }

    private void renderSlots(Graphics g) {
        g.drawImage(this.frameImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
        // Anchor 17 is HCENTER|TOP, which puts the title's top edge 65 px above centre.
        g.drawImage(this.saveImage, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 65, 17);

        // Rows are 27 px apart, starting 24 px above centre; row 2 sits at centre + 30.
        for (int i = 0; i < SaveManager.saveSlots.length; i++) {
            if (!SaveManager.saveSlots[i].saved) {
                this.numberSprite.drawFrame(6, g, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 24 + i * 27, 0, 3);
            } else {
                this.numberSprite.drawFrame(SaveManager.saveSlots[i].type, g, (Screen.screenWidth >> 1) - 70, (Screen.screenHeight >> 1) - 24 + i * 27, 0, 6);
                // Saved rows show the type frame on the left and the date, then below them the
                // hour, frame 11 and the minute.
                GameUtil.drawTriplet(g, this.timeSprite, SaveManager.saveSlots[i].year, SaveManager.saveSlots[i].month, SaveManager.saveSlots[i].day, (Screen.screenWidth >> 1) + 10, (Screen.screenHeight >> 1) - 25 + i * 27, 36);
                GameUtil.drawNumberPadded(g, this.timeSprite, SaveManager.saveSlots[i].hour, (Screen.screenWidth >> 1) + 10, (Screen.screenHeight >> 1) - 23 + i * 27, 20, (byte) 2);
                // The hour takes two frame widths, so frame 11 starts at +2 widths and the minutes
                // at +3; with 8 px frames that is +26 and +34 from centre.
                this.timeSprite.drawFrame(11, g, (Screen.screenWidth >> 1) + this.timeSprite.frameWidth * 2 + 10, (Screen.screenHeight >> 1) - 23 + i * 27, 0, 20);
                GameUtil.drawNumberPadded(g, this.timeSprite, SaveManager.saveSlots[i].minute, (Screen.screenWidth >> 1) + this.timeSprite.frameWidth * 3 + 10, (Screen.screenHeight >> 1) - 23 + i * 27, 20, (byte) 2);
            }
        }

        // Three nested outlines, light, dark and light, each 1 px inside the last, follow the
        // selected row at the same 27 px step. For row 1 the outer top edge is 10 px above centre.
        g.setColor(0xD5C9BE);
        g.drawRect((Screen.screenWidth >> 1) - 74, (Screen.screenHeight >> 1) - 37 + this.selected * 27, 148, 25);
        g.setColor(0x381F10);
        g.drawRect((Screen.screenWidth >> 1) - 73, (Screen.screenHeight >> 1) - 36 + this.selected * 27, 146, 23);
        g.setColor(0xD5C9BE);
        g.drawRect((Screen.screenWidth >> 1) - 72, (Screen.screenHeight >> 1) - 35 + this.selected * 27, 144, 21);
    }

    private void renderSaved(Graphics g) {
        g.drawImage(this.savingImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
        GameUtil.drawOutlinedString(g, "保存成功", Screen.screenWidth >> 1, (Screen.screenHeight >> 1) + 4, 65, 13151902, 4534049);
    }

    private void updateConfirm() {
        // Each key test here is independent, so several can take effect in one update, in this
        // order.
        if (KeyState.consumeKey(4112)) {
            this.choice--;
            if (this.choice < 0) {
                this.choice = 1;
            }
        }

        if (KeyState.consumeKey(8256)) {
            this.choice++;
            if (this.choice > 1) {
                this.choice = 0;
            }
        }

        // Confirm with choice 0 saves over the row; with choice 1 it returns to the list without
        // writing.
        if (KeyState.consumeKey(49184)) {
            if (this.choice == 0) {
                this.state = 2;
            } else {
                this.state = 0;
            }
        }

        // This key always cancels the prompt back to the list, whatever the choice.
        if (KeyState.consumeKey(65536)) {
            this.state = 0;
        }

    }

    private void loadImages() {
        // Runs from the constructor, so every image is set before the first render.
        this.frameImage = ImageLoader.loadPng("/img/recordframe.png");
        this.affirmImage = ImageLoader.loadPng("/img/affirm.png");
        this.yesNoSprite = new AnimSprite("/img/yesno.png", (byte) 2, (byte) 1, 0, 0);
        this.numberSprite = new AnimSprite(ImageCache.getImage((byte) 5, (short) 12), (byte) 1, (byte) 7, 0, 0);
        this.timeSprite = new AnimSprite(ImageCache.getImage((byte) 5, (short) 5), (byte) 12, (byte) 1, 0, 0);
        this.saveImage = ImageLoader.loadPng("/img/saveRecord.png");
        this.recoverImage = ImageLoader.loadPng("/img/recoverRecord.png");
        this.savingImage = ImageCache.getImage((byte) 5, (short) 10);
    }

    /**
     * Runs on the first update in state 2, so the saving panel shows only on renders that happen
     * before that update.
     */
    private void commitSave() {
        // recordSave writes and stores the row data before SaveManager.saveGame runs for the same
        // index.
        this.recordSave();
        SaveManager.saveGame(this.selected);
        this.state = 3;
    }

    private void updateSlots() {
        if (KeyState.consumeKey(2304)) {
            this.selected++;
            if (this.selected > 2) {
                this.selected = 0;
            }
        }

        if (KeyState.consumeKey(1028)) {
            this.selected--;
            if (this.selected < 0) {
                this.selected = 2;
            }
        }

        // A row already marked saved needs the overwrite prompt; an empty one is saved at once.
        if (KeyState.consumeKey(49184)) {
            if (SaveManager.saveSlots[this.selected].saved) {
                this.state = 1;
            } else {
                this.state = 2;
            }
        }

        // Leaves the menu entirely by making the parent the active screen.
        if (KeyState.consumeKey(65536)) {
            SceneManager.setScreen(this.parent);
        }

    }

    private void recordSave() {
        // The time is taken in a fixed GMT+08:00 zone, not the device default.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        SaveManager.saveSlots[this.selected].saved = true;
        SaveManager.saveSlots[this.selected].type = this.slot;
        SaveManager.saveSlots[this.selected].year = (short) calendar.get(1);
        // Calendar fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and
        // MINUTE. MONTH counts from 0, hence the +1, so March stores 3.
        SaveManager.saveSlots[this.selected].month = (byte) (calendar.get(2) + 1);
        SaveManager.saveSlots[this.selected].day = (byte) calendar.get(5);
        SaveManager.saveSlots[this.selected].hour = (byte) calendar.get(11);
        SaveManager.saveSlots[this.selected].minute = (byte) calendar.get(12);
        // Persists the row table only after all of its fields are set.
        SaveManager.saveSlots();
    }

    private void updateSaved() {
        // The 16th update in this state raises timer to 16 and returns to the list.
        this.timer++;
        if (this.timer > 15) {
            this.timer = 0;
            this.state = 0;
        }

        // Confirm skips the wait and resets the timer for the next notice.
        if (KeyState.consumeKey(49184)) {
            this.timer = 0;
            this.state = 0;
        }

    }
}
