/*
 * Single callback that receives a Titlebar instance to adjust.
 */
package com.pelneren.smartcity.ui;

public interface TitlebarReformer {
	public void reform(Titlebar titleBar);
}
