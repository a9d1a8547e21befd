/*
 * Shows one message taken from the static message field: a sender line and a time line above the
 * wrapped content, plus reply and delete buttons when displayMode is 0. Reply records state 16 as
 * the return point and asks for state 17. Delete opens a ConfirmDeleteAction dialog, which calls
 * removeMessage; that deletes on the server first, and only then drops the local copy from
 * MessageScreen2 and asks for state 6.
 */
package unnamed;

public final class MessageDetailScreen extends MenuScreen {
	/**
	 * Must be set before a screen is built; the constructor reads its content, time and sender,
	 * and removeMessage reads its id.
	 */
	public static MessageRecord message;

	public static int displayMode = 0;

	private TextMenu panel;

	public MessageDetailScreen() {
		this.titleText = "信息详情";
		this.state = 2;

		try {
			Thread.sleep(600L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		this.panel = TextMenu.createSmallTextBox(message.content, this.innerWidth * 10 / 11,
				0);
		this.panel.itemFont = Theme.smallFont;
		if (displayMode == 0) {
			this.panel.insertFirst("时间:" + GraphicsUtil.formatTime(message.time),
					0);
			this.panel
					.insertFirst("发送者:" + message.sender, 0);
		} else {
			this.panel.insertFirst("时间:" + GraphicsUtil.formatTime(message.time),
					0);
			this.panel.insertFirst("发送者:系统"
					, 0);
		}
		this.panel.setBounds(this.innerX, this.innerY, this.innerWidth,
				this.innerHeight);

		// Reply and delete buttons are added only in mode 0. Their selectableItems order gives reply
		// index 0 and delete index 1. The reply button starts at 3/8 of the inner width, so 240
		// gives 90.
		if (displayMode == 0) {
			TextItem replyItem = new TextItem(5876190,
					"回复", this.panel.itemFont);
			this.panel.addItem(replyItem);
			replyItem.x = (this.innerWidth * 3 / 8);

			this.panel.selectableItems.addElement(this.panel.items.lastElement());
			TextItem deleteItem = new TextItem(5876190,
					"删除", this.panel.itemFont);
			this.panel.addAfterLast(deleteItem);
			deleteItem.x += 10;
			this.panel.selectableItems.addElement(this.panel.items.lastElement());
		}
		super.addItem(this.panel);
		this.panel.active = true;
		this.panel.selectedIndex = 0;
	}

	public final void update() {
		super.update();
		if (this.panel.active) {
			this.panel.active = true;
			this.panel.update();
			// Left and Right stop at 回复 and 删除; a detail without them keeps 0.
			this.panel.selectedIndex = (short) Math.max(0, Math.min(this.panel.selectedIndex, this.panel.selectableItems.size() - 1));
		}
	}

	public final void onAction(Object sender, int action) {
		if (sender == this.panel) {
			// Any index but 0 counts as delete. With displayMode not 0 there are no buttons, so
			// the clamp in update gives min(index, -1) = -1, then max(0, -1) = 0, and an action
			// would take the reply path.
			if (this.panel.selectedIndex == 0) {
				MessageScreen.returnState = 16;
				GameContext.stateManager.nextState = 17;
				return;
			}
			ConfirmDeleteAction confirmDelete = new ConfirmDeleteAction(this);
			confirmDelete.setMessage("确认删除?");
			GameContext.dialogs[1] = confirmDelete;
		}
	}

	public final void onBack() {
		GameContext.stateManager.nextState = 6;
	}

	public static final void removeMessage(MessageDetailScreen screen) {
		if (GameContext.deleteRemote(message.id)) {
			MessageScreen2.removeMessage(message);
			GameContext.stateManager.nextState = 6;
		}
	}
}
