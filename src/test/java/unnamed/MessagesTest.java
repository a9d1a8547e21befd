/*
 * Drives the platform's messages from the main menu's community entry. It covers listing and
 * paging, unread marks kept on the phone, system messages, the detail view with reply and delete,
 * deleting from the list, composing to a friend, and the empty list. messages logs in only when
 * the game has not yet reached the main menu, then opens the messages entry. type feeds the
 * phone's text editor and answers it through the canvas's command handler, as its OK would.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.runner.RunWith;

/**
 * The platform's messages, from the main menu's community entry with the server stand-in.
 */
@RunWith(PhoneRunner.class)
public class MessagesTest {

	private static MessageScreen2 messages() throws Exception {
		// A main state below 3 means the app has not reached its main menu, so the log-in path
		// runs first.
		if (GameCanvas.mainState < 3) {
			toMainMenu(true);
		}
		enterCommunity();
		// Three downs from the home menu's first entry reach the messages entry, state 6.
		press(DOWN, DOWN, DOWN, FIRE);
		return screen(MessageScreen2.class);
	}

	private static boolean marked(TextItem card) {
		// A card counts as marked when its inner menu holds an image item, which is the unread
		// mark.
		for (int i = 0; i < ((Card) card).menu.items.size(); i++) {
			if (((Card) card).menu.items.elementAt(i) instanceof ImageItem) {
				return true;
			}
		}
		return false;
	}

	/** Types the text into the phone's editor and presses its OK. */
	private static void type(String text) throws Exception {
		press(FIRE);
		waitFor("the text editor", new Condition() {
			public boolean holds() {
				return current() instanceof TextBox;
			}
		});
		TextBox box = (TextBox) current();
		box.setString(text);
		// Calling the handler with an OK command copies the typed text into the compose screen's
		// input box and shows the canvas again.
		GameContext.getCanvas().commandAction(new Command("确定", Command.OK, 1), box);
		waitFor("the compose screen", new Condition() {
			public boolean holds() {
				return current() instanceof MyCanvas;
			}
		});
		assertEquals(text, ((MessageScreen) GameContext.screens[0]).inputBox.text);
	}

	public void test1MyMessagesShowTitleDatePreviewAndUnreadMarksAndPage() throws Exception {
		MessageScreen2 screen = messages();
		TextItem first = (TextItem) screen.myList.items.elementAt(0);
		assertTrue(text(first), text(first).matches("晚安 \\d\\d-\\d\\d \\d\\d:\\d\\d 明天见，晚安。 查看 删除"));
		assertTrue("new to the phone", marked(first));
		// Ten cards plus the pager row make eleven items on the first page.
		assertEquals(11, screen.myList.items.size());
		assertTrue(texts(screen.myList), texts(screen.myList).endsWith("1/2 下一页\n"));
		// The page's ten messages are stored on the phone as new. The detail test shows that
		// viewing one removes its id.
		assertEquals(10, GraphicsUtil.loadReadIds().size());
		press(RIGHT_SOFT);
		screen = messages();
		// Reopening the list keeps the mark, since the stored ids survive leaving the screen.
		assertTrue("the receipts keep the mark", marked((TextItem) screen.myList.items.elementAt(9)));
		press(DOWN);
		turnPage(screen.myList, "下一页");
		assertTrue(texts(screen.myList), texts(screen.myList).matches("挑战 .*\n你好 .*\n2/2 上一页\n"));
		turnPage(screen.myList, "上一页");
		assertTrue(texts(screen.myList), texts(screen.myList).startsWith("晚安 "));
	}

	public void test2SystemMessagesLatestThenMoreAndDetail() throws Exception {
		MessageScreen2 screen = messages();
		// Right switches to the system tab, which loads in the background. It shows the three
		// latest messages and a more row.
		press(RIGHT);
		waitLoaded();
		String latest = texts(screen.sysList);
		assertTrue(latest, latest.matches("系统 [-: \\d]+ 服务器维护已完成。\n系统 .* 新增成就系统。\n系统 .* 排行榜每周一清零。\n查看更多\n"));
		press(DOWN, LEFT, LEFT, DOWN);
		assertEquals("left on a card without buttons keeps the list", 1, screen.sysList.selectedIndex);
		selectRow(screen.sysList, "查看更多");
		press(FIRE);
		waitLoaded();
		// More replaces the latest three with every system message on a single page, 1/1.
		assertTrue(texts(screen.sysList), texts(screen.sysList).matches("(?s)系统 .* 周末双倍积分活动开始。\n.*欢迎来到互动平台。\n1/1\n"));
		press(FIRE);
		MessageDetailScreen detail = screen(MessageDetailScreen.class);
		assertTrue(texts((ListMenu) detail.children.elementAt(0)), texts((ListMenu) detail.children.elementAt(0)).startsWith("发送者:系统\n时间:"));
		press(LEFT, LEFT, RIGHT, RIGHT);
		assertEquals("left and right keep a detail without buttons", 0, ((ListMenu) detail.children.elementAt(0)).selectedIndex);
	}

	public void test3DetailRepliesAndDeletes() throws Exception {
		MessageScreen2 screen = messages();
		press(DOWN, FIRE);
		MessageDetailScreen detail = screen(MessageDetailScreen.class);
		// A personal message's detail shows sender, time and content, with reply and delete
		// buttons below.
		assertTrue(texts((ListMenu) detail.children.elementAt(0)), texts((ListMenu) detail.children.elementAt(0)).matches("发送者:阿强\n时间:[-: \\d]+\n明天见，晚安。\n回复\n删除\n"));
		// Opening the detail removes message 12 from the stored new ids.
		assertFalse("viewed", GraphicsUtil.loadReadIds().containsKey("12"));
		press(LEFT, LEFT, LEFT, FIRE);
		screen(MessageScreen.class);
		// Reply opens the compose screen as type 17, while type 9 is a new message.
		assertEquals(17, MessageScreen.msgType);
		type("收到");
		press(DOWN, FIRE);
		screen(MessageDetailScreen.class);
		// Sending returns to the detail. The reply reaches p4 with the sender's id and name and a
		// title built from the name.
		assertTrue(ask("p4", "messages?page=1&size=10").contains("|p1|小明|小明的消息|"));
		assertTrue(ask("p4", "messages?page=1&size=10").contains("|收到"));
		press(RIGHT, RIGHT, RIGHT, FIRE);
		// Delete in the detail asks through ConfirmDeleteAction. The left soft key confirms and
		// returns to the reloaded list.
		assertTrue(GameContext.dialogs[1] instanceof ConfirmDeleteAction);
		press(LEFT_SOFT);
		screen = screen(MessageScreen2.class);
		assertFalse(ask("p1", "messages?page=1&size=20").contains("\n12|p4|"));
		assertTrue(text((TextItem) screen.myList.items.elementAt(0)).startsWith("再战"));
	}

	public void test4DeleteFromTheListAsksAndAnEmptiedPageReloads() throws Exception {
		MessageScreen2 screen = messages();
		press(DOWN);
		turnPage(screen.myList, "下一页");
		assertTrue(texts(screen.myList), texts(screen.myList).matches("你好 .*\n2/2 上一页\n"));
		press(RIGHT, FIRE);
		// Delete on a list card asks through MessageListAction. The right soft key answers no and
		// closes the popup without deleting.
		assertTrue("删除 asks", GameContext.dialogs[1] instanceof MessageListAction);
		press(RIGHT_SOFT);
		assertNull(GameContext.dialogs[1]);
		assertTrue("否 keeps it", ask("p1", "messages?page=1&size=20").contains("\n1|p2|"));
		press(FIRE, LEFT_SOFT);
		waitLoaded();
		assertFalse(ask("p1", "messages?page=1&size=20").contains("\n1|p2|"));
		// Deleting the only card on page 2 leaves that page empty, so the list reloads from page
		// 1. The ten messages left then fit on one page.
		assertTrue("the emptied page reloads", texts(screen.myList).startsWith("再战"));
		assertTrue(texts(screen.myList), texts(screen.myList).matches("(?s).*\n挑战 [^\n]* 我的分数比你高哦。 查看 删除\n1/1\n"));
	}

	public void test5NewMessageToAFriend() throws Exception {
		messages();
		press(UP, FIRE);
		screen(FriendPicker.class);
		press(DOWN, FIRE);
		screen(MessageScreen.class);
		assertEquals("p3", MessageScreen.target.userId);
		press(DOWN, FIRE);
		assertTrue(GameContext.dialogs[1] instanceof DialogScreen);
		// Sending with an empty text opens a popup instead of sending.
		assertEquals("不能为空!\n", texts((ListMenu) GameContext.dialogs[1].children.elementAt(0)));
		press(FIRE, UP, UP, DOWN);
		type("a|b");
		press(DOWN, FIRE);
		// Text containing '|' is refused as a special character. The same character separates
		// fields in the server's rows.
		assertEquals("含有特殊字符\n", texts((ListMenu) GameContext.dialogs[1].children.elementAt(0)));
		press(FIRE, UP);
		type("周末见");
		press(DOWN, FIRE);
		screen(MessageScreen2.class);
		assertTrue(ask("p3", "messages?page=1&size=10").contains("|p1|小明|小明的消息|"));
		assertTrue(ask("p3", "messages?page=1&size=10").contains("|周末见"));
	}

	public void test6AnEmptyListSaysSo() throws Exception {
		// Deleting ids 1 to 20 as p1 on the server leaves that user with no messages.
		for (int id = 1; id <= 20; id++) {
			ask("p1", "delete?id=" + id);
		}
		MessageScreen2 screen = messages();
		assertEquals("暂无内容\n", texts(screen.myList));
		press(DOWN, FIRE);
		// Fire on the empty row changes no state and opens no popup.
		assertEquals("the empty row does nothing", 6, GameContext.stateManager.currentState);
		assertNull(GameContext.dialogs[1]);
	}
}
