package gunstar;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet: shows the game's canvas, which runs the game loop, and ends the app when that loop
 * stops.
 */
public final class gunstarMIDlet extends MIDlet {

	public static gunstarMIDlet instance;

	public GameCanvas canvas;

	public gunstarMIDlet() {
		instance = this;
	}

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static final void exitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
