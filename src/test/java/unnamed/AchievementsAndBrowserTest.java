/*
 * Drives the community's achievement screen and game browser with key presses and checks what the
 * lists show against what the server reports. The tests share state. The first test submits a
 * score of 5 and then 50. The second starts on the achievement screen the first leaves open. The
 * third opens the browser from that screen's soft-key menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Image;

import org.junit.runner.RunWith;

/**
 * The platform's achievements and game browser, with the server stand-in.
 */
@RunWith(PhoneRunner.class)
public class AchievementsAndBrowserTest {

	/**
	 * Polls as user p1 until the server's answer to the query contains the row. A failed request
	 * counts as not yet, so polling goes on.
	 */
	private static void waitForServer(final String query, final String row) throws Exception {
		waitFor("the score on the server", new Condition() {
			public boolean holds() {
				try {
					return ask("p1", query).contains(row);
				} catch (Exception e) {
					return false;
				}
			}
		});
	}

	public void test1MyAchievementsAchievedFirstThenLocked() throws Exception {
		toMainMenu(false);
		loseWithScore(5);
		press(FIRE);
		assertTrue("the network prompt first", GameCanvas.dialogShown);
		press(LEFT_SOFT);
		waitFor("the submitted view", new Condition() {
			public boolean holds() {
				return GameCanvas.resultActive && !GameCanvas.dialogShown;
			}
		});
		// The row holds the player's id, name and score as separate fields, so a match means the
		// score of 5 has reached the overall ranks.
		waitForServer("ranks?type=overall&page=1&size=20", "|p1|小明|5|");
		enterCommunity();
		press(DOWN, FIRE);
		AchievementScreen screen = screen(AchievementScreen.class);
		// A score of 5 unlocks nothing, so the first row is still locked and shows its
		// requirement.
		assertTrue(texts(screen.achievementMenu), texts(screen.achievementMenu).startsWith("初出茅庐 得分达到"));
		press(RIGHT);
		waitLoaded();
		// With no achievement yet, the player is absent from the achievement ranking.
		assertFalse(texts(screen.pageMenu).contains("小明"));
		mainMenu();
		loseWithScore(50);
		press(FIRE);
		waitForServer("achievements?", "|5|1|");
		enterCommunity();
		press(DOWN, FIRE);
		screen = screen(AchievementScreen.class);
		String list = texts(screen.achievementMenu);
		// After the score of 50, the achieved entry comes first with its score and date, and the
		// locked ones follow in order with their requirements.
		assertTrue(list, list.matches("初出茅庐 5 \\d{4}-\\d\\d-\\d\\d\n小有成就 得分达到100分\n身经百战 得分达到500分\n一代宗师 得分达到2000分\n"));
	}

	public void test2AchievementRankingPagesAndShowsAPlayer() throws Exception {
		AchievementScreen screen = (AchievementScreen) GameContext.screens[0];
		press(RIGHT);
		waitLoaded();
		String ranking = texts(screen.pageMenu);
		assertTrue("loaded afresh after the score", ranking.contains("小明 已获得1个成就 50\n"));
		assertTrue(ranking, ranking.startsWith("小红 已获得4个成就 2500\n阿强 已获得3个成就 1200\n"));
		assertTrue(ranking, ranking.endsWith("1/2 下一页\n"));
		turnPage(screen.pageMenu, "下一页");
		assertTrue(texts(screen.pageMenu), texts(screen.pageMenu).matches("玩家10 已获得1个成就 30\n2/2 上一页\n"));
		press(FIRE);
		// Fire on a row opens the popup of state 111. Its lines follow the tip built there: title,
		// rank and name, count, score.
		assertEquals("成就排行\n11.玩家10\n已获得1个成就\n分数:30\n", texts((ListMenu) GameContext.dialogs[1].children.elementAt(0)));
		press(FIRE);
		assertNull(GameContext.dialogs[1]);
	}

	public void test3BrowserInTheCommunity() throws Exception {
		press(LEFT_SOFT, DOWN, DOWN, FIRE);
		RoomListScreen screen = screen(RoomListScreen.class);
		assertEquals("逛逛", screen.titleText);
		assertTrue(texts(screen.roomList), texts(screen.roomList).startsWith("新手房间 有12人在玩 下载\n"));
		Image shown = Image.createImage(240, 320);
		screen.paint(shown.getGraphics());
		int[] pixel = new int[1];
		shown.getRGB(pixel, 0, 1, 20, 40, 1, 1);
		// Reads one pixel in the first row's icon area to confirm that the icon image from the
		// server was drawn.
		assertEquals("the first room's icon from the server", 0xff8800, pixel[0] & 0xffffff);
		press(UP);
		assertEquals("up on the first room leaves the list", -1, screen.roomList.selectedIndex);
		press(DOWN, FIRE);
		assertTrue(requests.toString(), requests.contains(serverUrl + "download/room1"));
		turnPage(screen.roomList, "下一页");
		assertTrue(texts(screen.roomList), texts(screen.roomList).matches("[^\n]*有\\d+人在玩 下载\n[^\n]*有\\d+人在玩 下载\n2/2 上一页\n"));
		press(RIGHT_SOFT);
		screen(SubMenu.class);
	}

	public void test4BrowserFromTheGame() throws Exception {
		mainMenu();
		// Entry 2 of the game's main menu opens the browser directly. It gets a different title
		// and no community menu on the left soft key.
		GameCanvas.menuSelection = 2;
		press(FIRE);
		RoomListScreen screen = screen(RoomListScreen.class);
		assertEquals("精品推荐", screen.titleText);
		press(LEFT_SOFT);
		assertNull("no 菜单", GameContext.screens[1]);
		press(RIGHT_SOFT);
		waitFor("the game", new Condition() {
			public boolean holds() {
				return gameShown();
			}
		});
	}
}
