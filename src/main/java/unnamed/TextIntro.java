/*
 * Shows a story screen that scrolls wrapped text up through a clipped window beneath a background
 * picture, one page at a time, then moves on to another screen. The constructor picks images and
 * texts by type (0 uses introStory, 1 uses endingText) and enters state 0, whose loadPage either
 * wraps the current page and switches to state 1 or, once pages run out, replaces the screen.
 * updateScroll advances scrollY each update and drops back to state 0 when a page has scrolled
 * past, so pages chain through setState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextIntro extends Screen {
	public byte type;
	public Image[] backgrounds;
	public String[] texts;
	public Image maskImage;
	/**
	 * Index of the page being shown, used for both texts and backgrounds.
	 */
	public byte pageIndex;
	public short scrollY;
	public byte scrollSpeed = 1;
	public String[] wrappedLines;
	/**
	 * 0 loads a page and is drawn as a black screen; 1 scrolls the loaded page.
	 */
	public byte state;

	public TextIntro(byte type) {
		this.type = type;
		switch (this.type) {
			case 0:
				initPageOne();
				break;
			case 1:
				initPageTwo();
				break;
			default:
				break;
		}
		setState((byte) 0);
	}

	public final void render(Graphics graphics) {
		switch (state) {
			case 0:
				drawBlackScreen(graphics);
				return;
			case 1:
				drawScrollingText(graphics);
				break;
			default:
				break;
		}
	}

	public final void update() {
		switch (state) {
			case 0:
				return;
			case 1:
				updateScroll();
				break;
			default:
				break;
		}
	}

	/**
	 * Entering state 0 loads a page at once, which in turn enters state 1 unless the texts are
	 * used up.
	 */
	private void setState(byte state) {
		this.state = state;
		switch (this.state) {
			case 0:
				loadPage();
				break;
			default:
				break;
		}
	}

	private static void drawBlackScreen(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
	}

	private void drawScrollingText(Graphics graphics) {
		graphics.setColor(1051140);
		graphics.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
		graphics.drawImage(backgrounds[pageIndex], Screen.screenWidth >> 1, 144, 33);
		graphics.setColor(12618307);
		// Text is clipped to a 140-pixel window from y 145 to 285; lines start at its bottom edge
		// and rise as scrollY grows.
		graphics.setClip(0, 145, Screen.screenWidth, 140);
		for (int i = 0; i < wrappedLines.length; i++) {
			graphics.drawString(wrappedLines[i], (Screen.screenWidth - 160) / 2, 285 + i * Screen.font.getHeight() - scrollY, 20);
		}
		graphics.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
		// The mask is drawn top-anchored at the window's top and again, flipped vertically by
		// transform 1, bottom-anchored at its bottom edge.
		graphics.drawImage(maskImage, Screen.screenWidth >> 1, 145, 17);
		graphics.drawRegion(maskImage, 0, 0, maskImage.getWidth(), maskImage.getHeight(), 1, Screen.screenWidth >> 1, 285, 33);
		graphics.setColor(16777215);
		graphics.drawString("加速", Screen.screenWidth >> 1, Screen.screenHeight, 33);
		SaveManager.drawLabels(graphics, "", "跳过", 16777215);
	}

	private void loadPage() {
		// Once pageIndex passes the last text the screen is replaced: type 0 goes to a
		// SceneLoader, type 1 to MainScreen.
		if (pageIndex >= texts.length) {
			switch (type) {
				case 0:
					SceneManager.setScreen(new SceneLoader(false));
					return;
				case 1:
					SceneManager.setScreen(new MainScreen());
					break;
				default:
					break;
			}
			return;
		}
		wrappedLines = GameUtil.wrapText(texts[pageIndex], Screen.screenWidth - 60);
		setState((byte) 1);
	}

	private void initPageOne() {
		backgrounds = new Image[2];
		backgrounds[0] = ImageLoader.loadPng("/img/back1.png");
		backgrounds[1] = ImageLoader.loadPng("/img/back2.png");
		maskImage = ImageLoader.loadPng("/img/intromask.png");
		texts = GameTexts.introStory;
	}

	private void initPageTwo() {
		backgrounds = new Image[1];
		backgrounds[0] = ImageLoader.loadPng("/img/back3.png");
		maskImage = ImageLoader.loadPng("/img/intromask.png");
		texts = GameTexts.endingText;
	}

	private void updateScroll() {
		scrollY += scrollSpeed;
		if (scrollY > wrappedLines.length * Screen.font.getHeight() + 140) {
			wrappedLines = null;
			scrollY = 0;
			pageIndex++;
			setState((byte) 0);
		}
		// Speed is chosen again on every update, so the rate of 5 lasts only while this key test
		// succeeds.
		if (KeyState.consumePress(16416)) {
			scrollSpeed = 5;
		} else {
			scrollSpeed = 1;
		}
		// Skipping goes to the same screen as finishing the last page.
		if (KeyState.consumePress(65536)) {
			switch (type) {
				case 0:
					SceneManager.setScreen(new SceneLoader(false));
					return;
				case 1:
					SceneManager.setScreen(new MainScreen());
					break;
				default:
					break;
			}
		}
	}
}
