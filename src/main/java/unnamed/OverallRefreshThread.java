/*
 * On its own thread, nulls and refetches the host's rooms, swaps a rebuilt roomList into its
 * children with its first row selected, then calls finishLoading.
 */
package unnamed;

public final class OverallRefreshThread extends Thread {
	private RoomListScreen host;

	public OverallRefreshThread(RoomListScreen host) {
		this.host = host;
	}

	public final void run() {
		this.host.rooms = null;
		RoomListScreen.refreshRooms(this.host);
		this.host.children.removeElement(this.host.roomList);
		RoomListScreen.rebuildList(this.host);

		this.host.addItem(this.host.roomList);
		this.host.roomList.active = true;
		this.host.roomList.selectFirst();

		GameContext.finishLoading();
	}
}
