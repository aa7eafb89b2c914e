/*
 * Asks for a new password twice and, when the two entries match and are not empty, shows a
 * confirmation dialog. The dialog's button, through PwdSuccessDialogListener, moves the engine to
 * state 1, and the back button moves it to state 34. handleMessage does nothing, so server packets
 * delivered to this screen are ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class SetNewPasswordScreen extends BaseFragment implements View.OnClickListener {
	
	private EditText newPwdEt	= null;
	private EditText confirmPwdEt	= null;
	private Button confirmBtn = null;
	
	private UserInfo account = null;
	private String savedText = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onClick(View view) {
		if (view == confirmBtn) {
			
			// Any failure, whether empty or mismatched, shows the same tip_input_pwd_error toast.
			if (isNewPwdFilled()) {
				showSuccessDialog();
			} else {
				Toast.makeText(engine.getActivity(), getString(StringRes.tip_input_pwd_error), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private boolean isNewPwdFilled() {
		boolean ret = true;

		String pwd = newPwdEt.getText().toString();
		// Fails when the new password is empty or differs from the confirm field; for example, new
		// "abc" with confirm "" fails through the mismatch test.
		if (pwd == null || "".equals(pwd) || !pwd.equals(confirmPwdEt.getText().toString())) {
			ret = false;
			return ret;
		}
		
		return ret;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		
		View rootView = inflater.inflate(LayoutRes.setting_change_phone_save_pwd, container, false);

		// get user account info
		account = UserDirectoryManager.getInstance().getSession();
		
		// top bar and add back listener
		TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);

		// set all elements
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_setting_chg_phone_number);
		topBar.getRightBtn().setVisibility(View.GONE);
		// Back goes through SetNewPasswordBackListener, which does not set keepInput, unlike
		// goBack on the other screens.
		topBar.getLeftBtn().setOnClickListener(new SetNewPasswordBackListener(this));
		
		newPwdEt = (EditText) rootView.findViewById(ResourceIds.new_password_et);
		confirmPwdEt = (EditText) rootView.findViewById(ResourceIds.confirm_password_et);
		
		confirmBtn = (Button) rootView.findViewById(ResourceIds.confirm_btn);
		confirmBtn.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void refresh(boolean isForeGround) {
		
	}

	@Override
	public void handleMessage(Bundle bundle) {
	
	}
	
	/**
	 * Returns the dialog already shown by show(); the confirm text sits on the negative button,
	 * whose listener dismisses the dialog and leaves the screen.
	 */
	public Dialog showSuccessDialog() {
		return new AlertDialog.Builder(engine.getActivity())
        .setTitle(getString(StringRes.tip))
        .setMessage(getString(StringRes.tip_change_phone_pwd_success))
        .setNegativeButton(getString(StringRes.confirm), new PwdSuccessDialogListener(this))
        .show();
	}
}
