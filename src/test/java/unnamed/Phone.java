package unnamed;

import static org.junit.Assert.assertTrue;

import gunstar.gunstarMIDlet;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * The tests' hands on the phone that PhoneRunner started: presses keys and waits for the game.
 */
public final class Phone {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static Process server;
	static String serverUrl;
	/** What the MIDlet asked the phone to open, and notifyDestroyed when it ended. */
	static List<String> requests;
	// the emulator's org.microemu.DisplayAccess, which this class loader cannot name
	private static Object display;

	interface Condition {
		boolean holds();
	}

	/** Called by PhoneRunner once the MIDlet runs. */
	public static void attach(Process server, String serverUrl, List<String> requests, Object display) throws Exception {
		Phone.server = server;
		Phone.serverUrl = serverUrl;
		Phone.requests = requests;
		Phone.display = display;
		waitFor("the game's canvas", new Condition() {
			public boolean holds() {
				return gunstarMIDlet.instance != null && gunstarMIDlet.instance.canvas != null;
			}
		});
	}

	/** Calls the emulator's DisplayAccess, as its window does for a key or a tap. */
	static void send(String event, int... args) throws Exception {
		Class<?> access = Class.forName("org.microemu.DisplayAccess", false, ClassLoader.getSystemClassLoader());
		Class<?>[] types = new Class<?>[args.length];
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = int.class;
			values[i] = args[i];
		}
		access.getMethod(event, types).invoke(display, values);
	}

	/** Starts and plays through the start to the main menu, answering the network prompt. */
	static void toMainMenu(boolean connect) throws Exception {
		waitFor("the sound prompt", new Condition() {
			public boolean holds() {
				return !SplashScreen.showLogo;
			}
		});
		press(LEFT_SOFT);
		waitForState(2);
		press(connect ? LEFT_SOFT : RIGHT_SOFT);
		press('0');
		waitForState(3);
	}

	static void waitForState(final int state) throws InterruptedException {
		waitFor("game state " + state, new Condition() {
			public boolean holds() {
				return GameCanvas.mainState == state;
			}
		});
	}

	/** What the phone shows; null once the app has ended. */
	static Object current() {
		return requests.contains("notifyDestroyed") ? null : Display.getDisplay(gunstarMIDlet.instance).getCurrent();
	}

	/** Presses each key, holds it until the canvas's loop has read it, and releases it. */
	static void press(int... keys) throws Exception {
		for (final int key : keys) {
			final boolean platform = current() instanceof MyCanvas;
			send("keyPressed", key);
			waitFor("the key to be read", new Condition() {
				public boolean holds() {
					if (platform) {
						return MyCanvas.keyHoldCount > 0;
					}
					return GameCanvas.lastKeyCode == key && GameCanvas.keyStates[2] == 0;
				}
			});
			Thread.sleep(120);
			send("keyReleased", key);
			waitFor("the key to be released", new Condition() {
				public boolean holds() {
					if (current() == null || platform != current() instanceof MyCanvas) {
						return true;
					}
					return platform ? MyCanvas.keyHoldCount == 0 : GameCanvas.lastKeyCode == 0;
				}
			});
			Thread.sleep(60);
		}
	}

	static void waitFor(String what, Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			assertTrue("timed out waiting for " + what + " in game state " + GameCanvas.mainState + " on " + current(),
					System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static boolean gameShown() {
		return current() instanceof GameCanvas;
	}

	static Canvas canvas() {
		return (Canvas) current();
	}

	/** Asks the server stand-in directly, as the player of the given id. */
	static String ask(String user, String query) throws Exception {
		String session = read(serverUrl + "login?user=" + user).split("\n")[1];
		return read(serverUrl + query + "&session=" + session);
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Shows the game again, on its main menu. */
	static void mainMenu() throws Exception {
		if (!gameShown()) {
			GameContext.returnToGame();
			waitFor("the game", new Condition() {
				public boolean holds() {
					return gameShown();
				}
			});
		}
		GameCanvas.changeState((byte) 3);
		GameCanvas.menuSelection = 0;
	}

	/** Plays a game from the main menu and loses it with the score, up to the submit prompt. */
	static void loseWithScore(int score) throws Exception {
		press(FIRE);
		waitForState(8);
		press('0');
		GameCanvas.score = score;
		GameCanvas.goldCount = 0;
		waitFor("the submit prompt", new Condition() {
			public boolean holds() {
				return GameCanvas.mainState == 15 && GameCanvas.resultShown;
			}
		});
	}

	/** Chooses 上一页 or 下一页 on a list's paging row and waits for the page. */
	static void turnPage(ListMenu list, String label) throws Exception {
		selectRow(list, label);
		while (!label.equals(((TextItem) ((Card) list.getSelected()).menu.selectableItems.elementAt(((Card) list.getSelected()).menu.selectedIndex)).text)) {
			press(label.equals("上一页") ? LEFT : RIGHT);
		}
		press(FIRE);
		waitLoaded();
	}

	/** Goes from the main menu into the community's home. */
	static SubMenu enterCommunity() throws Exception {
		mainMenu();
		GameCanvas.menuSelection = 1;
		press(FIRE);
		return screen(SubMenu.class);
	}

	/** Waits for the platform to show a screen of the type, built and loaded. */
	static <T> T screen(final Class<T> type) throws Exception {
		waitFor(type.getSimpleName(), new Condition() {
			public boolean holds() {
				return current() instanceof MyCanvas && type.isInstance(GameContext.screens[0]) && GameContext.stateManager.nextState == -1
						&& !GameContext.stateManager.loading;
			}
		});
		return type.cast(GameContext.screens[0]);
	}

	static void waitLoaded() throws Exception {
		waitFor("the loading bar", new Condition() {
			public boolean holds() {
				return GameContext.stateManager.loading;
			}
		});
		waitFor("the list", new Condition() {
			public boolean holds() {
				return !GameContext.stateManager.loading;
			}
		});
	}

	/** The texts of a row: a card's menu items, or the item's own text. */
	static String text(TextItem row) {
		if (row == null) {
			return "";
		}
		if (!(row instanceof Card)) {
			return row.text;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ((Card) row).menu.items.size(); i++) {
			TextItem item = (TextItem) ((Card) row).menu.items.elementAt(i);
			if (item.text != null) {
				sb.append(item.text).append(' ');
			}
		}
		return sb.toString().trim();
	}

	static String texts(ListMenu list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.items.size(); i++) {
			sb.append(text((TextItem) list.items.elementAt(i))).append('\n');
		}
		return sb.toString();
	}

	/** Moves the selection down to the row with the text, pressing the down key. */
	static void selectRow(ListMenu list, String part) throws Exception {
		for (int i = 0; i < list.items.size() && !text(list.getSelected()).contains(part); i++) {
			press(DOWN);
		}
		assertTrue(part + " in " + texts(list), text(list.getSelected()).contains(part));
	}
}
