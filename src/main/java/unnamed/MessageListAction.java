/*
 * Dialog listener that, on action 1, deletes MessageScreen2's selected entry through
 * deleteSelected.
 */
package unnamed;

public final class MessageListAction extends BaseListener {
	private MessageScreen2 owner;

	public MessageListAction(MessageScreen2 owner) {
		this.owner = owner;
	}

	public final void handleAction() {
		if (this.action == 1)
			MessageScreen2.deleteSelected(this.owner, MessageScreen2.selected);
	}
}
