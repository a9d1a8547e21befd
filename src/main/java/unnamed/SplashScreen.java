/*
 * Runs the startup splash on a fixed 240x320 screen: a logo for 20 updates, a sound prompt
 * answered by key 5 (sound on) or key 6 (silent), then a 34-frame logo animation. frames holds the
 * script: update sleeps for each frame's delay and advances frameIndex, and paint draws the
 * current frame through drawFrame. After the last frame, and only once a choice was made, update
 * switches the game to state 2, frees the splash images and player, and sets AudioManager's music
 * from the choice. All state is static and shared with paint.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SplashScreen {
	/**
	 * Set by the prompt, true for key 5 and false for key 6; it decides the final volume.
	 */
	public static boolean musicOn = false;

	/**
	 * Starts true, so frameIndex already advances during the logo and prompt; the key press resets
	 * it to 0.
	 */
	public static boolean animating = true;

	public static boolean showLogo = true;

	public static boolean showPrompt = true;

	public static Image logoImage;

	public static Image soundAskImage;

	public static boolean started;

	/**
	 * 0 for sound, 1 for silence; the key press sets it together with musicOn, so the two agree by
	 * the time update reads them.
	 */
	public static int nextMode = 0;

	public static long lastFrameTime = 0L;

	/**
	 * Least time between frame ends in ms, and also the delay of frames 0, 2 and 3.
	 */
	public static int frameDelay = 40;

	public static int logoFrames;

	public static Image logo51Image = null;

	public static Image logo52Image = null;

	public static Player bgMusic;

	public static Image bgImage = null;

	public static Image[] logoImages;

	public static int frameIndex = 0;

	/**
	 * x centre of the three slots, from left to right.
	 */
	public static int[] xPositions = { 67, 120, 172 };

	/**
	 * Vertical offsets for the slots, ending with 2, the rest position used in the last frame.
	 */
	public static int[] offsets = { 16, 14, 5, 1, -3, -2, 2 };

	public static int[] kinds;

	public static int[][] frames = new int[34][];

	static {
		int[] riseOffsets = new int[5];

		riseOffsets[0] = 16;
		riseOffsets[1] = 12;
		riseOffsets[2] = 2;
		riseOffsets[3] = -8;
		riseOffsets[4] = -12;

		// Index 3 is left unset, so kinds[3] keeps Java's default of 0.
		int[] kindValues = new int[4];
		kindValues[0] = 18;
		kindValues[1] = 15;
		kindValues[2] = -2;

		kinds = kindValues;

		int firstSlot = 0;
		int firstDelay = frameDelay;

		// Each frame holds a (code, value) pair per slot, then its delay in ms at index 6. Code -1
		// hides the slot, 3 and 4 draw that logo image at the left or right x, 5 picks an image by
		// kind, and any other code draws logoImages[code].
		int[] frame0 = { 2, offsets[6], 0, offsets[6], 1, offsets[6],
				firstDelay };
		frames[firstSlot] = frame0;

		int[] frame1 = new int[7];
		frame1[0] = 2;
		frame1[1] = offsets[2];
		frame1[2] = 0;
		frame1[3] = offsets[2];
		frame1[4] = 1;
		frame1[5] = offsets[2];
		// Frame 1 holds for 800 ms and frame 33 for 1000 ms, against 40 ms for the rest.
		frame1[6] = 800;
		frames[1] = frame1;

		int[] frame2 = new int[7];
		frame2[0] = 2;
		frame2[1] = offsets[1];
		frame2[2] = 0;
		frame2[3] = offsets[1];
		frame2[4] = 1;
		frame2[5] = offsets[1];
		frame2[6] = frameDelay;
		frames[2] = frame2;

		int[] frame3 = new int[8];
		frame3[0] = 2;
		frame3[1] = offsets[0];
		frame3[2] = 0;
		frame3[3] = offsets[0];
		frame3[4] = 1;
		frame3[5] = offsets[0];
		frame3[6] = frameDelay;
		frame3[7] = 2;
		frames[3] = frame3;

		frames[4] = new int[] { -1, kinds[0], -1, kinds[0], -1, kinds[0], 40 };

		frames[5] = new int[] { -1, kinds[0], 5, kinds[0], -1, kinds[0], 40 };

		frames[6] = new int[] { -1, kinds[0], 5, kinds[1], -1, kinds[0], 40 };

		frames[7] = new int[] { -1, kinds[0], 5, kinds[2], -1, kinds[0], 40 };

		frames[8] = new int[] { -1, kinds[0], 5, kinds[3], -1, kinds[0], 40 };

		frames[9] = new int[] { -1, kinds[0], 5, kinds[0], -1, kinds[0], 40 };

		frames[10] = new int[] { -1, kinds[0], 5, kinds[1], 5, kinds[0], 40, 1 };

		frames[11] = new int[] { -1, kinds[0], 5, kinds[2], 5, kinds[1], 40 };

		frames[12] = new int[] { 5, kinds[0], 5, kinds[3], 5, kinds[2], 40 };

		frames[13] = new int[] { 5, kinds[1], 5, kinds[0], 5, kinds[3], 40 };

		frames[14] = new int[] { 5, kinds[2], 5, kinds[1], 5, kinds[0], 40 };

		frames[15] = new int[] { 5, kinds[3], 5, kinds[2], 5, kinds[1], 40 };

		frames[16] = new int[] { 5, kinds[0], 5, kinds[3], 5, kinds[2], 40 };

		frames[17] = new int[] { 5, kinds[1], 5, kinds[0], 5, kinds[3], 40 };

		frames[18] = new int[] { 5, kinds[2], 2, offsets[0], 5, kinds[0], 40 };

		frames[19] = new int[] { 5, kinds[3], 2, offsets[1], 5, kinds[1], 40 };

		frames[20] = new int[] { 5, kinds[0], 2, offsets[2], 5, kinds[2], 40 };

		frames[21] = new int[] { 5, kinds[1], 2, offsets[3], 5, kinds[3], 40 };

		frames[22] = new int[] { 5, kinds[2], 2, offsets[4], 5, kinds[0], 40 };

		frames[23] = new int[] { 5, kinds[3], 2, offsets[5], 5, kinds[1], 40 };

		frames[24] = new int[] { 3, offsets[0], 2, offsets[6], 5, kinds[2], 40 };

		frames[25] = new int[] { 3, offsets[1], 2, offsets[6], 5, kinds[3], 40 };

		frames[26] = new int[] { 3, offsets[2], 2, offsets[6], 5, kinds[0], 40 };

		frames[27] = new int[] { 3, offsets[3], 2, offsets[6], 5, kinds[1], 40 };

		frames[28] = new int[] { 3, offsets[4], 2, offsets[6], 5, kinds[2], 40 };

		frames[29] = new int[] { 3, offsets[5], 2, offsets[6], 5, kinds[3], 40 };

		frames[30] = new int[] { 4, offsets[0], 2, offsets[6], 3, offsets[6], 40 };

		frames[31] = new int[] { 4, offsets[1], 2, offsets[6], 3, offsets[6], 40 };

		frames[32] = new int[] { 4, offsets[2], 2, offsets[6], 3, offsets[6], 40 };

		frames[33] = new int[] { 4, offsets[6], 2, offsets[6], 3, offsets[6],
				1000 };
	}

	public SplashScreen() {
		loadImages();
		loadMusic();
	}

	public final void onKeyPressed(int keyCode) {
		if (showLogo)
			return;
		if (showPrompt)
			if (keyCode == 5) {
				musicOn = true;
				animating = true;
				started = true;

				showPrompt = false;
				frameIndex = 0;
				nextMode = 0;
				playMusic();
			} else if (keyCode == 6) {
				musicOn = false;

				animating = true;
				started = true;

				showPrompt = false;
				frameIndex = 0;
				nextMode = 1;
			}
	}

	public static final void paint(Graphics g) {
		// Anchors are MIDP constants: 17 is TOP|HCENTER, 3 is the image centre, and 36 is
		// BOTTOM|LEFT, so the prompt sits in the bottom-left corner.
		g.setClip(0, 0, 240, 320);
		if (showLogo) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(logoImage, 120, 20, 17);
			g.drawImage(logoImages[2], 120, 160, 3);
			return;
		}
		if (showPrompt) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(logoImage, 120, 20, 17);
			g.drawImage(logoImages[2], 120, 160, 3);
			g.drawImage(soundAskImage, 0, 320, 36);

			return;
		}
		if (animating) {
			drawFrame(g);
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
	}

	public final void update() {
		try {
			long now;
			if (showLogo) {
				logoFrames += 1;

				if (logoFrames >= 20) {
					showLogo = false;
				}
			}
			if (!animating)
				return;
			// Sleeps for the frame's own delay, then, if less than frameDelay ms have passed since
			// the previous frame ended, sleeps for the rest.
			Thread.sleep(frames[frameIndex][6]);

			frameIndex += 1;

			if (lastFrameTime == 0L)
				lastFrameTime = System.currentTimeMillis();
			else {
				if ((now = System.currentTimeMillis() - lastFrameTime) < frameDelay) {
					Thread.sleep(frameDelay - now);
				}
				lastFrameTime = System.currentTimeMillis();
			}

			if (frameIndex < frames.length)
				return;
			// Past the last frame, nothing hands over until a key press has set started.
			if (!started)
				return;
			animating = false;

			GameCanvas.changeState((byte) 2);
			GameCanvas.dialogShown = true;
			GameCanvas.dialogAnswered = false;

			// nextMode decides whether music is enabled; musicOn then sets the volume again and,
			// when on, replays track 3, after the splash images and player are released.
			if (nextMode == 0) {
				AudioManager.musicEnabled = true;
				AudioManager.volume = 60;
				AudioManager.playMusic(3);
			} else {
				AudioManager.musicEnabled = false;
				AudioManager.volume = 0;
			}

			if (!musicOn) {
				releaseImages();

				AudioManager.volume = 0;
			} else {
				releaseImages();
				AudioManager.volume = 60;
				AudioManager.playMusic(3);
			}
		} catch (Exception e) {
		}
	}

	public final void loadImages() {
		try {
			// One try covers all the loads, so the first failure leaves that image and every later
			// one unset.
			logoImage = GameCanvas.loadImage(0, "logo/gameLogo");
			soundAskImage = GameCanvas.loadImage(0, "logo/soundAsk");
			bgImage = GameCanvas.loadImage(0, "logo/bg");
			logoImages = new Image[6];
			for (int i = 0; i < 6; i++)
				logoImages[i] = GameCanvas.loadImage(0, "logo/logo" + i);
			logo51Image = GameCanvas.loadImage(0, "logo/logo51");
			logo52Image = GameCanvas.loadImage(0, "logo/logo52");
		} catch (Exception e) {
			System.out.println("there is a error when init");
		}
	}

	public final void loadMusic() {
		try {
			// Realized and prefetched here so start() in playMusic has little left to do; a
			// failure only logs and leaves bgMusic null.
			DataInputStream dis = new DataInputStream("".getClass()
					.getResourceAsStream("/res/logo/sound1.mid"));

			bgMusic = Manager.createPlayer(dis, "audio/midi");
			bgMusic.realize();
			bgMusic.prefetch();
			dis.close();
			System.gc();
		} catch (Exception ex) {
			System.out.println("load G+ music ex = " + ex);
		}
	}

	public static final void playMusic() {
		try {
			// Called only from the key-5 path here, where musicOn is already true.
			if (musicOn) {
				if (bgMusic != null)
					bgMusic.start();
			} else {
				bgMusic.close();
				bgMusic = null;
			}
		} catch (Exception ex) {
			System.out.println("play G+ music ex = " + ex);
		}
	}

	/**
	 * Drops every splash image and closes the splash player, so they can be collected and the
	 * tune does not play on beside the game's.
	 */
	public static final void releaseImages() {
		logoImage = null;
		soundAskImage = null;
		bgImage = null;
		logoImages = null;
		logo51Image = null;
		logo52Image = null;
		if (bgMusic != null)
			bgMusic.close();
		bgMusic = null;
		System.gc();
	}

	public static final void drawFrame(Graphics g) {
		g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
		g.setColor(16777215);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

		g.drawImage(bgImage, 0, 0, 0);
		for (int i = 0; i < 3; i++) {
			if (frames[frameIndex][(i * 2)] == -1)
				continue;
			int xPoint = xPositions[i];

			if (frames[frameIndex][(i * 2)] == 3)
				xPoint = xPositions[0];
			else if (frames[frameIndex][(i * 2)] == 4)
				xPoint = xPositions[2];
			// Code 5 compares the value with kinds: kinds[0] draws logo51 with its top at 129,
			// kinds[1] draws logoImages[5] centred at 156, kinds[2] draws logo52 with its top at
			// 128, and kinds[3] draws nothing. offs shifts slots 1 and 2 one pixel left.
			if (frames[frameIndex][(i * 2)] == 5) {
				int[] offs = { 0, -1, -1 };

				if (frames[frameIndex][(i * 2 + 1)] == kinds[0]) {
					g.drawImage(logo51Image, xPoint + offs[i], 129, 17);
				} else if (frames[frameIndex][(i * 2 + 1)] == kinds[1])
					g.drawImage(logoImages[frames[frameIndex][(i * 2)]],
							xPoint, 156, 3);
				else if (frames[frameIndex][(i * 2 + 1)] == kinds[2]) {
					g.drawImage(logo52Image, xPoint + offs[i], 128, 17);
				}
			} else {
				// Other codes draw logoImages[code] centred at x and at y = value + 156, so
				// offsets[0] = 16 gives 172.
				g.drawImage(logoImages[frames[frameIndex][(i * 2)]], xPoint,
						frames[frameIndex][(i * 2 + 1)] + 100 + 56, 3);
			}
		}
	}
}
