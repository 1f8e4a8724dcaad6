package com.pelneren.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The reading theme of the RSS screens: the default (day) theme, or the night theme whose
 * resources carry the "night_" prefix (R.color.white_ffffff is R.color.night_white_ffffff at
 * night). The setters give a view the resource of the current theme, falling back to the one named
 * when the theme has no own version of it. Registered callbacks are told when the theme changes.
 */
public class ThemeSettingHelper {
	/**
	 * Told to apply the theme again once it has changed.
	 */
	public interface ThemeCallback {
		public void applyTheme();
	}

	public static final String DEFAULT_THEME = "default";
	public static final String NIGHT_THEME = "night";
	static final String THEME_KEY = "theme_package";

	private static ThemeSettingHelper instance;
	Context mContext;
	String currentTheme;
	ArrayList<ThemeCallback> callbacks = new ArrayList<ThemeCallback>();

	private ThemeSettingHelper(Context context) {
		mContext = context;
		// The stored theme is read once here; isDefaultTheme uses this cached value.
		getCurrentThemePackage();
	}

	/**
	 * One helper for the process, bound to the application context.
	 */
	public static synchronized ThemeSettingHelper getThemeSettingHelper(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding an activity.
			instance = new ThemeSettingHelper(context.getApplicationContext());
		}
		return instance;
	}

	public void registerThemeCallback(ThemeCallback callback) {
		// Registering twice adds once, so applyTheme runs once per callback.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unregisterThemeCallback(ThemeCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Reads the stored theme again and returns it (DEFAULT_THEME or NIGHT_THEME).
	 */
	public String getCurrentThemePackage() {
		currentTheme = getPreferences().getString(THEME_KEY, DEFAULT_THEME);
		return currentTheme;
	}

	public boolean isDefaultTheme() {
		// Any stored value but NIGHT_THEME counts as the default theme.
		return !NIGHT_THEME.equals(currentTheme);
	}

	/**
	 * Stores theme (for the night and light mode menu items) and, when it changes, calls every
	 * registered callback's applyTheme.
	 */
	public void setTheme(String theme) {
		// A null theme throws; the same theme writes nothing and calls no callback.
		if (theme.equals(currentTheme)) {
			return;
		}
		// commit writes at once, so a callback that reads the preference sees the new theme.
		getPreferences().edit().putString(THEME_KEY, theme).commit();
		currentTheme = theme;
		// A copy is iterated, so a callback may unregister itself in applyTheme.
		for (ThemeCallback callback : new ArrayList<ThemeCallback>(callbacks)) {
			callback.applyTheme();
		}
	}

	public void setViewBackground(Context context, View view, int drawableId) {
		view.setBackgroundDrawable(getDrawable(context, drawableId));
	}

	public void setViewBackgroundColor(Context context, View view, int colorId) {
		view.setBackgroundColor(getColor(context, colorId));
	}

	public void setViewBackgroundColor(Activity activity, int viewId, int colorId) {
		setViewBackgroundColor(activity, activity.findViewById(viewId), colorId);
	}

	public void setTextViewColor(Context context, TextView view, int colorId) {
		view.setTextColor(getColor(context, colorId));
	}

	/**
	 * Keeps the list's divider height: a ColorDrawable has no height of its own.
	 */
	public void setListViewDividerColor(Context context, ListView view, int colorId) {
		int height = view.getDividerHeight();
		view.setDivider(new ColorDrawable(getColor(context, colorId)));
		view.setDividerHeight(height);
	}

	public void setImageViewSrc(Context context, ImageView view, int drawableId) {
		view.setImageDrawable(getDrawable(context, drawableId));
	}

	/**
	 * Sets the drawables left and right of the text; 0 leaves that side empty.
	 */
	public void setTextViewCompoundDrawables(Context context, TextView view, int leftId, int rightId) {
		Drawable left = leftId != 0 ? getDrawable(context, leftId) : null;
		Drawable right = rightId != 0 ? getDrawable(context, rightId) : null;
		// Intrinsic bounds size the drawables without a setBounds call.
		view.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
	}

	private Drawable getDrawable(Context context, int drawableId) {
		return context.getResources().getDrawable(getThemeResId(context, drawableId));
	}

	private int getColor(Context context, int colorId) {
		return context.getResources().getColor(getThemeResId(context, colorId));
	}

	/**
	 * The id of the current theme's version of resId, e.g. night_sub_title_bg for sub_title_bg at
	 * night; resId itself in the default theme or when there is no such version.
	 */
	int getThemeResId(Context context, int resId) {
		if (isDefaultTheme()) {
			return resId;
		}
		Resources res = context.getResources();
		// Looked up by name on every call; getIdentifier gives 0 when the night version is
		// missing.
		int id = res.getIdentifier(NIGHT_THEME + "_" + res.getResourceEntryName(resId),
				res.getResourceTypeName(resId), context.getPackageName());
		return id != 0 ? id : resId;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}
}
