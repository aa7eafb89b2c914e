/*
 * Settings screen. onCreateView picks one of two layouts from engine.isTeacherVersion(), sets the
 * top bar and fills in the session user's phone number. It wires every row to a
 * SettingItemClickListener, the back button to SettingBackClickListener and the exit button to
 * LogoutClickListener. Those listeners call back into shareApp, clearKickFlags and the engine
 * field, so onCreateView must have run before any of them fire.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class SettingScreen extends BaseFragment
{

    public static final String className = SettingScreen.class
            .getCanonicalName();
    /**
     * Set from the inflated view in onCreateView; null until then.
     */
    Context context;
    private Button exitButton;
    /**
     * Set again on every onCreateView from engine.isTeacherVersion(); SettingItemClickListener reads
     * it to pick the privacy screen (49 when true, 51 otherwise).
     */
    public boolean parentMode = false;

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        View view;
        // When isTeacherVersion() is true, the layout inflated is setting; otherwise it is
        // setting_parent.
        if (engine.isTeacherVersion())
        {
            parentMode = true;
            view = inflater.inflate(LayoutRes.setting, container, false);
        }
        else
        {
            parentMode = false;
            view = inflater.inflate(LayoutRes.setting_parent, container, false);
        }
        context = view.getContext();

        // Mode 1 with the right button hidden and the left button shown gives a titled bar whose
        // only action is back.
        TopBar topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.setting);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setVisibility(View.VISIBLE);
        topBar.getLeftBtn().setOnClickListener(new SettingBackClickListener(this));

        /**
         * 监听
         */
        RelativeLayout mySetting = (RelativeLayout) view
                .findViewById(ResourceIds.setting_my_account_btn);
        mySetting.setOnClickListener(new SettingItemClickListener(this));
        RelativeLayout msgSetting = (RelativeLayout) view
                .findViewById(ResourceIds.setting_new_msg_notify_btn);
        msgSetting.setOnClickListener(new SettingItemClickListener(this));
        RelativeLayout generalSetting = (RelativeLayout) view
                .findViewById(ResourceIds.setting_general_btn);
        generalSetting.setOnClickListener(new SettingItemClickListener(this));
        ((RelativeLayout) view.findViewById(ResourceIds.setting_privacy_btn))
                .setOnClickListener(new SettingItemClickListener(this));
        ((RelativeLayout) view.findViewById(ResourceIds.setting_feedback_btn))
                .setOnClickListener(new SettingItemClickListener(this));
        ((RelativeLayout) view.findViewById(ResourceIds.setting_share_btn))
                .setOnClickListener(new SettingItemClickListener(this));

        ((RelativeLayout) view.findViewById(ResourceIds.setting_about_btn))
                .setOnClickListener(new SettingItemClickListener(this));

        // Read from the current session each time the view is built, so the number shown is the
        // one from when this screen was last created.
        String phoneNumber = UserDirectoryManager.getInstance().getSession().getPhoneNumber();
        ((TextView) view.findViewById(ResourceIds.setting_my_phone_number))
                .setText(phoneNumber);
        exitButton = (Button) view.findViewById(ResourceIds.setting_exit_btn);
        exitButton.setOnClickListener(new LogoutClickListener(this));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void shareApp()
    {
        // Plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app. The
        // subject and the chooser title use the same string resource.
        android.content.Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                engine.getActivity().getString(StringRes.tip_share_apps));
        intent.putExtra(Intent.EXTRA_TEXT,
                engine.getActivity().getString(StringRes.text_share_client));
        startActivity(Intent.createChooser(intent,
                engine.getActivity().getString(StringRes.tip_share_apps)));
    }

    @Override
    public void handleMessage(Bundle data)
    {

    }

    @Override
    public void refresh(final boolean isForward)
    {
    }

    /**
     * Resets two booleans in the "login_Preferences" file. The keys are the session user id plus a
     * suffix; for user id 42 they are "42show_kick_dialog" and "42_kick_out".
     */
    final void clearKickFlags()
    {
        SharedPreferences.Editor editor = engine.getActivity().getSharedPreferences(
                "login_Preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean(UserDirectoryManager.getInstance().getSession().getUserId() + "show_kick_dialog",
                false);
        editor.putBoolean(UserDirectoryManager.getInstance().getSession().getUserId() + "_kick_out",
                false);
        // commit() writes synchronously, so both flags are stored before the logout goes on to the
        // state switch.
        editor.commit();
    }
}
