/*
 * Start-up screen that loads assets step by step, plays an intro, shows a title animation and then
 * waits for a key. The constructor sets phase 4, where loadAssets does one chunk per update and
 * finally sets phase 0; updateSlide then walks stage 0 to 5 and hands over to phase 1, whose
 * updateFade moves subPhase 0 to 2 and sets phase 3, where a key press replaces this screen with
 * MainScreen. render picks the matching draw method from the same phase field, and fader is shared
 * by the black and the white fade.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Screen {
	/**
	 * logo图片
	 */
	private Image titleImage;
	/**
	 * 封面图片
	 */
	private Image coverImage;
	/**
	 * 帧
	 */
	private Image[] frames;
	/**
	 * 公共计时
	 */
	private byte tick;
	/**
	 * 开场动画的步骤，0到5
	 */
	public byte stage;
	/**
	 * 横向滑动偏移，最大150
	 */
	public short slideOffset;
	/**
	 * 横向滑动速度
	 */
	public byte slideStep = 3;
	/**
	 * 纵向滚动偏移
	 */
	public short scrollY;
	/**
	 * Pixels scrolled per tick in stage 2.
	 */
	public byte scrollStep = 3;
	/**
	 * 底部图片的进场偏移
	 */
	public short bottomOffset;
	/**
	 * Pixels the bottom image rises per tick in stage 3.
	 */
	public byte bottomStep = 20;
	/**
	 * 开场切换时的效果缓冲区
	 */
	public ScreenBuffer fader;
	/**
	 * 开场切换时的渐变计时
	 */
	private int fadeTicks;
	/**
	 * 当前阶段：0开场动画，1标题动画，3按键继续，4加载资源
	 */
	public byte phase;
	/**
	 * Step within phase 1: 0 waits, 1 runs the title animation, 2 fades to white.
	 */
	private byte subPhase;
	/**
	 * Drawn throughout phase 1; created in loadAssets step 50, reset with setStatus(0) when the
	 * intro ends and started with setStatus(1) after a 41-tick wait.
	 */
	public Cursor titleScene;

	public LoadingScreen() {
		this.loadingBar = ImageLoader.loadPng("/img/loadingBar.png");
		this.phase = 4;
	}

	public final void render(Graphics g) {
		switch (this.phase) {
		case 0:
			this.drawSlideIn(g);
			break;
		case 1:
			this.drawFadeIn(g);
			break;
		case 4:
			this.drawLoadingBar(g);
			break;
		case 3:
			this.drawPressAnyKey(g);
			break;
		}
	}

	public final void update() {
		switch (this.phase) {
		case 0:
			updateSound();
			this.updateSlide();
			break;
		case 1:
			updateSound();
			this.updateFade();
			break;
		case 4:
			this
					.loadAssets();
			break;
		case 3:
			updateSound();
			this.updateMenu();
			break;
		}
	}

	private void drawSlideIn(Graphics g) {
		switch (this.stage) {
		// The visible band is y 80 to 240; the black bars painted at the end mask everything above
		// and below it.
		case 0:
			g.drawImage(this.frames[2], 0, 80, 16 | 4);
			g.drawImage(this.frames[1], 0, 120, 16 | 4);
			g.drawImage(this.frames[0], Screen.screenWidth, 145, 16 | 8);
		case 1:
			g.drawImage(this.frames[2], 0, 80, 16 | 4);
			// frames[1] slides out to the left and frames[0], anchored at its right edge, out to
			// the right by the same offset.
			g.drawImage(this.frames[1], 0 - this.slideOffset, 120, 16 | 4);
			g.drawImage(this.frames[0], Screen.screenWidth + this.slideOffset, 145, 16 | 8);
			break;
		case 2:
			g.drawImage(this.frames[2], 0, 80 - this.scrollY, 16 | 4);
			g.drawImage(this.frames[1], 0 - this.slideOffset, 120 - this.scrollY, 16 | 4);
			g.drawImage(this.frames[0], Screen.screenWidth + this.slideOffset, 145 - this.scrollY, 16 | 8);
			break;
		case 3:
			// fall through
		case 4:
			g.drawImage(this.frames[2], 0, 80 - this.scrollY, 16 | 4);
			g.drawImage(this.frames[1], 0 - this.slideOffset, 120 - this.scrollY, 16 | 4);
			g.drawImage(this.frames[0], Screen.screenWidth + this.slideOffset, 145 - this.scrollY, 16 | 8);
			// frames[3] rises from y 240 by bottomOffset until its full height is inside the band.
			g.drawImage(this.frames[3], 0, 240 - this.bottomOffset, 16 | 4);
			break;
		case 5:
			g.drawImage(this.frames[2], 0, 80 - this.scrollY, 16 | 4);
			g.drawImage(this.frames[1], 0 - this.slideOffset, 120 - this.scrollY, 16 | 4);
			g.drawImage(this.frames[0], Screen.screenWidth + this.slideOffset, 145 - this.scrollY, 16 | 8);
			g.drawImage(this.frames[3], 0, 240 - this.bottomOffset, 16 | 4);
			this.fader.paintRegion(g, 0, 80, Screen.screenWidth, 160);
			break;
		}
		g.setColor(0);
		g.fillRect(0, 0, Screen.screenWidth, 80);
		g.fillRect(0, 240, Screen.screenWidth, 80);
	}

	private void drawFadeIn(Graphics g) {
		switch (this.subPhase) {
		case 0:
			this.titleScene.paint(g);
			break;
		case 1:
			this.titleScene.paint(g);
			break;
		case 2:
			this.titleScene.paint(g);
			this.fader.paintRegion(g, 0, 80, Screen.screenWidth, 160);
			break;
		}
		g.setColor(0);
		g.fillRect(0, 0, Screen.screenWidth, 80);
		g.fillRect(0, 240, Screen.screenWidth, 80);
	}

	private void drawPressAnyKey(Graphics g) {
		g.drawImage(this.coverImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 1 | 2);
		g.drawImage(this.titleImage, 23, 30, 16 | 4);
		// Shows the prompt on two ticks of every three, so it blinks.
		if (this.tick % 3 < 2) {
			GameUtil.drawOutlinedString(g, "请按任意键继续", Screen.screenWidth >> 1, Screen.screenHeight
					- Screen.margin, 1 | 32, 16777215, 0);
		}
	}

	private static void updateSound() {
		// Runs on each tick of phases 0, 1 and 3, so a change to soundOn takes effect on the next
		// update.
		if (SaveManager.soundOn) {
			SaveManager.music.play();
		} else {
			SaveManager.music.stop();
		}
	}

	private void updateSlide() {
		switch (this.stage) {
		case 0:
			this.tick = (byte) (this.tick + 1);
			if (this.tick > 20) {
				this.tick = 0;
				this.stage++;
			}
			break;
		case 1:
			this.slideOffset += this.slideStep;
			// At 3 per tick the offset passes 150 on the 51st tick (153) and is clamped.
			if (this.slideOffset > 150) {
				this.slideOffset = 150;
				this.stage++;
			}
			break;
		case 2:
			this.scrollY += this.scrollStep;
			// Stops when the image's bottom edge meets the band's bottom: 80 - scrollY + height =
			// 240 gives scrollY = height - 160.
			if (this.scrollY >= this.frames[2].getHeight() - 160) {
				this.scrollY = (short) (this.frames[2].getHeight() - 160);
				this.stage++;
			}
			break;
		case 3:
			// Slide the bottom image in
			this.bottomOffset += this.bottomStep;
			if (this.bottomOffset >= this.frames[3].getHeight()) {
				this.bottomOffset = (short) this.frames[3].getHeight();
				this.stage++;
			}
			break;
		case 4:
			// Short pause before fading out
			this.tick = (byte) (this.tick + 1);
			if (this.tick > 20) {
				this.tick = 0;
				this.stage++;
			}
			break;
		case 5:
			// Fade to black, then start the title scene
			this.fadeTicks++;
			if (this.fadeTicks < Screen.rowCount) {
				int ticks = this.fadeTicks > Screen.rowCount ? Screen.rowCount : this.fadeTicks;
				// Alpha is 255 * ticks / rowCount shifted into the top byte over black; for
				// example with rowCount 8 and 4 ticks it is 127, giving 0x7F000000.
				this.fader.fill((255 * ticks / Screen.rowCount << 24 | 0));
			} else {
				// fadeTicks is reset so the white fade in updateFade counts from zero again.
				this.fadeTicks = 0;
				this.fader.fill((255 / Screen.rowCount << 24 | 16777215));
				this.titleScene.setStatus((byte) 0);
				this.phase = 1;
			}
			break;
		}
	}

	private void updateFade() {
		// The title scene is updated in every sub-step, including the waits.
		this.titleScene.update();
		switch (this.subPhase) {
		case 0:
			// Wait before starting the title animation
			this.tick = (byte) (this.tick + 1);
			if (this.tick > 40) {
				this.titleScene.setStatus((byte) 1);
				this.subPhase++;
			}
			break;
		case 1:
			// Wait until the title animation is done
			if (this.titleScene.done) {
				this.subPhase++;
			}
			break;
		case 2:
			// Fade to white, then show the press-any-key screen
			this.fadeTicks++;
			if (this.fadeTicks < Screen.rowCount) {
				int ticks = this.fadeTicks > Screen.rowCount ? Screen.rowCount : this.fadeTicks;
				this.fader.fill((255 * ticks / Screen.rowCount << 24 | 16777215));
			} else {
				this.phase = 3;
			}
			break;
		}
	}

	private void updateMenu() {
		this.tick = (byte) (this.tick + 1);
		// Wraps before the byte limit of 127.
		if (this.tick > 120) {
			this.tick = 0;
		}
		// Continues on any held key unless consumeKey(1048576) returns true; keys are cleared
		// after the switch.
		if (KeyState.heldKeys != 0 && !KeyState.consumeKey(1048576)) {
			SceneManager.setScreen(new MainScreen());
			KeyState.clearKeys();
		}
	}

	private void loadAssets() {
		// loadStep goes 0, 10, 30, 50, 70, 90, 100, one step per update, so the work is spread
		// over several frames.
		switch (this.loadStep) {
		case 0:
			DataTables.load();
			this.loadStep = 10;
			break;
		case 10:
			this.titleImage = ImageLoader.loadPng("/img/title.png");
			this.coverImage = ImageLoader.loadPng("/img/cover.png");
			this.loadStep = 30;
			break;
		case 30:
			this.frames = new Image[4];
			for (int i = 0; i < this.frames.length; i++) {
				this.frames[i] = ImageLoader.loadPng("/img/ani" + i + ".png");
			}
			this.loadStep = 50;
			break;
		case 50:
			ImageCache.initialize();
			this.titleScene = new Cursor((short) 70, (byte) 3);
			this.loadStep = 70;
			break;
		case 70:
			this.fader = new ScreenBuffer();
			// fadeTicks is still 0 here, so the buffer starts fully transparent black.
			this.fader.fill((255 * this.fadeTicks / Screen.rowCount << 24 | 0));
			this.loadStep = 90;
			break;
		case 90:
			// The previous player is stopped and closed before loadSoundResource replaces it;
			// playback starts when updateSound calls play in phase 0.
			SaveManager.music.stop();
			SaveManager.music.close();
			SaveManager.music.loadSoundResource("/back.mid");
			this.loadStep = 100;
			break;
		case 100:
			this.phase = 0;
			break;
		}
	}
}
