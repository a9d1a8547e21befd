/*
 * On its own thread, clears either the "more" list or the system list, refetches through
 * fetchList, swaps a rebuilt sysList into the owner's children with its first row selected, and
 * calls finishLoading.
 */
package unnamed;

public final class SysMsgReloadThread extends Thread {
	private MessageScreen2 owner;

	public SysMsgReloadThread(MessageScreen2 owner) {
		this.owner = owner;
	}

	public final void run() {
		// Depending on isShowingMore, only one of the two cached lists is nulled before fetchList.
		if (MessageScreen2.isShowingMore(this.owner))
			MessageScreen2.moreMessages = null;
		else {
			MessageScreen2.sysMessages = null;
		}
		System.out.println("this is reloadSysMsg");
		MessageScreen2.fetchList(this.owner);
		System.out.println("this is reloadSysMsg");
		this.owner.children.removeElement(this.owner.myList);
		this.owner.children.removeElement(this.owner.sysList);
		MessageScreen2.rebuildSysList(this.owner);
		this.owner.addItem(this.owner.sysList);

		if (this.owner.myList != null) {
			this.owner.myList.active = false;
		}
		this.owner.sysList.active = true;
		this.owner.sysList.selectFirst();
		GameContext.finishLoading();
	}
}
