package unnamed;

/**
 * Callback interface for menu item action notifications.
 */
public interface ActionListener {

    /**
     * TextMenu passes its selected index as actionType.
     */
    void onAction(Object source, int actionType);

}
