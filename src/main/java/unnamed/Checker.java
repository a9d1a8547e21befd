package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The platform's façade for the game: log in, enter the community or the game browser, and
 * submit scores.
 */
public final class Checker {

	public static int gameId;
	public static String appId;
	public static String appKey;

	public static final void init(int gameId, String appId, String appKey) {
		Checker.gameId = gameId;
		Checker.appId = appId;
		Checker.appKey = appKey;
	}

	/**
	 * The key codes of the left and right soft keys on the platform's canvas.
	 */
	public static final void setSoftKeys(int left, int right) {
		MyCanvas.leftSoftKey = left;
		MyCanvas.rightSoftKey = right;
	}

	public static final void connect() {
		GameContext.initSession();
	}

	public static final boolean isConnected() {
		return GameContext.session != null;
	}

	public static final boolean isOnline() {
		return GameContext.loggedIn;
	}

	public static final void disconnect() {
		GameContext.session = null;
		GameContext.loggedIn = false;
	}

	/**
	 * Enters the community's home; the launcher is kept for challenges.
	 */
	public static final void register(MIDlet midlet, Launcher launcher) {
		GameContext.launcher = launcher;
		GameContext.inLobby = true;
		enter(midlet, 0);
	}

	/**
	 * Opens the game browser outside the community.
	 */
	public static final void show(MIDlet midlet) {
		GameContext.inLobby = false;
		enter(midlet, 4);
	}

	/**
	 * Submits a score; result[0] is "0" on success.
	 */
	public static final String[] submitScore(int score) {
		return submit("score?score=" + score);
	}

	public static final String[] submitScoreWithCode(int score, String code) {
		return submit("score?score=" + score + "&code=" + code);
	}

	private static String[] submit(String query) {
		String[] result = GameContext.request(query);
		if (result != null) {
			// taken ("0"): the score may reach achievements and move their ranking, so the next
			// visit loads both afresh
			AchievementScreen.lockedItems = AchievementScreen.achievedItems = AchievementScreen.pageItems = null;
		}
		return result != null ? result : new String[] { "1" };
	}

	private static void enter(MIDlet midlet, int state) {
		GameContext.midlet = midlet;
		if (GameContext.session == null) {
			connect();
		}
		Display display = Display.getDisplay(midlet);
		if (GameContext.canvas == null) {
			GameContext.canvas = new MyCanvas();
			GameContext.stateManager = new StateManager();
		}
		if (display.getCurrent() != GameContext.canvas) {
			GameContext.gameScreen = display.getCurrent();
		}
		GameContext.screens[0] = GameContext.screens[1] = GameContext.dialogs[1] = null;
		GameContext.stateManager.nextState = state;
		display.setCurrent(GameContext.canvas);
		GameContext.canvas.start();
	}
}
