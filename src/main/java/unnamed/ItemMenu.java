package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A list of cards: up and down move between the cards, left and right move inside the selected
 * card's menu, which is the only active one, and fire tells the listener.
 */
public final class ItemMenu extends ListMenu {

	public final void update() {
		super.update();
		TextItem selected = getSelected();
		if (selected instanceof Card) {
			((Card) selected).menu.clampSelection();
		}
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < items.size(); i++) {
			if (items.elementAt(i) instanceof Card) {
				((Card) items.elementAt(i)).menu.active = active && i == selectedIndex;
			}
		}
		super.paint(g);
	}
}
