/*
 * Shows a read-only dashboard built from the DashBoard object fetched by tag name: two digital
 * input checkboxes, the analog input and temperature values, and a connection indicator. The only
 * interactive control is a button that sends a relay command. postSyncData replaces the DashBoard
 * from received config text and redraws everything. notifyScreen redraws only the indicator.
 */
package com.ixvatra.notify;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixvatra.notify.pojo.DashBoard;
import com.ixvatra.notify.util.CommonFragment;
import com.ixvatra.notify.util.DeviceStatus;

public class DashBoardFragment extends CommonFragment {

    // Initializing class UI objects
    private CheckBox chkdi1, chkdi2, deviceStatus;
    private AppCompatTextView txtai, txtTemperature;
    private Button btnRelay1;
    private DashBoard dashBoard;

    @Override
    public void initScreen() {
        this.dashBoard = (DashBoard) getParent().getManager().getBluetoothData(getTagName());
        chkdi1 = getParent().findViewById(R.id.chk_di1);
        chkdi2 = getParent().findViewById(R.id.chk_di2);
        deviceStatus = getParent().findViewById(R.id.deviceStatus);
        txtai = getParent().findViewById(R.id.txt_ai);
        txtTemperature = getParent().findViewById(R.id.txt_temperature);
        btnRelay1 = getParent().findViewById(R.id.btn_relay1);

        // Disabling these widgets keeps the user from editing values that only mirror the device.
        // The texts are blanked before refreshUI fills them.
        deviceStatus.setEnabled(false);
        chkdi1.setEnabled(false);
        chkdi2.setEnabled(false);
        txtai.setEnabled(false);
        txtTemperature.setEnabled(false);
        txtai.setText("");
        txtTemperature.setText("");

        // Adding Listeners to the buttons
        btnRelay1.setOnClickListener(this);

        refreshUI();
    }

    private void initDeviceStatus() {

        // The indicator is green only when the status equals CONNECTED; null or any other state
        // shows red.
        DeviceStatus status = getParent().getDeviceStatus();

        if (status != null
                && status == DeviceStatus.CONNECTED) {
            deviceStatus.setBackgroundResource(R.drawable.gradient_green_circle);
        } else {
            deviceStatus.setBackgroundResource(R.drawable.gradient_red_circle);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.dashboard;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_relay1 :
                sendRelayCommand(1);
                break;
        }
    }

    private void sendRelayCommand(int relayNo) {
        // For relay 1 this sends "SET|1" with the progress text "Updating Relay 1".
        String command = "SET|"+relayNo;

        sendCustomMessage(command, "Updating Relay " + relayNo);
    }


    /**
     * This screen keeps no editable fields, so there is nothing to rebuild after a send.
     */
    @Override
    public void postSuccess() {
        // Do Nothing...
    }

    @Override
    public void postSyncData(String configData) {
        dashBoard = new DashBoard(getTagName());
        persistData(configData, dashBoard, true);
        refreshUI();
    }

    /**
     * The indicator is refreshed first, then the values, which are shown through String.valueOf.
     */
    private void refreshUI() {
        initDeviceStatus();
        chkdi1.setChecked(dashBoard.isDigitalInput1());
        chkdi2.setChecked(dashBoard.isDigitalInput2());
        txtai.setText(String.valueOf(dashBoard.getAnalogInput()));
        txtTemperature.setText(String.valueOf(dashBoard.getTemperature()));
    }

    /**
     * Only the indicator changes here; the input values keep what the last sync set.
     */
    @Override
    public void notifyScreen() {
        initDeviceStatus();
    }
}
