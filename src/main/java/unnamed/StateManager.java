/*
 * Builds the platform screen for each state and routes ticks and painting through three layers:
 * the base screen in screens[0], the soft-key menu in screens[1], and the popup in dialogs[1].
 * update ticks only the topmost layer present. onStateChanged closes the menu and popup before
 * building a new base screen. paintContent draws base, menu, then popup, so the popup ends up on
 * top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The platform's state manager: each state builds its screen, the keys go to the popup, else the
 * soft-key menu, else the screen, and all three are painted from the bottom up.
 */
public final class StateManager extends LoadingScreen {

	public final void update() {
		if (GameContext.dialogs[1] != null) {
			GameContext.dialogs[1].update();
		} else if (GameContext.screens[1] != null) {
			GameContext.screens[1].update();
		} else if (GameContext.screens[0] != null) {
			GameContext.screens[0].update();
		}
	}

	/**
	 * Because the menu and popup are cleared first, every state change closes both. States 32 and
	 * 111, and any state not listed, leave screens[0] as it was.
	 */
	public final void onStateChanged(int state) {
		GameContext.screens[1] = null;
		GameContext.dialogs[1] = null;
		switch (state) {
		case 0:
		case 1:
			GameContext.screens[0] = new SubMenu(true);
			break;
		case 2:
			GameContext.screens[0] = new RankScreen();
			break;
		case 3:
			GameContext.screens[0] = new AchievementScreen();
			break;
		case 4:
			GameContext.screens[0] = new RoomListScreen();
			break;
		case 5:
			GameContext.screens[0] = new FriendPicker();
			break;
		case 6:
			GameContext.screens[0] = new MessageScreen2();
			break;
		case 9:
		case 17:
			MessageScreen.msgType = state;
			GameContext.screens[0] = new MessageScreen();
			break;
		case 16:
			GameContext.screens[0] = new MessageDetailScreen();
			break;
		case 32:
			GameContext.launcher.resetGame(NavState.userId);
			GameContext.returnToGame();
			break;
		case 111:
			AchievementInfo info = SelectionHolder.achievement;
			// The tip has four lines: the source title, the rank and name joined by a dot, the
			// achievement count, and the score.
			GameContext.showTip(SelectionHolder.sourceTitle + "\n" + info.rank + "." + info.userName + "\n\u5df2\u83b7\u5f97"
					+ info.achievementCount + "\u4e2a\u6210\u5c31\n\u5206\u6570:" + info.score);
			break;
		}
	}

	public final void paintContent(Graphics g) {
		// The array order is the paint order, so each later layer covers the ones before it; a
		// null layer is skipped.
		MenuScreen[] shown = { GameContext.screens[0], GameContext.screens[1], GameContext.dialogs[1] };
		for (int i = 0; i < shown.length; i++) {
			if (shown[i] != null) {
				shown[i].paint(g);
			}
		}
	}
}
