/*
 * Each tick runs update, then applies any pending nextState once: it clears the pending value,
 * calls changeState, records currentState and resets frameCount. With no pending state it counts
 * frames.
 */
package unnamed;

/**
 * Abstract base for game screens/states.
 */
public abstract class Screen {

    public int currentState = 0;

    // pending state transition, -1 when none
    public int nextState = -1;

    public int frameCount;

    public abstract void update();

    public void tick() {
        this.update();
        if(this.nextState != -1) {
            int newState = this.nextState;
            this.nextState = -1;
            this.changeState(newState);
            this.currentState = newState;
            frameCount = 0;
        } else {
            frameCount++;
        }
    }

    public abstract void changeState(int cmd);

}
