/*
 * Routes taps on the settings rows by view id. Each branch logs the row under the "dev" tag and
 * then switches the engine to that row's screen, except share, which opens the system share sheet.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.cq.util.Log;

class SettingItemClickListener implements View.OnClickListener
{
    final SettingScreen screen;

    SettingItemClickListener(final SettingScreen settingScreen)
    {
        screen = settingScreen;
    }

    @Override
    public void onClick(View v)
    {
        // SettingScreen gives each row its own instance, so the view id is the only thing that
        // tells the rows apart. An id not matched below does nothing.
        if (v.getId() == ResourceIds.setting_my_account_btn)
        {
            Log.notice("dev", "setting_my_account_btn");
            screen.engine.switchState(31);
        }
        else if (v.getId() == ResourceIds.setting_new_msg_notify_btn)
        {
            Log.notice("dev", "setting_new_msg_notify_btn");
            screen.engine.switchState(43);
        }
        else if (v.getId() == ResourceIds.setting_general_btn)
        {
            Log.notice("dev", "setting_general_btn");
            screen.engine.switchState(30);
        }
        else if (v.getId() == ResourceIds.setting_privacy_btn)
        {
            Log.notice("dev", "setting_privacy_btn");
            // parentMode is refreshed on each onCreateView, so the choice follows the layout that
            // is currently shown.
            if (screen.parentMode)
            {
                screen.engine.switchState(49);
            }
            else
            {
                screen.engine.switchState(51);
            }
        }
        else if (v.getId() == ResourceIds.setting_feedback_btn)
        {
            Log.notice("dev", "setting_feedback_btn");
            screen.engine.switchState(57);
        }
        else if (v.getId() == ResourceIds.setting_about_btn)
        {
            Log.notice("dev", "setting_about_btn");
            screen.engine.switchState(12);
        }
        else if (v.getId() == ResourceIds.setting_share_btn)
        {
            Log.notice("dev", "setting_share_btn");
            // Share stays on this screen and starts a chooser instead of switching engine state.
            screen.shareApp();
        }
    }
}
