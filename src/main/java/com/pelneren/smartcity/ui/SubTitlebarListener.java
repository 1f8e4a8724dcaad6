/*
 * Callback fired when the sub title bar's exit button is clicked.
 */
package com.pelneren.smartcity.ui;

public interface SubTitlebarListener {

	/**
	 * 点击了退出按钮之后的监听器
	 */
	void onClickExit();
	
}
