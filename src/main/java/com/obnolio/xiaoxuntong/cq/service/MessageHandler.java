/*
 * Turns network events posted as numbered messages into MessageService calls. On connect it checks
 * for a new version and logs in. On disconnect or connect failure it sets login state 2, notifies
 * listeners and schedules a reconnect after loginRetryDelay. It also forwards response bytes and
 * send progress to the service.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.os.Handler;
import android.os.Message;

import com.obnolio.xiaoxuntong.cq.util.Log;

class MessageHandler  extends Handler{
    final MessageService service;

    MessageHandler(MessageService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case 1:// connect
                Log.notice("XXT", "MessageService connected");
                // 开始登陆
                Log.notice("XXT", "MessageService connected NET_CLIENT_DEF.NET_CONNECT_SUCCESS");
                service.autoCheckNewVersion();
                service.login2();
                break;
            case 2:// disconnected
                Log.notice("XXT", "MessageService disconnected");
                service.setLoginState(2);
                // need reconnect
                service.notifyConnectFailed();
                // new Handler() binds to the current thread's looper, so the retry runs on the
                // thread handling this message once the delay passes.
                new Handler().postDelayed(new DisconnectRetry(this), service.loginRetryDelay);
                break;
            case 3:// connect fail
                Log.notice("XXT", "MessageService connect failed");
                service.setLoginState(2);
                // need reconnect
                service.notifyConnectFailed();
                new Handler().postDelayed(new ConnectFailedRetry(this), service.loginRetryDelay);
                break;
            case 4:// send msg, get response
                // msg.obj must be a byte array here; any other type fails the cast.
                service.dispatchCommand((byte[]) msg.obj);



                break;
            case 5:// change send session state
                Log.notice("XXT", "MessageService NET_NOTIFY_SEND_PROGRESS");
                service.setSessionState(msg.getData().getLong("msg_id"),
                        msg.getData().getInt("process"));



                break;


        }

    }
}
