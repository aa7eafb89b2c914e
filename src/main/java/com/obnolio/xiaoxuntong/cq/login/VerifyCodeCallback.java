/*
 * Receives a task's outcome: result 1 or 0, its request id and the parsed info.
 */
package com.obnolio.xiaoxuntong.cq.login;

public interface VerifyCodeCallback {

	public void onResult(int result, int requestId, LoginVerifyCodeInfo info);
}
