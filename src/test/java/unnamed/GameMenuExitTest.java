/*
 * Opens the in-game menu during play and checks that its exit entry, confirmed with the left soft
 * key, ends the app and leaves the game in state -1.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class GameMenuExitTest {

	/** The in-game menu's exit asks yes/no; yes ends the app. */
	public void testExitFromTheGameMenuEndsTheApp() throws Exception {
		toMainMenu(false);
		press(FIRE);
		waitForState(8);
		press('0');
		waitFor("the lead-in", new Condition() {
			public boolean holds() {
				return GameCanvas.stageTimer <= 50;
			}
		});
		press(LEFT_SOFT);
		assertEquals(11, GameCanvas.mainState);
		// Up and fire from the menu's first entry open the exit question, sub-state 4.
		press(UP, FIRE);
		assertEquals(4, GameCanvas.subState);
		press(LEFT_SOFT);
		waitFor("the app to end", new Condition() {
			public boolean holds() {
				return requests.contains("notifyDestroyed");
			}
		});
		assertEquals(-1, GameCanvas.mainState);
	}
}
