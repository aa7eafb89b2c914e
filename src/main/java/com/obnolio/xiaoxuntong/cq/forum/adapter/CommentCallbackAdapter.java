/*
 * Forwards author taps from a topic's comment list to the owning adapter's user-click callback,
 * which is read at tap time.
 */
package com.obnolio.xiaoxuntong.cq.forum.adapter;

class CommentCallbackAdapter implements TopicCommentCallback {

    final ForumTopicAdapter adapter;

    CommentCallbackAdapter(ForumTopicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAuthorClick(long userId, String name, String icon) {
        adapter.userClickListener.onUserClick(userId, name, icon);
    }

}
