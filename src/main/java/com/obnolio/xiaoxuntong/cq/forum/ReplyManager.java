package com.obnolio.xiaoxuntong.cq.forum;

/**
 * Hands the text of a tapped topic or comment to the screen that shows it in full.
 */
public class ReplyManager {

	private static ReplyManager instance = null;

	private String content;

	public static ReplyManager getInstance() {
		if (instance == null) {
			instance = new ReplyManager();
		}
		return instance;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
