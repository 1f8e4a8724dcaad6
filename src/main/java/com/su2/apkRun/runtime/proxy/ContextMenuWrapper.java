/*
 * Forwards context-menu header calls to the wrapped ContextMenu and gets item handling from
 * MenuWrapper. Icon and title resource ids are turned into a drawable or string through the given
 * Resources before they are forwarded. Every header setter returns this wrapper, so chained calls
 * keep going through it.
 */
package com.su2.apkRun.runtime.proxy;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.View;

public final class ContextMenuWrapper extends MenuWrapper implements ContextMenu {
    /**
     * Kept here as well because the matching fields in MenuWrapper are private.
     */
    private ContextMenu menu;
    private Resources resources;

	public ContextMenuWrapper(ContextMenu menu, Resources resources) {
        super(menu, resources);
        this.menu = menu;
        this.resources = resources;
    }

    public final void clearHeader() {
        menu.clearHeader();
    }

    public final ContextMenu setHeaderIcon(int iconRes) {
        return setHeaderIcon(resources.getDrawable(iconRes));
    }

    public final ContextMenu setHeaderIcon(Drawable icon) {
        menu.setHeaderIcon(icon);
        return this;
    }

    public final ContextMenu setHeaderTitle(int titleRes) {
        return setHeaderTitle(resources.getString(titleRes));
    }

    public final ContextMenu setHeaderTitle(CharSequence title) {
        menu.setHeaderTitle(title);
        return this;
    }

    public final ContextMenu setHeaderView(View view) {
        menu.setHeaderView(view);
        return this;
    }
}
