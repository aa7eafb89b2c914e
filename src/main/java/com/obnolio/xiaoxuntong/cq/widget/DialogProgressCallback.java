/*
 * Relays download progress to an UpgradeDialog: "finish" dismisses it, and any other value is cast
 * to Integer and posted as the message's what.
 */
package com.obnolio.xiaoxuntong.cq.widget;

class DialogProgressCallback implements ProgressCallback{

	final UpgradeDialog dialog;

	DialogProgressCallback(final UpgradeDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onProgress(Object result) {
		if("finish".equals(result)){
			dialog.dismiss();
		}else{
			int progress = (Integer)result;
			dialog.handler.sendEmptyMessage(progress);
		}
	}
}
