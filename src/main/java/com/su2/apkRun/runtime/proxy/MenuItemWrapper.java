/*
 * Wraps one MenuItem and forwards most getters and setters to it, returning this wrapper from
 * setters so chained calls stay on the wrapper. Int resource ids for titles and icons are resolved
 * through the given Resources before forwarding. Action-view methods never reach the wrapped item
 * and report a fixed state instead. The submenu is held here, set by MenuWrapper.addSubMenu,
 * rather than read from the wrapped item.
 */
package com.su2.apkRun.runtime.proxy;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class MenuItemWrapper implements MenuItem {
    private Resources resources;
    private MenuItem item;
    /**
     * Null unless setSubMenu was called; items created through MenuWrapper.add keep it null.
     */
    private SubMenuWrapper subMenu;

    public MenuItemWrapper(MenuItem item, Resources resources) {
        this.item = item;
        this.resources = resources;
    }

    /**
     * Package-private, so only proxy-package code links a submenu; MenuWrapper.addSubMenu calls it
     * before listing the item.
     */
    final void setSubMenu(SubMenuWrapper subMenu) {
        this.subMenu = subMenu;
    }

    /**
     * Reports no change and does not touch the wrapped item.
     */
    public final boolean collapseActionView() {
        return false;
    }

    public final boolean expandActionView() {
        return false;
    }

    public final ActionProvider getActionProvider() {
        return item.getActionProvider();
    }

    /**
     * Null whatever was passed to setActionView, since those calls are not forwarded.
     */
    public final View getActionView() {
        return null;
    }

    public final char getAlphabeticShortcut() {
        return item.getAlphabeticShortcut();
    }

    public final int getGroupId() {
        return item.getGroupId();
    }

    public final Drawable getIcon() {
        return item.getIcon();
    }

    public final Intent getIntent() {
        return item.getIntent();
    }

    public final int getItemId()
    {
        return item.getItemId();
    }

    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return item.getMenuInfo();
    }

    public final char getNumericShortcut() {
        return item.getNumericShortcut();
    }

    public final int getOrder() {
        return item.getOrder();
    }

    /**
     * Returns the local SubMenuWrapper, not the wrapped item's own submenu, so callers get the
     * wrapped form.
     */
    public final SubMenu getSubMenu() {
        return subMenu;
    }

    public final CharSequence getTitle() {
        return item.getTitle();
    }

    public final CharSequence getTitleCondensed() {
        return item.getTitleCondensed();
    }

    /**
     * Asks the wrapped item, not the local field; MenuWrapper.findItem checks this before calling
     * getSubMenu.
     */
    public final boolean hasSubMenu() {
        return item.hasSubMenu();
    }

    public final boolean isActionViewExpanded() {
        return false;
    }

    public final boolean isCheckable() {
        return item.isCheckable();
    }

    public final boolean isChecked() {
        return item.isChecked();
    }

    public final boolean isEnabled() {
        return item.isEnabled();
    }

    public final boolean isVisible() {
        return item.isVisible();
    }

    public final MenuItem setActionProvider(ActionProvider actionprovider) {
        item.setActionProvider(actionprovider);
        return this;
    }

    /**
     * The setActionView overloads return this without forwarding. setOnActionExpandListener
     * returns null rather than this, so no call can be chained on its result.
     */
    public final MenuItem setActionView(int actionviewRes) {
        return this;
    }

    public final MenuItem setActionView(View actionview) {
        return this;
    }

    public final MenuItem setAlphabeticShortcut(char alpha) {
        item.setAlphabeticShortcut(alpha);
        return this;
    }

    public final MenuItem setCheckable(boolean checked) {
        item.setCheckable(checked);
        return this;
    }

    public final MenuItem setChecked(boolean checked) {
        item.setChecked(checked);
        return this;
    }

    public final MenuItem setEnabled(boolean enabled) {
        item.setEnabled(enabled);
        return this;
    }

    public final MenuItem setIcon(int iconRes)
    {
        // Ids of 0 or below skip the lookup and leave the icon as it was; for example, setIcon(0)
        // only returns this.
        if (iconRes > 0)
            item.setIcon(resources.getDrawable(iconRes));
        
        return this;
    }

    public final MenuItem setIcon(Drawable icon) {
        item.setIcon(icon);
        return this;
    }

    public final MenuItem setIntent(Intent intent) {
        item.setIntent(intent);
        return this;
    }

    public final MenuItem setNumericShortcut(char numeric) {
        item.setNumericShortcut(numeric);
        return this;
    }

    public final MenuItem setOnActionExpandListener(android.view.MenuItem.OnActionExpandListener onactionexpandlistener) {
        return null;
    }

    public final MenuItem setOnMenuItemClickListener(android.view.MenuItem.OnMenuItemClickListener onmenuitemclicklistener) {
        item.setOnMenuItemClickListener(onmenuitemclicklistener);
        return this;
    }

    public final MenuItem setShortcut(char numeric, char alpha) {
        item.setShortcut(numeric, alpha);
        return this;
    }

    public final void setShowAsAction(int actionEnum) {
        item.setShowAsAction(actionEnum);
    }

    public final MenuItem setShowAsActionFlags(int actionEnum) {
        // setShowAsAction returns void, so this returns this itself to allow chaining.
        setShowAsAction(actionEnum);
        return this;
    }

    public final MenuItem setTitle(int title) {
        // A missing id makes Resources.getString throw before the item is touched.
        item.setTitle(resources.getString(title));
        return this;
    }

    public final MenuItem setTitle(CharSequence title)
    {
        item.setTitle(title);
        return this;
    }

    public final MenuItem setTitleCondensed(CharSequence title) {
        item.setTitleCondensed(title);
        return this;
    }

    public final MenuItem setVisible(boolean visible) {
        item.setVisible(visible);
        return this;
    }
}
