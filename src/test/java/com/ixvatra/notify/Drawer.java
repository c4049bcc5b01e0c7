/*
 * Taps items in CommonActivity's NavigationView menu, either by id or by title inside the
 * configure submenu. Both paths end in select, which performs the item's action on the
 * MenuBuilder. select then idles the main looper, so the screen swap has run before the caller
 * looks up views.
 */
package com.ixvatra.notify;

import static com.ixvatra.notify.Harness.idle;

import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selects drawer items as a tap does.
 */
class Drawer {

    static Menu menu(CommonActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
    }

    /**
     * Selects the item with this id, or with this title among the configure items.
     */
    static void open(CommonActivity activity, int id) {
        select(activity, menu(activity).findItem(id));
    }

    /**
     * Only the configure submenu is searched, and its items change with the section opened before.
     * If no title matches, an AssertionError names the missing title, so the test fails at that
     * step.
     */
    static void open(CommonActivity activity, String title) {
        Menu configure = menu(activity).findItem(R.id.nav_sub_menu).getSubMenu();
        for (int i = 0; i < configure.size(); i++) {
            if (title.equals(configure.getItem(i).getTitle().toString())) {
                select(activity, configure.getItem(i));
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static void select(CommonActivity activity, MenuItem item) {
        ((MenuBuilder) menu(activity)).performItemAction(item, 0);
        idle();
    }
}
