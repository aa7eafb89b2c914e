package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.login.LoginVerifyCodeInfo;

/**
 * Carries a VerifyCodeTask answer from the task's thread to the login screen on the UI thread.
 */
class VerifyCodeResultTask implements Runnable {

	final LoginScreen screen;
	final int result;
	final int requestId;
	final LoginVerifyCodeInfo info;

	VerifyCodeResultTask(LoginScreen screen, int result, int requestId, LoginVerifyCodeInfo info) {
		this.screen = screen;
		this.result = result;
		this.requestId = requestId;
		this.info = info;
	}

	@Override
	public void run() {
		screen.onVerifyCodeResult(result, requestId, info);
	}
}
