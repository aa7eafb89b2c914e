/*
 * Fixed pair of an unread count and an avatar string, built by
 * ForumNoticeCommentDao.getUnreadSummary and read through its getters.
 */
package com.obnolio.xiaoxuntong.cq.forum;

public class UnreadNoticeSummary {
    private int count = 0;
    private String avatar = null;
    public UnreadNoticeSummary(int count,String avatar){
        this.count = count;
        this.avatar = avatar;
    }
    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }
    /**
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }
}
