/*
 * Full contact grid for ContactCache's last group. onCreateView copies the group's contacts into
 * the contacts vector, which ContactGridAdapter reads by position. It then sets up the top bar
 * with a back button and hides the send button. A last group must be set before the view is
 * created.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.Vector;

public class TopicContactListFragment extends BaseFragment {

	public static final String TAG = TopicContactListFragment.class
			.getCanonicalName();

	private ContactCache appContext;

	/**
	 * Snapshot taken in onCreateView; later changes to the group's list do not reach it, and
	 * refresh does not take a new one.
	 */
	Vector<ContactInfo> contacts;

	Context context;

	public TopicContactListFragment() {

	}

	@Override
	public void handleMessage(Bundle data) {

	}

	@Override
	public void refresh(boolean silent) {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		appContext = ContactCache.getInstance();
		// Stored for ContactGridAdapter, which loads its button drawables through owner.context.
		context = container.getContext();
		contacts = new Vector<ContactInfo>();
		for (ContactInfo contact : appContext.getLastGroup().contacts) {
			contacts.add(contact);
		}

		View view = inflater.inflate(LayoutRes.topic_detail_contact_list,
				container, false);
		TopBar topbar = (TopBar) view.findViewById(ResourceIds.top_bar);
		topbar.setMode(1);

		topbar.getTilte().setText(StringRes.group_contact_title);
		topbar.getRightBtn().setVisibility(View.GONE);
		topbar.getLeftBtn().setOnClickListener(
				new ContactListBackListener(this));

		GridView gridView = (GridView) view
				.findViewById(ResourceIds.all_contact_grid_view);
		gridView.setAdapter(new ContactGridAdapter(this, view.getContext()));
		// Cells get their own click listeners from the adapter, while the grid itself is made
		// non-clickable.
		gridView.setClickable(false);

		Button sendButton = (Button) view
				.findViewById(ResourceIds.topic_detail_send_msg);
		sendButton.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
