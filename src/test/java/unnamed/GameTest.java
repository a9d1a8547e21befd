/*
 * Plays the game from its main menu with key presses. It checks menu movement, hits and misses,
 * gold drain, items, stage progress, the win screen's submit prompt, the in-game menu, sound, the
 * rule pages and pausing. mainMenu starts the app once for the class, then forces state 3 with
 * entry 0 selected, so each test starts from the same menu. play also starts a game with spawning
 * paused and every enemy inactive, so each test places its own enemies and items.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import gunstar.gunstarMIDlet;

import org.junit.runner.RunWith;

/**
 * The game's jobs, played from the main menu with the keys; the network prompt is answered 否.
 */
@RunWith(PhoneRunner.class)
public class GameTest {

	/**
	 * Shared across tests, so the app is started only on the first call.
	 */
	static boolean started;

	private static void mainMenu() throws Exception {
		if (!started) {
			started = true;
			toMainMenu(false);
		}
		GameCanvas.changeState((byte) 3);
		GameCanvas.menuSelection = 0;
	}

	/** Starts a game from entry 0 and waits for play after the stage's lead-in, with no spawns. */
	private static void play() throws Exception {
		mainMenu();
		press(FIRE);
		waitForState(8);
		press('0');
		waitFor("the lead-in", new Condition() {
			public boolean holds() {
				return GameCanvas.stageTimer <= 50 && !GameCanvas.introShowing;
			}
		});
		// With spawning off and all enemies inactive, only what a test spawns can score or be hit.
		GameCanvas.spawnPaused = true;
		for (int i = 0; i < GameCanvas.enemies.length; i++) {
			GameCanvas.enemies[i].active = false;
		}
	}

	/** A kind-0 enemy standing on a hole, held still by a long freeze. */
	private static Enemy enemyOn(int lane) {
		Enemy.freezeTimer = 1000;
		// The lane modulo the enemy count picks the slot, so each lane reuses a fixed enemy.
		Enemy enemy = GameCanvas.enemies[lane % GameCanvas.enemies.length];
		enemy.spawn(0, lane);
		// Giving the enemy its full height makes it stand fully out of the hole when the key is
		// pressed.
		enemy.drawnHeight = enemy.height;
		return enemy;
	}

	/** Hits a hole once the last hit's flash is over. */
	private static void hit(int key) throws Exception {
		waitFor("the flash to end", new Condition() {
			public boolean holds() {
				return !GameCanvas.hitFlash;
			}
		});
		press(key);
	}

	private static void waitForScore(final int score) throws InterruptedException {
		waitFor("score " + score, new Condition() {
			public boolean holds() {
				return GameCanvas.score == score;
			}
		});
	}

	public void test1MainMenuMovesUpAndDownAndWraps() throws Exception {
		mainMenu();
		press(UP);
		// Up from row 0 lands on row 7, so the main menu has eight rows.
		assertEquals("up from the top wraps to the last row", 7, GameCanvas.menuSelection);
		press(DOWN);
		assertEquals(0, GameCanvas.menuSelection);
		press(DOWN, DOWN);
		assertEquals(2, GameCanvas.menuSelection);
		press(UP);
		assertEquals(1, GameCanvas.menuSelection);
	}

	public void test2PlayHitsAMoleForItsScore() throws Exception {
		play();
		assertEquals(0, GameCanvas.stage);
		Enemy enemy = enemyOn(4);
		// Key '5' hits the enemy placed on lane 4. A kind-0 enemy is worth 3 and moves to state 2.
		hit('5');
		waitForScore(3);
		assertEquals(2, enemy.state);
		hit('1');
		// Key '1' hits an empty hole, which counts a miss and leaves the score at 3.
		assertEquals("a miss counts", 1, GameCanvas.missCount);
		assertEquals(3, GameCanvas.score);
	}

	public void test3GoldDrainsWhilePlayingAndItsEndFails() throws Exception {
		play();
		// A negative freeze lets time run, so gold drains while playing.
		Enemy.freezeTimer = -10;
		final int gold = GameCanvas.goldCount;
		waitFor("gold to drain", new Condition() {
			public boolean holds() {
				return GameCanvas.goldCount < gold;
			}
		});
		// With gold at 0 the game fails: state 15 with its result shown.
		GameCanvas.goldCount = 0;
		waitFor("the fail screen on its submit prompt", new Condition() {
			public boolean holds() {
				return GameCanvas.mainState == 15 && GameCanvas.resultShown;
			}
		});
	}

	public void test4ItemsFreezeGiveGoldAndBomb() throws Exception {
		play();
		Enemy.freezeTimer = -10;
		// An item of kind 0 freezes enemies and is disarmed once hit. Kind 1 adds 5 gold, kind 2
		// knocks out every standing enemy, and kind 3 changes neither gold nor score.
		GameCanvas.items[0].spawn(0, 70, 120, 0);
		hit('1');
		assertTrue("freeze", Enemy.freezeTimer > 40);
		assertFalse(GameCanvas.items[0].armed);
		int gold = GameCanvas.goldCount;
		GameCanvas.items[1].spawn(1, 125, 120, 1);
		hit('2');
		assertEquals(gold + 5, GameCanvas.goldCount);
		Enemy enemy = enemyOn(8);
		GameCanvas.items[2].spawn(2, 180, 120, 2);
		hit('3');
		waitForScore(3);
		assertEquals("the bomb knocks out every standing enemy", 2, enemy.state);
		GameCanvas.items[0].spawn(3, 70, 120, 0);
		gold = GameCanvas.goldCount;
		hit('1');
		assertEquals("kind 3 does nothing", gold, GameCanvas.goldCount);
		assertEquals(3, GameCanvas.score);
	}

	public void test5StageClearOpensTheNextStage() throws Exception {
		play();
		// A score equal to stage 0's threshold clears the stage (state 18). Fire then opens stage
		// 1 with the score kept.
		GameCanvas.score = Enemy.thresholds[0];
		GameCanvas.spawnPaused = false;
		waitForState(18);
		press(FIRE);
		waitForState(8);
		assertEquals(1, GameCanvas.stage);
		assertEquals(Enemy.thresholds[0], GameCanvas.score);
	}

	public void test6ClearingStage20WinsAndTheResultAsksToSubmit() throws Exception {
		play();
		// Stage index 19 is the twentieth stage, so clearing it leads to the win screen, state 16.
		GameCanvas.stage = 19;
		GameCanvas.changeState((byte) 18);
		press(FIRE);
		waitFor("the win screen on its submit prompt", new Condition() {
			public boolean holds() {
				return GameCanvas.mainState == 16 && GameCanvas.resultShown;
			}
		});
		press(FIRE);
		assertTrue("是 asks the network prompt first", GameCanvas.dialogShown);
		// The right soft key dismisses the network prompt and leaves the win screen. A second
		// right soft key answers no and goes back to the main menu.
		press(RIGHT_SOFT);
		assertFalse(GameCanvas.dialogShown);
		assertEquals(16, GameCanvas.mainState);
		press(RIGHT_SOFT);
		assertEquals("否 goes back to the main menu", 3, GameCanvas.mainState);
	}

	public void test7InGameMenu() throws Exception {
		play();
		press(LEFT_SOFT);
		assertEquals(11, GameCanvas.mainState);
		press(FIRE);
		assertEquals("resume", 8, GameCanvas.mainState);
		// From resume, each down moves one entry: sound is sub-state 1, rules 2, back to the main
		// menu 3, exit 4. The right soft key returns to the menu list, sub-state 0.
		press(LEFT_SOFT, DOWN, FIRE);
		assertEquals("sound settings", 1, GameCanvas.subState);
		press(RIGHT_SOFT, DOWN, FIRE);
		assertEquals("rules", 2, GameCanvas.subState);
		press(RIGHT_SOFT, DOWN, FIRE);
		assertEquals("back to the main menu?", 3, GameCanvas.subState);
		press(RIGHT_SOFT, DOWN, FIRE);
		assertEquals("exit?", 4, GameCanvas.subState);
		press(RIGHT_SOFT);
		assertEquals(0, GameCanvas.subState);
		press(UP, FIRE);
		assertEquals(3, GameCanvas.subState);
		press(LEFT_SOFT);
		assertEquals(3, GameCanvas.mainState);
	}

	public void test8SoundStepsBy20AndMutesAtZero() throws Exception {
		mainMenu();
		GameCanvas.menuSelection = 4;
		press(FIRE);
		assertEquals(4, GameCanvas.mainState);
		// Volume starts at 60 and moves in steps of 20. Reaching 0 turns the music off.
		assertEquals(60, AudioManager.volume);
		press(LEFT);
		assertEquals(40, AudioManager.volume);
		press(LEFT, LEFT);
		assertEquals(0, AudioManager.volume);
		assertFalse(AudioManager.musicEnabled);
		// 400 is the MMAPI Player state STARTED, so the music player must not be playing at volume
		// 0 and must be playing again after a step up.
		assertNotEquals(400, AudioManager.musicPlayer.getState());
		press(RIGHT);
		assertEquals(20, AudioManager.volume);
		assertTrue(AudioManager.musicEnabled);
		assertEquals("stepping up from 0 restarts the music", 400, AudioManager.musicPlayer.getState());
		press(RIGHT_SOFT);
		assertEquals(3, GameCanvas.mainState);
	}

	public void test9RulesAndAboutTurnPages() throws Exception {
		mainMenu();
		GameCanvas.menuSelection = 5;
		press(FIRE);
		assertEquals(5, GameCanvas.mainState);
		assertTrue(GameCanvas.maxPage > 0);
		// Up on the first page stays at page 0, and the right presses stop at maxPage.
		press(UP);
		assertEquals(0, GameCanvas.pageIndex);
		press(DOWN);
		assertEquals(1, GameCanvas.pageIndex);
		for (int i = 0; i <= GameCanvas.maxPage; i++) {
			press(RIGHT);
		}
		assertEquals(GameCanvas.maxPage, GameCanvas.pageIndex);
		press(RIGHT_SOFT);
		assertEquals(3, GameCanvas.mainState);
		GameCanvas.menuSelection = 6;
		press(FIRE);
		assertEquals(6, GameCanvas.mainState);
		assertEquals(0, GameCanvas.pageIndex);
		press(DOWN);
		// The second screen resets to page 0. Down reaches page 1 only if that screen has a second
		// page.
		assertEquals(Math.min(1, GameCanvas.maxPage), GameCanvas.pageIndex);
		press(RIGHT_SOFT);
		assertEquals(3, GameCanvas.mainState);
	}

	public void testPauseWhenHiddenResumesOnAnyKey() throws Exception {
		play();
		Display display = Display.getDisplay(gunstarMIDlet.instance);
		// Showing another Displayable hides the canvas, which pauses the game (state 9). Any key
		// then resumes play, state 8.
		display.setCurrent(new Form("call"));
		waitForState(9);
		display.setCurrent(gunstarMIDlet.instance.canvas);
		waitFor("the game shown", new Condition() {
			public boolean holds() {
				return gameShown();
			}
		});
		assertEquals(9, GameCanvas.mainState);
		press('0');
		assertEquals(8, GameCanvas.mainState);
	}
}
