/*
 * Lets the user edit their signature and send it to the server. onCreateView fills the editor from
 * the session user's current signature. submitSignature encodes a type 5 profile-update packet
 * with the trimmed text, queues it on the engine and remembers the text in pendingSignature. When
 * the reply reaches refresh(boolean, Object), the remembered text is copied into the session user
 * and the database only if the packet is a ProfileUpdateRequest with error code 0, and the screen
 * is then popped. The editor and top bar listeners are helper classes that hold a reference to
 * this screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.ProfileUpdateRequest;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.MSEditText;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class ChangeSignatureScreen extends BaseFragment {
	public static final String TAG = ChangeSignatureScreen.class.getCanonicalName();

	TopBar topBar;
	/**
	 * Text sent by the latest submitSignature call. refresh copies it into the session user only
	 * after the server accepts the update, so the local signature never changes on a failed reply.
	 */
	private String pendingSignature;

	/**
	 * Only builds and queues the request, leaving the session user untouched. Surrounding
	 * whitespace is trimmed, so "  hi " is sent as "hi".
	 */
	final void submitSignature() {
		ProfileUpdateRequest request = new ProfileUpdateRequest();
		request.command = Commands.PROFILE_UPDATE;
		request.type = 5;
		String signature = signatureInput.getText().toString().trim();
		request.signature = signature;
		byte[] data = request.encode();
		if (data != null) {
			engine.enqueue(new ServiceRequest(1, 0L, data));
		}
		pendingSignature = request.signature;
	}

	MSEditText signatureInput;

	/**
	 * Both clipboard helpers use the android.text ClipboardManager, which exposes plain text only.
	 */
	public boolean hasClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.hasText();
	}

	public String getClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = clipboard.getText();
		return text.toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View entry = inflater.inflate(LayoutRes.change_signature, container,
				false);

		topBar = (TopBar) entry.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		// Parent builds title the screen with the self-declaration string and teacher builds with
		// the signature string. The same session field is edited either way.
		if (!engine.isTeacherVersion()) {
			topBar.getTilte().setText(StringRes.declaration_self_txt);
		} else {
			topBar.getTilte().setText(StringRes.signature);
		}
		topBar.getLeftBtn().setOnClickListener(new ChangeSignatureBackClickListener(this));
		topBar.getRightBtn().setOnClickListener(new NetCheckClickListener(this));
		topBar.getRightBtn().setBackgroundResource(
				DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);
		signatureInput = (MSEditText) entry
				.findViewById(ResourceIds.input_signature);
		signatureInput.setText(UserDirectoryManager.getInstance().getSession()
				.getSignature());
		signatureInput.setOnEditorActionListener(new EnterKeyListener(this));
		signatureInput.addTextChangedListener(new LengthLimitWatcher(this));
		PasteCallback cbl = new PasteCallback(this);
		signatureInput.setListener(cbl);
		return entry;
	}

	@Override
	public void refresh(boolean force) {

	}

	@Override
	public void refresh(boolean force, Object data) {
		Log.notice("dcc", "refreshed in change signature ");
		// The reply arrives as a Bundle whose "pack" entry holds the decoded packet. Packets of
		// any other type fall through without effect.
		Bundle response = (Bundle) data;
		Packet packet = (Packet) response.get("pack");
		if (packet instanceof ProfileUpdateRequest) {
			if (packet.errorCode == 0) {
				UserInfo user = UserDirectoryManager.getInstance().getSession();
				user.setSignature(pendingSignature);
				// The session object and the database are both updated before the screen is
				// popped.
				user.saveToDatabase(DatabaseHelper.getDatabase(), false);
				engine.popScreen();
			}
		}
	}

	@Override
	public void handleMessage(Bundle response) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
