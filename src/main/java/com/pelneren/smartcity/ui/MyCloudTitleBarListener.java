/*
 * Declares a single callback that receives the clicked title-bar view, so one handler serves every
 * MyCloudTitleBar button.
 */
package com.pelneren.smartcity.ui;

import android.view.View;

public interface MyCloudTitleBarListener {
	void onClickButton(View v);
}
