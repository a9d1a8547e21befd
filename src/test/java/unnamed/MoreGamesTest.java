package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class MoreGamesTest {

	/** Entry 7 shows its "more games" view first; OK there opens the address and ends the app. */
	public void testEntry7ShowsMoreGamesThenOpensTheAddressAndEnds() throws Exception {
		toMainMenu(false);
		GameCanvas.menuSelection = 7;
		press(FIRE);
		assertEquals(7, GameCanvas.mainState);
		assertFalse(GameCanvas.showingMore);
		press(FIRE);
		assertTrue(GameCanvas.showingMore);
		assertTrue(requests.isEmpty());
		press(FIRE);
		waitFor("the app to end", new Condition() {
			public boolean holds() {
				return requests.contains("notifyDestroyed");
			}
		});
		assertEquals("http://portal.example/go", requests.get(0));
	}
}
