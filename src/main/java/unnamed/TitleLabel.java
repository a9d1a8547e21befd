package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The left tab of a DialogPanel, the twin of TextButton: it draws its box at its own x.
 */
public final class TitleLabel extends TextItem {

	public TitleLabel(MenuScreen screen, int type, String text, Font font) {
		super(0x00, text, font);
	}

	/**
	 * Selected and active draws a blue box with white text; selected but inactive a white box.
	 */
	public final void paintText(Graphics g) {
		if (owner.getSelected() == this) {
			g.setColor(owner.active ? 0x3296d4 : 0xffffff);
			g.fillRect(x, y + 1, width, height - 1);
			if (owner.active) {
				g.setColor(0xffffff);
				g.drawString(text, x + width / 2, y + ((height - g.getFont().getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP);
				return;
			}
		}
		g.setColor(0x000000);
		g.drawString(text, x + width / 2, y + ((height - g.getFont().getHeight()) >> 1), Graphics.HCENTER | Graphics.TOP);
	}

	public final void fillBackground(Graphics g, int background) {
	}
}
