/*
 * Dialog listener that, when its action is 1, has MessageDetailScreen delete its current message.
 */
package unnamed;

public final class ConfirmDeleteAction extends BaseListener {
	private MessageDetailScreen owner;

	public ConfirmDeleteAction(MessageDetailScreen owner) {
		this.owner = owner;
	}

	public final void handleAction() {
		if (this.action == 1)
			MessageDetailScreen.removeMessage(this.owner);
	}
}
