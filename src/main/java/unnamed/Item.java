package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item dropped on a hole by a knocked-out enemy. It stays armed until its hole is hit, and then
 * GameCanvas.hitCell applies it by kind: 0 freezes the enemies, 1 gives 5 gold, 2 is a bomb, 3
 * does nothing.
 */
public final class Item {

	public static Image[] images = new Image[4];

	public boolean armed;

	public int kind;

	// the hole, 0-8, whose hit triggers this item
	public int lane;

	public int posX;

	public int posY;

	public final void spawn(int kind, int x, int y, int lane) {
		this.kind = kind;
		this.posX = x;
		this.posY = y;
		this.lane = lane;
		this.armed = true;
	}

	/**
	 * Loads only the slots that are still null.
	 */
	public static final void loadImages() {
		for (int i = 0; i < images.length; i++) {
			if (images[i] == null)
				images[i] = GameCanvas.loadImage(6, "" + i);
		}
	}

	/**
	 * Draws every armed item standing on its hole.
	 */
	public static final void drawItems(Graphics g) {
		for (int i = 0; i < GameCanvas.items.length; i++) {
			Item item = GameCanvas.items[i];
			if (item.armed && images[item.kind] != null)
				g.drawImage(images[item.kind], item.posX, item.posY, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
