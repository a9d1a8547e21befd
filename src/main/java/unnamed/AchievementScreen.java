/*
 * Builds a two-tab menu screen whose first tab lists the player's achievements and whose second
 * shows one page of ranking entries. The achievement records are split once into static achieved
 * and locked lists that later screens reuse. Selecting a tab removes both lists from children and
 * rebuilds only the chosen one. The first visit to the ranking tab and every page step go through
 * reloadData, which shows loading and starts a LoadThread. loadAchievements fills the static page
 * fields that buildPageMenu reads. update sends keys to the tab bar or the active list: key 6
 * moves focus into a list, and key 1 on its first item moves focus back.
 */
package unnamed;

import java.util.Vector;

/**
 * Achievement screen with a tab bar switching between the player's
 * achievements and the achievement ranking pages.
 */
public final class AchievementScreen extends MenuScreen {

    /**
     * Page to request next, starting at 1. The previous and next page actions in onAction change
     * it before reloading, and loadAchievements then overwrites it with the page actually
     * returned.
     */
    private static int pageIndex;
    /**
     * Number of ranking entries requested per page, fixed at 10.
     */
    private static int pageSize;
    /**
     * Copied from GameContext after each load and passed to setupPaging so the paging controls
     * match the returned page.
     */
    private static int pageCount;
    private static int currentPage;

    static {
        pageIndex = 1;
        pageSize = 10;
    }

    /**
     * Entries of the loaded ranking page. The value is null until the first load, and that null is
     * what makes the ranking tab call reloadData instead of building a menu.
     */
    public static Vector pageItems;

    /**
     * Static, so the split into achieved and locked records happens at most once and is shared by
     * every later AchievementScreen.
     */
    public static Vector achievedItems;

    public static Vector lockedItems;

    public ListMenu achievementMenu;

    public ListMenu pageMenu;

    private ListMenu tabBar;

    /**
     * Y position where the lists start; after the constructor it is top plus tabBarHeight.
     */
    private int listTop = 0;

    private int tabBarHeight;

    public AchievementScreen() {
        this.tabBarHeight = 25;
        state = 3;
        this.innerY = this.top;
        // Records are loaded and split only while either list is null. Later screens reuse the
        // lists as they are.
        if(lockedItems == null || achievedItems == null) {
            Vector allInfos = GameContext.loadAchievementRecords();
            int total = allInfos.size();
            lockedItems = new Vector();
            achievedItems = new Vector();
            for(int i = 0; i < total; i++) {
                AchievementRecord item = (AchievementRecord)allInfos.elementAt(i);
                if(!item.achieved) {
                    lockedItems.addElement(item);
                } else {
                    achievedItems.addElement(item);
                }
            } // for
        } // if
        this.font = Theme.smallFont;
        this.listTop = this.top;
        // Tab index 0 is the player's achievements and index 1 is the ranking. The bar starts
        // active, so keys reach it first.
        this.tabBar = this.createTabBar("\u6211\u7684\u6210\u5c31", "\u6210\u5c31\u6392\u884c", this.left, this.listTop, this.width, this.tabBarHeight, 0); // "My Achievement" / "Achievement Rank"
        this.tabBar.listener = this;
        this.tabBar.active = true;
        this.tabBar.selectFirst();
        this.listTop += this.tabBarHeight;
        // The achievement list is built and added at once but left inactive, so it is visible
        // while the tab bar keeps focus.
        this.buildAchievementMenu();
        this.addItem(this.achievementMenu);
        this.achievementMenu.listener = this;
        this.achievementMenu.active = false;
        this.achievementMenu.selectFirst();

    }

    /**
     * Adds one card per ranking entry, showing the name in bold, a right-aligned icon, the
     * achievement count and the score, then the paging controls. It reads pageItems, so
     * loadAchievements must have filled it first. Cards go in before the paging controls, so a
     * card's index in the menu equals its entry's index in pageItems, which onAction relies on.
     */
    private void buildPageMenu() {
        this.pageMenu = new ItemMenu();
        this.pageMenu.listener = this;
        this.pageMenu.setWidth(this.innerWidth);
        this.pageMenu.active = false;
        // Height leaves room for the tab bar plus 28 px; for example, height 200 gives
        // 200-25-25-3 = 147.
        this.pageMenu.setBounds(this.innerX, this.listTop, this.innerWidth, this.height - this.tabBarHeight - 25 - 3);
        this.pageMenu.listener = this;
        int pageItemCount = pageItems.size();
        for(int i = 0; i < pageItemCount; i++) {
            AchievementInfo info = (AchievementInfo)pageItems.elementAt(i);
            Card card = new Card();
            card.padding = 6;
            card.width = this.pageMenu.viewWidth;
            TextMenu content = new TextMenu();
            // Right padding scales with the screen: a width of 240 gives 6 px.
            content.paddingRight = (byte)(this.width / 40);
            content.paddingBottom = 6;
            content.paddingTop = 6;
            content.itemSpacing = 3;
            content.itemFont = Theme.smallFont;
            content.clipEnabled = false;
            card.setMenu(content);
            TextItem nameItem = content.addStyledText(info.userName, 0);
            nameItem.font = Theme.boldFont;
            System.out.println(info.userName);
            ImageItem iconImage = new ImageItem(0, GameContext.achievementIcon);
            content.addRightAligned(iconImage);
            // "Achieved [N] achievements"
            content.addText(new StringBuffer("\u5df2\u83b7\u5f97").append(info.achievementCount).append("\u4e2a\u6210\u5c31").toString());
            content.addFlowing(new StringBuffer().append(info.score).toString(), 0);
            card.setMenu(content);
            this.pageMenu.addItem(card);
            card.setMenu(content);
            content.active = false;
            content.selectIndex(0);
        }
        // An empty page gets one empty label and returns before setupPaging, so it has no paging
        // controls.
        if(pageItemCount == 0) {
            this.pageMenu.addItem(GraphicsUtil.createEmptyLabel(this.pageMenu.viewWidth, (byte)(this.width / 40)));
            return;
        }
        GraphicsUtil.setupPaging(this.pageMenu, this.width, pageCount, currentPage);
    }

    /**
     * Builds a fresh menu with achieved cards first, then locked ones. Achieved cards show the
     * title, icon, points, detail icon and formatted detail. Locked cards use another background
     * and tighter padding and show only the title and the wrapped subtitle. Called from the
     * constructor and on every switch to tab 0.
     */
    private void buildAchievementMenu() {
        this.achievementMenu = new ItemMenu();
        this.achievementMenu.setWidth(this.innerWidth);
        this.achievementMenu.active = false;
        this.achievementMenu.setBounds(this.innerX, this.listTop, this.innerWidth, this.height - this.tabBarHeight - 25 - 3);
        this.achievementMenu.listener = this;
        int achievedCount = achievedItems.size();
        for(int i = 0; i < achievedCount; i++) {
            AchievementRecord info = (AchievementRecord)achievedItems.elementAt(i);
            ButtonItem card = new ButtonItem();
            card.padding = 6;
            card.showBackground = true;
            card.setBackground(GameContext.achievedCardBackground);
            card.width = this.achievementMenu.viewWidth;
            TextMenu content = new TextMenu();
            content.paddingRight = (byte)(this.width / 40);
            content.paddingBottom = 6;
            content.paddingTop = 6;
            content.itemFont = Theme.smallFont;
            content.clipEnabled = false;
            card.setMenu(content);
            TextItem nameItem = content.addStyledText(info.title, 0);
            nameItem.font = Theme.boldFont;
            content.addItem(new ImageItem(0, GameContext.achievementIcon));
            content.addWrapped(new StringBuffer().append(info.points).toString(), 0);
            // On screens wider than 200 px the detail text flows after the icon, and the icon is
            // then moved so its right edge meets the text: text at x 120 with a 16 px icon puts
            // the icon at x 104. Narrower screens put the icon and the detail text on separate
            // items.
            if(this.width > 200) {
                TextItem pointsIconItem = new ImageItem(0, GameContext.detailIcon);
                content.addAfterLast(pointsIconItem);
                TextItem progressItem = content.addFlowing(GraphicsUtil.formatDetail(info.detail), 0);
                pointsIconItem.x = progressItem.x - pointsIconItem.width;
            } else {
                content.addItem(new ImageItem(0, GameContext.detailIcon));
                content.addInRowLeft(GraphicsUtil.formatDetail(info.detail), 0);
            }
            content.active = false;
            content.selectIndex(0);
            card.setMenu(content);
            this.achievementMenu.addItem(card);
            card.setMenu(content);
        }
        int lockedCount = lockedItems.size();
        for(int i = 0; i < lockedCount; i++) {
            AchievementRecord info = (AchievementRecord)lockedItems.elementAt(i);
            ButtonItem card = new ButtonItem();
            card.showBackground = true;
            card.setBackground(GameContext.lockedCardBackground);
            card.width = this.achievementMenu.viewWidth;
            TextMenu content = new TextMenu();
            content.paddingRight = (byte)(this.width / 40);
            content.paddingBottom = 2;
            content.paddingTop = 2;
            content.itemFont = Theme.smallFont;
            content.clipEnabled = false;
            card.setMenu(content);
            TextItem nameItem = content.addStyledText(info.title, 0);
            nameItem.font = Theme.boldFont;
            GraphicsUtil.appendWrappedText(content, info.subtitle, content.viewWidth, 0);
            card.setMenu(content);
            this.achievementMenu.addItem(card);
            card.setMenu(content);
            content.active = false;
            content.selectIndex(0);
        }
        // The empty label appears only when both lists are empty.
        if(achievedCount + lockedCount == 0) {
            this.achievementMenu.addItem(GraphicsUtil.createEmptyLabel(this.achievementMenu.viewWidth, (byte)(this.width / 40)));
        }
    }

    /**
     * Tab bar events swap the visible list. Both lists are removed from children before one is
     * rebuilt and added, so at most one list is ever shown. Page menu events either open a ranking
     * entry or step the page.
     */
    public final void onAction(Object source, int action) {
        if(source == this.tabBar) {
            if(this.tabBar.selectedIndex == 0) {
                this.children.removeElement(this.pageMenu);
                this.children.removeElement(this.achievementMenu);
                this.buildAchievementMenu();
                this.children.addElement(this.achievementMenu);
                if(this.pageMenu != null) {
                    this.pageMenu.active = false;
                }
                this.achievementMenu.active = false;
                // Nothing is selected until focus enters the list with key 6.
                this.achievementMenu.selectIndex(-1);
                return;
            } else if(pageItems == null) {
                this.children.removeElement(this.achievementMenu);
                this.children.removeElement(this.pageMenu);
                this.reloadData();
                return;
            } else {
                this.children.removeElement(this.achievementMenu);
                this.children.removeElement(this.pageMenu);
                this.buildPageMenu();
                this.children.addElement(this.pageMenu);
                this.pageMenu.active = false;
                if(this.achievementMenu != null) {
                    this.achievementMenu.active = false;
                }
                this.pageMenu.selectIndex(-1);
                return;
            }
        } else if(source == this.pageMenu) {
            TextItem item = this.pageMenu.getSelected();
            switch(item.flags) {
            case 0:
                SelectionHolder.achievement = (AchievementInfo)pageItems.elementAt(this.pageMenu.selectedIndex);
                SelectionHolder.sourceTitle = "\u6210\u5c31\u6392\u884c"; // "Achievement Rank"
                // Stores the chosen entry and a source title, then requests state 111 for the next
                // tick.
                GameContext.stateManager.nextState = 111;
                return;
            case 1:
                if(item instanceof Card) {
                    Card card = (Card)item;
                    // A page-control card with no inner selection does nothing.
                    if(card.menu.selectedIndex == -1) {
                        return;
                    }
                    // Inner text equal to the previous-page label steps back one page, and any
                    // other selection steps forward; both then reload.
                    if(((TextItem)card.menu.selectableItems.elementAt(card.menu.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) { // "Previous Page"
                        pageIndex--;
                        this.reloadData();
                        return;
                    } else {
                        pageIndex++;
                        this.reloadData();
                        return;
                    }
                }
                return;
            default:
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Returns at once; the loading indicator stays up while LoadThread fetches.
     */
    private void reloadData() {
        GameContext.showLoading();
        (new LoadThread(this)).start();
    }

    /**
     * Only one of the tab bar, the achievement list and the page list receives the key each frame,
     * tested in that order.
     */
    public final void update() {
        super.update();
        if(this.tabBar.active) {
            this.tabBar.update();
            // Case 6 falls through to return. Only key 6 moves focus from the tab bar into the
            // list of the selected tab, once that list is built.
            switch(MyCanvas.keyAction) {
            case 6:
                if(this.tabBar.selectedIndex == 0) {
                    this.tabBar.active = false;
                    this.achievementMenu.active = true;
                    this.achievementMenu.selectFirst();
                } else if(this.tabBar.selectedIndex == 1 && this.pageMenu != null) {
                    this.tabBar.active = false;
                    this.pageMenu.active = true;
                    this.pageMenu.selectFirst();
                }
            default:
                return;
            }
        } else if(this.achievementMenu != null && this.achievementMenu.active) {
            // Key 1 on the first item returns focus to the tab bar and clears the selection,
            // including the inner menu of a ButtonItem card.
            if(MyCanvas.keyAction == 1 && this.achievementMenu.selectedIndex == 0) {
                if(this.achievementMenu.getSelected() instanceof ButtonItem) {
                    ButtonItem b = (ButtonItem)this.achievementMenu.getSelected();
                    b.menu.active = false;
                    b.menu.selectIndex(-1);
                }
                this.tabBar.active = true;
                this.achievementMenu.active = false;
                this.achievementMenu.selectIndex(-1);
            } else {
                this.achievementMenu.update();
            }
        } else if(this.pageMenu != null && this.pageMenu.active) {
            // Same hand-back to the tab bar for the ranking list.
            if(MyCanvas.keyAction == 1 && this.pageMenu.selectedIndex == 0) {
                if(this.pageMenu.getSelected() instanceof ButtonItem) {
                    ButtonItem b = (ButtonItem)this.pageMenu.getSelected();
                    b.menu.active = false;
                    b.menu.selectIndex(-1);
                }
                this.tabBar.active = true;
                this.pageMenu.active = false;
                this.pageMenu.selectIndex(-1);
            } else {
                this.pageMenu.update();
            }
        }
    }

    public final void onBack() {
        // Requests state 0 on the next tick.
        GameContext.stateManager.nextState = 0;
    }

    // Loads the current ranking page from GameContext
    public static final void loadAchievements(AchievementScreen screen) {
        // Requests page pageIndex with pageSize entries and stores the result in the static fields
        // shared by every screen.
        pageItems = GameContext.loadRankPage("-1", pageIndex, pageSize);
        pageCount = GameContext.pageCount;
        // pageIndex and currentPage both become the page that was returned, so the next page step
        // starts from it.
        pageIndex = currentPage = GameContext.currentPage;
    }

    // Rebuilds the page menu of the given screen
    public static final void openPageMenu(AchievementScreen screen) {
        // Builds the page menu from the static page fields; it does not add the menu to the
        // screen's children.
        screen.buildPageMenu();
    }

}
