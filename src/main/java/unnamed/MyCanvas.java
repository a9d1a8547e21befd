package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The platform's canvas and its input state. Its loop turns each key press into an action for one
 * frame (1 up, 6 down, 2 left, 5 right, 8 fire, 99 left soft, 98 right soft), ticks the state
 * manager and repaints; pointer presses and releases go to the screen on top.
 */
public final class MyCanvas extends Canvas implements Runnable, CommandListener {

	public static int keyAction;
	public static int altKeyAction;
	// the action of the key held down, and for how many frames
	public static int heldKeyAction;
	public static int altHeldKeyAction;
	public static int keyHoldCount;

	public static int pointerX;
	public static int pointerY;
	public static int pressX;
	public static int pressY;
	public static int contentPointerY;
	public static boolean pointerDown;
	public static boolean dragging;
	public static int dragStartY;
	// -1 when there is no drag
	public static int dragLastY = -1;

	public static Graphics graphics;
	public static int screenWidth = 240;
	public static int screenHeight = 320;

	public static int leftSoftKey = -6;
	public static int rightSoftKey = -7;

	static int pendingAction;

	private boolean running;

	private Thread thread;

	public MyCanvas() {
		setFullScreenMode(true);
	}

	public final void start() {
		running = true;
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public final void stop() {
		running = false;
	}

	public final void run() {
		while (running) {
			try {
				long frameEnd = System.currentTimeMillis() + 50L;
				keyAction = altKeyAction = pendingAction;
				pendingAction = 0;
				if (heldKeyAction != 0) {
					keyHoldCount++;
				}
				GameContext.stateManager.tick();
				repaint();
				serviceRepaints();
				long wait = frameEnd - System.currentTimeMillis();
				if (wait > 0) {
					Thread.sleep(wait);
				}
			} catch (Exception e) {
				System.out.println(" platform run er : " + e);
				e.printStackTrace();
			}
		}
	}

	public final void paint(Graphics g) {
		graphics = g;
		GameContext.stateManager.paintScreen(g);
	}

	private int toAction(int keyCode) {
		if (keyCode == leftSoftKey) {
			return 99;
		}
		if (keyCode == rightSoftKey) {
			return 98;
		}
		try {
			return getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	protected final void keyPressed(int keyCode) {
		pendingAction = heldKeyAction = altHeldKeyAction = toAction(keyCode);
		keyHoldCount = 0;
	}

	protected final void keyReleased(int keyCode) {
		heldKeyAction = altHeldKeyAction = 0;
		keyHoldCount = 0;
	}

	/**
	 * The popup, else the menu, else the screen.
	 */
	private static MenuScreen top() {
		if (GameContext.dialogs[1] != null) {
			return GameContext.dialogs[1];
		}
		return GameContext.screens[1] != null ? GameContext.screens[1] : GameContext.screens[0];
	}

	protected final void pointerPressed(int x, int y) {
		pointerX = pressX = x;
		pointerY = pressY = dragStartY = y;
		pointerDown = true;
		if (top() != null) {
			top().pointerPressed();
		}
	}

	protected final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = dragLastY = y;
		dragging = true;
	}

	protected final void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDown = false;
		if (top() != null) {
			top().pointerReleased();
		}
		dragging = false;
		dragLastY = -1;
	}

	/**
	 * Opens the phone's text editor on Config.messageText for the compose screen: 11 a new
	 * message, 13 a reply.
	 */
	public final void openTextEditor(int type) {
		TextBox box = new TextBox(type == 13 ? "\u56de\u590d" : "\u53d1\u6d88\u606f", Config.messageText == null ? "" : Config.messageText, 200, TextField.ANY);
		box.addCommand(new Command("\u786e\u5b9a", Command.OK, 1));
		box.addCommand(new Command("\u53d6\u6d88", Command.CANCEL, 1));
		box.setCommandListener(this);
		Display.getDisplay(GameContext.midlet).setCurrent(box);
	}

	/**
	 * OK puts the typed text into the compose screen's box; both go back to it.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK && GameContext.screens[0] instanceof MessageScreen) {
			((MessageScreen) GameContext.screens[0]).inputBox.setText(((TextBox) d).getString());
		}
		Display.getDisplay(GameContext.midlet).setCurrent(this);
	}
}
