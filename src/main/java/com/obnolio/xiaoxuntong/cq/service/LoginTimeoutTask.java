/*
 * Delayed check for an unanswered login. When the loginRequested flag is still unset and the state
 * is still 3, it reports connection failure and sets state 2; the flag is cleared either way.
 */
package com.obnolio.xiaoxuntong.cq.service;

import com.obnolio.xiaoxuntong.cq.util.Log;

class LoginTimeoutTask implements Runnable {
    final MessageService service;

    LoginTimeoutTask(MessageService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // 登陆请求过期
        if (!service.loginRequested) {
            if (service.loginState == 3) {// 登陆中
                Log.notice("XXT","login no response");
                service.notifyConnectFailed();
                service.setLoginState(2);
            }
        }
        service.loginRequested = false;
    }
}
