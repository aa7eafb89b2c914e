/*
 * Save handler for the rename screen. It writes the entered name to the current topic in memory
 * and to its row in topic_table. It then moves the engine to state 15.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.ContentValues;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;

import net.sqlcipher.database.SQLiteDatabase;

class SaveNameClickListener implements View.OnClickListener {

    final ChangeNameScreen screen;

    SaveNameClickListener(ChangeNameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        ChatTopic currentTopic = MessageManager.getInstance().getCurrentTopic();

        // 修改Topic
        currentTopic.setContent(this.screen.nameInput.getText().toString());

        SQLiteDatabase db = DatabaseHelper.getDatabase();

        ContentValues values = new ContentValues();
        values.put("topic_name", this.screen.nameInput.getText().toString());
        long userId = UserDirectoryManager.getInstance().getSession().getUserId();
        // The row must match both the topic id and the signed-in user's id; topic 7 for user 42
        // gives the arguments {"7", "42"}.
        db.update("topic_table", values, "topic_id =? " + " and userId=? ", new String[]{currentTopic.topicId + "", userId + ""});

        this.screen.engine.switchState(15);
    }
}
