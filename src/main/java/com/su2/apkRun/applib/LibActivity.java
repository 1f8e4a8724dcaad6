package com.su2.apkRun.applib;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.su2.apkRun.runtime.RuntimeActivity;
import com.su2.apkRun.runtime.proxy.ContextMenuWrapper;
import com.su2.apkRun.runtime.proxy.MenuWrapper;

/**
 * 插件程序Activity的基类。插件Activity运行在宿主的代理Activity（RuntimeActivity）之中：
 * 宿主的菜单以插件资源包装后交给插件；按键、触摸、返回、结束与启动Activity交给宿主代理Activity。
 */
public class LibActivity extends Activity {

	/**
	 * Null when the activity runs on its own. Every override below then falls back to plain
	 * Activity behaviour.
	 */
	RuntimeActivity host = null;
	private MenuWrapper optionsMenu = null;

	public final void attachHost(RuntimeActivity host) {
		this.host = host;
	}

	public boolean onCreateOptionsMenuProxy(Menu menu) {
		// The wrapper is kept so that later prepare and item-selected calls hand the plugin the
		// same menu it built.
		optionsMenu = new MenuWrapper(menu, getResources());
		return onCreateOptionsMenu(optionsMenu);
	}

	public boolean onPrepareOptionsMenuProxy(Menu menu) {
		// Prepare can arrive without an earlier create. The host menu is wrapped here in that
		// case, so the plugin still reads plugin resources.
		if (optionsMenu == null) {
			optionsMenu = new MenuWrapper(menu, getResources());
		}
		return onPrepareOptionsMenu(optionsMenu);
	}

	// 宿主菜单的菜单项换成插件创建时得到的包装菜单项
	public boolean onOptionsItemSelectedProxy(MenuItem item) {
		// Falls back to the host's item when no menu was wrapped or when the id is not found in
		// it.
		MenuItem wrapped = optionsMenu == null ? null : optionsMenu.findItem(item.getItemId());
		return onOptionsItemSelected(wrapped == null ? item : wrapped);
	}

	public void onCreateContextMenuProxy(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// A fresh wrapper is made on every call. Nothing is kept, and onContextItemSelectedProxy
		// passes the host's item through unchanged.
		onCreateContextMenu(new ContextMenuWrapper(menu, getResources()), view, menuInfo);
	}

	public boolean onContextItemSelectedProxy(MenuItem item) {
		return onContextItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (host == null) {
			super.onBackPressed();
		} else {
			// With a host, the default handling runs on the host activity, the one this plugin
			// activity runs inside.
			host.onBackPressedSuper();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return host == null ? super.dispatchTouchEvent(event) : host.dispatchTouchEventSuper(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return host == null ? super.onTouchEvent(event) : host.onTouchEventSuper(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return host == null ? super.onTrackballEvent(event) : host.onTrackballEventSuper(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return host == null ? super.onKeyDown(keyCode, event) : host.onKeyDownSuper(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return host == null ? super.onKeyUp(keyCode, event) : host.onKeyUpSuper(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return host == null ? super.onKeyLongPress(keyCode, event) : host.onKeyLongPressSuper(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return host == null ? super.onKeyMultiple(keyCode, repeatCount, event) : host.onKeyMultipleSuper(keyCode, repeatCount, event);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (host == null) {
			super.startActivityForResult(intent, requestCode);
		} else {
			// Started from the host, so the result is delivered to the host rather than to this
			// activity.
			host.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void finish() {
		if (host == null) {
			super.finish();
		} else {
			// Closes the host activity that this plugin activity runs in.
			host.finish();
		}
	}
}
