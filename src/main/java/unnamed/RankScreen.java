/*
 * Shows a friend ranking and an overall ranking behind a two-tab bar, each page built as one Card
 * per AchievementInfo, with a challenge button on rows of other users. The constructor fetches the
 * friend page on the calling thread and builds only the friend panel; the overall list is first
 * fetched when its tab is chosen. Page steps change the page number, call showLoading and start a
 * reload thread; FriendRefreshThread refetches through refreshFriends and rebuilds through
 * rebuildFriendPanel. Friend data and paging are static, so all instances share them, while
 * overall data belongs to the instance. update moves focus between the tab bar and the active
 * panel.
 */
package unnamed;

import java.util.Vector;

public final class RankScreen extends MenuScreen {
	/**
	 * Overall page to ask for next; starts at 1, is stepped by the paging buttons, and is replaced
	 * by the server's current page after each fetch.
	 */
	private int rankPage = 1;

	private int pageSize = 10;

	/**
	 * Page count and current page from the last overall fetch, handed to setupPaging.
	 */
	private int overallPageCount;

	private int overallCurrentPage;

	/**
	 * Static, so the friend page reached is what a new RankScreen asks for first.
	 */
	public static int friendPage = 1;

	private static int pageLength = 10;

	public static int friendPageCount;

	public static int friendCurrentPage;

	/**
	 * Copied into NavState.currentUser when a challenge starts; it is not assigned in this class.
	 */
	public static String currentUser;

	/**
	 * Null until the overall tab is first chosen; onAction uses that null to start the first
	 * fetch.
	 */
	public Vector overallRanks;

	public static Vector friendRanks;

	public ListMenu friendPanel;

	public ListMenu overallPanel;

	private ListMenu tabBar;

	/**
	 * Read by the constructor as the title, so it must be set before a screen is built.
	 */
	public static String screenTitle;

	private int listTop = 0;

	/**
	 * Height of the tab bar; lists start this far below top, and their height subtracts it.
	 */
	private int tabBarHeight = 25;

	public RankScreen() {
		this.titleText = screenTitle;
		this.state = 3;
		this.innerY = this.top;
		// The friend page is fetched synchronously here, before buildFriendPanel reads
		// friendRanks.
		loadFriendRanks();
		this.font = Theme.smallFont;
		this.listTop = this.top;
		this.tabBar = (this.createTabBar("好友排名", "总排名", this.left,
				this.listTop, this.width, this.tabBarHeight, 0));
		this.tabBar.listener = this;
		this.tabBar.active = true;
		this.tabBar.selectFirst();
		// Panels start below the tab bar. listTop is the top of the list area from here on.
		this.listTop += this.tabBarHeight;
		buildFriendPanel();
		super.addItem(this.friendPanel);
		this.friendPanel.listener = this;
		// Starts inactive so the tab bar holds focus until key 6 moves it down.
		this.friendPanel.active = false;
	}

	private void buildOverallPanel() {
		this.overallPanel = new ItemMenu();
		this.overallPanel.setWidth(this.innerWidth);
		this.overallPanel.allowNone = true;
		this.overallPanel.active = false;
		this.overallPanel.listener = this;
		// Leaves room for the tab bar, another 25 pixels and a 3-pixel gap; a height of 320 gives
		// 320 - 25 - 25 - 3 = 267.
		this.overallPanel.setBounds(this.innerX, this.listTop, this.innerWidth,
				this.height - this.tabBarHeight - 25 - 3);

		int size = overallRanks.size();

		for (int i = 0; i < size; i++) {
			AchievementInfo ach = (AchievementInfo) overallRanks.elementAt(i);

			Card card = new Card();

			System.out.println("++++++++++++============"
					+ overallRanks.size());

			// Card width comes from friendPanel, so the friend panel must already exist; the
			// constructor builds it first.
			card.width = (this.friendPanel.viewWidth);
			TextMenu menu = new TextMenu();
			menu.paddingRight = 5;
			menu.paddingBottom = 2;
			menu.paddingTop = 2;
			menu.itemFont = Theme.smallFont;
			menu.clipEnabled = false;

			card.setMenu(menu);

			// The placeholder name is written into the AchievementInfo itself, so it stays in the
			// ranks vector.
			if (ach.userName == null || ach.userName.length() == 0)
				ach.userName = "游客";
			menu.addStyledText(ach.rank + "." + ach.userName, 0);
			menu.addInRow(GraphicsUtil.formatTime(ach.time), 0);
			menu.addStyledText("  分数:" + ach.score, 0);

			// The challenge button is added only for other users. Putting it in selectableItems makes
			// it selectable, and onAction treats an alias list that is not empty with selection 0
			// as "challenge".
			if (!ach.userId.equals(GameContext.account.userId)) {
				menu.addFlowing("发起挑战", 5876190);
				menu.selectableItems.addElement(menu.items.lastElement());
			}
			card.setMenu(menu);
			this.overallPanel.addItem(card);
			card.setMenu(menu);
		}
		// An empty list gets a single placeholder and skips setupPaging. The placeholder height is
		// width/40, so a width of 240 gives 6.
		if (size == 0) {
			this.overallPanel.addItem(GraphicsUtil.createEmptyLabel(
					this.overallPanel.viewWidth,
					(byte) (this.width / 40)));

			return;
		}
		GraphicsUtil.setupPaging(this.overallPanel, this.width,
				this.overallPageCount, this.overallCurrentPage);
	}

	/**
	 * Same layout as buildOverallPanel, but fed by the static friendRanks and the friend paging
	 * values.
	 */
	private void buildFriendPanel() {
		this.friendPanel = new ItemMenu();
		this.friendPanel.setWidth(this.innerWidth);
		this.friendPanel.allowNone = true;
		this.friendPanel.active = false;
		this.friendPanel.listener = this;
		this.friendPanel.setBounds(this.innerX, this.listTop, this.innerWidth,
				this.height - this.tabBarHeight - 25 - 3);

		int size = friendRanks.size();

		for (int i = 0; i < size; i++) {
			AchievementInfo ach = (AchievementInfo) friendRanks.elementAt(i);

			Card card = new Card();

			card.width = this.friendPanel.viewWidth;
			TextMenu menu = new TextMenu();
			menu.paddingRight = 5;
			menu.paddingBottom = 2;
			menu.paddingTop = 2;
			menu.itemFont = Theme.smallFont;
			menu.clipEnabled = false;

			card.setMenu(menu);

			if (ach.userName == null || ach.userName.length() == 0)
				ach.userName = "游客";
			menu.addStyledText(ach.rank + "." + ach.userName, 0);
			menu.addInRow(GraphicsUtil.formatTime(ach.time), 0);
			menu.addStyledText("  分数:" + ach.score, 0);

			if (!ach.userId.equals(GameContext.account.userId)) {
				menu.addFlowing("发起挑战", 5876190);
				menu.selectableItems.addElement(menu.items.lastElement());
			}
			card.setMenu(menu);
			this.friendPanel.addItem(card);
			card.setMenu(menu);
		}
		if (size == 0) {
			this.friendPanel.addItem(GraphicsUtil.createEmptyLabel(
					this.friendPanel.viewWidth,
					(byte) (this.width / 40)));

			return;
		}
		GraphicsUtil.setupPaging(this.friendPanel, this.width,
				friendPageCount, friendCurrentPage);
	}

	/**
	 * After the fetch, friendPage is overwritten with GameContext.currentPage, the same value as
	 * friendCurrentPage. Later page steps start from that value.
	 */
	private static void loadFriendRanks() {
		friendRanks = GameContext.fetchFriendRanks(friendPage, pageLength);
		friendPageCount = GameContext.pageCount;
		friendCurrentPage = friendPage = GameContext.currentPage;

		System.out.println("TOP>SIZE+++++++" + friendRanks.size());
	}

	public final void onAction(Object sender, int action) {
		if (sender == this.tabBar) {
			// Friend tab: the panel is rebuilt from the cached friendRanks without a fetch,
			// appended, and left inactive with no selection so the tab bar keeps focus.
			if (this.tabBar.selectedIndex == 0) {
				this.children.removeElement(this.overallPanel);
				this.children.removeElement(this.friendPanel);
				buildFriendPanel();

				this.children.addElement(this.friendPanel);

				if (this.overallPanel != null)
					this.overallPanel.active = false;
				this.friendPanel.active = false;
				this.friendPanel.selectIndex(-1);
			} else if (this.tabBar.selectedIndex == 1) {
				// The first visit only starts a fetch and returns, leaving the friend panel in
				// place; building waits for the reload thread.
				if (overallRanks == null) {
					reloadOverall();
					return;
				}
				this.children.removeElement(this.friendPanel);
				this.children.removeElement(this.overallPanel);
				buildOverallPanel();

				this.children.addElement(this.overallPanel);

				this.overallPanel.active = false;
				if (this.friendPanel != null)
					this.friendPanel.active = false;
				this.overallPanel.selectIndex(-1);
			}
		} else if (sender == this.overallPanel) {
			TextItem selected = this.overallPanel.getSelected();

			// Flags 0 is handled as a challenge on a rank card, flags 1 as a paging step; other
			// values do nothing.
			switch (selected.flags) {
			case 0:
				if (selected instanceof Card) {
					Card c = (Card) selected;

					// A challenge needs a button, which only rows of other users have, selected at
					// index 0. Cards are added in ranks order, so the panel's selectedIndex also
					// indexes overallRanks.
					if ((c.menu.selectableItems.size() != 0)
							&& (c.menu.selectedIndex == 0)) {
						AchievementInfo ach = (AchievementInfo) this.overallRanks
								.elementAt(this.overallPanel.selectedIndex);

						NavState.target = 12;
						NavState.userId = ach.userId;
						NavState.currentUser = currentUser;
						GameContext.stateManager.nextState = 32;
					}
				}
				break;
			case 1:
				if ((selected instanceof Card)) {
					Card card = (Card) selected;

					if (card.menu.selectedIndex != -1) {
						TextItem last = (TextItem) card.menu.selectableItems
								.elementAt(card.menu.selectedIndex);

						// 上一页 steps back, so a rankPage of 3 becomes 2; any other button steps
						// forward, and either way reloadOverall fetches the new page.
						if (last.text.equals("上一页")) {
							this.rankPage -= 1;

							reloadOverall();

							return;
						}
						this.rankPage += 1;

						reloadOverall();
					}
				}

				break;
			}
		} else if (sender == this.friendPanel) {
			TextItem selected = this.friendPanel.getSelected();

			switch (selected.flags) {
			case 0:
				if ((selected instanceof Card)) {
					Card c = (Card) selected;
					System.out.println("##################:"
							+ c.menu.selectedIndex);
					if ((c.menu.selectableItems.size() != 0)
							&& (c.menu.selectedIndex == 0)) {
						AchievementInfo ach = (AchievementInfo) friendRanks
								.elementAt(this.friendPanel.selectedIndex);
						NavState.target = 12;
						NavState.userId = ach.userId;
						NavState.currentUser = currentUser;

						GameContext.stateManager.nextState = 32;
					}
				}
				break;

			case 1:
				if ((selected instanceof Card)) {
					Card card = (Card) selected;

					if (card.menu.selectedIndex != -1) {
						TextItem last = (TextItem) card.menu.selectableItems
								.elementAt(card.menu.selectedIndex);

						// As in the overall branch, but on the static friendPage, which
						// loadFriendRanks then requests.
						if (last.text.equals("上一页")) {
							friendPage -= 1;

							reloadFriends();

							return;
						}
						friendPage += 1;

						reloadFriends();
					}
				}
				break;
			}
		}
	}

	private void reloadFriends() {
		// showLoading comes first; FriendRefreshThread ends it with finishLoading once the rebuilt
		// panel is in place.
		GameContext.showLoading();
		new FriendRefreshThread(this).start();
	}

	private void reloadOverall() {
		GameContext.showLoading();
		new OverallReloadThread(this).start();
	}

	public final void update() {
		super.update();
		// While the tab bar is active it alone gets input, and update returns before either panel
		// is updated.
		if (this.tabBar.active) {
			this.tabBar.update();
			// Key 6 moves focus from the tab bar into the list of the selected tab, once that list is
			// built, and selects its first row.
			switch (MyCanvas.keyAction) {
			case 6:
				if (this.tabBar.selectedIndex == 0) {
					this.tabBar.active = false;
					this.friendPanel.active = true;
					this.friendPanel.selectFirst();
				} else if (this.tabBar.selectedIndex == 1 && this.overallPanel != null) {
					this.tabBar.active = false;
					this.overallPanel.active = true;
					this.overallPanel.selectFirst();
				}
			}
			return;
		}
		if ((this.friendPanel != null) && (this.friendPanel.active)) {
			// Key 1 on the first row hands focus back to the tab bar: the row's inner menu and the
			// panel are cleared, and the key does not reach the panel. On other rows the key
			// passes to panel.update.
			if (MyCanvas.keyAction == 1) {
				if (this.friendPanel.selectedIndex == 0) {
					if ((this.friendPanel.getSelected() instanceof Card)) {
						Card sub = (Card) this.friendPanel.getSelected();

						sub.menu.active = false;
						sub.menu.selectIndex(-1);
					}
					this.tabBar.active = true;

					this.friendPanel.active = false;
					this.friendPanel.selectIndex(-1);
					return;
				}
			}
			this.friendPanel.update();
		} else if ((this.overallPanel != null) && (this.overallPanel.active)) {
			if (MyCanvas.keyAction == 1) {
				if (this.overallPanel.selectedIndex == 0) {
					if ((this.overallPanel.getSelected() instanceof Card)) {
						Card sub = (Card) this.overallPanel.getSelected();

						sub.menu.active = false;
						sub.menu.selectIndex(-1);
					}
					this.tabBar.active = true;
					this.overallPanel.active = false;
					this.overallPanel.selectIndex(-1);
					return;
				}
			}
			this.overallPanel.update();
		}
	}

	public final void pointerPressed() {
		super.pointerPressed();
	}

	public final void pointerReleased() {
		super.pointerReleased();
	}

	public final void onBack() {
		if (GameContext.loggedIn)
			GameContext.stateManager.nextState = 1;
		else
			GameContext.stateManager.nextState = 0;
	}

	/**
	 * Called by FriendRefreshThread to refetch the current friendPage into the static fields.
	 */
	public static final void refreshFriends(RankScreen screen) {
		loadFriendRanks();
	}

	/**
	 * Lets FriendRefreshThread call the private builder.
	 */
	public static final void rebuildFriendPanel(RankScreen screen) {
		screen.buildFriendPanel();
	}

	public static final void loadOverallRanks(RankScreen screen) {
		// Fetches rankPage with pageSize rows; pageCount and currentPage are then read from
		// GameContext, the same shared fields that loadFriendRanks reads.
		screen.overallRanks = GameContext.fetchOverallRanks(screen.rankPage,
				screen.pageSize);

		screen.overallPageCount = GameContext.pageCount;
		// Same pattern as loadFriendRanks: rankPage is replaced by GameContext.currentPage after the
		// fetch.
		screen.overallCurrentPage = screen.rankPage = GameContext.currentPage;
	}

	public static final void rebuildOverallPanel(RankScreen screen) {
		screen.buildOverallPanel();
	}
}
