/*
 * Edits a timed event: a master flag, nine user flags, a start value from 0 to 23, and an interval
 * chosen from a fixed list of labels. initScreen loads the cached event for this tag, binds the
 * widgets and calls initData. initData sets up both pickers before refreshUI so the stored values
 * can be placed. The update button checks the interval and sends twelve ordered strings through
 * updateConfigData. postSuccess rebuilds the event from the widgets and persists it, and
 * postSyncData persists an incoming config string into a fresh event and redraws.
 */
package com.ixvatra.notify;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.NumberPicker;

import com.ixvatra.notify.pojo.TimeBaseEvent;
import com.ixvatra.notify.util.CommonFragment;
import com.ixvatra.notify.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TimeBaseEventFragment extends CommonFragment {

    //UI Fields.
    private AppCompatCheckBox teMaster, teUser1, teUser2, teUser3, teUser4, teUser5, teUser6, teUser7,
            teUser8, teUser9;

    private NumberPicker teStartFrom, teInterval;
    private AppCompatButton teUpdate;
    /**
     * Holds the interval labels. A picker index is a position in this list, and refreshUI uses the
     * list to turn a stored interval back into an index.
     */
    private List<String> numberList;

    private TimeBaseEvent timeBaseEvent;

    @Override
    public void initScreen() {
        // Must run before initData, because refreshUI reads timeBaseEvent.
        timeBaseEvent = (TimeBaseEvent) getParent().getManager().getBluetoothData(getTagName());

        //UI Component Initialization.
        teMaster = getParent().findViewById(R.id.teMaster);
        teUser1 = getParent().findViewById(R.id.teUser1);
        teUser2 = getParent().findViewById(R.id.teUser2);
        teUser3 = getParent().findViewById(R.id.teUser3);
        teUser4 = getParent().findViewById(R.id.teUser4);
        teUser5 = getParent().findViewById(R.id.teUser5);
        teUser6 = getParent().findViewById(R.id.teUser6);
        teUser7 = getParent().findViewById(R.id.teUser7);
        teUser8 = getParent().findViewById(R.id.teUser8);
        teUser9 = getParent().findViewById(R.id.teUser9);

        teStartFrom = getParent().findViewById(R.id.teStartFrom);
        teInterval = getParent().findViewById(R.id.teInterval);
        teUpdate = getParent().findViewById(R.id.teUpdate);

        teUpdate.setOnClickListener(this);
        initData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.time_based_event;
    }

    private void initData() {
        teStartFrom.setMinValue(0);
        teStartFrom.setMaxValue(23);

        // The labels come from Utils.getRangeValueList, and "24" is appended last so it is offered
        // after that range.
        numberList = Utils.getRangeValueList(1, 12);
        numberList.add("24");

        teInterval.setMinValue(0);
        // The range is set from the list size before the labels are assigned, because NumberPicker
        // rejects a label array shorter than its range. Every index from 0 to size-1 then has a
        // label.
        teInterval.setMaxValue(numberList.size() - 1);
        teInterval.setDisplayedValues(numberList.toArray(new String[0]));

        refreshUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teUpdate:
                updateData();
                break;
            default:
                break;
        }
    }

    private void updateData() {
        if (!validateData()) {
            showMessage("Enter Valid Data.");
        } else {
            List<String> dataList = new ArrayList<>();
            // Twelve values in a fixed order: master, users 1 to 9, start and interval. The last
            // two are passed through Utils.applyLeadingZero with 2.
            dataList.add(Utils.toString(teMaster.isChecked()));
            dataList.add(Utils.toString(teUser1.isChecked()));
            dataList.add(Utils.toString(teUser2.isChecked()));
            dataList.add(Utils.toString(teUser3.isChecked()));
            dataList.add(Utils.toString(teUser4.isChecked()));
            dataList.add(Utils.toString(teUser5.isChecked()));
            dataList.add(Utils.toString(teUser6.isChecked()));
            dataList.add(Utils.toString(teUser7.isChecked()));
            dataList.add(Utils.toString(teUser8.isChecked()));
            dataList.add(Utils.toString(teUser9.isChecked()));
            dataList.add(Utils.applyLeadingZero(2, teStartFrom.getValue()));
            dataList.add(Utils.applyLeadingZero(2, getIntervalValue()));
            updateConfigData(dataList, getTagName() + " Data sent.");
        }
    }

    /**
     * Returns the number the label shows, not the picker index: picking "24" at the last position
     * gives 24.
     */
    private int getIntervalValue() {
        int index = teInterval.getValue();
        return Utils.parseInt(teInterval.getDisplayedValues()[index]);
    }

    /**
     * Accepts 1 to 12 or 24; for example, 12 and 24 pass, while 13 and 0 fail.
     */
    private boolean validateData() {
        int interval = getIntervalValue();
        return (interval >= 1) && (interval <= 12 || interval == 24);
    }

    @Override
    public void postSuccess() {
        timeBaseEvent = new TimeBaseEvent(getTagName());
        timeBaseEvent.setMasterChecked(teMaster.isChecked());
        timeBaseEvent.setUser1Checked(teUser1.isChecked());
        timeBaseEvent.setUser2Checked(teUser2.isChecked());
        timeBaseEvent.setUser3Checked(teUser3.isChecked());
        timeBaseEvent.setUser4Checked(teUser4.isChecked());
        timeBaseEvent.setUser5Checked(teUser5.isChecked());
        timeBaseEvent.setUser6Checked(teUser6.isChecked());
        timeBaseEvent.setUser7Checked(teUser7.isChecked());
        timeBaseEvent.setUser8Checked(teUser8.isChecked());
        timeBaseEvent.setUser9Checked(teUser9.isChecked());
        // Start is stored as the picker value itself because its index equals the number; the
        // interval needs getIntervalValue because its index does not.
        timeBaseEvent.setStartFrom(teStartFrom.getValue());
        timeBaseEvent.setInterval(getIntervalValue());
        persistData(getConfigData(), timeBaseEvent, false);
    }

    @Override
    public void postSyncData(String configStr) {
        timeBaseEvent = new TimeBaseEvent(getTagName());
        // refreshUI runs after persistData, so the widgets show whatever persistData left in the
        // new event.
        persistData(configStr, timeBaseEvent, true);
        refreshUI();
    }

    private void refreshUI() {
        teMaster.setChecked(timeBaseEvent.isMasterChecked());
        teUser1.setChecked(timeBaseEvent.isUser1Checked());
        teUser2.setChecked(timeBaseEvent.isUser2Checked());
        teUser3.setChecked(timeBaseEvent.isUser3Checked());
        teUser4.setChecked(timeBaseEvent.isUser4Checked());
        teUser5.setChecked(timeBaseEvent.isUser5Checked());
        teUser6.setChecked(timeBaseEvent.isUser6Checked());
        teUser7.setChecked(timeBaseEvent.isUser7Checked());
        teUser8.setChecked(timeBaseEvent.isUser8Checked());
        teUser9.setChecked(timeBaseEvent.isUser9Checked());
        teStartFrom.setValue(timeBaseEvent.getStartFrom());
        // indexOf returns -1 when the stored interval is not one of the labels.
        teInterval.setValue(numberList.indexOf(String.valueOf(timeBaseEvent.getInterval())));
    }
}
