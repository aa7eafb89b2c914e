package com.obnolio.xiaoxuntong.chat.message;

/**
 * Holds the text-message compose flow between the chat and the compose screen (screen 98): the
 * kind chosen in the chat's panel (0 homework, 1 text, 2 score, 3 comment), which picks the
 * compose screen's title and tag, and the text composed there, which the chat sends when it
 * resumes.
 */
public class ComposeManager {
	private static ComposeManager instance = null;

	private int composeType;
	private String pendingMessage;

	public static ComposeManager getInstance() {
		if (instance == null) {
			instance = new ComposeManager();
		}
		return instance;
	}

	public void setComposeType(int composeType) {
		this.composeType = composeType;
	}

	public int getMessageType() {
		return composeType;
	}

	/**
	 * Keeps the text for the chat to send; the sender empties it with sendText(null).
	 */
	public void sendText(String text) {
		this.pendingMessage = text;
	}

	public String getPendingMessage() {
		return pendingMessage;
	}
}
