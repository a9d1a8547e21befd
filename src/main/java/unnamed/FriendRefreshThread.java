/*
 * On its own thread, clears and refetches the static friend ranks, replaces both rank panels in
 * the owner's children with a rebuilt friend panel, focuses its first row and calls finishLoading.
 */
package unnamed;

public final class FriendRefreshThread extends Thread {
	private RankScreen owner;

	public FriendRefreshThread(RankScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		RankScreen.friendRanks = null;
		RankScreen.refreshFriends(this.owner);
		this.owner.children.removeElement(this.owner.overallPanel);
		this.owner.children.removeElement(this.owner.friendPanel);
		RankScreen.rebuildFriendPanel(this.owner);
		this.owner.addItem(this.owner.friendPanel);
		if (this.owner.overallPanel != null) {
			this.owner.overallPanel.active = false;
		}
		this.owner.friendPanel.active = true;
		this.owner.friendPanel.selectFirst();
		GameContext.finishLoading();
	}
}
