package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing, sound, random and text helpers of the game.
 */
public final class GameUtil {

	private static Random random = new Random();

	/**
	 * Draws the w x h region at sx, sy of the image with its top-left at dx, dy.
	 */
	public static final void drawRegion(Graphics g, int sx, int sy, int w, int h, int dx, int dy, Image img) {
		g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The only effect loaded is slot 0, so every name plays it.
	 */
	public static final void playSound(String name) {
		AudioManager.playEffect(0);
	}

	public static final void preloadSound(String name) {
		AudioManager.loadSoundEffects();
	}

	/**
	 * A random number from min to max, both included.
	 */
	public static final int randomBetween(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Wraps text into lines no wider than width; sep forces a line break and is not shown.
	 */
	public static final String[] splitText(String text, Font font, int width, char sep) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int lineWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == sep) {
				lines.addElement(line.toString());
				line.setLength(0);
				lineWidth = 0;
				continue;
			}
			int cw = font.charWidth(c);
			if (lineWidth + cw > width && line.length() > 0) {
				lines.addElement(line.toString());
				line.setLength(0);
				lineWidth = 0;
			}
			line.append(c);
			lineWidth += cw;
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * The row above cur (the up key), wrapping from min to max.
	 */
	public static final int wrapUp(int min, int max, int cur) {
		return cur <= min ? max : cur - 1;
	}

	/**
	 * The row below cur (the down key), wrapping from max to min.
	 */
	public static final int wrapDown(int min, int max, int cur) {
		return cur >= max ? min : cur + 1;
	}
}
