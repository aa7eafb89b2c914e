/*
 * Lists the contact cache's public accounts for PubAccountListScreen, reading the cache's list on
 * every call instead of holding its own. The count and each row therefore reflect what the cache
 * holds at the moment the list view asks. Each row reuses contact_list_item with the title bar and
 * signature line hidden, and shows the account's address as its name and its avatar or a default
 * public-account image.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.screens.base.TopicItemHolder;

public class PubAccountAdapter extends BaseAdapter {

	final PubAccountListScreen screen;
	private LayoutInflater inflater;

	public PubAccountAdapter(PubAccountListScreen screen, Context context) {
		super();
		this.screen = screen;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The size comes straight from the cache, so a change there reaches the view only after
		// the list is told to refresh.
		return screen.contactManager.getPubAccounts().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; PubAccountClickListener looks the row up in the cache by index instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		TopicItemHolder holder = null;
		if (convertView == null) {
			holder = new TopicItemHolder(screen);
			convertView = inflater.inflate(R.layout.contact_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.contact_name);
			holder.titleBar = (LinearLayout) convertView.findViewById(R.id.list_title);
			// The title bar and signature line are hidden only when a row is first built; recycled
			// rows keep that state because getView never shows them again.
			holder.titleBar.setVisibility(View.GONE);
			holder.count = (TextView) convertView.findViewById(R.id.contact_signature);
			holder.count.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (TopicItemHolder) convertView.getTag();
		}

		// The row position indexes the cache's list directly, the same list getCount measures.
		ContactInfo contactInfo = screen.contactManager.getPubAccounts().get(position);
		Bitmap avatar = contactInfo.getAvatar();
		// Accounts without a bitmap get the default public-account image, and both branches set
		// the image so a recycled row never keeps an old one.
		if (avatar == null) {
			holder.avatar.setImageResource(R.drawable.pub_account);
		} else {
			holder.avatar.setImageBitmap(avatar);
		}
		holder.name.setText(contactInfo.getAddress());
		return convertView;
	}
}
