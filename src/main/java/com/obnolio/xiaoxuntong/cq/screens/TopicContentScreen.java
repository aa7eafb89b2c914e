/*
 * Read-only screen that shows the text held by ReplyManager and offers a context menu to copy it.
 * onCreateView sets up the top bar, fills the text view and registers it for the context menu;
 * onCreateContextMenu adds one Copy item, and onContextItemSelected puts the whole text on the
 * clipboard. The top-bar back button and onBack both go through engine.goBack, while refresh,
 * handleMessage and onActivityResult are empty.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.forum.ReplyManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class TopicContentScreen extends BaseFragment {

	private TextView contentView = null;

	@Override
	public void refresh(boolean requery) {
	}
	
	@Override
	public void handleMessage(Bundle args) {
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
    public void onBack()
    {
		engine.goBack();
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View view = inflater.inflate(LayoutRes.forum_topic_content, container, false);
		
		TopBar topBar = (TopBar)view.findViewById(ResourceIds.top_bar);    
        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.content_detail);
        topBar.getRightBtn().setVisibility(View.GONE);
        topBar.getLeftBtn().setOnClickListener(new ContentBackClickListener(this));
		

		contentView = (TextView) view.findViewById(ResourceIds.content_tv);
		// The content is read once when the view is created; because refresh is empty, a later
		// change in ReplyManager shows only after the view is rebuilt.
		contentView.setText(ReplyManager.getInstance().getContent());
		
		this.registerForContextMenu(contentView);

		return view;
    }

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(getString(StringRes.copy_text));
			// One item, group 0 with id 1, under a "copy text" header.
			menu.add(0, 1,
					0,getString(StringRes.copy));
		
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is not checked: any selection copies the full text, which matches a menu
		// holding a single item.
		ClipboardManager cmb=(ClipboardManager)getActivity().
		getSystemService(getActivity().CLIPBOARD_SERVICE);
		
		cmb.setText(contentView.getText().toString());
		
		return super.onContextItemSelected(item);
	}
	
}
