/*
 * Edits a temperature sensor's settings: an enable flag, low and high limits, hysteresis, an alert
 * flag and message for each limit, and a relay flag. initScreen loads the cached sensor for this
 * tag, binds the widgets and fills them. Clicks on the enable and alert checkboxes clear the
 * fields that depend on them. The update button validates the limits before sending an ordered
 * string list through updateConfigData. postSuccess rebuilds the sensor from the widgets and
 * persists it, and postSyncData persists an incoming config string into a fresh sensor and
 * redraws.
 */
package com.ixvatra.notify;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.ixvatra.notify.pojo.TemperatureSensor;
import com.ixvatra.notify.util.CommonFragment;
import com.ixvatra.notify.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TemperatureSensorFragment extends CommonFragment {

    //UI Fields.
    private AppCompatCheckBox tsEnable, tsHighAlert, tsLowAlert, tsRelay1;
    private AppCompatEditText tsLowLimit, tsHighLimit, tsHysteresis, tsHighAlertMsg, tsLowAlertMsg;
    private AppCompatButton tsUpdate;

    private TemperatureSensor tempSensor;

    @Override
    public void initScreen() {
        // Must run before initData, because refreshUI copies tempSensor into the widgets.
        tempSensor = (TemperatureSensor) getParent().getManager().getBluetoothData(getTagName());

        //UI Component Initialization.
        tsEnable = getParent().findViewById(R.id.tsEnable);
        tsHighAlert = getParent().findViewById(R.id.tsHighAlert);
        tsLowAlert = getParent().findViewById(R.id.tsLowAlert);
        tsRelay1 = getParent().findViewById(R.id.tsRelay1);
        tsLowLimit = getParent().findViewById(R.id.tsLowLimit);
        tsHighLimit = getParent().findViewById(R.id.tsHighLimit);
        tsHysteresis = getParent().findViewById(R.id.tsHysteresis);
        tsHighAlertMsg = getParent().findViewById(R.id.tsHighAlertMsg);
        tsLowAlertMsg = getParent().findViewById(R.id.tsLowAlertMsg);
        tsUpdate = getParent().findViewById(R.id.tsUpdate);

        // The button and three checkboxes share this fragment's onClick; the relay checkbox gets
        // no listener, so toggling it changes no other field.
        tsUpdate.setOnClickListener(this);
        tsEnable.setOnClickListener(this);
        tsHighAlert.setOnClickListener(this);
        tsLowAlert.setOnClickListener(this);

        initData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.temperature_sensor;
    }

    private void initData() {
        refreshUI();
        // setChecked in refreshUI does not raise onClick, so the clearing rules are applied here
        // by hand. For example, a stored disabled sensor with low limit 5 first shows 5, and then
        // the field is emptied.
        updateScreen(tsEnable.isChecked());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tsEnable:
                updateScreen(tsEnable.isChecked());
                break;
            case R.id.tsLowAlert:
                updateLow(tsLowAlert.isChecked());
                break;
            case R.id.tsHighAlert:
                updateHigh(tsHighAlert.isChecked());
                break;
            case R.id.tsUpdate:
                updateData();
                break;
            default:
                break;
        }
    }

    private void updateData() {
        // On failure nothing is sent, and the widgets keep what was typed.
        if (!validateData()) {
            showMessage("Enter Valid Data.");
        } else {
            // The order is fixed, as TemperatureSensor.extract reads it: the low alert flag before
            // the high one, and the low message before the high one.
            List<String> dataList = new ArrayList<>();
            dataList.add(Utils.toString(tsEnable.isChecked()));
            dataList.add(tsLowLimit.getText().toString());
            dataList.add(tsHighLimit.getText().toString());
            dataList.add(tsHysteresis.getText().toString());
            dataList.add(Utils.toString(tsLowAlert.isChecked()));
            dataList.add(Utils.toString(tsHighAlert.isChecked()));
            dataList.add(tsLowAlertMsg.getText().toString());
            dataList.add(tsHighAlertMsg.getText().toString());
            dataList.add(Utils.toString(tsRelay1.isChecked()));
            updateConfigData(dataList, getTagName() + " Data sent.");
        }
    }

    /**
     * Only the limits of an enabled sensor are checked, and the low limit must be strictly below
     * the high one. For example, low 10 with high 10 is rejected. Hysteresis and the messages are
     * not checked.
     */
    private boolean validateData() {
        int lowLimit = Utils.parseInt(tsLowLimit.getText().toString());
        int highLimit = Utils.parseInt(tsHighLimit.getText().toString());
        return !tsEnable.isChecked() || lowLimit < highLimit;
    }

    @Override
    public void postSuccess() {
        tempSensor = new TemperatureSensor(getTagName());
        // The setters go by name, so their order need not match the order of the sent list.
        tempSensor.setEnabled(tsEnable.isChecked());
        // When updateScreen has cleared these fields, they reach Utils.parseInt as empty strings.
        tempSensor.setLowLimit(Utils.parseInt(tsLowLimit.getText().toString()));
        tempSensor.setHighLimit(Utils.parseInt(tsHighLimit.getText().toString()));
        tempSensor.setHysteresis(Utils.parseInt(tsHysteresis.getText().toString()));
        tempSensor.setHighAlert(tsHighAlert.isChecked());
        tempSensor.setLowAlert(tsLowAlert.isChecked());
        tempSensor.setHighAlertMsg(tsHighAlertMsg.getText().toString());
        tempSensor.setLowAlertMsg(tsLowAlertMsg.getText().toString());
        tempSensor.setRelay1(tsRelay1.isChecked());
        persistData(getConfigData(), tempSensor, false);
    }

    @Override
    public void postSyncData(String configStr) {
        tempSensor = new TemperatureSensor(getTagName());
        // Only the widget values are redrawn here; the clearing rules of updateScreen are not
        // applied again.
        persistData(configStr, tempSensor, true);
        refreshUI();
    }

    /**
     * When the sensor is disabled, empties every text field and unchecks the relay but leaves the
     * enable and alert checkboxes alone. In both cases it then clears any message whose alert is
     * unchecked.
     */
    private void updateScreen(boolean enable) {
        if (!enable) {
            tsLowLimit.setText("");
            tsHighLimit.setText("");
            tsHysteresis.setText("");
            tsHighAlertMsg.setText("");
            tsLowAlertMsg.setText("");
            tsRelay1.setChecked(false);
        }
        updateHigh(tsHighAlert.isChecked());
        updateLow(tsLowAlert.isChecked());
    }

    /**
     * It only clears; checking the alert again does not bring back the old message.
     */
    private void updateHigh(boolean enable) {
        if (!enable)
            tsHighAlertMsg.setText("");
    }

    private void updateLow(boolean enable) {
        if (!enable)
            tsLowAlertMsg.setText("");
    }

    private void refreshUI() {
        tsEnable.setChecked(tempSensor.isEnabled());
        // Numbers are shown through String.valueOf, so a stored limit of 0 appears as "0" rather
        // than blank.
        tsLowLimit.setText(String.valueOf(tempSensor.getLowLimit()));
        tsHighLimit.setText(String.valueOf(tempSensor.getHighLimit()));
        tsHysteresis.setText(String.valueOf(tempSensor.getHysteresis()));
        tsHighAlert.setChecked(tempSensor.isHighAlert());
        tsLowAlert.setChecked(tempSensor.isLowAlert());
        tsHighAlertMsg.setText(tempSensor.getHighAlertMsg());
        tsLowAlertMsg.setText(tempSensor.getLowAlertMsg());
        tsRelay1.setChecked(tempSensor.isRelay1());
    }
}
