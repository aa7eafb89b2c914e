/*
 * Dispatches clicks from the rows of UserInfoChildScreen by view id. The avatar row toggles the
 * avatar source popup, and the sex row closes that popup and opens the sex dialog. The add-on row
 * checks the pending count first, and the remaining rows switch engine state. Ids not listed are
 * ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.AnimRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;

class InfoRowClickListener implements android.view.View.OnClickListener{

    InfoRowClickListener(UserInfoChildScreen screen){
        this.screen=screen;
    }

    @Override
    public void onClick(View view){
        if(view.getId() == ResourceIds.user_info_child_avatar_btn){
            // A visibility of 0 is View.VISIBLE. So a tap while the popup is shown hides it with
            // the out animation, and a tap while it is hidden shows it with the in animation.
            if (screen.popupLayout.getVisibility() == 0) {
                screen.popupLayout.setAnimation(AnimationUtils.loadAnimation(screen.engine.getActivity(),
                        AnimRes.popup_anim_out));
                screen.popupLayout.setVisibility(View.GONE);
            }else{
                screen.popupLayout.setVisibility(View.VISIBLE);
                screen.popupLayout.setAnimation(AnimationUtils.loadAnimation(screen.engine.getActivity(),
                        AnimRes.popup_anim_in));
            }
        }else if(view.getId() == ResourceIds.user_info_change_child_info_btn){
            screen.engine.switchState(52);
        }else if(view.getId() == ResourceIds.user_info_addon_btn){
            // The pending identity holds the flower total that handleMessage of
            // UserInfoChildScreen stores. Zero shows the no-flower dialog instead of opening state
            // 8.
            if (UserDirectoryManager.getInstance().getSession()
                    .getPendingIdentity() == 0) {
                new AlertDialog.Builder(view.getContext()).setTitle(StringRes.tip)
                	.setMessage(StringRes.no_flower).setNegativeButton(StringRes.yes, null)
                	.show();
            } else{
                screen.engine.switchState(8);
            }
        }else if(view.getId() == ResourceIds.user_info_child_signature_btn){
            screen.engine.switchState(23);
        }else if(view.getId() == ResourceIds.user_info_child_sex_btn){
            // The popup is closed first so it does not stay open behind the sex dialog.
            if (screen.popupLayout.getVisibility() == 0) {
                screen.popupLayout.setAnimation(AnimationUtils.loadAnimation(screen.engine.getActivity(),
                        AnimRes.popup_anim_out));
                screen.popupLayout.setVisibility(View.GONE);
            }
            screen.showSexDialog(view);
        }else if(view.getId() == ResourceIds.user_info_child_birthday_btn){
            screen.engine.switchState(90);
        }

    }

    final UserInfoChildScreen screen;
}
