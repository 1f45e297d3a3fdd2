/*
 * Title and menu screen driven by screenState: update sends each frame to one input handler per
 * state, and render to the matching draw method. Most states also sync the background music to
 * SaveManager.soundOn every frame. It starts in state 7, where loadResources loads music, images,
 * sprites and scroll texts over several updates and then switches to state 0, the cover with a
 * cycling item label. Key mask 49184 on an item starts the intro or opens state 1 to 6. The slot
 * list (1) leads to a load confirmation (8), and the two-entry submenu (6) leads to the quit
 * screen (9). In most states key mask 65536 goes back one level.
 */
package unnamed;

import selvatro.game.ClientMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainScreen
		extends Screen
{
	/**
	 * Values 0 to 9, matching the cases in update and render.
	 */
	public byte screenState;
	/**
	 * Number of entries cycled in state 0; selected wraps within 0 to itemCount-1 and is also the
	 * frame drawn from menuWords, which is loaded with 7 frames.
	 */
	public byte itemCount = 7;
	private byte selected;
	private ScrollText helpBox;
	private ScrollText aboutBox;
	/**
	 * Highlighted save slot in state 1, kept within 0 to 2 by updateSaveSlots.
	 */
	public byte cursor;
	private Image coverImage;
	private Image bottomImage;
	private Image backImage;
	private Image jinduImage;
	private AnimSprite menuWords;
	private AnimSprite generalFont;
	private AnimSprite numberFont;
	private Image arrowImage;
	private byte scrollIndex;
	/**
	 * Pixel nudge for the two cover arrows; scrollIndex advances once per state-0 update, so the
	 * arrows shift by this pattern over 8 frames.
	 */
	private byte[] scrollOffsets = { -1, -1, 0, 0, 1, 1, 0, 0 };
	private Image affirmImage;
	private AnimSprite yesNoMenu;
	/**
	 * 0 or 1 in state 8; confirming with 0 loads the chosen slot.
	 */
	private int yesNoCursor;
	private Image recordImage;

	private Image soundFrame;
	private AnimSprite soundOn;
	private AnimSprite soundSelected;
	/**
	 * Frame counter for states 3 and 6, reset to 0 once it exceeds 120, so it stays within byte
	 * range.
	 */
	private byte timer;
	private AnimSprite mainY;
	private AnimSprite mainU;
	/**
	 * 0 or 1 in state 6, wrapping in both directions.
	 */
	private byte mainCursor;

	/**
	 * Passed to platformRequest by openPurchaseUrl before the app quits.
	 */
	private String purchaseUrl = "http://portal.example/gamecms/go/jpgd";

	public Image logoImage;

	public MainScreen()
	{
		// Loaded here so state 7 has a loading bar to draw before loadResources has run.
		this.loadingBar = ImageLoader.loadPng("/img/loadingBar.png");
		this.screenState = 7;
	}

	public final void render(Graphics graphics)
	{
		// The whole screen is cleared each frame, so a state that draws no full background leaves
		// nothing from the previous one.
		graphics.setColor(0);
		graphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
		switch (this.screenState)
		{
		case 0:
			drawLoading(graphics);
			return;
		case 1:
			drawMainMenu(graphics);
			return;
		case 2:
			drawOkBack(graphics);
			break;
		case 3:
			drawSoundMenu(graphics);
			return;
		case 4:
			drawHelp(graphics);
			return;
		case 5:
			drawAbout(graphics);
			return;
		case 6:
			drawSettingsMenu(graphics);
			return;
		case 7:
			drawLoadingBar(graphics);
			return;
		case 8:
			drawMainMenu(graphics);
			drawYesNoDialog(graphics);
			return;
		case 9:
			drawYesNo(graphics);
			break;
		}
	}

	private void drawYesNo(Graphics graphics) {
		// Logo centred with anchor 3, and three portalLinks lines stacked one font height apart,
		// centred horizontally with anchor 17.
		graphics.drawImage(this.logoImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
		graphics.setColor(16777215);
		graphics.drawString(GameTexts.portalLinks[0], Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - Screen.font.getHeight(), 17);
		graphics.drawString(GameTexts.portalLinks[1], Screen.screenWidth >> 1, Screen.screenHeight >> 1, 17);
		graphics.drawString(GameTexts.portalLinks[2], Screen.screenWidth >> 1, (Screen.screenHeight >> 1) + Screen.font.getHeight(), 17);
		SaveManager.drawLabels(graphics, "是", "否", 16777215);
	}

	private void drawMainMenu(Graphics graphics)
	{
		graphics.drawImage(this.backImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
		this.menuWords.drawFrame(this.selected, graphics, Screen.screenWidth >> 1, 55, 0, 17);
		// Rows are 38 pixels apart, starting at y 96, so slot 2's bar is at 172. An unsaved slot
		// shows generalFont frame 6. A saved one shows its type frame, a date triplet, the hour,
		// separator frame 11 and the minute, each number padded to two digits.
		for (int i = 0; i < SaveManager.saveSlots.length; i++)
		{
			graphics.drawImage(this.jinduImage, 49, 96 + i * 38, 20);
			if (!SaveManager.saveSlots[i].saved)
			{
				this.generalFont.drawFrame(6, graphics, Screen.screenWidth >> 1, 108 + i * 38, 0, 3);
			}
			else
			{
				this.generalFont.drawFrame(SaveManager.saveSlots[i].type, graphics, (Screen.screenWidth >> 1) - 65, 108 + i * 38, 0, 6);

				GameUtil.drawTriplet(graphics, this.numberFont, SaveManager.saveSlots[i].year, SaveManager.saveSlots[i].month, SaveManager.saveSlots[i].day, (Screen.screenWidth >> 1) + 10, 107 + i * 38, 36);
				GameUtil.drawNumberPadded(graphics, this.numberFont, SaveManager.saveSlots[i].hour, (Screen.screenWidth >> 1) + 10, 109 + i * 38, 20, (byte) 2);
				this.numberFont.drawFrame(11, graphics, (Screen.screenWidth >> 1) + this.numberFont.frameWidth * 2 + 10, 109 + i * 38, 0, 20);
				// The hour takes two frame widths and the separator a third, so the minute starts
				// three frame widths right of the hour's x.
				GameUtil.drawNumberPadded(graphics, this.numberFont, SaveManager.saveSlots[i].minute, (Screen.screenWidth >> 1) + this.numberFont.frameWidth * 3 + 10, 109 + i * 38, 20, (byte) 2);
			}
		}
		graphics.setColor(14010814);
		// Three nested rectangles mark the cursor row, each 1 pixel further in and 2 pixels
		// smaller; with cursor 1 their tops are at 134, 135 and 136.
		graphics.drawRect((Screen.screenWidth >> 1) - 71, 96 + this.cursor * 38, 148, 25);
		graphics.setColor(3677968);
		graphics.drawRect((Screen.screenWidth >> 1) - 70, 97 + this.cursor * 38, 146, 23);
		graphics.setColor(14010814);
		graphics.drawRect((Screen.screenWidth >> 1) - 69, 98 + this.cursor * 38, 144, 21);
	}

	private void drawOkBack(Graphics graphics)
	{
		graphics.drawImage(this.logoImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
		graphics.setColor(16777215); graphics.drawString(GameTexts.exitPrompt[0], Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - Screen.font.getHeight(), 17);

		graphics.drawString(GameTexts.exitPrompt[1], Screen.screenWidth >> 1, Screen.screenHeight >> 1, 17);
		graphics.drawString(GameTexts.exitPrompt[2], Screen.screenWidth >> 1, (Screen.screenHeight >> 1) + Screen.font.getHeight(), 17);
		SaveManager.drawLabels(graphics, "确定", "返回", 16777215);
	}

	private void drawYesNoDialog(Graphics graphics)
	{
		graphics.drawImage(this.affirmImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
		graphics.drawImage(this.recordImage, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 3, 33);
		// Frame 0 is anchored top-right (24) just left of centre and frame 1 top-left (20) just
		// right of it, so only the selected choice is drawn highlighted.
		switch (this.yesNoCursor)
		{
		case 0:
			this.yesNoMenu.drawFrame(this.yesNoCursor, graphics, (Screen.screenWidth >> 1) - 17, (Screen.screenHeight >> 1) + 3, 0, 24);
			return;
		case 1:
			this.yesNoMenu.drawFrame(this.yesNoCursor, graphics, (Screen.screenWidth >> 1) + 14, (Screen.screenHeight >> 1) + 3, 0, 20);
			break;
		}
	}

	private void drawSoundMenu(Graphics graphics)
	{
		graphics.drawImage(this.backImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
		this.menuWords.drawFrame(this.selected, graphics, Screen.screenWidth >> 1, 55, 0, 17);
		graphics.drawImage(this.soundFrame, Screen.screenWidth >> 1, 120, 17);
		this.soundOn.drawFrame(0, graphics, Screen.screenWidth >> 1, 126, 0, 17);
		this.soundOn.drawFrame(1, graphics, Screen.screenWidth >> 1, 142, 0, 17);
		// blinking selection marker
		if (this.timer % 8 < 6)
		{
			// The blinking marker sits on the row of the current setting: y 126 when sound is on,
			// 142 when it is off.
			if (SaveManager.soundOn)
			{
				this.soundSelected.drawFrame(0, graphics, Screen.screenWidth >> 1, 126, 0, 17);
				return;
			}
			this.soundSelected.drawFrame(1, graphics, Screen.screenWidth >> 1, 142, 0, 17);
		}
	}

	private void drawAbout(Graphics graphics)
	{
		graphics.drawImage(this.backImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
		this.menuWords.drawFrame(this.selected, graphics, Screen.screenWidth >> 1, 55, 0, 17);
		this.aboutBox.paint(graphics, 48, 87);
	}

	private void drawHelp(Graphics graphics)
	{
		graphics.drawImage(this.backImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
		this.menuWords.drawFrame(this.selected, graphics, Screen.screenWidth >> 1, 55, 0, 17);
		this.helpBox.paint(graphics, 48, 87);
	}

	private void drawSettingsMenu(Graphics graphics)
	{
		graphics.drawImage(this.backImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
		this.menuWords.drawFrame(this.selected, graphics, Screen.screenWidth >> 1, 55, 0, 17);
		graphics.drawImage(this.soundFrame, Screen.screenWidth >> 1, 120, 17);
		this.mainU.drawFrame(0, graphics, Screen.screenWidth >> 1, 126, 0, 17);
		this.mainU.drawFrame(1, graphics, Screen.screenWidth >> 1, 142, 0, 17);
		// Same blink as the sound menu: the marker shows 6 of every 8 frames, on the row picked by
		// mainCursor.
		if (this.timer % 8 < 6) {
			switch (this.mainCursor)
			{
			case 0:
				this.mainY.drawFrame(0, graphics, Screen.screenWidth >> 1, 126, 0, 17);
				return;
			case 1:
				this.mainY.drawFrame(1, graphics, Screen.screenWidth >> 1, 142, 0, 17);
			}
		}
	}

	private void drawLoading(Graphics g)
	{
		g.drawImage(this.coverImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(this.bottomImage, Screen.screenWidth >> 1, Screen.screenHeight, 33);
		// The right arrow is at centre+55+offset and the mirrored left one at centre-55-offset, so
		// an offset of 1 moves both outward by a pixel and -1 moves both inward.
		g.drawImage(this.arrowImage, (Screen.screenWidth >> 1) + 55 + this.scrollOffsets[this.scrollIndex], Screen.screenHeight - 47, 6);
		// mirrored copy of the arrow on the left side
		g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), 2, (Screen.screenWidth >> 1) - 55 - this.scrollOffsets[this.scrollIndex], Screen.screenHeight - 47, 10);
		this.menuWords.drawFrame(this.selected, g, Screen.screenWidth >> 1, Screen.screenHeight - 47, 0, 3);
	}

	@Override
	public final void update()
	{
		// States 2, 7 and 9 skip updateMusic, so the music stays as it was on entering them.
		switch (this.screenState)
		{
		case 0:
			MainScreen.updateMusic();
			updateMainMenu();
			return;
		case 1:
			MainScreen.updateMusic();
			updateSaveSlots();
			return;
		case 2:
			updateOkBack();
			return;
		case 3:
			MainScreen.updateMusic();
			toggleSound();
			return;
		case 4:
			MainScreen.updateMusic();
			updateHelp();
			return;
		case 5:
			MainScreen.updateMusic();
			updateAbout();
			return;
		case 6:
			MainScreen.updateMusic();
			updateSettings();
			return;
		case 7:
			updateLoad();
			return;
		case 8:
			MainScreen.updateMusic();
			updateYesNo();
			return;
		case 9:
			updateQuit();
			break;
		}
	}

	/**
	 * Runs every frame in most states, so toggling soundOn in state 3 takes effect on the next
	 * update.
	 */
	private static void updateMusic()
	{
		if (SaveManager.soundOn) {
			SaveManager.music.play();
		}
		else {
			SaveManager.music.stop();
		}
	}

	private void updateQuit() {
		// Both key masks are checked each frame: 49184 opens the URL and then quits, and 65536
		// quits at once.
		if (KeyState.consumeKey(49184)) {
			openPurchaseUrl();
		}
		if (KeyState.consumeKey(65536)) {
			ClientMIDlet.clientMIDlet.quitApp();
		}
	}

	private void updateSaveSlots()
	{
		// The cursor wraps within 0 to 2: 2+1 becomes 0 and 0-1 becomes 2.
		if (KeyState.consumeKey(2304))
		{
			this.cursor = ((byte)(this.cursor + 1));
			if (this.cursor > 2) {
				this.cursor = 0;
			}
		}
		if (KeyState.consumeKey(1028))
		{
			this.cursor = ((byte)(this.cursor - 1));
			if (this.cursor < 0) {
				this.cursor = 2;
			}
		}
		if (KeyState.consumeKey(49184)) {
			// Only a saved slot can be chosen; its index goes to SaveManager.loadSlot before the
			// confirmation state opens.
			if (SaveManager.saveSlots[this.cursor].saved)
			{
				SaveManager.loadSlot = this.cursor;
				this.screenState = 8;
			}
		}
		if (KeyState.consumeKey(65536)) {
			this.screenState = 0;
		}
	}

	private void updateLoad() {
		loadResources();
	}

	private void openPurchaseUrl() {
		// A failing platformRequest is ignored, so the app quits either way.
		try {
			ClientMIDlet.clientMIDlet.platformRequest(this.purchaseUrl);
		} catch (Exception e) {
		}
		ClientMIDlet.clientMIDlet.quitApp();
	}

	private void updateOkBack() {
		if (KeyState.consumeKey(49184)) {
			openPurchaseUrl();
		}
		if (KeyState.consumeKey(65536)) {
			this.screenState = 0;
		}
	}

	private void updateYesNo()
	{
		// Two choices, wrapping in both directions.
		if (KeyState.consumeKey(4112))
		{
			this.yesNoCursor -= 1;
			if (this.yesNoCursor < 0) {
				this.yesNoCursor = 1;
			}
		}
		if (KeyState.consumeKey(8256))
		{
			this.yesNoCursor += 1;
			if (this.yesNoCursor > 1) {
				this.yesNoCursor = 0;
			}
		}
		if (KeyState.consumeKey(49184))
		{
			// Choice 0 hands over to a SceneLoader; choice 1 and key mask 65536 both return to the
			// slot list.
			if (this.yesNoCursor == 0) {
				SceneManager.setScreen(new SceneLoader(true));
			}
			else {
				this.screenState = 1;
			}
		}
		if (KeyState.consumeKey(65536)) {
			this.screenState = 1;
		}
	}

	private void toggleSound()
	{
		this.timer = ((byte)(this.timer + 1));
		if (this.timer > 120) {
			this.timer = 0;
		}
		// Either key mask flips soundOn, so both pressed in the same frame flip it twice and leave
		// it unchanged.
		if (KeyState.consumeKey(1028)) {
			SaveManager.soundOn = !SaveManager.soundOn;
		}
		if (KeyState.consumeKey(2304)) {
			SaveManager.soundOn = !SaveManager.soundOn;
		}
		if (KeyState.consumeKey(65536)) {
			this.screenState = 0;
		}
	}

	private void updateAbout()
	{
		this.aboutBox.scroll();
		if (KeyState.consumeKey(65536))
		{
			this.screenState = 0;
			// Clears any other pending keys so they are not handled by state 0 on the next update.
			KeyState.clearKeys();
		}
	}

	private void updateHelp()
	{
		this.helpBox.scroll();
		if (KeyState.consumeKey(65536))
		{
			this.screenState = 0;
			KeyState.clearKeys();
		}
	}

	private void updateSettings()
	{
		this.timer = ((byte)(this.timer + 1));
		if (this.timer > 120) {
			this.timer = 0;
		}
		if (KeyState.consumeKey(1028)) {
			mainCursor -= 1;
			if (this.mainCursor < 0) {
				this.mainCursor = 1;
			}
		}
		if (KeyState.consumeKey(2304)) {
			mainCursor += 1;
			if (this.mainCursor > 1) {
				this.mainCursor = 0;
			}
		}
		if (KeyState.consumeKey(49184)) {
			// Entry 0 opens the quit screen (state 9); entry 1 returns to state 0.
			switch (this.mainCursor)
			{
			case 0:
				screenState = 9;
				break;
			case 1:
				screenState = 0;
			}
		}
		if (KeyState.consumeKey(65536)) {
			this.screenState = 0;
		}
	}

	private void updateMainMenu() {
		// Advances the arrow animation one step per update, wrapping after the 8 offsets.
		scrollIndex = ((byte)(scrollIndex + 1));
		if (this.scrollIndex >= this.scrollOffsets.length) {
			this.scrollIndex = 0;
		}
		if (KeyState.consumeKey(8256)) {
			this.selected = ((byte)(this.selected + 1));
			// Wraps within the item count: with 7 items, 6+1 becomes 0 and 0-1 becomes 6.
			if (this.selected >= this.itemCount) {
				this.selected = 0;
			}
		}
		if (KeyState.consumeKey(4112)) {
			this.selected = ((byte)(this.selected - 1));
			if (this.selected < 0) {
				selected = ((byte)(itemCount-1));
			}
		}
		if (KeyState.consumeKey(49184)) {
			// Item 0 stops the music, clears scenes and starts TextIntro(0); items 1 to 6 open the
			// screenState of the same number.
			switch (this.selected)
			{
			case 0:
				SaveManager.music.stop();
				SaveManager.clearScenes();
				SceneManager.setScreen(new TextIntro((byte) 0));
				break;
			case 1:
				this.screenState = 1;
				break;
			case 2:
				this.screenState = 2;
				break;
			case 3:
				this.screenState = 3;
				break;
			case 4:
				this.screenState = 4;
				break;
			case 5:
				this.screenState = 5;
				break;
			case 6:
				this.screenState = 6;
				break;
			}
			// Clears keys after confirming, so the new state does not act on the same press.
			KeyState.clearKeys();
		}
	}

	// loads the menu resources in steps, one step per update
	private void loadResources()
	{
		// loadStep goes 0, 10, 60, 80, 90, 100, and each update runs one step and returns,
		// spreading the loading over several frames. Any other value returns without doing
		// anything.
		switch (loadStep)
		{
		case 0:
			SaveManager.music.stop();
			SaveManager.music.close();
			SaveManager.music.loadSoundResource("/back.mid");
			logoImage = GameUtil.loadImage("/logo/last.png");
			loadStep = 10;
			return;

		case 10:
			this.coverImage = ImageLoader.loadPng("/img/cover.png");
			this.bottomImage = ImageLoader.loadPng("/img/bottom.png");
			this.menuWords = new AnimSprite(ImageLoader.loadPng("/img/menuwords.png"), (byte) 1, (byte) 7, 0, 0);
			this.arrowImage = ImageLoader.loadPng("/img/menuarrow.png");
			this.backImage = ImageLoader.loadPng("/img/back.png");
			this.jinduImage = ImageLoader.loadPng("/img/jinduban.png");
			this.generalFont = new AnimSprite("/img/general12.png", (byte) 1, (byte) 7, 0, 0);
			this.numberFont = new AnimSprite("/img/general5.png", (byte) 12, (byte) 1, 0, 0);
			loadStep = 60;
			return;

		case 60:
			this.affirmImage = ImageLoader.loadPng("/img/affirm.png");
			this.yesNoMenu = new AnimSprite("/img/yesno.png", (byte) 2, (byte) 1, 0, 0);
			this.recordImage = ImageLoader.loadPng("/img/readrecord.png");
			loadStep = 80;
			return;

		case 80:
			ImageLoader.loadPng("/img/gmsound.png");
			this.soundFrame = ImageLoader.loadPng("/img/gmsoundframe.png");
			this.soundOn = new AnimSprite("/img/gmsoundN.png", (byte) 1, (byte) 2, 0, 0);
			this.soundSelected = new AnimSprite("/img/gmselected.png", (byte) 1, (byte) 2, 0, 0);
			loadStep = 90;
			return;

		case 90:
			// The null checks build each ScrollText only once, even if loading runs again.
			if (this.helpBox == null) {
				this.helpBox = new ScrollText(156, 150, "/doc/help.javatxt");
			}
			if (this.aboutBox == null) {
				this.aboutBox = new ScrollText(156, 150, "/doc/about.javatxt");
			}
			ImageLoader.loadPng("/img/gmmain.png");
			this.mainY = new AnimSprite("/img/gmmainY.png", (byte) 1, (byte) 2, 0, 0);
			this.mainU = new AnimSprite("/img/gmmainu.png", (byte) 1, (byte) 2, 0, 0);
			loadStep = 100;
			return;
		// Only step 100 falls through to clear keys and show the cover.
		case 100:
			break;
		default:

			return;
		}
		KeyState.clearKeys();
		this.screenState = 0;
	}
}
