/*
 * Wraps a Menu so every added item or submenu comes back as a wrapper and is also kept in a local
 * list sorted by order. Calls that add, clear or remove go to the wrapped menu first and then
 * update the local list. Lookups, indexing and size read only the local list. Other group,
 * shortcut and mode calls are forwarded unchanged.
 */
package com.su2.apkRun.runtime.proxy;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

public class MenuWrapper implements Menu {
    private Menu menu;
    private Resources resources;
    /**
     * Holds item wrappers sorted by ascending order; findInsertIndex keeps that sorting. getItem
     * and findItem read only this list. clear, removeItem and removeGroup update this list too;
     * addIntentOptions acts only on the wrapped menu and leaves this list as it is.
     */
    private ArrayList wrappedItems;
    
    public MenuWrapper(Menu menu, Resources resources) {
        this.menu = menu;
        this.resources = resources;
        wrappedItems = new ArrayList();
    }

    /**
     * Wraps the item the real menu returned and files it by order; the wrapper, not the raw item,
     * is returned.
     */
    private MenuItem addWrappedItem(MenuItem item, int order) {
        item = new MenuItemWrapper(item, resources);
        wrappedItems.add(findInsertIndex(wrappedItems, order), item);
        return item;
    }

    /**
     * Scans from the end for the last item whose order is at most i and returns the slot after it,
     * so equal orders keep their insertion order. For example, orders [0,0,2] with i=1 give 2. An
     * empty list gives 0.
     */
    private static int findInsertIndex(ArrayList arraylist, int i) {
        int j;
        for(j = arraylist.size() - 1; j >= 0; j--)
        {
            MenuItemWrapper menuiteminfo = (MenuItemWrapper)arraylist.get(j);
            if(menuiteminfo.getOrder() <= i)
                return j + 1;
        }

        return 0;
    }

    /**
     * Filed at order 0 in the local list.
     */
    public MenuItem add(int itemRes) {
        return addWrappedItem(menu.add(resources.getString(itemRes)), 0);
    }

    public MenuItem add(int groupId, int itemId, int order, int itemRes) {
        MenuItem item = menu.add(groupId, itemId, order, resources.getString(itemRes));
        return addWrappedItem(item, order);
    }

    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return addWrappedItem(menu.add(groupId, itemId, order, title), order);
    }

    public MenuItem add(CharSequence title) {
        return addWrappedItem(menu.add(title), 0);
    }

    public int addIntentOptions(int groupId, int itemId, int order, ComponentName compName, Intent array1[], Intent intent, int flags, MenuItem menuitem[]) {
        return menu.addIntentOptions(groupId, itemId, order, compName, array1, intent, flags, menuitem);
    }

    /**
     * Group, id and order are all 0, as in the CharSequence form.
     */
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(0, 0, 0, resources.getString(titleRes));
    }

    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, resources.getString(titleRes));
    }

    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        SubMenu subMenu = menu.addSubMenu(groupId, itemId, order, title);
        SubMenuWrapper wrappedSubMenu = new SubMenuWrapper(subMenu, resources);
        
        // The submenu's header item is wrapped so it can be listed and linked to the submenu
        // wrapper.
        MenuItemWrapper item = new MenuItemWrapper(subMenu.getItem(), resources);
        item.setSubMenu(wrappedSubMenu);
        
        wrappedItems.add(findInsertIndex(wrappedItems, order), item);
        // Links back from the submenu wrapper to its item after the item is in the list.
        wrappedSubMenu.setMenuItem(item);
        
        return wrappedSubMenu;
    }

    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(0, 0, 0, title);
    }

    public void clear()
    {
        menu.clear();
        wrappedItems.clear();
    }

    public void close()
    {
        menu.close();
    }

    /**
     * Searches depth first in list order. Each item is checked by id before its submenu, so the
     * first match wins and null means no match at any depth.
     */
    public MenuItem findItem(int id) {
        MenuItemWrapper item;
        for(int i = 0; i < wrappedItems.size(); i++)
        {
            item = (MenuItemWrapper)wrappedItems.get(i);
            if(id == item.getItemId())
                return item;
            
            if(item.hasSubMenu())
            {
            	// The submenu's result is cast to MenuItemWrapper, so a match there must be a
            	// wrapper.
            	item = (MenuItemWrapper)(item.getSubMenu().findItem(id));
                if(item != null)
                    return item;
            }
        }

        return null;
    }

    /**
     * Indexes the local sorted list; an index outside 0..size()-1 throws IndexOutOfBoundsException
     * from ArrayList.
     */
    public MenuItem getItem(int i) {
        return (MenuItem)wrappedItems.get(i);
    }

    public boolean hasVisibleItems() {
    	(new Object[1])[0] = menu.toString();
    	(new Object[1])[0] = menu.hasVisibleItems();
        // The result is the wrapped menu's own answer.
        return menu.hasVisibleItems();
    }

    public boolean isShortcutKey(int i, KeyEvent keyevent) {
        return menu.isShortcutKey(i, keyevent);
    }

    public boolean performIdentifierAction(int flags, int o) {
        return menu.performIdentifierAction(flags, o);
    }

    public boolean performShortcut(int i, KeyEvent keyevent, int j) {
        return menu.performShortcut(i, keyevent, j);
    }

    public void removeGroup(int i)
    {
        menu.removeGroup(i);
        // Walks backwards so a removal does not shift entries that are still to be checked.
        for(int j = wrappedItems.size() - 1; j >= 0; j--)
            if(((MenuItem)wrappedItems.get(j)).getGroupId() == i)
                wrappedItems.remove(j);
    }

    public void removeItem(int i)
    {
        menu.removeItem(i);
        // Stops after the first local entry with that id, so any later duplicates stay.
        for(int j = 0; j < wrappedItems.size(); j++)
            if(((MenuItem)wrappedItems.get(j)).getItemId() == i) {
                wrappedItems.remove(j);
                break;
            }
    }

    public void setGroupCheckable(int group, boolean check, boolean exclusive)
    {
        menu.setGroupCheckable(group, check, exclusive);
    }

    public void setGroupEnabled(int gourp, boolean enabled)
    {
        menu.setGroupEnabled(gourp, enabled);
    }

    public void setGroupVisible(int groupId, boolean visible) {
        menu.setGroupVisible(groupId, visible);
    }

    public void setQwertyMode(boolean mode) {
        menu.setQwertyMode(mode);
    }

    /**
     * Counts only the local list, so items added through addIntentOptions are not included.
     */
    public int size() {
        return wrappedItems.size();
    }
}
