/*
 * Asks for confirmation in a yes/no dialog on the host screen's context. Only yes runs
 * FlowerConfirmListener; no has no listener and just closes the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class FlowerClickListener implements View.OnClickListener {
    final AppPanelAdapter adapter;

    FlowerClickListener(AppPanelAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        new AlertDialog.Builder(adapter.host.context).setMessage(StringRes.send_flower_confirm).setPositiveButton(StringRes.yes, new FlowerConfirmListener(this)).setNegativeButton(StringRes.no, null).show();
    }
}
