package unnamed;

/**
 * One game of the game browser.
 */
public final class RoomInfo {

	public String id;
	public String title;
	public int playerCount;
	public String iconUrl;
	public String downloadUrl;

}
