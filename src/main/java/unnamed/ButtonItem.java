package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Card with an icon left of its menu and an optional background image.
 */
public final class ButtonItem extends Card {

	private Image icon;

	private Image background;

	public boolean showBackground;

	/* settings kept for the callers; the layout does not read them */
	public int alignY;
	public int textAlignY;
	public boolean showBorder;

	public final void setIcon(Image icon) {
		this.icon = icon;
	}

	public final void setBackground(Image background) {
		this.background = background;
	}

	public final int menuLeft() {
		return icon == null ? alignX : alignX + icon.getWidth() + spacing;
	}

	public final void setMenu(TextMenu menu) {
		super.setMenu(menu);
		if (icon != null && height < icon.getHeight() + padding) {
			height = icon.getHeight() + padding;
		}
	}

	public final void paintText(Graphics g) {
		if (showBackground && background != null) {
			g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
		}
		if (icon != null) {
			g.drawImage(icon, x + alignX, y + padding / 2, Graphics.TOP | Graphics.LEFT);
		}
		super.paintText(g);
	}
}
