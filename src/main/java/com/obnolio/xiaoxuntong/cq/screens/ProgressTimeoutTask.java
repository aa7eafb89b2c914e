/*
 * Runnable that hides the About screen's progress indicator unless that screen's cancelled flag is
 * set.
 */
package com.obnolio.xiaoxuntong.cq.screens;

class ProgressTimeoutTask implements Runnable {
	final AboutScreen screen;
	
	ProgressTimeoutTask(AboutScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		if (!screen.cancelled) {
			screen.cancelInProgress();
		}
	}
}
