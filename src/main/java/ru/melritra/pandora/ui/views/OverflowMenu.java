/*
 * Wraps a support-library MenuBuilder in a MenuPopupHelper anchored to one view, so callers can
 * inflate items into getMenu() and then pop the menu up with show2(). The object registers itself
 * as the menu's callback, so item selections reach the OnMenuItemClickListener. Submenus open as a
 * second popup at the same anchor. The constructor builds the popup once around the same menu
 * instance that getMenu returns, so items added later still appear when it is shown.
 */
package ru.melritra.pandora.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class OverflowMenu implements MenuBuilder.Callback, MenuPresenter.Callback {

    private MenuBuilder menu;
    private OnMenuCloseListener closeListener;
    private OnMenuItemClickListener menuItemClickListener;
    private MenuPopupHelper popupHelper;
    private Context context;
    private View anchorView;

    @SuppressLint("RestrictedApi")
    public OverflowMenu(Context context, View anchorView) {

        // Only the application context is kept, and only getMenuInflater uses it; the menu and
        // popups are built with the passed context.
        this.context = context.getApplicationContext();
        menu = new MenuBuilder(context);
        // Registering this object sends item selections and mode changes from the menu back to the
        // callbacks below.
        menu.setCallback(this);
        this.anchorView = anchorView;
        popupHelper = new MenuPopupHelper(context, menu, anchorView);
        // Forces icons to show in the popup rows.
        popupHelper.setForceShowIcon(true);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @SuppressLint("RestrictedApi")
    public MenuInflater getMenuInflater() {
        // Each call creates a new inflater bound to the application context.
        return new SupportMenuInflater(context);
    }

    @SuppressLint("RestrictedApi")
    public void show2() {
        popupHelper.show();
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (closeListener != null)
            closeListener.onMenuClose(OverflowMenu.this);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onOpenSubMenu(MenuBuilder subMenu) {

        // Returning false for a null submenu reports the request as not handled.
        if (subMenu == null)
            return false;

        // A submenu with no visible items is reported as handled, but no popup is opened.
        if (!subMenu.hasVisibleItems())
            return true;

        // The submenu popup takes the anchor's own context and reuses the same anchor, so it
        // appears where the main menu was.
        MenuPopupHelper subPopupHelper = new MenuPopupHelper(anchorView.getContext(), subMenu, anchorView);
        subPopupHelper.show();
        return true;
    }

	@Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // With no listener set, the item is reported as unhandled.
        if (menuItemClickListener != null)
            return menuItemClickListener.onMenuItemClick(item);
        else
            return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    public interface OnMenuCloseListener {
        void onMenuClose(OverflowMenu menu);
    }

    // Listener for item click
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
