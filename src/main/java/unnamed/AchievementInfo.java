package unnamed;

/**
 * A player entry of the platform: the logged-in account, a rank row, or a friend.
 */
public final class AchievementInfo {

	public String userId;
	public String userName;
	public int rank;
	public int score;
	/**
	 * When the score was set, in milliseconds as the server sends it.
	 */
	public String time;
	public int achievementCount;

}
