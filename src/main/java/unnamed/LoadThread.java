package unnamed;

/**
 * Runs on its own thread. It fetches the achievement ranking page, replaces both lists with a
 * rebuilt page menu, focuses it, and ends the loading state started by reloadData.
 */
public final class LoadThread extends Thread {
	private AchievementScreen owner;

	public LoadThread(AchievementScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		AchievementScreen.loadAchievements(this.owner);
		this.owner.children.removeElement(this.owner.achievementMenu);
		this.owner.children.removeElement(this.owner.pageMenu);
		AchievementScreen.openPageMenu(this.owner);
		this.owner.addItem(this.owner.pageMenu);
		if (this.owner.achievementMenu != null) {
			this.owner.achievementMenu.active = false;
		}
		this.owner.pageMenu.active = true;
		this.owner.pageMenu.selectFirst();
		GameContext.finishLoading();
	}
}
