package unnamed;

/**
 * The text the compose screen hands to the phone's text editor.
 */
public final class Config {

	public static String messageText;

}
