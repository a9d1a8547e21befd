package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The yes/no popup shown in GameContext.dialogs[1]: the left soft key or fire closes it with
 * action 1 and calls handleAction; the right soft key only closes it.
 */
public class BaseListener extends DialogScreen {

	public int action;

	public void handleAction() {
	}

	public final void update() {
		if (MyCanvas.keyAction == 99 || MyCanvas.keyAction == 8) {
			answerYes();
		} else if (MyCanvas.keyAction == 98) {
			GameContext.dialogs[1] = null;
		}
	}

	/**
	 * A tap on the left half of the popup's bottom line answers yes; any other tap closes it.
	 */
	public final void pointerReleased() {
		if (MyCanvas.pointerY >= top + height - 20 && MyCanvas.pointerX < left + width / 2) {
			answerYes();
		} else {
			GameContext.dialogs[1] = null;
		}
	}

	private void answerYes() {
		GameContext.dialogs[1] = null;
		action = 1;
		handleAction();
	}

	public final void paint(Graphics g) {
		super.paint(g);
		g.setClip(left, top, width, height);
		g.setColor(0x3296d4);
		g.drawString("\u786e\u5b9a", left + 4, top + height - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("\u53d6\u6d88", left + width - 4, top + height - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}
}
