package unnamed;

/**
 * The platform's menu: the home of states 0 and 1, and the soft-key menu opened over any screen
 * (GameContext.screens[1]). The entry chosen is carried out by dispatch.
 */
public final class SubMenu extends MenuScreen {

	public static final String[] entries = { "\u6392\u884c\u699c", "\u6211\u7684\u6210\u5c31", "\u901b\u901b", "\u6211\u7684\u6d88\u606f", "\u8fd4\u56de\u6e38\u620f" };

	// the state of each entry; the last entry returns to the game
	private static final int[] states = { 2, 3, 4, 6 };

	public static int command;

	private ListMenu list;

	public SubMenu() {
		this(false);
	}

	public SubMenu(boolean home) {
		this.state = 2;
		this.titleText = home ? "\u4e92\u52a8\u793e\u533a" : "\u83dc\u5355";
		this.menuLabels = new String[] { "", home ? "\u8fd4\u56de\u6e38\u620f" : "\u8fd4\u56de" };
		list = new ListMenu();
		list.drawHighlight = false;
		list.itemSpacing = 10;
		list.setBounds(innerX, innerY + 10, innerWidth, innerHeight - 10);
		for (int i = 0; i < entries.length; i++) {
			list.centerItem(list.addStyledText(entries[i], 0));
		}
		list.selectFirst();
		addItem(list);
	}

	public final void update() {
		super.update();
		// the only list here keeps the keys after a tap beside it
		list.active = true;
		list.update();
	}

	/**
	 * Fire and a tap both choose the selected entry.
	 */
	public final void onAction(Object sender, int action) {
		if (sender == list && list.selectedIndex >= 0) {
			command = list.selectedIndex;
			dispatch(this, command);
		}
	}

	/**
	 * Closes the menu and goes to the state of the command, or back to the game.
	 */
	public static final void dispatch(SubMenu owner, int command) {
		GameContext.screens[1] = null;
		if (command < states.length) {
			GameContext.stateManager.nextState = states[command];
		} else {
			GameContext.returnToGame();
		}
	}

	/**
	 * The right soft key closes the menu opened over a screen.
	 */
	public final void onBack() {
		GameContext.screens[1] = null;
	}
}
