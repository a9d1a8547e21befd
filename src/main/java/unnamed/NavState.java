package unnamed;

/**
 * What the ranking hands to the challenge (state 32): the player challenged.
 */
public final class NavState {

	public static int target;
	public static String userId;
	public static String currentUser;

}
