package com.obnolio.xiaoxuntong.cq.setting;

/**
 * Holds, in memory only, the phone number and the new password that the phone-change and
 * password screens hand on to the screens that follow them.
 */
public class SettingManager {
	private static SettingManager instance = null;

	private String phoneNumber;
	private String password;

	public static SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
		}
		return instance;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void savePassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
