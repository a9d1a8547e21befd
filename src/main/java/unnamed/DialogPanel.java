package unnamed;

/**
 * The two-tab bar of a screen: left picks the left tab and right the right one, and the screen is
 * told so that it swaps the list below.
 */
public final class DialogPanel extends ListMenu {

	private MenuScreen screen;

	public DialogPanel(MenuScreen screen) {
		this.screen = screen;
	}

	public final void update() {
		int key = MyCanvas.keyAction;
		if (key == 2 || key == 5) {
			int tab = key == 2 ? 0 : items.size() - 1;
			if (tab != selectedIndex) {
				selectIndex(tab);
				screen.onAction(this, tab);
			}
		}
	}
}
