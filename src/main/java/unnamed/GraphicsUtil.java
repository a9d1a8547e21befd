package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Helpers of the platform's screens: drawing, layout rows, text, the server's formats and the
 * read receipts.
 */
public final class GraphicsUtil {

	// saved clips, x y w h each, so that nested saves restore in order
	private static int[] clips = new int[32];
	private static int clipCount;

	public static final boolean pointInRect(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	public static final boolean rangesOverlap(int a, int aLength, int b, int bLength) {
		return a < b + bLength && b < a + aLength;
	}

	public static final boolean isBetween(int value, int min, int max) {
		return value >= min && value <= max;
	}

	public static final void log(String text) {
		System.out.println(text);
	}

	public static final void saveClip(Graphics g) {
		clips[clipCount++] = g.getClipX();
		clips[clipCount++] = g.getClipY();
		clips[clipCount++] = g.getClipWidth();
		clips[clipCount++] = g.getClipHeight();
	}

	public static final void restoreClip(Graphics g) {
		clipCount -= 4;
		g.setClip(clips[clipCount], clips[clipCount + 1], clips[clipCount + 2], clips[clipCount + 3]);
	}

	public static final void drawCenteredString(Graphics g, String text, int cx, int cy) {
		g.drawString(text, cx, cy - (g.getFont().getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Fills the rectangle with lines that run from color top to color bottom.
	 */
	public static final void fillGradient(Graphics g, int top, int bottom, int x, int y, int w, int h) {
		for (int i = 0; i < h; i++) {
			int r = ((top >> 16 & 0xff) * (h - i) + (bottom >> 16 & 0xff) * i) / h;
			int gr = ((top >> 8 & 0xff) * (h - i) + (bottom >> 8 & 0xff) * i) / h;
			int b = ((top & 0xff) * (h - i) + (bottom & 0xff) * i) / h;
			g.setColor(r, gr, b);
			g.drawLine(x, y + i, x + w - 1, y + i);
		}
	}

	public static final Image scaleImage(Image src, int w, int h) {
		int sw = src.getWidth();
		int sh = src.getHeight();
		int[] in = new int[sw * sh];
		src.getRGB(in, 0, sw, 0, 0, sw, sh);
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out[y * w + x] = in[(y * sh / h) * sw + x * sw / w];
			}
		}
		return Image.createRGBImage(out, w, h, true);
	}

	public static final void openUrl(MIDlet midlet, String url) {
		try {
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			System.out.println("openUrl ex = " + e);
		}
	}

	public static final String[] wrapText(String text, Font font, int width) {
		return GameUtil.splitText(text, font, width, '\n');
	}

	/**
	 * One line of the text that fits the width: the preview of a message.
	 */
	public static final String previewLine(String text, int width, Font font) {
		String[] lines = wrapText(text, font, width);
		return lines.length == 0 ? "" : lines[0];
	}

	public static final void appendWrappedText(TextMenu menu, String text, int width, int color) {
		String[] lines = wrapText(text, menu.itemFont, width);
		for (int i = 0; i < lines.length; i++) {
			menu.addStyledText(lines[i], color);
		}
	}

	/**
	 * The row that says a list is empty; flags 2 keeps the screens' actions off it.
	 */
	public static final Card createEmptyLabel(int width, byte padding) {
		return createEmptyLabel(width, padding, "\u6682\u65e0\u5185\u5bb9");
	}

	public static final Card createEmptyLabel(int width, byte padding, String text) {
		Card card = new Card();
		card.flags = 2;
		card.width = width;
		TextMenu menu = new TextMenu();
		menu.paddingLeft = padding;
		menu.paddingTop = padding;
		menu.paddingBottom = padding;
		menu.itemFont = Theme.smallFont;
		menu.clipEnabled = false;
		card.setMenu(menu);
		appendWrappedText(menu, text, menu.viewWidth, 0);
		card.setMenu(menu);
		return card;
	}

	/**
	 * Adds the paging row: the page shown of the page count, with 上一页 and 下一页 where there is
	 * a page to go to.
	 */
	public static final void setupPaging(ListMenu list, int width, int pageCount, int currentPage) {
		Card card = new Card();
		card.flags = 1;
		card.width = list.viewWidth;
		TextMenu menu = new TextMenu();
		menu.paddingTop = 2;
		menu.paddingBottom = 2;
		menu.paddingRight = (byte) (width / 40);
		menu.itemFont = Theme.smallFont;
		menu.clipEnabled = false;
		card.setMenu(menu);
		menu.addStyledText(currentPage + "/" + pageCount, 0);
		if (currentPage > 1) {
			menu.addInRowLeft("\u4e0a\u4e00\u9875", 0x59a9de).x += 10;
			menu.selectableItems.addElement(menu.items.lastElement());
		}
		if (currentPage < pageCount) {
			menu.addFlowing("\u4e0b\u4e00\u9875", 0x59a9de);
			menu.selectableItems.addElement(menu.items.lastElement());
		}
		card.setMenu(menu);
		list.addItem(card);
	}

	/**
	 * The server's times are milliseconds; this gives yyyy-MM-dd HH:mm.
	 */
	public static final String formatTime(String millis) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(Long.parseLong(millis)));
			return c.get(Calendar.YEAR) + "-" + two(c.get(Calendar.MONTH) + 1) + "-" + two(c.get(Calendar.DAY_OF_MONTH)) + " "
					+ two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE));
		} catch (Exception e) {
			return millis == null ? "" : millis;
		}
	}

	private static String two(int n) {
		return n < 10 ? "0" + n : "" + n;
	}

	/**
	 * The server's date is yyyy-MM-dd HH:mm; the list shows MM-dd HH:mm.
	 */
	public static final String formatDate(String date) {
		return date != null && date.length() > 5 ? date.substring(5) : "";
	}

	/**
	 * An achievement's detail is when it was reached, in milliseconds; this gives the day.
	 */
	public static final String formatDetail(String detail) {
		return detail == null || detail.length() == 0 ? "" : formatTime(detail).substring(0, 10);
	}

	/**
	 * A line break or | would break the server's plain text lines.
	 */
	public static final boolean hasSpecialChars(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c == '|') {
				return true;
			}
		}
		return false;
	}

	/**
	 * URL-encodes the UTF-8 bytes of the text for a request parameter.
	 */
	public static final String encodeText(String text) {
		try {
			byte[] bytes = text.getBytes("UTF-8");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xff;
				if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.') {
					sb.append((char) b);
				} else {
					sb.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
				}
			}
			return sb.toString();
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * The read receipts: message id to its record id in the store.
	 */
	public static final Hashtable loadReadIds() {
		Hashtable ids = new Hashtable();
		try {
			RecordStore rs = RecordStore.openRecordStore("readIds", true);
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			while (e.hasNextElement()) {
				int recordId = e.nextRecordId();
				ids.put(new String(rs.getRecord(recordId), "UTF-8"), new Integer(recordId));
			}
			e.destroy();
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("loadReadIds ex = " + e);
		}
		return ids;
	}

	public static final void saveReadId(String id) {
		if (loadReadIds().containsKey(id)) {
			return;
		}
		try {
			RecordStore rs = RecordStore.openRecordStore("readIds", true);
			byte[] data = id.getBytes("UTF-8");
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("saveReadId ex = " + e);
		}
	}

	public static final void removeReadId(int recordId) {
		try {
			RecordStore rs = RecordStore.openRecordStore("readIds", true);
			rs.deleteRecord(recordId);
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("removeReadId ex = " + e);
		}
	}
}
