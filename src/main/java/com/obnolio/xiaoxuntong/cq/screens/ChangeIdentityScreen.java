/*
 * Lets the user change their relation to the account, sends it as a RelationRequest and records it
 * in the session once the reply reports success. onCreateView shows the session user's name, calls
 * selectCurrentRelation to preselect the item matching the stored identity flag, and attaches
 * IdentitySelectedListener, which keeps relation in step with the picked item. The confirm button
 * only checks the network before submitChangeIdentity queues the request; handleMessage then
 * stores the new flag and shows a dialog, or shows the error text.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.RelationRequest;
import com.obnolio.protocol.RelativeType;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class ChangeIdentityScreen extends BaseFragment implements View.OnClickListener{
	
	//个人身份
	private TextView identityTv;
	//服务内容
	private TextView serviceContentTv;
	private String[] identityNames;
	
	private Spinner serviceSpinner = null;

	private ArrayAdapter adapter = null;
	private UserInfo userInfo = null;

	private Button confirmButton = null;

	/**
	 * Relation byte that will be sent; package-private so IdentitySelectedListener can write it,
	 * and first set by selectCurrentRelation.
	 */
	byte relation = 0;
	
	/**
	 * Ordered like the spinner's array resource: spinner position i sends relations[i].
	 */
	byte[] relations = new byte[]{
			RelativeType.FATHER.value,
			RelativeType.MOTHER.value,
			RelativeType.GRANFATHER.value,
			RelativeType.GRANDMOTHER.value,
			RelativeType.GRANDPA.value,
			RelativeType.GRANDMA.value,
			RelativeType.OTHERRELATIVE.value
	};
	
	/**
	 * Starts at the last entry, OTHERRELATIVE, which stays selected when the stored flag matches
	 * none of the relations.
	 */
	private int selectedIndex = relations.length - 1;

	// 修改身份
	private void submitChangeIdentity() {
		Log.debug("dcc", "submitChangeChildInfo");

		RelationRequest req = new RelationRequest();
		req.command = Commands.RELATION;
		// Sends type 1 with the selected relation; a null encoding is dropped without any message.
		req.type = 1;
		req.relation = relation;
		byte[] send = req.encode();
		if (send != null) {
			engine.enqueue(new ServiceRequest(1,
					0L, send));
		}

	}

	// 按当前身份选中对应项，未匹配时为最后一项
	private void selectCurrentRelation(){
		// The flag is narrowed to a byte before comparing, and the first matching entry wins; for
		// example a flag equal to RelativeType.MOTHER.value gives index 1.
		byte identityFlag = (byte)userInfo.getIdentityFlag();
		for(int index = 0; index < relations.length; index++){
			if(identityFlag == relations[index]){
				selectedIndex = index;
				break;
			}
		}
		// Runs in either case, so relation holds a value from relations even before the spinner
		// reports a selection.
		relation = relations[selectedIndex];
	}
	
	
	/**
	 * Its only button, via IdentitySuccessListener, just dismisses the dialog, so the screen stays
	 * open after success.
	 */
	public Dialog showSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(engine.getActivity())
				.setTitle(getString(StringRes.tip))
				.setMessage(getString(StringRes.tip_change_identity_submit_success))
				.setNegativeButton(getString(StringRes.confirm),
						new IdentitySuccessListener(this));
		return builder.show();
	}

	@Override
	public void handleMessage(Bundle data) {
		Log.debug("dcc", "SettingChangeIdentityScreen handleMessage");

		Packet obj = (Packet) data.get("pack");

		// Only RelationRequest replies are handled; other packets are ignored.
		if (obj instanceof RelationRequest) {
			RelationRequest pro = (RelationRequest) obj;
			Log.debug("dcc", "pro.errorCode=" + pro.errorCode + ", pro.errorInfo="
					+ pro.errorInfo);
			if (pro.errorCode == 0) {
				// the next visit starts from the relation sent, as a later login would
				userInfo.setIdentityFlag(relation);
				showSuccessDialog();
			} else {
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	public void refresh(boolean show) {
		
	}

	@Override
	public void onActivityResult(int req, int res, Intent i) {
	}

	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// No input validation is needed besides connectivity, because relation always holds
			// one of the listed values.
			if(checkNetConnected()){
				submitChangeIdentity();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(LayoutRes.setting_change_identity,
				container, false);
		
		TopBar topBar = (TopBar)v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
        topBar.getTilte().setText(StringRes.change_identity_screen_title);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new ChangeIdentityBackListener(this));
		
		userInfo = UserDirectoryManager.getInstance().getSession();

		confirmButton = (Button) v.findViewById(ResourceIds.confirm_btn);
		confirmButton.setOnClickListener(this);

		identityTv = (TextView)v.findViewById(ResourceIds.identity_tv);
		identityTv.setText(userInfo.getUserName());
		serviceContentTv = (TextView)v.findViewById(ResourceIds.service_content_tv);
		serviceContentTv.setText(getString(StringRes.change_identity_tip, userInfo.getUserName()));
		
		identityNames  = getResources().getStringArray(ArrayRes.setting_identity_kinds_names);
		
		// Must run before setSelection below, because it computes selectedIndex from the session's
		// identity flag.
		selectCurrentRelation();
		
		serviceSpinner = (Spinner) v
				.findViewById(ResourceIds.service_select_spinner);
		adapter = ArrayAdapter.createFromResource(engine.getActivity(),
				ArrayRes.setting_identity_kinds_names,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serviceSpinner.setAdapter(adapter);
		// The selection is set before the listener is attached; relation already matches this
		// index.
		serviceSpinner.setSelection(selectedIndex);
		serviceSpinner.setOnItemSelectedListener(new IdentitySelectedListener(this));

		return v;
	}

}
