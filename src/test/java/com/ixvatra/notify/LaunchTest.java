package com.ixvatra.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.ixvatra.notify.util.MIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsWithToolbarDrawerAndDeviceIdPrompt() {
        Harness.savePreference("DEVICE_NAME", "MECIN_42");
        CommonActivity activity = Harness.start();

        assertTrue(activity.getApplication() instanceof MIApplication);
        assertEquals("Mecin-NOTiFY", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        Menu configure = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu()
                .findItem(R.id.nav_sub_menu).getSubMenu();
        assertEquals(7, configure.size());
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Enter Device ID to Connect", shadowOf(prompt).getMessage().toString());
        assertEquals("MECIN_42", ((EditText) shadowOf(prompt).getView()).getText().toString());
    }
}
