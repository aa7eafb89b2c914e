/*
 * Shows the app's version details and lets the user check for an upgrade. checkVersion encodes an
 * UPGRADE_CHECK request and enqueues it on the engine, and the reply comes back later to
 * handleMessage as an UpgradeResponse. The checkingVersion flag decides how that reply is shown.
 * When it is false, for the silent check made in onCreateView, the check row is only marked if a
 * newer version exists. When it is true, after the user taps that row, an UpgradeDialog or a
 * no-update toast appears. The cancelled flag is cleared when a check starts and set when a reply
 * is handled or the progress dialog is cancelled.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.UpgradeResponse;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.NewDataToast;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import com.obnolio.xiaoxuntong.cq.widget.UpgradeDialog;

public class AboutScreen extends BaseFragment implements View.OnClickListener {

    public static final String CLASS_NAME = AboutScreen.class.getCanonicalName();
    private TextView aboutLawView;
    private TextView newVersionView;
    private TextView checkVersionView;
    private ImageView versionIcon;
    private RelativeLayout versionLayout;
    private RelativeLayout checkVersionLayout;
    private RelativeLayout welcomeLayout;
    private TextView versionDetailView;

    private Context context;
    private NewDataToast noUpdateToast;

    private boolean checkingVersion = false;
    boolean cancelled = false;

    /**
     * The request is sent on every call. The progress dialog and its timeout appear only for a
     * user-started check, and only when checkNetConnected(true) passes.
     */
    private void checkVersion() {
        cancelled = false;
        //发送请求
        UpgradeResponse request = new UpgradeResponse();
        request.command = Commands.UPGRADE_CHECK;
        request.version = engine.getVersion();
        request.vesionNum = CqUtils.getVersionName(context);
        Log.log("vsersion:" + CqUtils.getVersionName(context));
        byte[] buf = request.encode();
        // If encode returns null, nothing is queued; the progress step below still runs for a
        // user-started check.
        if(buf != null){
            engine.enqueue(new ServiceRequest(1, 
                    0L, buf));
        }
        if (checkingVersion && checkNetConnected(true)) {
            showInProgress(StringRes.update_getting_updateinfo, true, true);
            Handler hander = new Handler();
            // 25 * 1000 ms gives a 25-second delay before ProgressTimeoutTask runs, posted to a
            // Handler on the calling thread.
            hander.postDelayed(new ProgressTimeoutTask(this), 25 * 1000);
        }
    }

    @Override
    public void handleCancelInProgress() {
        cancelled = true;
    }

    @Override
    public void handleMessage(Bundle message) {
        // Every reply dismisses the progress dialog first, even one that is not an
        // UpgradeResponse.
        cancelInProgress();
        Packet packet = (Packet)message.get("pack");
        if (packet instanceof UpgradeResponse) {
            UpgradeResponse response = (UpgradeResponse)packet;
            if (response.bUpgrade) {
                if (checkingVersion) {
                    UpgradeDialog dialog = new UpgradeDialog(context, (UpgradeResponse)packet);
                    dialog.show();
                } else {
                    // Silent check: the row's label changes and the reply's newest version number
                    // is shown beside it.
                    checkVersionView.setText(StringRes.version_update);
                    newVersionView.setText(((UpgradeResponse)packet).lastVesionNum);
                    newVersionView.setVisibility(View.VISIBLE);
                }
            } else {
                //弹出已经是最新版本的提示
                if (checkingVersion){
                    try {
                        // The toast is shown only if its view is not already on screen, so
                        // repeated taps do not queue it again; if that check throws, the toast is
                        // shown anyway.
                        if(!noUpdateToast.getView().isShown())
                            noUpdateToast.show();    
                    } catch (Exception e) {
                        e.printStackTrace();
                        noUpdateToast.show();
                    }
                    
                }
            }
            // Set only for an UpgradeResponse; other packets leave the flag unchanged.
            cancelled = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    }

    @Override
    public void onClick(View v) {

        // Taps are routed by comparing the clicked view's identity with the stored row views.
        if (v == aboutLawView) {
            engine.switchState(58);
        }else if(v == checkVersionLayout) {
            // Set before checkVersion so that both the request step and the later reply treat this
            // check as user-started.
            checkingVersion = true;
            checkVersion();
        }else if(v == welcomeLayout) {
            engine.switchState(65);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The context comes from the container, so it is only valid once the fragment's view is
        // being built.
        context = container.getContext();
        View ret = inflater.inflate(LayoutRes.setting_about, container, false);
        TopBar top_bar = (TopBar)ret.findViewById(ResourceIds.top_bar);
        top_bar.setMode(1);
        top_bar.getTilte().setText(StringRes.about);
        top_bar.getRightBtn().setVisibility(View.GONE);
        top_bar.getLeftBtn().setOnClickListener(new AboutBackClickListener(this));
        versionIcon = (ImageView)ret.findViewById(ResourceIds.verison_icon);
        // The large icon depends on whether the engine reports the teacher build or the parent
        // build.
        int resid = engine.isTeacherVersion() ? DrawableResources.app_icon_teacher_large : DrawableResources.app_icon_parent_large;
        Drawable icon = engine.getActivity().getResources().getDrawable(resid);
        versionIcon.setImageDrawable(icon);
        aboutLawView = (TextView)ret.findViewById(ResourceIds.about_law);
        aboutLawView.setOnClickListener(this);
        versionLayout = (RelativeLayout)ret.findViewById(ResourceIds.version_rl);
        checkVersionLayout = (RelativeLayout)ret.findViewById(ResourceIds.chk_version_rl);
        checkVersionLayout.setOnClickListener(this);
        welcomeLayout = (RelativeLayout)ret.findViewById(ResourceIds.welcome_rl);
        welcomeLayout.setOnClickListener(this);
        versionDetailView = (TextView)ret.findViewById(ResourceIds.version_item_detail);
        versionDetailView.setText(CqUtils.getVersionName(engine.getActivity()));
        newVersionView = (TextView)ret.findViewById(ResourceIds.newVersionNum);
        checkVersionView = (TextView)ret.findViewById(ResourceIds.check_version_item);
        // Reset here so the automatic check made at the end of view creation runs silently.
        checkingVersion = false;
        // The no-update toast is built once per view and reused for every later user check.
        noUpdateToast = NewDataToast.makeText(context, context.getString(StringRes.update_noupdate), Toast.LENGTH_SHORT);
        checkVersion();
        return ret;
    }

    @Override
    public void refresh(boolean force) {

    }

}
