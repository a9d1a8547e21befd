package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list row that holds a TextMenu. setMenu sizes the menu to the card and the card to the menu's
 * content; the menu is painted at the card's place and gets the keys while the card is selected.
 */
public class Card extends TextItem {

	public TextMenu menu;

	// gap between an icon and the menu
	public int spacing;

	// the menu's offset from the card's left edge
	public int alignX;

	// added to the menu's height
	public int padding;

	/**
	 * The menu's left edge within the card.
	 */
	public int menuLeft() {
		return alignX;
	}

	/**
	 * The menu shows all its content, so it never scrolls.
	 */
	public void setMenu(TextMenu menu) {
		this.menu = menu;
		menu.setWidth(width - menuLeft());
		menu.setHeight(menu.contentHeight + menu.paddingTop + menu.paddingBottom);
		menu.yOff = 0;
		height = menu.totalHeight + padding;
	}

	public void paintText(Graphics g) {
		menu.x = x + menuLeft();
		menu.y = y + padding / 2;
		menu.paintList(g);
		g.setColor(0xd2d2d2);
		g.drawLine(x, y + height - 1, x + width, y + height - 1);
	}

	public void update() {
		menu.update();
	}

	/**
	 * The list has made the pointer list-local; the menu hit-tests it in content coordinates.
	 */
	public void pointerPressed() {
		MyCanvas.pointerY = MyCanvas.contentPointerY;
		menu.pointerPressed();
	}

	public void pointerReleased() {
		MyCanvas.pointerY = MyCanvas.contentPointerY;
		menu.pointerReleased();
	}
}
