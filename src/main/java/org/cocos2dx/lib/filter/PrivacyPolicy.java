package org.cocos2dx.lib.filter;

/**
 * The stored privacy-policy record; showed is 0 once the user has agreed.
 */
public class PrivacyPolicy {
	/**
	 * Stored in the showed column of row 1 by AdDataBase.
	 */
	private int showed;

	public int getShowed() {
		return showed;
	}

	public void setShowed(int showed) {
		this.showed = showed;
	}
}
