package com.obnolio.xiaoxuntong.cq.service;

import android.content.Intent;

public class TeacherSmsService extends SmsService {
    // 本地的intent发送
    @Override
    protected void onCodeReceived(final String code, final int receive) {
        // Broadcasts the code under the teacher action with extra "CodeResult", then stops the
        // service. The receive argument is not read.
        Intent intent = new Intent("com.obnolio.xiaoxuntong.cq.service.SmsService.SmsAction.Teacher");
        if (intent != null) {
           intent.setPackage(getPackageName());
           intent.putExtra("CodeResult", code);
           sendBroadcast(intent);
        }
        stopSelf();
    }
}
