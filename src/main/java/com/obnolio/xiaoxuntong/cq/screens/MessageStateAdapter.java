/*
 * Expandable-list adapter that reads the screen's groupTitles and childLists by the same position,
 * so both lists must be built together (buildGroups does this) before the list asks for views.
 * Each group is one title row and has at most one child row, which holds a grid of every
 * ReplyTarget in that group. A child row also carries a closable tip whose text depends on the
 * group. Clicks on grid items go to StatusItemClickListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.ReplyTarget;
import com.obnolio.xiaoxuntong.chat.message.adapter.TopicContactAdapter;
import com.obnolio.xiaoxuntong.cq.screens.base.TextItemHolder;
import com.obnolio.xiaoxuntong.cq.widget.MSGridView;

import java.util.List;

class MessageStateAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context context;
	public MessageStateAdapter(MessageStateScreen screen, Context context) {
		super();
		this.screen = screen;
		inflater = LayoutInflater.from(context);
		this.context = context; 
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the ReplyTarget at childPosition in the group's list, even though the list shows
		// at most one child row per group.
		return screen.childLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All ids are 0; hasStableIds returns false, so the list does not rely on them.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A recycled row is reused as is, and the tip button and grid listeners are set again on
		// every call, since the row may now show a different group.
		if (convertView == null) {
			convertView = inflater.inflate(LayoutRes.group_message_send_detail_child_item, null);
		}
		LinearLayout tipLl = (LinearLayout) convertView.findViewById(ResourceIds.group_tip_ll);
		TextView tipTv = (TextView) convertView.findViewById(ResourceIds.group_tip_tv);
		((Button) convertView.findViewById(ResourceIds.group_tip_close_btn)).setOnClickListener(new TipCloseListener(this, tipLl));
		LinearLayout replyTypeLl = (LinearLayout) convertView.findViewById(ResourceIds.replyContentType_ll);
        MSGridView statusGridView= (MSGridView) convertView.findViewById(ResourceIds.gridView);
        // The single child row's grid gets the whole ReplyTarget list of this group as its
        // adapter.
        if (getGroup(groupPosition) != null){
        	List<ReplyTarget> BSlist = screen.childLists.get(groupPosition);
        	if (BSlist != null) {
        		statusGridView.setAdapter(new TopicContactAdapter(context, BSlist));
        	}
        }
        // Group 1 is the finished list that buildGroups adds second, so it gets the sent tip;
        // group 0 gets the unsent one.
        if (groupPosition == 1) {
        	tipTv.setText(screen.getString(StringRes.group_msg_send_tip));
        } else {
        	tipTv.setText(screen.getString(StringRes.group_msg_unsend_tip));
        }

        // Binds the group position so a grid click can find its entry in childLists.
        statusGridView.setOnItemClickListener(new StatusItemClickListener(this, groupPosition));
        return convertView;
	}
	
	@Override
	public int getChildrenCount(int i) {
		// One child row for a non-empty group and none for an empty one: for example, 7 targets
		// give 1 and an empty list gives 0, so an empty group has nothing to expand.
		return (screen.childLists.get(i).size() > 0) ? 1 : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return screen.groupTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return screen.groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextItemHolder item = null;
		// Holder pattern: the title TextView is looked up once per inflated row and cached in the
		// view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			item = new TextItemHolder(screen);
			convertView = inflater.inflate(LayoutRes.group_message_state_item, null);
			item.text = (TextView) convertView.findViewById(ResourceIds.state_list_item);
			convertView.setTag(item);
		} else {
			item = (TextItemHolder) convertView.getTag();
		}
		item.text.setText(screen.groupTitles.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	final MessageStateScreen screen;
}
