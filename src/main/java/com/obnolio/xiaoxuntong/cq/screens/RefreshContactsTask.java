/*
 * Refreshes whichever screen the engine currently shows, which is not necessarily the contacts
 * screen, passing false to refresh.
 */
package com.obnolio.xiaoxuntong.cq.screens;

/**
 * 刷新联系人列表任务。
 */
class RefreshContactsTask implements Runnable {

	final ContactsTabScreen screen;

	/**
	 * @param screen
	 *            联系人主界面
	 */
	RefreshContactsTask(ContactsTabScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.engine.getCurrentScreen().refresh(false);
	}

}
