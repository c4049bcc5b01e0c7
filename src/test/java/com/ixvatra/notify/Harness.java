/*
 * Starts CommonActivity under Robolectric and acts both as the user and as the controller. start
 * builds the activity, joins every running FetchSettingThread and idles the main looper. connect
 * and login chain the device ID prompt, the Bluetooth enable result, a scan broadcast and the
 * password exchange. read drains what the app wrote to the shared shadow RFCOMM socket. reply
 * feeds a line into that socket and waits until the app's reader posts work to the main looper.
 * The controller from the latest start is kept in a static field, so restart needs a start before
 * it.
 */
package com.ixvatra.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvatra.notify.util.FetchSettingThread;
import com.ixvatra.notify.util.MIApplication;

import core.common.CoreApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Starts CommonActivity under Robolectric and plays the controller through the RFCOMM socket's
 * shadow.
 */
class Harness {

    /**
     * DEVICE is the name set on the shadow device and typed as the device ID. PASSWORD is the one
     * login sends.
     */
    static final String DEVICE = "MECIN_TEST";
    static final String PASSWORD = "1234";

    /**
     * Controller of the latest start, which restart pauses, stops and destroys.
     */
    private static ActivityController<CommonActivity> current;

    /**
     * CoreApplication keeps its preferences in a static field, which outlives a test's application.
     */
    static MIApplication app() {
        // The field is set to null through reflection, which drops the object an earlier test left
        // there. A failed lookup becomes an AssertionError.
        try {
            Field field = CoreApplication.class.getDeclaredField("preferences");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return (MIApplication) RuntimeEnvironment.getApplication();
    }

    static void savePreference(String key, String value) {
        // commit writes synchronously, so the value is stored before a following start launches
        // the activity.
        app().getPreferences().edit().putString(key, value).commit();
    }

    /**
     * Launches the activity and waits for the stored settings to be loaded.
     */
    static CommonActivity start() {
        // setup drives the new activity through creation to resumed and visible.
        current = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = current.get();
        // Stored settings are loaded on FetchSettingThread instances. Joining every one found
        // among the live threads makes their work finish, and the idle afterwards runs what they
        // posted to the main looper.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof FetchSettingThread) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        idle();
        return activity;
    }

    /**
     * Destroys the running activity and launches a new one, which is left in play mode.
     */
    static CommonActivity restart() {
        // The old activity is destroyed before the new one is launched. Pressing the negative
        // button of the new device prompt leaves it in play mode, showing what was stored earlier.
        current.pause().stop().destroy();
        CommonActivity activity = start();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * idle runs only the tasks already due on Robolectric's paused main looper. idleFor also moves
     * the looper clock forward, so delayed posts such as timeouts can fire.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls for up to 10 s of wall-clock time and idles the looper each round, because work from
     * the app's background threads reaches the main looper at no fixed moment.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The dialog's message; a progress dialog keeps its own message view beside the alert's.
     */
    static String message(AlertDialog dialog) {
        StringBuilder text = new StringBuilder();
        collectMessage(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Walks the decor view depth-first and appends the text of every view whose id is
     * android.R.id.message. A progress dialog may carry two such views, and an empty one adds
     * nothing.
     */
    private static void collectMessage(View view, StringBuilder text) {
        if (view.getId() == android.R.id.message) {
            text.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMessage(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Types into the prompt on screen and presses its positive button.
     */
    static void answer(String text) {
        // The shadow's getView returns the view given to setView, which for these prompts is the
        // EditText.
        AlertDialog prompt = dialog();
        ((EditText) shadowOf(prompt).getView()).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    /**
     * Answers the request to enable Bluetooth (code 385).
     */
    static void enableBluetooth(Activity activity, int resultCode) {
        // Takes the next activity-for-result request and checks that it is the enable request with
        // code 385 before delivering the result. The 500 ms of looper time lets the app act on
        // that result, for example by starting a scan.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(385, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, resultCode, null);
        idleFor(500);
    }

    static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    static BluetoothDevice device() {
        // The address is fixed, and the name is set on every call, so each use refers to the same
        // device, named DEVICE.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(DEVICE);
        return device;
    }

    /**
     * The scan reports the controller.
     */
    static void findController() {
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device()));
    }

    /**
     * The socket the app opens: the shadow hands out one socket for every device.
     */
    static BluetoothSocket socket() {
        try {
            // Asks for the Serial Port Profile UUID. The object returned is the one the app reads
            // from and writes to, so read and reply both reach the app.
            return device().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * From the device ID prompt to the password prompt: the controller is found by the scan and
     * connected.
     */
    static void connect(Activity activity) {
        answer(DEVICE);
        enableBluetooth(activity, Activity.RESULT_OK);
        findController();
        // The connection runs off the main thread, so this waits for the password prompt. The
        // app's first write, "SIMCOMSPPFORAPP" with CRLF, is then consumed, so later reads hold
        // only newer frames.
        waitFor(() -> "Enter Password".equals(message(dialog())));
        assertEquals("SIMCOMSPPFORAPP\r\n", read());
    }

    /**
     * Starts the app and logs in: the dashboard is on screen.
     */
    static CommonActivity login() {
        CommonActivity activity = start();
        connect(activity);
        answer(PASSWORD);
        // Answering with PASSWORD writes this PWD frame. The "$connected^" reply then brings up
        // the dashboard, whose status view is polled for.
        assertEquals("$BT|PWD|1234^\r\n", read());
        reply("$connected^");
        waitFor(() -> activity.findViewById(R.id.deviceStatus) != null);
        return activity;
    }

    /**
     * What the app has written to the controller since the last read.
     */
    static String read() {
        try {
            InputStream sink = shadowOf(socket()).getOutputStreamSink();
            StringBuilder text = new StringBuilder();
            // available counts the bytes already written and not yet read. Reading until it is
            // zero means each call returns only new output, or "" when nothing was written. The
            // char cast suits the ASCII frames.
            while (sink.available() > 0) {
                text.append((char) sink.read());
            }
            return text.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends a line from the controller and runs what the app's reader posts for it.
     */
    static void reply(String line) {
        try {
            // The looper is idled first so it starts empty. When it stops being idle, the app's
            // reader has posted work for this line, and the final idle runs that work. If nothing
            // is posted within 10 s, the test fails.
            idle();
            OutputStream feeder = shadowOf(socket()).getInputStreamFeeder();
            feeder.write((line + "\r\n").getBytes());
            feeder.flush();
            long end = System.currentTimeMillis() + 10000;
            while (shadowOf(Looper.getMainLooper()).isIdle()) {
                if (System.currentTimeMillis() > end) {
                    fail("the reply was not handled");
                }
                Thread.sleep(10);
            }
            idle();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void assertShowing(String message) {
        assertTrue(dialog().isShowing());
        assertEquals(message, message(dialog()));
    }
}
