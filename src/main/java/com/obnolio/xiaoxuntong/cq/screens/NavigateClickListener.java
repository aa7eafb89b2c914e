package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Forwards any click to hidePhotoView on the owner's chat field.
 */
class NavigateClickListener implements View.OnClickListener {
   final  MessageRowClickListener owner;
    
    NavigateClickListener(MessageRowClickListener clickListener)
    {
    	owner=clickListener;
    }

	@Override
	public void onClick(View v) {
		owner.chat.hidePhotoView();
	}
    
    

}
