/*
 * A splash screen that plays a three-part logo animation and then switches to LoadingScreen.
 * update() starts or stops the music to match SaveManager.soundOn, then advances the phase, and
 * render() draws the background and then the current phase. Phases run in the order 0, 3, 1, 2.
 * Phase 0 shows three still logos for about 10 ticks. Phase 3 (SHAKE) slides them down out of a
 * clipped band. Phase 1 (INTRO) cycles a spinner in each slot at its own rate, then raises the
 * final images into place. Phase 2 (OUTRO) holds them for about 40 ticks. setPhase resets timer
 * and stepIndex for each phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends Screen {
    public byte phase;//画面的执行状态

    public Image background;
    public Image[] logoImages;
    public short logoSpacing;
    public int timer;
    public int stepIndex;

    //每个标志的动画帧之间的延迟
    public byte frameDelay;
    public byte middleFrameDelay;
    public byte rightFrameDelay;
    public byte leftCount;
    public byte middleCount;
    public byte rightCount;
    public boolean leftDone;
    public boolean middleDone;
    public boolean rightDone;
    public byte[] shakeOffsets;
    public byte[] settleIndex;

    public byte[] settleTicks;

    public short logoCenterX;
    public short logoY;

    /**
     * The phase values do not follow play order: SHAKE (3) comes between WAIT_FOR_INPUT (0) and
     * INTRO (1).
     */
    private static final byte SHAKE = 3;
    private static final byte WAIT_FOR_INPUT = 0;
    private static final byte INTRO = 1;
    private static final byte OUTRO = 2;

    public final void render(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(background, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);

        switch (phase) {
            case WAIT_FOR_INPUT:
                paintRest(g);
                break;
            case INTRO:
                paintReveal(g);
                break;
            case SHAKE:
                paintShake(g);
                break;
            case OUTRO:
                paintSettle(g);
                break;
        }

    }

    public final void update() {
        if (SaveManager.soundOn) {
            SaveManager.music.play();
        } else {
            SaveManager.music.stop();
        }

        switch (phase) {
            case WAIT_FOR_INPUT:
                tickIntro();
                break;
            case INTRO:
                tickReveal();
                break;
            case OUTRO:
                tickOutro();
                break;
            case SHAKE:
                tickShake();
                break;
        }
    }

    private void setPhase(byte newPhase) {
        timer = 0;
        stepIndex = 0;
        phase = newPhase;
    }

    private void paintRest(Graphics g) {
        g.drawImage(logoImages[0], logoCenterX - logoSpacing, logoY, Graphics.VCENTER | Graphics
                .HCENTER);
        g.drawImage(logoImages[1], logoCenterX, logoY, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(logoImages[2], logoCenterX + logoSpacing, logoY, Graphics.VCENTER |
                Graphics.HCENTER);
    }

    private void paintShake(Graphics g) {
        //把一个剪切区域设为图片的绘制区域
        g.setClip((screenWidth >> 1) - (logoSpacing * 2), logoY - logoSpacing / 2, (logoSpacing
                << 2), logoSpacing);
        g.drawImage(logoImages[0], logoCenterX - logoSpacing, logoY + shakeOffsets[stepIndex], Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(logoImages[1], logoCenterX, logoY + shakeOffsets[stepIndex], Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(logoImages[2], logoCenterX + logoSpacing, logoY + shakeOffsets[stepIndex], Graphics.VCENTER | Graphics.HCENTER);

        // Restores the full-screen clip so later drawing in the frame is not cut off.
        g.setClip(0, 0, screenWidth, screenHeight);

    }

    private void paintSettle(Graphics g) {
        // The final arrangement puts image 3 on the left, image 0 in the middle and image 4 on the
        // right.
        g.drawImage(logoImages[3], logoCenterX - logoSpacing, logoY, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(logoImages[0], logoCenterX, logoY, Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(logoImages[4], logoCenterX + logoSpacing, logoY, Graphics.VCENTER | Graphics.HCENTER);
    }

    private void paintReveal(Graphics g) {
        // Each slot either shows its final image, raised out of the clipped band as settleIndex
        // counts down from 3 to 0, or cycles the spinner images 5, 6 and 7. The spinner frame is
        // (timer / delay) % 3; with frameDelay 5, ticks 0-4 show image 5, ticks 5-9 image 6, and
        // ticks 10-14 image 7.
        if (leftDone) {
            g.setClip(logoCenterX - (logoSpacing * 2), logoY - logoSpacing / 2, (logoSpacing << 2), logoSpacing);
            g.drawImage(logoImages[3], logoCenterX - logoSpacing, logoY - shakeOffsets[settleIndex[0]], Graphics.VCENTER | Graphics.HCENTER);
            g.setClip(0, 0, screenWidth, screenHeight);
        } else {
            if ((timer / frameDelay) % 3 == 0) {
                g.drawImage(logoImages[5], logoCenterX - logoSpacing, logoY, Graphics.VCENTER | Graphics.HCENTER);
            }
            if ((timer / frameDelay) % 3 == 1) {
                g.drawImage(logoImages[6], logoCenterX - logoSpacing, logoY, Graphics.VCENTER | Graphics.HCENTER);
            }
            if ((timer / frameDelay) % 3 == 2) {
                g.drawImage(logoImages[7], logoCenterX - logoSpacing, logoY, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        if (middleDone) {
            g.setClip(logoCenterX - (logoSpacing * 2), logoY - logoSpacing / 2, (logoSpacing << 2), logoSpacing);
            g.drawImage(logoImages[0], logoCenterX, logoY - shakeOffsets[settleIndex[1]], Graphics.VCENTER | Graphics.HCENTER);
            g.setClip(0, 0, screenWidth, screenHeight);
        } else {
            if ((timer / middleFrameDelay) % 3 == 0) {
                g.drawImage(logoImages[5], logoCenterX, logoY, Graphics.VCENTER | Graphics.HCENTER);
            }
            if ((timer / middleFrameDelay) % 3 == 1) {
                g.drawImage(logoImages[6], logoCenterX, logoY, Graphics.VCENTER | Graphics.HCENTER);
            }
            if ((timer / middleFrameDelay) % 3 == 2) {
                g.drawImage(logoImages[7], logoCenterX, logoY, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        if (rightDone) {
            g.setClip(logoCenterX - (logoSpacing * 2), logoY - logoSpacing / 2, (logoSpacing << 2), logoSpacing);
            g.drawImage(logoImages[4], logoCenterX + logoSpacing, logoY - shakeOffsets[settleIndex[2]], Graphics.VCENTER | Graphics.HCENTER);
            g.setClip(0, 0, screenWidth, screenHeight);
        } else {
            if ((timer / rightFrameDelay) % 3 == 0) {
                g.drawImage(logoImages[5], logoCenterX + logoSpacing, logoY, Graphics.VCENTER | Graphics.HCENTER);
            }
            if ((timer / rightFrameDelay) % 3 == 1) {
                g.drawImage(logoImages[6], logoCenterX + logoSpacing, logoY, Graphics.VCENTER | Graphics.HCENTER);
            }
            if ((timer / rightFrameDelay) % 3 == 2) {
                g.drawImage(logoImages[7], logoCenterX + logoSpacing, logoY, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    private void tickShake() {
        timer++;

        // Each offset is held for shakeOffsets.length - 1 = 3 ticks, so the four steps take 12
        // ticks.
        if (timer >= shakeOffsets.length - 1) {
            stepIndex++;
            timer = 0;
        }
        // The phase changes in the same call that moves stepIndex past the end, so paintShake
        // never indexes past shakeOffsets.
        if (stepIndex > shakeOffsets.length - 1) {
            setPhase(INTRO);
        }
    }

    private void tickIntro() {
        timer++;
        // The still logos stay up for 11 ticks, as no input is checked here.
        if (timer > 10) {
            setPhase(SHAKE);
        }
    }

    private void tickOutro() {
        timer++;
        if (timer > 40) {
            // Keys are cleared before the screen changes so presses made during the logo do not
            // reach the loading screen.
            KeyState.clearKeys();
            SceneManager.setScreen(new LoadingScreen());
        }
    }

    private void tickReveal() {
        timer++;
        // With the constructor's values, the slots finish spinning after 45 ticks (middle, 3*15),
        // 48 (right, 4*12) and 50 (left, 5*10).
        if (timer > frameDelay * leftCount) {
            leftDone = true;
        }
        if (timer > middleFrameDelay * middleCount) {
            middleDone = true;
        }
        if (timer > rightFrameDelay * rightCount) {
            rightDone = true;
        }

        if (leftDone) {
            // After a slot finishes, its settleIndex drops by one every delay+1 ticks. The left
            // slot (delay 5) needs 3*6 = 18 ticks to go from 3 to 0.
            settleTicks[0]++;
            if (settleTicks[0] > frameDelay) {
                settleTicks[0] = 0;
                settleIndex[0]--;
                // The clamp keeps a settled slot at index 0, a valid shakeOffsets index, while the
                // other slots catch up.
                if (settleIndex[0] <= 0) {
                    settleIndex[0] = 0;
                }
            }
        }
        if (middleDone) {
            settleTicks[1]++;
            if (settleTicks[1] > middleFrameDelay) {
                settleTicks[1] = 0;
                settleIndex[1]--;
                if (settleIndex[1] <= 0) {
                    settleIndex[1] = 0;
                }
            }
        }

        if (rightDone) {
            settleTicks[2]++;
            if (settleTicks[2] > rightFrameDelay) {
                settleTicks[2] = 0;
                settleIndex[2]--;
                if (settleIndex[2] <= 0) {
                    settleIndex[2] = 0;
                }
            }
        }
        // OUTRO starts only when all three slots have finished spinning and all three settle
        // indexes are back at 0.
        if (leftDone && middleDone && rightDone && settleIndex[0] + settleIndex[1] + settleIndex[2] == 0) {
            setPhase(OUTRO);
        }
    }

    public LogoScreen() {
        background = null;
        logoSpacing = 52;

        frameDelay = 5;
        middleFrameDelay = 3;
        rightFrameDelay = 4;
        leftCount = 10;
        middleCount = 15;
        rightCount = 12;

        // Starting at 3 means each final image first appears at the largest offset, logoY -
        // shakeOffsets[3], and moves down through the smaller offsets to logoY.
        settleIndex = new byte[] {3, 3, 3};
        settleTicks = new byte[3];

        // 加载音效
        SaveManager.music.loadSoundResource("/logo/sound1.mid");

        logoImages = new Image[8];
        logoImages[0] = loadImage("/logo/logo2.png");
        logoImages[1] = loadImage("/logo/logo0.png");
        logoImages[2] = loadImage("/logo/logo1.png");
        logoImages[3] = loadImage("/logo/logo3.png");
        logoImages[4] = loadImage("/logo/logo4.png");
        logoImages[5] = loadImage("/logo/logo5.png");
        logoImages[6] = loadImage("/logo/logo51.png");
        logoImages[7] = loadImage("/logo/logo52.png");

        //加载图片
        background = loadImage("/logo/bg.png");


        background.getWidth();
        background.getHeight();

        //动态变换偏移量，表现出滑动的效果
        shakeOffsets = new byte[]{0, (byte) (logoImages[0].getWidth() / 6), (byte) (logoImages[0].getWidth() / 3), (byte) (logoImages[0].getWidth() / 2)};
        // The logos are centred one pixel left of the screen's middle, at a fixed y of 158
        // whatever the screen height.
        logoCenterX = (short) ((short) (screenWidth >> 1) - 1);
        logoY = 158;
        phase = WAIT_FOR_INPUT;
    }
}
