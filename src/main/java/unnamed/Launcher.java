package unnamed;

import gunstar.gunstarMIDlet;

/**
 * Entry point for the Checker service: initialization, registration
 * and score submission.
 */
public final class Launcher {

    /**
     * This is the object handed to Checker.register; it is the same instance as this.
     */
    public Launcher self = this;

    public static String code = "0";

    /**
     * Resets the menu selection and switches the canvas to state 10.
     *
     * @param unused ignored
     */
    public final void resetGame(String unused) {
        GameCanvas.menuSelection = 0;
        GameCanvas.changeState((byte) 10);
    }

    /**
     * Initializes the checker with the application credentials and soft key codes.
     */
    public static final void bootstrap() {
        // The credentials and soft key codes are set before the first connect.
        Checker.init(10454, "YOUR_APP_ID", "YOUR_APP_KEY");
        Checker.setSoftKeys(-6, -7);
        Checker.connect();
    }

    /**
     * Registers this launcher with the checker.
     */
    public final void launch() {
        Checker.register(gunstarMIDlet.instance, self);
    }

    /**
     * Shows the checker for the MIDlet.
     */
    public final void activate() {
        Checker.show(gunstarMIDlet.instance);
    }

    /**
     * Submits a score on a background thread.
     *
     * @param score the score to submit
     */
    public final void submitScore(int score) {
        // Each call starts its own thread, so the network round trip never blocks the caller and
        // concurrent submissions are not serialised.
        Runnable task = new Runnable() {
            private final int value;

            {
                // The score is captured when the task is built, not when it runs.
                value = score;
            }

            public final void run() {
                // Connects only if not already connected; only the online branch disconnects
                // afterwards.
                if(!Checker.isConnected()) {
                    Checker.connect();
                }
                if(Checker.isOnline()) {
                    String[] result = Checker.submitScore(value);
                    Checker.disconnect();
                    if("0".equals(result[0])) {
                        return;
                    }
                } else {
                    // Sends the static code, which is "0" unless assigned elsewhere.
                    String[] result = Checker.submitScoreWithCode(value, code);
                    "0".equals(result[0]);
                }
            }
        };
        new Thread(task).start();
    }

}
