/*
 * The tests run in name order, which the digit after "test" fixes, and they share one running game
 * and one server. Each test starts where the one before it left off. test1 logs in with
 * toMainMenu(true), and the later tests depend on that session.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.runner.RunWith;

/**
 * The rules the platform's lists rest on: scrolling, paging by page, and taps.
 */
@RunWith(PhoneRunner.class)
public class WidgetRulesTest {

	/**
	 * Turns a row's position inside the list into screen coordinates. The position is the list's
	 * origin plus its padding plus the row's offset, minus the scroll yOff. The +2 lands inside
	 * the row's edge. For example, list.y 40, paddingTop 2, item.y 100 and yOff 60 give y = 40 + 2
	 * + 100 - 60 + 2 = 84.
	 */
	private static void tap(ListMenu list, int row) throws Exception {
		TextItem item = (TextItem) list.items.elementAt(row);
		int x = list.x + list.paddingLeft + item.x + 2;
		int y = list.y + list.paddingTop + item.y - list.yOff + 2;
		send("pointerPressed", x, y);
		send("pointerReleased", x, y);
	}

	/** Presses on the tab bar's right tab and lets go below the lists, on no soft key. */
	private static void slideOffTheRightTab() throws Exception {
		send("pointerPressed", 180, 12);
		send("pointerDragged", 120, 310);
		send("pointerReleased", 120, 310);
	}

	public void test1ScrollingKeepsTheSelectedCardInView() throws Exception {
		toMainMenu(true);
		enterCommunity();
		press(FIRE);
		RankScreen ranks = screen(RankScreen.class);
		slideOffTheRightTab();
		press(DOWN, LEFT);
		press(RIGHT);
		// waitLoaded first waits for loading to become true, so the RIGHT press just before it
		// must start a load, or this times out.
		waitLoaded();
		ListMenu list = ranks.overallPanel;
		// The list has to be taller than its view, or the scrolling checks below would pass
		// without any scrolling.
		assertTrue(list.contentHeight > list.viewHeight);
		// The first DOWN only moves focus into the list and leaves row 0 selected. Each later DOWN
		// then moves one row.
		press(DOWN);
		assertEquals(0, list.selectedIndex);
		for (int i = 1; i < list.items.size(); i++) {
			press(DOWN);
			TextItem card = list.getSelected();
			assertEquals(i, list.selectedIndex);
			assertTrue("row " + i + " in view", card.y >= list.yOff && card.y + card.height <= list.yOff + list.viewHeight);
		}
		// Once the last row is selected, the view is scrolled to its end, so yOff equals
		// contentHeight minus viewHeight.
		assertEquals(list.contentHeight - list.viewHeight, list.yOff);
		while (list.selectedIndex > 0) {
			press(UP);
		}
		assertEquals(0, list.yOff);
	}

	public void test2AMiddlePageGoesBothWays() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten messages from p2 to p1 are sent straight to the server, so p1's inbox has enough
			// messages to fill several pages.
			ask("p2", "send?to=p1&text=m" + i);
		}
		press(RIGHT_SOFT, RIGHT_SOFT);
		enterCommunity();
		press(DOWN, DOWN, DOWN, FIRE);
		MessageScreen2 messages = screen(MessageScreen2.class);
		press(DOWN);
		turnPage(messages.myList, "下一页");
		// A page ends with its paging row, "page/count" followed by its labels. Only a middle page
		// shows both 上一页 and 下一页.
		assertTrue(texts(messages.myList), texts(messages.myList).endsWith("\n2/3 上一页 下一页\n"));
		turnPage(messages.myList, "下一页");
		assertTrue(texts(messages.myList), texts(messages.myList).endsWith("\n3/3 上一页\n"));
		turnPage(messages.myList, "上一页");
		selectRow(messages.myList, "下一页");
		// With 下一页 selected, LEFT moves to 上一页 in the same row, so FIRE goes back from page 2 to
		// page 1.
		press(LEFT, FIRE);
		waitLoaded();
		assertTrue("left picks 上一页", texts(messages.myList).endsWith("\n1/3 下一页\n"));
	}

	public void test3TapsChooseEntriesAndSoftKeys() throws Exception {
		SubMenu home = enterCommunity();
		tap((ListMenu) home.children.elementAt(0), 1);
		AchievementScreen achievements = screen(AchievementScreen.class);
		slideOffTheRightTab();
		press(DOWN, LEFT, RIGHT);
		waitLoaded();
		assertTrue("the ranking loads after down on its unbuilt tab", achievements.children.contains(achievements.pageMenu));
		// 230,310 is the bottom-right corner of the 240x320 screen. The first press leaves the
		// achievements for the community home, and the second leaves the home for the game.
		send("pointerPressed", 230, 310);
		send("pointerReleased", 230, 310);
		screen(SubMenu.class);
		send("pointerPressed", 230, 310);
		send("pointerReleased", 230, 310);
		waitFor("the game", new Condition() {
			public boolean holds() {
				return gameShown();
			}
		});
		StringBuilder text = new StringBuilder();
		// Forty copies of the segment, each with an encoded space, make a message long enough that
		// its detail view has to scroll.
		for (int i = 0; i < 40; i++) {
			text.append("line").append(i).append("-of-a-long-message%20");
		}
		ask("p2", "send?to=p1&text=" + text);
		enterCommunity();
		press(DOWN, DOWN, DOWN, FIRE);
		screen(MessageScreen2.class);
		press(DOWN, FIRE);
		MessageDetailScreen detail = screen(MessageDetailScreen.class);
		// UP from the top wraps to the end, and yOff > 0 shows that the view scrolled there.
		press(UP);
		ListMenu panel = (ListMenu) detail.children.elementAt(0);
		assertTrue("up from the top shows the end", panel.yOff > 0);
		TextItem reply = (TextItem) panel.selectableItems.elementAt(0);
		int x = panel.x + panel.paddingLeft + reply.x + 2;
		int y = panel.y + panel.paddingTop + reply.y - panel.yOff + 2;
		// The press starts 4 pixels below 回复 and is dragged onto it after a pause. Releasing on 回复
		// must still choose it.
		send("pointerPressed", x, y + 4);
		Thread.sleep(120);
		send("pointerDragged", x, y);
		send("pointerReleased", x, y);
		screen(MessageScreen.class);
		assertEquals("a drag ending on 回复 replies", 17, MessageScreen.msgType);
	}
}
