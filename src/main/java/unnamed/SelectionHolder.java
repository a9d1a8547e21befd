package unnamed;

/**
 * What the achievement ranking hands to its popup (state 111).
 */
public final class SelectionHolder {

	public static AchievementInfo achievement;
	public static String sourceTitle;

}
