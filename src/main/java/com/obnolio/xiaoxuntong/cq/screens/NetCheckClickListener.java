/*
 * Click listener that submits the owner's signature only when the owner's checkNetConnected
 * returns true, and otherwise does nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

// 对网络连接状态进行检查
class NetCheckClickListener implements View.OnClickListener {
    final ChangeSignatureScreen owner;

    NetCheckClickListener(ChangeSignatureScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.checkNetConnected()) {
            owner.submitSignature();
        }
    }
}
