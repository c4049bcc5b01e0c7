/*
 * Runs CommonActivity under Robolectric through its connection life cycle: no Bluetooth adapter,
 * the device ID prompt, the request to enable Bluetooth, the scan, the RFCOMM connection, the
 * password login, a dropped link, play mode and exit. Each test starts with Harness.start or
 * Harness.login and then presses dialog buttons. It feeds controller lines with reply and checks
 * the frames the app wrote with read. The app and Harness share one shadow socket, so what the app
 * writes shows up in read, and what reply sends reaches the app's reader thread.
 */
package com.ixvatra.notify;

import static com.ixvatra.notify.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Test
    public void withoutAdapterFinishes() {
        // With Bluetooth marked unsupported, the activity toasts and finishes as soon as it is
        // launched, before any prompt appears.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        CommonActivity activity = start();

        assertEquals("Bluetooth is not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceIdIsKeptAndRefusingBluetoothFinishes() {
        CommonActivity activity = start();
        AlertDialog prompt = dialog();
        // A blank answer leaves the prompt on screen. The next, non-blank ID is accepted and
        // stored, which is why a fresh launch shows it prefilled after Bluetooth is refused.
        answer("  ");
        assertTrue(prompt.isShowing());

        answer("MECIN_7");
        assertFalse(prompt.isShowing());
        enableBluetooth(activity, Activity.RESULT_CANCELED);
        assertEquals("Bluetooth was not enabled.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        start();
        assertEquals("MECIN_7", String.valueOf(((TextView) shadowOf(dialog()).getView()).getText()));
    }

    @Test
    public void connectsLogsInAndReportsTheDrop() throws IOException {
        CommonActivity activity = start();
        connect(activity);

        // The first password is still written as a PWD frame. A reply other than "$connected^"
        // brings the password prompt back, and this time it masks its input.
        answer("0000");
        assertEquals("$BT|PWD|0000^\r\n", read());
        assertTrue(dialog() instanceof ProgressDialog && dialog().isShowing());
        reply("$wrong^");
        assertShowing("Enter Password");

        EditText password = (EditText) shadowOf(dialog()).getView();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText(PASSWORD);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reply("$connected^");
        // idleFor runs the posted work for 100 ms of looper time, so the progress dialog has had
        // its chance to close before the check.
        idleFor(100);
        assertFalse(dialog().isShowing());
        assertEquals("Mecin-NOTiFY", title(activity));
        assertEquals(R.drawable.gradient_green_circle,
                shadowOf(activity.findViewById(R.id.deviceStatus).getBackground()).getCreatedFromResId());

        // Closing the feeder ends the stream the app reads, and the app treats that as a dropped
        // link. waitFor polls because the reader notices this on its own thread.
        shadowOf(socket()).getInputStreamFeeder().close();
        waitFor(() -> "Mecin-NOTiFY DisConnected.".equals(text(activity, R.id.controller_name)));
        assertShowing("Mecin-NOTiFY is disconnected. You can just play with application.");
        assertEquals(R.drawable.gradient_red_circle,
                shadowOf(activity.findViewById(R.id.deviceStatus).getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutControllerAfterRescanPlays() {
        CommonActivity activity = start();
        answer(DEVICE);
        enableBluetooth(activity, Activity.RESULT_OK);
        // Once Bluetooth is enabled, a scan is running. The first DISCOVERY_FINISHED without the
        // controller leaves a progress dialog up, and only the second one shows the play-mode
        // message.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertTrue(dialog() instanceof ProgressDialog);
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertShowing("Mecin-NOTiFY is not found. You can just play with application..");
    }

    @Test
    public void failedConnectionFinishes() throws IOException {
        CommonActivity activity = start();
        // Closing the shared socket before the app connects makes its connection attempt fail once
        // the scan reports the controller. The activity then toasts and finishes.
        socket().close();
        answer(DEVICE);
        enableBluetooth(activity, Activity.RESULT_OK);
        findController();

        waitFor(activity::isFinishing);
        assertEquals("Failed to connect Mecin-NOTiFY", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelPlaysWithStoredSettings() {
        // The stored TE frame is loaded at start. Cancelling the device prompt enters play mode,
        // and the Time Based Event screen still shows the stored master check.
        savePreference("TE", "$BT|CONFIG|TE|1|0|0|0|0|0|0|0|0|0|05|03^");
        CommonActivity activity = start();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertShowing("Mecin-NOTiFY is not found. You can just play with application..");

        Drawer.open(activity, R.id.nav_time_based_event);
        assertTrue(checked(activity, R.id.teMaster));
    }

    @Test
    public void dashboardShowsInputsAndSendsCommands() {
        CommonActivity activity = login();
        // In the HOME reply, "1" and "0" set the first two digital input checks, and 12.5 and 30.2
        // fill the analog and temperature fields.
        reply("$BT|HOME|1|0|x|x|12.5|x|30.2^");
        assertTrue(checked(activity, R.id.chk_di1));
        assertFalse(checked(activity, R.id.chk_di2));
        assertEquals("12.5", text(activity, R.id.txt_ai));
        assertEquals("30.2", text(activity, R.id.txt_temperature));

        // The relay button writes a SET frame, and the refresh item on the dashboard asks for
        // INFO|HOME.
        click(activity, R.id.btn_relay1);
        assertEquals("$BT|SET|1^\r\n", read());
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals("$BT|INFO|HOME^\r\n", read());

        Drawer.open(activity, R.id.nav_time_based_event);
        // Opening another screen removes the dashboard's status view, so findViewById returns null
        // until the dashboard menu item brings it back.
        assertEquals(null, activity.findViewById(R.id.deviceStatus));
        shadowOf(activity).clickMenuItem(R.id.action_dashboard);
        idle();
        assertTrue(activity.findViewById(R.id.deviceStatus).isShown());
    }

    @Test
    public void backPopsThenAsksToExit() {
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_time_based_event);

        // The first back press pops the opened screen and shows the dashboard. The second asks to
        // exit, and its positive button finishes the activity.
        activity.onBackPressed();
        idle();
        assertTrue(activity.findViewById(R.id.deviceStatus).isShown());

        activity.onBackPressed();
        assertShowing("Are you sure to Exit?");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
