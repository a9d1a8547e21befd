package unnamed;

import java.util.Vector;

/**
 * State 5: picks the recipient of a new message among the player's friends and opens the compose
 * screen for him (state 9).
 */
public final class FriendPicker extends MenuScreen {

	private Vector friends = new Vector();

	private ListMenu list;

	public FriendPicker() {
		this.state = 2;
		this.titleText = "\u9009\u62e9\u597d\u53cb";
		this.font = Theme.smallFont;
		list = new ListMenu();
		list.drawHighlight = false;
		list.itemSpacing = 6;
		list.setBounds(innerX, innerY + 6, innerWidth, innerHeight - 6);
		Vector ranks = GameContext.fetchFriendRanks(1, 100);
		for (int i = 0; i < ranks.size(); i++) {
			AchievementInfo friend = (AchievementInfo) ranks.elementAt(i);
			if (!friend.userId.equals(GameContext.account.userId)) {
				friends.addElement(friend);
				list.addStyledText(friend.userName, 0);
			}
		}
		if (friends.size() == 0) {
			list.addStyledText("\u6ca1\u6709\u597d\u53cb", 0);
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

	public final void onAction(Object sender, int action) {
		int index = list.selectedIndex;
		if (sender == list && index >= 0 && index < friends.size()) {
			MessageScreen.target = (AchievementInfo) friends.elementAt(index);
			MessageScreen.returnState = 6;
			GameContext.stateManager.nextState = 9;
		}
	}

	public final void onBack() {
		GameContext.stateManager.nextState = 6;
	}
}
