/*
 * Handles the dialog's cancel button: it adds one to the stored skip count, records today's date
 * in yyyy-MM-dd form as the last cancel date, saves through VersionInfoManager and closes the
 * dialog.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.setting.VersionInfoManager;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import java.util.Date;

class SkipClickListener implements View.OnClickListener{
	
	final UpgradeDialog dialog;

	SkipClickListener(final UpgradeDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		int count = VersionInfoManager.getInstance().getCancelUpdateCount();
		VersionInfoManager.getInstance().setCancelUpdateCount(count + 1);
		VersionInfoManager.getInstance().setLastCancelDate(CqUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd"));
		VersionInfoManager.getInstance().save();
		dialog.dismiss();
	}

}
