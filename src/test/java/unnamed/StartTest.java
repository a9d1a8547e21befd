/*
 * Walks the game's start with the platform server already stopped: logo, sound prompt, splash,
 * network prompt, press-any-key. It checks that keys are held back while the logo shows and that
 * the splash's tune is closed before the game's music plays. It also checks that answering 是 with
 * no server leaves no session and still reaches the main menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.media.Player;

import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class StartTest {

	/** Logo, sound prompt, animation, press-any-key, network prompt; 是 with the server down goes on. */
	public void testStartsThroughThePromptsWithTheServerDown() throws Exception {
		// The server is stopped before anything else, so that 是 on the network prompt finds
		// nothing to connect to.
		server.destroy();
		assertTrue(SplashScreen.showLogo);
		press(LEFT_SOFT);
		assertTrue("keys wait for the logo", SplashScreen.showPrompt);
		waitFor("the sound prompt", new Condition() {
			public boolean holds() {
				return !SplashScreen.showLogo;
			}
		});
		press(LEFT_SOFT);
		assertTrue(SplashScreen.musicOn);
		assertFalse(SplashScreen.showPrompt);
		// The splash's player is kept here because the splash drops its own reference later, and
		// its state is checked after that.
		Player splashTune = SplashScreen.bgMusic;
		waitForState(2);
		assertTrue(GameCanvas.dialogShown);
		waitFor("the splash to let go", new Condition() {
			public boolean holds() {
				return SplashScreen.bgMusic == null;
			}
		});
		assertEquals("the splash tune is closed", Player.CLOSED, splashTune.getState());
		waitFor("the music", new Condition() {
			public boolean holds() {
				// In the javax.microedition.media API, 400 is Player.STARTED, so this waits until
				// the music is actually playing.
				return AudioManager.musicEnabled && AudioManager.musicPlayer != null && AudioManager.musicPlayer.getState() == 400;
			}
		});
		press(LEFT_SOFT);
		waitFor("the answer", new Condition() {
			public boolean holds() {
				return GameCanvas.dialogAnswered;
			}
		});
		assertNull("no server, no session", GameContext.session);
		assertEquals(2, GameCanvas.mainState);
		// On the press-any-key screen (state 2), any key, here '7', goes on to the main menu
		// (state 3).
		press('7');
		assertEquals(3, GameCanvas.mainState);
	}
}
