package unnamed;

/**
 * Runs on its own thread. It fetches the overall ranks, replaces both panels with a rebuilt overall
 * panel, focuses it, and ends the loading state started by reloadOverall.
 */
public final class OverallReloadThread extends Thread {
	private RankScreen owner;

	public OverallReloadThread(RankScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		RankScreen.loadOverallRanks(this.owner);
		this.owner.children.removeElement(this.owner.friendPanel);
		this.owner.children.removeElement(this.owner.overallPanel);
		RankScreen.rebuildOverallPanel(this.owner);
		this.owner.addItem(this.owner.overallPanel);
		if (this.owner.friendPanel != null) {
			this.owner.friendPanel.active = false;
		}
		this.owner.overallPanel.active = true;
		this.owner.overallPanel.selectFirst();
		GameContext.finishLoading();
	}
}
