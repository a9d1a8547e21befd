package unnamed;

import static org.junit.Assert.assertTrue;

import gunstar.gunstarMIDlet;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * The tests' hands on the phone that PhoneRunner started: presses keys and waits for the game.
 */
public final class Phone {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static Process server;
	/** What the MIDlet asked the phone to open, and notifyDestroyed when it ended. */
	static List<String> requests;
	// the emulator's org.microemu.DisplayAccess, which this class loader cannot name
	private static Object display;

	interface Condition {
		boolean holds();
	}

	/** Called by PhoneRunner once the MIDlet runs. */
	public static void attach(Process server, List<String> requests, Object display) throws Exception {
		Phone.server = server;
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

	static Object current() {
		return Display.getDisplay(gunstarMIDlet.instance).getCurrent();
	}

	/** Presses each key, holds it until the canvas's loop has read it, and releases it. */
	static void press(int... keys) throws Exception {
		for (final int key : keys) {
			send("keyPressed", key);
			waitFor("the key to be read", new Condition() {
				public boolean holds() {
					if (current() instanceof MyCanvas) {
						return MyCanvas.keyHoldCount > 0;
					}
					return GameCanvas.lastKeyCode == key && GameCanvas.keyStates[2] == 0;
				}
			});
			Thread.sleep(120);
			send("keyReleased", key);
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
}
