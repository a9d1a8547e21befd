package unnamed;

import gunstar.gunstarMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The platform's state: the session, the screens shown, the shared images, and the calls to the
 * platform server. The server answers plain text lines in UTF-8: line 1 is "0" on success, paged
 * lists go on with "pageCount|currentPage", and every record is one line of |-separated fields.
 * Its address is the MIDlet's Platform-Server property and the player the Platform-User property.
 */
public final class GameContext {

	public static MIDlet midlet = gunstarMIDlet.instance;
	public static Launcher launcher;
	// the game's screen, shown again by returnToGame
	public static Displayable gameScreen;
	public static MyCanvas canvas;

	public static AchievementInfo account;
	public static String session;
	public static boolean loggedIn;
	public static boolean inLobby;

	public static LoadingScreen stateManager;
	/**
	 * screens[0] is the screen shown and screens[1] the soft-key menu over it; dialogs[1] is the
	 * popup over both.
	 */
	public static MenuScreen[] screens = new MenuScreen[2];
	public static MenuScreen[] dialogs = new MenuScreen[2];

	public static Image logoImage = GameCanvas.loadImage(0, "platform/logo");
	public static Image unreadIcon = GameCanvas.loadImage(0, "platform/unread");
	public static Image achievementIcon = GameCanvas.loadImage(0, "platform/achievement");
	public static Image detailIcon = GameCanvas.loadImage(0, "platform/detail");
	public static Image achievedCardBackground = GameCanvas.loadImage(0, "platform/achieved");
	public static Image lockedCardBackground = GameCanvas.loadImage(0, "platform/locked");
	public static Image defaultIcon = GameCanvas.loadImage(0, "platform/default");

	/**
	 * The page count and the page the server returned, from the last paged list.
	 */
	public static int pageCount;
	public static int currentPage;

	/**
	 * Logs the phone's player in.
	 */
	public static final void initSession() {
		String[] lines = request("login?game=" + Checker.gameId + "&app=" + Checker.appId + "&key=" + Checker.appKey
				+ "&user=" + midlet.getAppProperty("Platform-User"));
		if (lines == null) {
			return;
		}
		String[] fields = split(lines[2], '|');
		account = new AchievementInfo();
		account.userId = fields[0];
		account.userName = fields[1];
		session = lines[1];
		loggedIn = true;
	}

	public static final void showTip(String text) {
		DialogScreen tip = new DialogScreen();
		tip.setMessage(text);
		dialogs[1] = tip;
	}

	public static final void returnToGame() {
		canvas.stop();
		Display.getDisplay(midlet).setCurrent(gameScreen);
	}

	/**
	 * The canvas opens the phone's text editor for the compose screen.
	 */
	public static final MyCanvas getCanvas() {
		return canvas;
	}

	public static final void showLoading() {
		LoadingScreen.progress = 0;
		stateManager.advancing = false;
		stateManager.loading = true;
	}

	public static final void finishLoading() {
		stateManager.advancing = true;
	}

	public static final Vector fetchFriendRanks(int page, int size) {
		return ranks("friends", page, size, "");
	}

	public static final Vector fetchOverallRanks(int page, int size) {
		return ranks("overall", page, size, "");
	}

	/**
	 * The players ranked by their achievements.
	 */
	public static final Vector loadRankPage(String game, int page, int size) {
		return ranks("achievements", page, size, "&game=" + game);
	}

	public static final Vector loadPage(int page, int size) {
		return messages("messages?page=" + page + "&size=" + size);
	}

	/**
	 * The latest system messages, or with more the older ones.
	 */
	public static final Vector fetchPage(int page, int size, boolean more) {
		return messages("sysmessages?more=" + (more ? 1 : 0) + "&page=" + page + "&size=" + size);
	}

	public static final Vector loadRoomList(int page, int size) {
		Vector rooms = page("rooms?page=" + page + "&size=" + size);
		for (int i = 0; i < rooms.size(); i++) {
			String[] f = (String[]) rooms.elementAt(i);
			RoomInfo room = new RoomInfo();
			room.id = f[0];
			room.title = f[1];
			room.playerCount = Integer.parseInt(f[2]);
			room.iconUrl = f[3];
			room.downloadUrl = f[4];
			rooms.setElementAt(room, i);
		}
		return rooms;
	}

	public static final Vector loadAchievementRecords() {
		Vector records = new Vector();
		String[] lines = request("achievements?");
		for (int i = 1; lines != null && i < lines.length; i++) {
			if (lines[i].length() == 0) {
				continue;
			}
			String[] f = split(lines[i], '|');
			AchievementRecord record = new AchievementRecord();
			record.title = f[0];
			record.subtitle = f[1];
			record.points = Integer.parseInt(f[2]);
			record.achieved = "1".equals(f[3]);
			record.detail = f[4];
			records.addElement(record);
		}
		return records;
	}

	public static final boolean sendMessage(String to, String encodedText) {
		return request("send?to=" + to + "&text=" + encodedText) != null;
	}

	public static final boolean deleteRemote(String id) {
		return request("delete?id=" + id) != null;
	}

	public static final Image loadImage(String url) throws IOException {
		HttpConnection c = (HttpConnection) Connector.open(url);
		try {
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			byte[] data = read(c.openInputStream());
			return Image.createImage(data, 0, data.length);
		} finally {
			c.close();
		}
	}

	private static Vector ranks(String type, int page, int size, String more) {
		Vector ranks = page("ranks?type=" + type + "&page=" + page + "&size=" + size + more);
		for (int i = 0; i < ranks.size(); i++) {
			String[] f = (String[]) ranks.elementAt(i);
			AchievementInfo info = new AchievementInfo();
			info.rank = Integer.parseInt(f[0]);
			info.userId = f[1];
			info.userName = f[2];
			info.score = Integer.parseInt(f[3]);
			info.time = f[4];
			info.achievementCount = Integer.parseInt(f[5]);
			ranks.setElementAt(info, i);
		}
		return ranks;
	}

	private static Vector messages(String query) {
		Vector messages = page(query);
		for (int i = 0; i < messages.size(); i++) {
			String[] f = (String[]) messages.elementAt(i);
			MessageRecord msg = new MessageRecord();
			msg.id = f[0];
			msg.senderId = f[1];
			msg.sender = f[2];
			msg.title = f[3];
			msg.date = f[4];
			msg.time = f[5];
			msg.read = Integer.parseInt(f[6]);
			msg.content = f[7];
			messages.setElementAt(msg, i);
		}
		return messages;
	}

	/**
	 * A paged list: sets pageCount and currentPage and gives the records' fields. A failed call
	 * gives no records on page 1 of 1.
	 */
	private static Vector page(String query) {
		Vector records = new Vector();
		pageCount = currentPage = 1;
		String[] lines = request(query);
		if (lines == null) {
			return records;
		}
		String[] pages = split(lines[1], '|');
		pageCount = Integer.parseInt(pages[0]);
		currentPage = Integer.parseInt(pages[1]);
		for (int i = 2; i < lines.length; i++) {
			if (lines[i].length() > 0) {
				records.addElement(split(lines[i], '|'));
			}
		}
		return records;
	}

	/**
	 * Sends one call with the session; gives the answer's lines, or null when it failed.
	 */
	public static final String[] request(String query) {
		HttpConnection c = null;
		try {
			String url = midlet.getAppProperty("Platform-Server") + query + (query.indexOf('?') < 0 ? "?" : "&") + "session=" + session;
			c = (HttpConnection) Connector.open(url);
			String[] lines = split(new String(read(c.openInputStream()), "UTF-8"), '\n');
			return "0".equals(lines[0]) ? lines : null;
		} catch (Exception e) {
			System.out.println("request " + query + " ex = " + e);
			return null;
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static final String[] split(String text, char sep) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == sep) {
				parts.addElement(text.substring(start, i));
				start = i + 1;
			}
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
