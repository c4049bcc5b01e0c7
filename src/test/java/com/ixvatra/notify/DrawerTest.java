/*
 * Checks that the drawer rebuilds its configure submenu for each section. User Profile shows the
 * parent item under that title, with ten entries from Master to User 9. Home hides the parent item
 * and restores the seven home entries, ending with Humidity Sensor. The MODBUS section lists
 * MODBUS Configuration second, and opening that entry by title puts its name in the toolbar.
 */
package com.ixvatra.notify;

import static com.ixvatra.notify.Harness.start;
import static com.ixvatra.notify.Harness.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void parentShowsItsListAndHomeRestoresIt() {
        CommonActivity activity = start();
        Menu configure = Drawer.menu(activity).findItem(R.id.nav_sub_menu).getSubMenu();
        MenuItem parent = Drawer.menu(activity).findItem(R.id.nav_parent);

        // The parent item and the submenu are fetched once and then read again after each
        // selection, so the asserts see the same menu objects being refilled.
        Drawer.open(activity, R.id.nav_user_profile);
        assertTrue(parent.isVisible());
        assertEquals("User Profile", parent.getTitle().toString());
        assertEquals(10, configure.size());
        assertEquals("Master", configure.getItem(0).getTitle().toString());
        assertEquals("User 9", configure.getItem(9).getTitle().toString());

        Drawer.open(activity, R.id.nav_home);
        assertFalse(parent.isVisible());
        assertEquals(7, configure.size());
        assertEquals("Humidity Sensor", configure.getItem(6).getTitle().toString());

        Drawer.open(activity, R.id.nav_modbus);
        assertEquals("MODBUS Configuration", configure.getItem(1).getTitle().toString());
        Drawer.open(activity, "MODBUS Configuration");
        assertEquals("MODBUS Configuration", title(activity));
    }
}
