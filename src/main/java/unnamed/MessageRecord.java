package unnamed;

/**
 * One personal or system message as the server lists it.
 */
public final class MessageRecord {

	public String id;
	public String senderId;
	public String sender;
	public String title;
	/**
	 * The date as the server formats it; time is the same moment in milliseconds.
	 */
	public String date;
	public String time;
	/**
	 * 1 marks a message new to the phone until it is viewed.
	 */
	public int read;
	public String content;

}
