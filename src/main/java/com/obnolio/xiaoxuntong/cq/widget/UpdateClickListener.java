/*
 * Handles the dialog's OK button by delegating to UpgradeDialog.startUpdate, which begins the
 * download.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.view.View;

class UpdateClickListener implements View.OnClickListener{
	
	final UpgradeDialog dialog;

	UpdateClickListener(final UpgradeDialog dialog){
		this.dialog = dialog;
	}


	@Override
	public void onClick(View v) {
		dialog.startUpdate();
	}

}
