/*
 * While loading is set, replaces updates and painting with a progress bar. tick advances the
 * static progress counter if advancing is set and ends loading once progress reaches maxProgress;
 * otherwise it runs the normal Screen tick. changeState forwards to the subclass's onStateChanged.
 * progress is static and is not reset here, so whoever starts a load sets it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract screen that draws a progress bar while loading
 * and its own content otherwise.
 */
public abstract class LoadingScreen extends Screen {

    public int screenWidth;
    public int screenHeight;

    public static int progress;
    public static int maxProgress;

    public boolean loading;

    // when true, increments progress on each tick
    public boolean advancing;

    static {
        maxProgress = 10;
    }

    public LoadingScreen() {
        screenWidth = MyCanvas.screenWidth;
        screenHeight = MyCanvas.screenHeight;
    }

    public abstract void onStateChanged(int cmd);

    public abstract void paintContent(Graphics g);

    // LoadingScreen overrides Screen.tick()
    public final void tick() {
        if(loading) {
            if(advancing) {
                progress++;
            }
            // Starting from 0 with maxProgress 10, ten advancing ticks end the load.
            if(progress >= maxProgress) {
                loading = false;
                advancing = false;
            }
            return;
        }
        // Updates and pending state changes run only when not loading.
        super.tick();
    }

    // LoadingScreen overrides changeState -> delegates to onStateChanged
    public final void changeState(int cmd) {
        onStateChanged(cmd);
    }

    public final void paintScreen(Graphics g) {
        if(loading) {
            paintProgressBar(g);
            return;
        }
        // currentState -1 prints a message and paints nothing.
        switch(currentState) {
        case -1:
            System.out.println("  myscreen  \u5c1a\u672a\u521d\u59cb\u5316  !!!!");
            return;
        default:
            paintContent(g);
            return;
        }
    }

    public void paintProgressBar(Graphics g) {
        int i = 0;
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(65280);
        // On 240x320: inset 8, barWidth 224, barHeight 20, barY 140; at progress 4 the fill is
        // 224*5/10 = 112 px.
        int inset = screenWidth / 30;
        int barWidth = screenWidth - inset - inset;
        int barHeight = screenHeight / 16;
        int barY = (screenHeight >> 1) - barHeight;
        g.drawRect(inset, barY, barWidth, barHeight);
        g.fillRect(inset, barY, barWidth * (progress + 1) / maxProgress, barHeight);
    }

}
