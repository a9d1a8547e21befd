/*
 * Exercises the platform entered from the game. Answering yes on the network prompt logs in. The
 * community home leads to ranks and messages. The soft-key menu opens over a screen and closes
 * with the right soft key. A challenge starts a new game, and a submitted score appears in the
 * overall ranks. After the first test, each test enters the community from wherever the previous
 * one left off.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.runner.RunWith;

/**
 * The platform from the game, with the server stand-in: log in, the community and its menu, ranks,
 * challenges and score submission.
 */
@RunWith(PhoneRunner.class)
public class CommunityTest {

	public void test1YesOnTheNetworkPromptLogsIn() throws Exception {
		toMainMenu(true);
		waitFor("the log-in", new Condition() {
			public boolean holds() {
				return GameContext.loggedIn;
			}
		});
		assertEquals("p1", GameContext.account.userId);
		assertEquals("小明", GameContext.account.userName);
		assertNotNull(GameContext.session);
		// After a disconnect, entering the community must log in again.
		Checker.disconnect();
		enterCommunity();
		assertTrue("entering connects again", GameContext.loggedIn && GameContext.session != null);
	}

	public void test2TheCommunityMenuAndBack() throws Exception {
		SubMenu home = enterCommunity();
		// The home menu is built with its right soft label set to return to the game.
		assertEquals("返回游戏", home.menuLabels[1]);
		press(FIRE);
		RankScreen ranks = screen(RankScreen.class);
		press(LEFT_SOFT);
		assertTrue("菜单 opens the menu over the screen", GameContext.screens[1] instanceof SubMenu);
		assertSame(ranks, GameContext.screens[0]);
		press(RIGHT_SOFT);
		assertNull(GameContext.screens[1]);
		// The left soft key opens the menu over the rank screen, and three downs reach the
		// messages entry, state 6.
		press(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE);
		screen(MessageScreen2.class);
		press(RIGHT_SOFT);
		screen(SubMenu.class);
		press(UP, FIRE);
		waitFor("the game", new Condition() {
			public boolean holds() {
				return gameShown();
			}
		});
		// The game comes back paused in state 9, and a key press resumes it to state 3.
		assertEquals("the game is paused", 9, GameCanvas.mainState);
		press('5');
		assertEquals(3, GameCanvas.mainState);
	}

	public void test3RanksTabsCardsAndPages() throws Exception {
		enterCommunity();
		press(FIRE);
		RankScreen ranks = screen(RankScreen.class);
		// The friend tab lists only friends. Each card shows rank and name, the score, and a
		// challenge button.
		String friends = texts(ranks.friendPanel);
		assertTrue(friends, friends.startsWith("1.小红 "));
		assertTrue(friends, friends.contains("分数:2500 发起挑战"));
		assertTrue(friends, friends.contains("2.小刚"));
		assertFalse("friends only", friends.contains("阿强"));
		assertTrue(ranks.children.contains(ranks.friendPanel));
		// Right switches to the overall tab. That panel is fetched and rebuilt on its own thread,
		// so the test waits for loading to end before checking which panel is a child.
		press(RIGHT);
		waitLoaded();
		assertTrue(ranks.children.contains(ranks.overallPanel));
		assertFalse(ranks.children.contains(ranks.friendPanel));
		String overall = texts(ranks.overallPanel);
		assertTrue(overall, overall.contains("2.阿强 "));
		assertTrue(overall, overall.endsWith("1/2 下一页\n"));
		turnPage(ranks.overallPanel, "下一页");
		overall = texts(ranks.overallPanel);
		assertTrue(overall, overall.startsWith("11.玩家11"));
		assertTrue(overall, overall.endsWith("2/2 上一页\n"));
		// Up puts the focus back on the tab bar, and left switches to the friend panel.
		press(UP, LEFT);
		assertFalse("the tab bar switches back", ranks.children.contains(ranks.overallPanel));
		assertTrue(ranks.children.contains(ranks.friendPanel));
	}

	public void test4ChallengeStartsANewGame() throws Exception {
		enterCommunity();
		press(FIRE);
		RankScreen ranks = screen(RankScreen.class);
		// Down selects the first friend card. Fire on it goes through state 32, which restarts the
		// game for the challenged player, so NavState.userId holds that player's id.
		press(DOWN);
		assertEquals(0, ranks.friendPanel.selectedIndex);
		press(FIRE);
		waitFor("the game", new Condition() {
			public boolean holds() {
				return gameShown();
			}
		});
		assertEquals("p2", NavState.userId);
		waitForState(8);
		assertEquals(0, GameCanvas.menuSelection);
	}

	public void test5ASubmittedScoreShowsInTheOverallRanks() throws Exception {
		mainMenu();
		// Losing with 77 and pressing fire submits the score, since the network prompt was
		// answered yes at log-in.
		loseWithScore(77);
		press(FIRE);
		assertTrue("the submitted view", GameCanvas.resultActive);
		waitFor("the score on the server", new Condition() {
			public boolean holds() {
				try {
					return ask("p2", "ranks?type=overall&page=1&size=10").contains("|p1|小明|77|");
				} catch (Exception e) {
					return false;
				}
			}
		});
		press(RIGHT_SOFT);
		enterCommunity();
		press(FIRE);
		RankScreen ranks = screen(RankScreen.class);
		press(RIGHT);
		waitLoaded();
		selectRow(ranks.overallPanel, "小明");
		// The player's own card ends with the score and has no challenge button after it.
		assertTrue("no challenge on the player's own card", text(ranks.overallPanel.getSelected()).endsWith("分数:77"));
	}
}
