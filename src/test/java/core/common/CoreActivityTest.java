/*
 * Runs a minimal CoreActivity subclass under Robolectric, opens its dialogs by id, and checks
 * their texts and which subclass hooks each button or item calls. Most dialogs are opened through
 * showDialog and fetched from Robolectric. The confirm dialog is instead created, shown and
 * prepared by hand. press clicks a button and then drains the main looper so queued click handling
 * has run before the asserts. The last case checks the slide animations of starting a screen and
 * of going back.
 */
package core.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TimePicker;

import com.core.R;

import core.pojo.DateInfo;
import core.pojo.TimeInfo;
import core.util.CoreConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {

    /**
     * A caller's activity: counts the hooks the dialogs call.
     */
    public static class Caller extends CoreActivity {
        /**
         * Hook counters read by the tests; chosen starts at -1 so that a selection of index 0
         * still shows as a change.
         */
        int confirmed, targeted, cancelled, chosen = -1;
        int[] date, time;

        /**
         * Empty setup hooks: building the activity runs only CoreActivity's own steps.
         */
        @Override protected void initHandler() {}
        @Override protected void initListener() {}
        @Override protected void init() {}
        @Override protected void callHomeScreen() {}

        @Override public void doConfirm() { confirmed++; }
        @Override public void onDialogCancelled() { cancelled++; }
        public void target() { targeted++; }

        /**
         * The pickers open at these values, and confirming the date picker unchanged reports them
         * as year 2026, month 11, day 17, so the month reaches dateDialogClosed as given here.
         */
        @Override public DateInfo getDateInfo() { return new DateInfo(17, 11, 2026); }
        @Override public TimeInfo getTimeInfo() { return new TimeInfo(13, 5); }
        @Override protected void dateDialogClosed(int year, int month, int day) { date = new int[] {year, month, day}; }
        @Override protected void timeDialogClosed(TimePicker view, int hour, int minute) { time = new int[] {hour, minute}; }

        @Override protected CharSequence[] getSingleChoiceItems() { return new CharSequence[] {"One", "Two"}; }
        @Override protected void onSingleItemSelected(int index) { chosen = index; }
    }

    /**
     * setup() takes the activity through create, start and resume; JUnit builds a new instance per
     * test method, so each test starts with fresh counters.
     */
    private final Caller activity = Robolectric.buildActivity(Caller.class).setup().get();

    private AlertDialog show(int id) {
        activity.showDialog(id);
        // showDialog goes through the activity's managed dialogs, and the shown dialog is taken
        // from Robolectric's record of the latest alert dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Robolectric's showDialog prepares a dialog before its buttons exist, so the confirm dialog is
     * created, shown and then prepared here.
     */
    private AlertDialog confirm() {
        Dialog dialog = activity.onCreateDialog(CoreConstants.DIALOG_CONFIRM);
        dialog.show();
        activity.onPrepareDialog(CoreConstants.DIALOG_CONFIRM, dialog);
        assertEquals("Mecin-NOTiFY", shadowOf((AlertDialog) dialog).getTitle().toString());
        return (AlertDialog) dialog;
    }

    private void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling the main looper runs the messages queued by the click, so hooks and dismissal
        // have happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertsShowTheirTexts() {
        activity.setMessage("Saved.");
        AlertDialog warn = show(CoreConstants.DIALOG_WARN);
        assertEquals("Mecin-NOTiFY", shadowOf(warn).getTitle().toString());
        assertEquals("Saved.", shadowOf(warn).getMessage().toString());
        assertEquals("The internet connection appears to be offline.",
                shadowOf(show(CoreConstants.DIALOG_NO_NETWORK)).getMessage().toString());
        assertEquals("Download failed due to lack of internet connectivity. Please try again.",
                shadowOf(show(CoreConstants.DIALOG_DOWNLOAD_FAILED)).getMessage().toString());
    }

    @Test
    public void progressCancelTellsTheDownload() {
        boolean[] told = {false};
        // The download interface is what the progress dialog's cancel button reaches; the
        // one-element array lets the lambda record the call.
        activity.setDWInterface(() -> told[0] = true);
        activity.setMessage("Loading");
        AlertDialog progress = show(CoreConstants.DIALOG_PROGRESS);
        assertTrue(progress.isShowing());

        // The negative button both notifies the download and dismisses the dialog.
        press(progress, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(told[0]);
        assertFalse(progress.isShowing());
    }

    @Test
    public void confirmCallsTheTargetOnceThenDoConfirm() {
        // The activity is named as its own confirm target, with the hook found by the method name
        // "target".
        activity.setConfirmMethod(activity, "target");
        press(confirm(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, activity.targeted);
        assertEquals(0, activity.confirmed);

        // A second confirmation no longer reaches target but calls doConfirm, so a set target
        // serves one confirmation only.
        press(confirm(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, activity.targeted);
        assertEquals(1, activity.confirmed);

        // The negative button calls onDialogCancelled.
        press(confirm(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, activity.cancelled);
    }

    @Test
    public void pickersStartFromTheInfoAndReportTheChoice() {
        press(show(CoreConstants.DIALOG_DATE), DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new int[] {2026, 11, 17}, activity.date);

        press(show(CoreConstants.DIALOG_TIME), DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new int[] {13, 5}, activity.time);
    }

    @Test
    public void singleChoiceListsItemsAndReportsOne() {
        AlertDialog choice = show(CoreConstants.DIALOG_SINGLE_ITEM);
        // The list shows getSingleChoiceItems in order, and clicking an item passes its index to
        // onSingleItemSelected.
        assertEquals("Two", shadowOf(choice).getItems()[1].toString());
        shadowOf(choice).clickOnItem(1);
        assertEquals(1, activity.chosen);
    }

    @Test
    public void screensSlide() {
        ShadowActivity shadow = shadowOf(activity);
        // Starting a screen queues the left-slide animations; going back queues the right-slide
        // ones and finishes the activity.
        activity.startActivity(new Intent(activity, Caller.class));
        assertEquals(R.anim.slide_in_left, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadow.getPendingTransitionExitAnimationResourceId());
        // Checks that the id resolves to a resource of that name in the activity's resources.
        assertEquals("slide_in_left", activity.getResources().getResourceEntryName(R.anim.slide_in_left));

        activity.onBackPressed();
        assertEquals(R.anim.slide_in_right, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadow.getPendingTransitionExitAnimationResourceId());
        assertTrue(activity.isFinishing());
    }
}
