/*
 * Renders one row of the multi-delete topic list on top of the base topic row. The list is drawn
 * in reverse order of the messages vector. Each row shows a date-group header only where its day
 * type differs from the row above. Its checkbox follows the screen's checkedStates map, and its
 * time label is formatted from the topic's lastTime according to a day bucket.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.cq.screens.base.TopicItemHolder;
import com.obnolio.xiaoxuntong.cq.screens.base.TopicListAdapter;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.Vector;

/**
 * The screen reference is kept so rows can read the checkedStates map that the item click listener
 * updates.
 */
public class TopicDeleteAdapter extends TopicListAdapter {
    final TopicDeleteScreen screen;

    public TopicDeleteAdapter(TopicDeleteScreen screen, Context context, Vector topics) {
        super(screen, context, topics);
        this.screen = screen;
    }
    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {
        View view = super.getView(positon, convertView, parent);

        TopicItemHolder holder = (TopicItemHolder) view.getTag();

        // 根据当前位置得到相应的topic对象
        int arrIndex = messages.size() - 1 - positon;
            // Same reversed mapping as TopicDeleteItemClickListener: position 0 shows the last element of
            // messages.
            ChatTopic topic = messages.get(arrIndex);
            Log.log("item" + positon + "===" + topic.topicId +"==" + this.screen.checkedStates.get(topic.topicId));
            ChatTopic prevTopic = null;
            // The row above this one is the next element in messages, because display order is
            // reversed; for five topics, position 1 maps to index 3 and its predecessor to index
            // 4.
            if ( positon > 0 ){
                prevTopic = messages.get(arrIndex + 1);
            }
            CharSequence dateTag = null;
            Context context = view.getContext();
            if (topic.dayType == 1) {
                // 今天
                dateTag = context.getText(StringRes.topic_of_today);
            } else if (topic.dayType == 2) {
                // 昨天
                dateTag = context.getText(StringRes.topic_of_yestoday);
            } else if (topic.dayType == 3) {
                // 前天
                dateTag = context.getText(StringRes.topic_of_the_day_before_yestoday);
            } else if (topic.dayType == 4) {
                // xx天前
                dateTag = context.getText(StringRes.topic_of_several_days_ago);
            } else if (topic.dayType == 5) {
                // 置顶
                dateTag = context.getText(StringRes.top_topic);
            }
            // Consecutive rows of the same day type share one header, so only the first row of
            // each group shows the title bar.
            if ( prevTopic != null && topic.dayType == prevTopic.dayType){
                holder.titleBar.setVisibility(View.GONE);
            }else{
                holder.title.setText(dateTag);
                holder.titleBar.setVisibility(View.VISIBLE);
            }

            holder.checkBox.setVisibility(View.VISIBLE);
            // Both branches set the checkbox explicitly, so the row always matches checkedStates
            // for this topic rather than whatever state the reused view held.
            if ( this.screen.checkedStates.get(topic.topicId) ){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }

            // 按时间段显示会话的日期或者时间
            String date = ((topic.lastTime.getHours() > 9) ? "" : "0")
                    + topic.lastTime.getHours() + ":" + ((topic.lastTime.getMinutes() > 9 ? "" : "0"))
                    + topic.lastTime.getMinutes();
            // Pinned topics (type 5) are bucketed again from lastTime so their time label still
            // uses a date form instead of the pinned header type.
            short daytype = topic.dayType;
            // 如果是置顶话题
            if (topic.dayType == 5) {
                daytype = topic.dayBucket(topic.lastTime);
            }

            // Type 1 shows a zero-padded hour and minute, e.g. 9:05 becomes "09:05". Type 4 adds 1
            // to getMonth, which is zero-based, so month 2 day 7 shows "3月7日". Any other value
            // leaves the label text unchanged.
            if (daytype == 1) {

                holder.time.setText(date);
            } else if (daytype == 4) {
                holder.time.setText((topic.lastTime.getMonth() + 1) + "月"
                        + topic.lastTime.getDate() + "日");
            } else if (daytype == 2) {
                holder.time.setText("昨天 " + date);
            } else if (daytype == 3) {
                holder.time.setText("前天 " + date);
            }

        return view;
    }

}
