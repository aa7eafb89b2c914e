package com.obnolio.xiaoxuntong.cq.setting;

/**
 * Holds the avatar that the avatar viewer (screen 80) shows: the local file it is cached in, the
 * URL it comes from, its owner's id and whether the owner is a public account. The opening screen
 * sets them just before screen 80 opens.
 */
public class SettingsStore {
	private static SettingsStore instance = null;

	private String tempFileName;
	private String sourcePath;
	private long userId;
	private boolean publicAccount;

	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	public void setTempFileName(String tempFileName) {
		this.tempFileName = tempFileName;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setPublicAccount(boolean publicAccount) {
		this.publicAccount = publicAccount;
	}

	/**
	 * The local file the avatar is decoded from (not the URL, despite the name).
	 */
	public String getAvatarUrl() {
		return tempFileName;
	}

	/**
	 * The URL the avatar is downloaded from when the local file can't be decoded.
	 */
	public String getAvatarFilePath() {
		return sourcePath;
	}

	/**
	 * The owner's id as text, the name a saved copy gets when the URL has no extension.
	 */
	public String getAvatarFileName() {
		return String.valueOf(userId);
	}

	public boolean isPublicAccount() {
		return publicAccount;
	}
}
