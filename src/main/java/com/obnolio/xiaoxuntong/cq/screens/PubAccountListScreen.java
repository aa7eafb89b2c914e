/*
 * Fragment that shows the cache's public accounts in a plain list with no search or letter index.
 * onCreateView inflates the layout and sets up the top bar with a title, a back listener on the
 * left button and a hidden right button. It then connects PubAccountAdapter and
 * PubAccountClickListener, both of which read contactManager from this fragment.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class PubAccountListScreen extends BaseFragment {

	private ListView listView;
	ContactCache contactManager;
	private PubAccountAdapter adapter;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handleMessage(Bundle msgData) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.contact_pubaccount_list_new, container, false);

		// contactManager must be assigned before the adapter is attached, because the adapter's
		// getCount reads it through this screen.
		contactManager = ContactCache.getInstance();
		listView = (ListView) mainView.findViewById(R.id.contact_pubaccount_lv);

		TopBar topBar = (TopBar) mainView.findViewById(R.id.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(R.string.pubaccount_txt);
		topBar.getLeftBtn().setOnClickListener(new PubAccountBackListener(this));
		topBar.getRightBtn().setVisibility(View.GONE);

		adapter = new PubAccountAdapter(this, mainView.getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PubAccountClickListener(this));

		return mainView;
	}

	@Override
	public void refresh(boolean layout) {

	}
}
