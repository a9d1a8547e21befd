/*
 * Checks that main menu entry 3 first asks (state 19), that the right soft key goes back to the
 * menu, and that confirming opens the channel address as the first request and ends the app.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class LeaveTest {

	/** Entry 3 asks, then opens the game channel's address and ends the app. */
	public void testEntry3OpensTheChannelAndEnds() throws Exception {
		toMainMenu(false);
		GameCanvas.menuSelection = 3;
		press(FIRE);
		assertEquals(19, GameCanvas.mainState);
		press(RIGHT_SOFT);
		assertEquals("返回 goes back", 3, GameCanvas.mainState);
		// The first fire reopens the question from entry 3, and the second confirms it.
		press(FIRE, FIRE);
		waitFor("the app to end", new Condition() {
			public boolean holds() {
				return requests.contains("notifyDestroyed");
			}
		});
		assertEquals(-1, GameCanvas.mainState);
		assertEquals("http://portal.example/go", requests.get(0));
	}
}
