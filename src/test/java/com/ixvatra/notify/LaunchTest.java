/*
 * Launches with a stored DEVICE_NAME and checks the first screen. The application class is
 * MIApplication, the toolbar shows the product name, and the configure submenu holds seven
 * entries. The device ID prompt is on screen, prefilled with the stored name.
 */
package com.ixvatra.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.ixvatra.notify.util.MIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsWithToolbarDrawerAndDeviceIdPrompt() {
        // The preference is saved before start, so it is there when the activity builds its
        // prompt.
        Harness.savePreference("DEVICE_NAME", "MECIN_42");
        CommonActivity activity = Harness.start();

        assertTrue(activity.getApplication() instanceof MIApplication);
        assertEquals("Mecin-NOTiFY", Harness.title(activity));
        assertEquals(7, Drawer.menu(activity).findItem(R.id.nav_sub_menu).getSubMenu().size());
        AlertDialog prompt = Harness.dialog();
        assertTrue(prompt.isShowing());
        assertEquals("Enter Device ID to Connect", shadowOf(prompt).getMessage().toString());
        assertEquals("MECIN_42", ((EditText) shadowOf(prompt).getView()).getText().toString());
    }
}
