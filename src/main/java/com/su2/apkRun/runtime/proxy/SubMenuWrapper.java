package com.su2.apkRun.runtime.proxy;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Wraps a platform SubMenu like MenuWrapper wraps a Menu; header and icon resource ids are looked
 * up in the Resources passed in. getItem gives the wrapped item MenuWrapper.addSubMenu links here.
 */
public final class SubMenuWrapper extends MenuWrapper implements SubMenu {
    private SubMenu menu;
    private Resources resources;
    private MenuItemWrapper item;

    /**
     * The submenu and Resources are kept here as well so the header and icon calls below can reach
     * them directly.
     */
    public SubMenuWrapper(SubMenu menu, Resources resources) {
        super(menu, resources);
        this.menu = menu;
        this.resources = resources;
    }

    /**
     * Package-private: only code in this package links the item. Until it is called, getItem
     * returns null.
     */
    final void setMenuItem(MenuItemWrapper item) {
        this.item = item;
    }

    public final MenuItem getItem() {
        return item;
    }

    public final void clearHeader() {
        menu.clearHeader();
    }

    /**
     * The id is resolved in the Resources given to the constructor, not in the host's own.
     */
    public final SubMenu setHeaderIcon(int iconRes) {
        return setHeaderIcon(resources.getDrawable(iconRes));
    }

    public final SubMenu setHeaderIcon(Drawable icon) {
        // Returns this, not the platform submenu, so chained calls stay on the wrapper.
        menu.setHeaderIcon(icon);
        return this;
    }

    public final SubMenu setHeaderTitle(int titleRes) {
        return setHeaderTitle(resources.getString(titleRes));
    }

    public final SubMenu setHeaderTitle(CharSequence title) {
        menu.setHeaderTitle(title);
        return this;
    }

    public final SubMenu setHeaderView(View view) {
        menu.setHeaderView(view);
        return this;
    }

    /**
     * As with the header icon, the id is looked up in the Resources passed in.
     */
    public final SubMenu setIcon(int iconRes) {
        return setIcon(resources.getDrawable(iconRes));
    }

    public final SubMenu setIcon(Drawable icon) {
        menu.setIcon(icon);
        return this;
    }
}
