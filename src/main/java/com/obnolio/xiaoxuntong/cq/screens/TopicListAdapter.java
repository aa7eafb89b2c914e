/*
 * Feeds the topic list in reverse of the vector's order, showing either all topics or, while
 * speakMode is set, search results. In normal mode, when the topic manager reports no messages
 * today, one extra tip row with a send button sits right after the first getTopCount() rows.
 * Count, item lookup and views all shift positions past that row. Rows reuse the base adapter's
 * view and add a day heading only where dayType changes from the row above.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.cq.screens.base.TopicItemHolder;
import com.obnolio.xiaoxuntong.cq.screens.base.TopicSummaryAdapter;

import java.util.Vector;

public class TopicListAdapter extends TopicSummaryAdapter {

	/**
	 * True while search results are shown; TopicListSearchWatcher sets it.
	 */
	boolean speakMode;

    final TopicListScreen screen;

    public TopicListAdapter(final TopicListScreen screen, Context cxt, Vector messages) {
        super(screen, cxt, messages);
        this.screen = screen;
    }

	@Override
	public void setMessages(Vector<ChatTopic> messages) {
		this.messages = messages;
	}

	public void setSpeakMode(boolean speakMode) {
		this.speakMode = speakMode;
	}

	/**
	 * For example, 5 topics with none today in normal mode gives 6 rows; 5 search results give 5.
	 */
	@Override
	public int getCount() {
		if (screen.topicManager.hasMessagesToday(screen.engine.isTeacherVersion()) || speakMode) {
			return messages.size();
		} else {
			return messages.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		// Positions coming from item clicks include header rows, so they are shifted down by the
		// header count first.
		if (screen.topicList.getHeaderViewsCount() > 0) {
			position = position - screen.topicList.getHeaderViewsCount();
		}
		if (!speakMode) {
			int pos = screen.topicManager.getTopCount();
			// Example with 5 topics, getTopCount() 2 and nothing today: position 2 is the tip row
			// and yields null. Position 3 steps back to 2 and maps to messages[5-1-2], that is
			// messages[2].
			if (!screen.topicManager.hasMessagesToday(screen.engine.isTeacherVersion()) && position == pos) { // 今天
				ret = null;
			} else {
				if (!screen.topicManager.hasMessagesToday(screen.engine.isTeacherVersion()) && position > pos) {
					position = position - 1;
				}
				ret = messages.get(messages.size() - 1 - position);
			}
		} else {
			ret = messages.get(messages.size() - position - 1);
		}
		return ret;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rootView = view;
		CharSequence label = null;
		int pos = screen.topicManager.getTopCount();
		// The tip row is inflated fresh each time without reusing view, and its button is stored
		// on the screen as actionButton.
		if (!screen.topicManager.hasMessagesToday(screen.engine.isTeacherVersion()) && position == pos && !speakMode) {
			rootView = inflater.inflate(LayoutRes.topic_list_item_no_msg_tip, null);
			screen.actionButton = (Button) rootView.findViewById(ResourceIds.today_send_msg);
			screen.actionButton.setOnClickListener(new TodaySendClickListener(this));
		} else {
			if (!screen.topicManager.hasMessagesToday(screen.engine.isTeacherVersion()) && position > pos && !speakMode) { // 今天
				position = position - 1;
			}
			// A recycled view without a tag is not passed to the base adapter, so the adapter
			// builds a fresh row; the holder is then read from that tag below.
			if (view == null || view.getTag() == null) {
				rootView = super.getView(position, null, parent);
			} else {
				rootView = super.getView(position, rootView, parent);
			}
			TopicItemHolder holder = (TopicItemHolder) rootView.getTag();
			int index = messages.size() - 1;
			ChatTopic curMessage = messages.get(index - position);
			ChatTopic prevMessage = null;
			if (position > 0) {
				prevMessage = messages.get(index - position + 1);
			}
			Context cxt = rootView.getContext();
			if (curMessage.dayType == 1) {
				label = cxt.getText(StringRes.topic_of_today);
			} else if (curMessage.dayType == 2) {
				label = cxt.getText(StringRes.topic_of_yestoday);
			} else if (curMessage.dayType == 3) {
				label = cxt.getText(StringRes.topic_of_the_day_before_yestoday);
			} else if (curMessage.dayType == 4) {
				label = cxt.getText(StringRes.topic_of_several_days_ago);
			} else if (curMessage.dayType == 5) {
				label = cxt.getText(StringRes.top_topic);
			}

			// The heading shows only on the first row of each dayType run, and the top row always
			// shows it. A dayType outside 1 to 5 leaves label null.
			if (prevMessage != null && curMessage.dayType == prevMessage.dayType) {
				holder.titleBar.setVisibility(View.GONE);
			} else {
				holder.title.setText(label);
				holder.titleBar.setVisibility(View.VISIBLE);
			}

			// In search mode the heading is hidden again for topics with items, and the preview
			// and time are set here. Topics without firstTime keep the base adapter's text.
			if (speakMode) {
				if (curMessage.firstTime != null) {
					if (curMessage.items.size() > 0) {
						holder.titleBar.setVisibility(View.GONE);
                        // itemCount picks the preview: 1 shows the subject, and 2, 4 and 8 show
                        // the picture, audio and flower strings. Any other value leaves the
                        // preview unchanged.
                        if(curMessage.itemCount == 1){
							holder.preview.setText(curMessage.subject);
						}else if(curMessage.itemCount == 2){
							holder.preview.setText(StringRes.picture);
						}else if(curMessage.itemCount == 4){
							holder.preview.setText(StringRes.audio);
						}else if(curMessage.itemCount == 8){
							holder.preview.setText(StringRes.flower);
						}

					} else {
						holder.preview.setText("");
					}

					String time = (curMessage.firstTime.getHours() > 9 ? ""
							: "0")
							+ curMessage.firstTime.getHours()
							+ ":"
							+ (curMessage.firstTime.getMinutes() > 9 ? "" : "0")
							+ curMessage.firstTime.getMinutes();
					// Bucket 1 shows only the time, and 2 and 3 prefix it with yesterday and the
					// day before. Bucket 4 shows the month and day of lastTime, with +1 because
					// getMonth is zero-based.
					if (screen.getDateBucket(curMessage.firstTime) == 1) {
						holder.time.setText(time);
					} else if (screen.getDateBucket(curMessage.firstTime) == 4) {
						holder.time.setText((curMessage.lastTime.getMonth() + 1)
								+ "月" + curMessage.lastTime.getDate() + "日");
					} else {
						if (screen.getDateBucket(curMessage.firstTime) == 2) {
							holder.time.setText("昨天 " + time);
						} else if (screen.getDateBucket(curMessage.firstTime) == 3) {
							holder.time.setText("前天 " + time);
						}
					}
				}
			}

		}
		return rootView;
	}
}
