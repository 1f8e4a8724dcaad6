/*
 * Secondary title bar with title, home, exit, share and back controls inflated from sub_titlebar.
 * It handles only home and exit clicks itself: home opens MainActivity, and exit notifies the
 * SubTitlebarListener and then finishes the host activity. Share and back clicks go to listeners
 * the caller passes in. showShare and showExit reveal their button while hiding home.
 */
package com.pelneren.smartcity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.MainActivity;

public class SubTitlebar extends RelativeLayout implements
		android.view.View.OnClickListener {

	/** 标题 */
	TextView title;
	/** 主页按钮 */
	ImageView home;
	/** 直接退出按钮 */
	ImageView exit;
	/** 分享按钮 */
	ImageView share;
	/** 返回上一层图标 */
	ImageView backView;

	public View getBackView() {
		return backView;
	}

	/** 标题栏监听器 */
	SubTitlebarListener subTitlebarListener;

	public SubTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sub_titlebar, this);

		init();
	}

	/**
	 * 初始化标题栏
	 */
	private void init() {
		title = (TextView) findViewById(R.id.sub_titlebar_title);
		home = (ImageView) findViewById(R.id.sub_titlebar_home);
		home.setOnClickListener(this);
		share = (ImageView) findViewById(R.id.sub_titlebar_share);
		exit = (ImageView) findViewById(R.id.sub_titlebar_exit);
		backView = (ImageView) findViewById(R.id.sub_titlebar_get_back);
		// Only home and exit use this class's onClick; share and back have no listener until their
		// setters are called.
		exit.setOnClickListener(this);
	}

	/**
	 * 通过资源ID设置标题
	 * 
	 * @param resid
	 */
	public void setTitle(int resid) {
		title.setText(resid);
	}

	/**
	 * 直接设置标题
	 * 
	 * @param str
	 */
	public void setTitle(String str) {
		title.setText(str);
	}

	/**
	 * 设置主页按钮是否可见
	 * 
	 * @param visibility
	 */
	public void setHomeVisibility(int visibility) {
		home.setVisibility(visibility);
	}

	/**
	 * 设置分享按钮的单击事件
	 * 
	 * @param onClickListener
	 */
	public void setShareOnClickListener(OnClickListener onClickListener) {
		if (share != null)
			share.setOnClickListener(onClickListener);
	}
	
	public ImageView getShare(){
		return share;
	}

	/**
	 * 直接显示分享按钮
	 */
	public void showShare() {
		if (share != null) {
			share.setVisibility(View.VISIBLE);
			// Home is hidden whenever this method shows share.
			home.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置返回按钮的单击事件
	 * 
	 * @param onClickListener
	 */
	public void setBackOnClickListener(OnClickListener onClickListener) {
		if (backView != null)
			backView.setOnClickListener(onClickListener);
	}

	/**
	 * 直接显示退出按钮
	 */
	public void showExit() {
		if (exit != null) {
			exit.setVisibility(View.VISIBLE);
			home.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示/隐藏back按钮
	 * @param isShow
	 */
	public void showBackIcon(boolean isShow) {
		if (backView != null) {
			backView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 主页，退出按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		Context context = getContext();
		if (v == home) {
			// Starts MainActivity with a plain intent and no flags; the current screen is not
			// finished.
			if (context != null)
				context.startActivity(new Intent(context, MainActivity.class));
		} else if (v == exit) {
			// The listener runs before finish(), so it can act while the activity is still alive;
			// with no listener set, the activity still closes.
			if (subTitlebarListener != null)
				subTitlebarListener.onClickExit();
			// A context that is not an Activity cannot be finished, so in that case only the
			// listener fires.
			if (context != null && context instanceof Activity)
				((Activity) context).finish();
		}
	}

	public void setSubTitlebarListener(
			SubTitlebarListener subTitlebarListener) {
		this.subTitlebarListener = subTitlebarListener;
	}
	
}
