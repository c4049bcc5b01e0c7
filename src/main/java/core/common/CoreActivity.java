/*
 * Base activity that registers itself with CoreApplication as the current handler when created,
 * and clears that only if it is still current when destroyed. It builds managed dialogs keyed by
 * CoreConstants ids. onPrepareDialog then refreshes their message, date, time or list each time
 * they are shown. Subclasses supply content through overridable getters and receive results
 * through no-op callbacks such as doConfirm, dateDialogClosed and onSingleItemSelected. A one-shot
 * confirm target can be bound by reflection and is cleared after confirm or cancel. Forward and
 * back navigation play slide transitions.
 */
package core.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.core.R;

import core.pojo.DateInfo;
import core.pojo.TimeInfo;
import core.util.CoreConstants;
import core.util.DWInterface;

import java.lang.reflect.Method;
import java.util.Calendar;

public abstract class CoreActivity extends Activity implements IActivityHandler {

    /**
     * Shared by the progress, warning and confirm dialogs. Set it before showing one of them,
     * because onPrepareDialog reads it again on every showing.
     */
    private String message = "";
    private String confirmButtonName = "OK";
    /**
     * Holds the most recently created dialog, whatever its id.
     */
    private Dialog dialog;
    private Context context;
    private String dialogTitle;
    private DWInterface iDownload;
    private ProgressDialog progressDialog;
    /**
     * Set together with confirmObject by setConfirmMethod. When set, it runs instead of doConfirm,
     * and both are nulled after one use.
     */
    private Method confirmMethod;
    private Object confirmObject;

    protected abstract void initHandler();
    protected abstract void initListener();
    protected abstract void init();
    protected abstract void callHomeScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The activity itself is the dialog context, so dialogs are tied to this window.
        context = this;
        CoreApplication.setCurrectActivity(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        AlertDialog.Builder builder;

        switch (id) {
            // progress dialog
            case CoreConstants.DIALOG_PROGRESS:

                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(getMessage());
                // The only way to close this dialog, because the two lines below block back-key
                // and outside-touch dismissal.
                progressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DownloadCancelEvent());
                progressDialog.show();
                dialog = progressDialog;

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                break;

            // internet connection warning
            case CoreConstants.DIALOG_NO_NETWORK:

                builder = new AlertDialog.Builder(context);
                builder.setMessage("The internet connection appears to be offline.");
                builder.setPositiveButton("OK", null);
                dialog = builder.create();

                break;

            // alert dialog
            case CoreConstants.DIALOG_WARN:

                builder = new AlertDialog.Builder(context);
                builder.setTitle(getAppName());
                builder.setMessage(getMessage());
                builder.setPositiveButton("OK", null);

                dialog = builder.create();
                break;

            // confirm dialog
            case CoreConstants.DIALOG_CONFIRM:

                builder = new AlertDialog.Builder(context);
                builder.setTitle(getAppName());
                builder.setMessage(getMessage());
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        // Cancelling drops the bound target, so it cannot fire on a later,
                        // unrelated confirm.
                        if(confirmMethod != null) {

                            confirmMethod = null;
                            confirmObject = null;
                        }

                        onDialogCancelled();
                    }
                });

                // The label is fixed when the dialog is built; onPrepareDialog resets it on later
                // showings.
                builder.setPositiveButton(getConfirmButtonName(),  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {

                            if(confirmMethod != null) {
                                confirmMethod.invoke(confirmObject);
                            } else {
                                doConfirm();
                            }

                        } catch(Exception e) {
                            e.printStackTrace();
                        } finally {

                            // Runs whether the call succeeded or failed, so a bound target fires
                            // at most once.
                            if(confirmMethod != null) {

                                confirmMethod = null;
                                confirmObject = null;
                            }
                        }
                    }
                });

                // The back key cannot dismiss it, so the user must choose Cancel or the confirm
                // button.
                builder.setCancelable(false);
                dialog = builder.create();
                break;

            // download failure
            case CoreConstants.DIALOG_DOWNLOAD_FAILED:

                builder = new AlertDialog.Builder(context);
                builder.setMessage("Download failed due to lack of internet connectivity. Please try again.");
                builder.setPositiveButton("OK", null);
                dialog = builder.create();
                break;

            // date picker
            case CoreConstants.DIALOG_DATE:
                final Calendar cal = Calendar.getInstance();
                // Opens on today. Calendar months are 0-based, like the DatePickerDialog month
                // argument. onPrepareDialog then moves it to getDateInfo when that is non-null.
                dialog = new DatePickerDialog(context, new DateListener(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                break;

            // time picker
            case CoreConstants.DIALOG_TIME:
                // Starts at 00:00 until onPrepareDialog applies getTimeInfo.
                dialog = new TimePickerDialog(context, new TimeListener(), 0, 0, has24HoursView());
                break;

            // single choice list
            case CoreConstants.DIALOG_SINGLE_ITEM:

                builder = new AlertDialog.Builder(context);

                if(getDialogTitle() != null) {
                    builder.setTitle(getDialogTitle());
                }

                // Item 0 starts checked. Tapping an item reports its index at once, while the
                // dialog stays open until a button is pressed.
                builder.setSingleChoiceItems(getSingleChoiceItems(), 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        onSingleItemSelected(item);
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        if(confirmMethod != null) {

                            confirmMethod = null;
                            confirmObject = null;
                        }
                    }
                });

                // Same confirm rules as the confirm dialog: the bound target runs first, otherwise
                // doConfirm, and the target is then cleared.
                builder.setPositiveButton(getConfirmButtonName(), new ConfirmListener());
                dialog = builder.create();
                break;

            // any other id is left to the platform
            default:
                return super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        // Runs on every showing, after onCreateDialog on the first one, so values set since
        // creation still reach the dialog.
        switch(id) {
            case CoreConstants.DIALOG_DATE:

                DateInfo dateInfo = getDateInfo();

                // With no date supplied, the dialog keeps whatever date it last showed.
                if(dateInfo != null) {

                    ((DatePickerDialog) dialog).updateDate(dateInfo.getYear(),
                            dateInfo.getMonth(), dateInfo.getDate());
                }
                break;

            case CoreConstants.DIALOG_TIME:

                TimeInfo timeInfo = getTimeInfo();

                if(timeInfo != null) {

                    ((TimePickerDialog) dialog).updateTime(timeInfo.getHour(),
                            timeInfo.getMinute());
                }
                break;

            case CoreConstants.DIALOG_PROGRESS:
                ((ProgressDialog) dialog).setMessage(getMessage());
                break;

            case CoreConstants.DIALOG_WARN:
                ((AlertDialog) dialog).setMessage(getMessage());
                break;

            case CoreConstants.DIALOG_CONFIRM:
                ((AlertDialog) dialog).setMessage(getMessage());
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setText(getConfirmButtonName());
                break;

            case CoreConstants.DIALOG_SINGLE_ITEM:

                if(getDialogTitle() != null) {
                    ((AlertDialog) dialog).setTitle(getDialogTitle());
                }

                // Only when this returns true is the list adapter rebuilt from
                // getSingleChoiceItems and getSelectedItemIndex checked. Otherwise the items from
                // creation remain.
                if(hasMultipleChoiceList()) {

                    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                            this, android.R.layout.select_dialog_singlechoice, android.R.id.text1, getSingleChoiceItems());
                    AlertDialog ad = ((AlertDialog) dialog);
                    ad.getListView().setAdapter(adapter);
                    ad.getListView().setItemChecked(getSelectedItemIndex(), true);
                }

                break;
        }
    }

    /**
     * Returning null leaves the time dialog unchanged; override it to preset a time.
     */
    public TimeInfo getTimeInfo() {
        return null;
    }

    public DateInfo getDateInfo() {
        return null;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String getConfirmButtonName() {
        return confirmButtonName;
    }

    public void setConfirmButtonName(String confirmName) {
        this.confirmButtonName = confirmName;
    }

    /**
     * Default hooks do nothing. A subclass overrides the ones its dialogs need.
     */
    public void onDialogCancelled() {}
    public void doConfirm() {}
    protected void dateDialogClosed(int year, int monthOfYear, int dayOfMonth) {}
    protected void timeDialogClosed(TimePicker timePickerView, int hourOfDay, int minute){}

    protected boolean has24HoursView() {
        return false;
    }

    protected boolean hasMultipleChoiceList() {
        return false;
    }

    protected CharSequence[] getSingleChoiceItems() {
        return null;
    }

    protected int getSelectedItemIndex(){
        return 0;
    }

    protected void onSingleItemSelected(int index){}

    private void animateNextScreen() {
        // The transition must follow the start or finish call directly, so the overrides below
        // call it right after super.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void animatePrevScreen() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        animatePrevScreen();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        animateNextScreen();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        animateNextScreen();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clears only if no newer activity replaced this one. For example, if A then B were
        // created and A is destroyed, B stays registered.
        if (CoreApplication.getActivityHandler() == this) {
            CoreApplication.setCurrectActivity(null);
        }
        System.gc();
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    private class DownloadCancelEvent implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The download listener is optional; the dialog is dismissed either way.
            if(iDownload != null) {
                iDownload.downloadCancelled();
            }

            getProgressDialog().dismiss();
        }
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            dateDialogClosed(year, monthOfYear, dayOfMonth);
        }
    }

    private class TimeListener implements TimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            timeDialogClosed(view, hourOfDay, minute);
        }
    }

    private class ConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            try {

                if(confirmMethod != null) {
                    confirmMethod.invoke(confirmObject);
                } else {
                    doConfirm();
                }

            } catch(Exception e) {
                e.printStackTrace();
            } finally {

                if(confirmMethod != null) {

                    confirmMethod = null;
                    confirmObject = null;
                }
            }
        }
    }

    /**
     * Registers who is told when the progress dialog's Cancel button is pressed.
     */
    public void setDWInterface(DWInterface iDW) {
        this.iDownload = iDW;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the root content view, the container that holds the layout set with setContentView.
     */
    public View getScreenView() {
        return findViewById(android.R.id.content);
    }

    /**
     * The method must take no arguments and be declared on curObject's own class, since inherited
     * methods are not found. If the lookup fails, no target is kept and confirm falls back to
     * doConfirm().
     */
    public void setConfirmMethod(Object curObject, String method) {

        try {

            // Assigned before the lookup so the catch can reset both fields together.
            this.confirmObject = curObject;
            this.confirmMethod = curObject.getClass().getDeclaredMethod(method);

        } catch (Exception e) {
            this.confirmMethod = null;
            this.confirmObject = null;
            e.printStackTrace();
        }
    }

    private void restartApplication(Intent mainIntent) {

        // Relaunches the given intent 500 ms later through AlarmManager, sends the user to the
        // home screen, then ends the process. The pending alarm is held by the system, so it fires
        // after exit.
        PendingIntent intent = PendingIntent.getActivity(getBaseContext(), 0, new Intent(
                mainIntent), mainIntent.getFlags());
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, intent);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
        System.exit(0);
    }

    protected Bundle getBundle() {

        // Returns null when the launching intent had no extras.
        return getIntent().getExtras();
    }

    protected Dialog getDialog() {
        return dialog;
    }

    private String getAppName() {
        return getString(R.string.app_name);
    }

    private String getDialogTitle() {
        return dialogTitle;
    }

    protected void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    @Override
    public void notifyMe() {
        // Logs the concrete class name of the activity.
        Log.i("IActivityHandler", "Current-Activity: " + this.getClass().getName());
    }
}
