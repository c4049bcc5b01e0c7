/*
 * Edits one humidity sensor's settings. refreshUI fills the form from a HumiditySensor model, and
 * updateData checks the form and sends it as an ordered list of strings through updateConfigData.
 * postSuccess rebuilds the model from the form. postSyncData rebuilds it from a received buffer
 * and redraws the form. Both pass the new model to persistData. initScreen binds the views and
 * must run before the other methods, because they all read the bound fields. Turning the enable
 * box or an alert box off blanks the fields it governs, and turning it back on restores nothing.
 */
package com.ixvatra.notify;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.ixvatra.notify.pojo.HumiditySensor;
import com.ixvatra.notify.util.CommonFragment;
import com.ixvatra.notify.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HumiditySensorFragment extends CommonFragment {

    /**
     * Set in initScreen and replaced by a fresh object in postSuccess and postSyncData; refreshUI
     * is the only reader.
     */
    private HumiditySensor humiditySensor;

    private AppCompatButton hdUpdate;

    private AppCompatEditText hdLowLimit;
    private AppCompatEditText hdHighLimit;
    private AppCompatEditText hdHysteresis;

    private AppCompatEditText hdHighAlertMsg;
    private AppCompatEditText hdLowAlertMsg;

    private AppCompatCheckBox hdEnable;
    private AppCompatCheckBox hdLowAlert;
    private AppCompatCheckBox hdHighAlert;
    private AppCompatCheckBox hdRelay1;

    @Override
    public void initScreen() {
        // The model is looked up by this fragment's tag name and cast. initData reads it at once
        // through refreshUI, so it has to be present here.
        humiditySensor = (HumiditySensor)getParent().getManager().getBluetoothData(getTagName());

        hdEnable = getParent().findViewById(R.id.hdEnable);
        hdHighAlert = getParent().findViewById(R.id.hdHighAlert);
        hdLowAlert = getParent().findViewById(R.id.hdLowAlert);
        hdRelay1 = getParent().findViewById(R.id.hdRelay1);

        hdLowLimit = getParent().findViewById(R.id.hdLowLimit);
        hdHighLimit = getParent().findViewById(R.id.hdHighLimit);
        hdHysteresis = getParent().findViewById(R.id.hdHysteresis);

        hdHighAlertMsg = getParent().findViewById(R.id.hdHighAlertMsg);
        hdLowAlertMsg = getParent().findViewById(R.id.hdLowAlertMsg);

        hdUpdate = getParent().findViewById(R.id.hdUpdate);

        // The relay box gets no listener because toggling it changes no other field; its state is
        // only read when sending or saving.
        hdUpdate.setOnClickListener(this);
        hdEnable.setOnClickListener(this);
        hdHighAlert.setOnClickListener(this);
        hdLowAlert.setOnClickListener(this);

        initData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.humidity_sensor;
    }

    private void initData() {
        refreshUI();
        // Order matters: refreshUI first writes the stored values, then updateScreen blanks them
        // if the stored sensor is disabled, so a disabled sensor with limits 30 and 70 opens with
        // empty limit fields.
        updateScreen(hdEnable.isChecked());
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.hdEnable:
                updateScreen(hdEnable.isChecked());
                break;

            case R.id.hdLowAlert:
                updateLow(hdLowAlert.isChecked());
                break;

            case R.id.hdHighAlert:
                updateHigh(hdHighAlert.isChecked());
                break;

            case R.id.hdUpdate:
                updateData();
                break;
        }
    }

    private void updateData() {
        if(!validateData()) {
            showMessage("Enter Valid Data.");
        } else {
            List<String> configParams = new ArrayList<>();

            // Values are sent in the order HumiditySensor.extract reads them: the low alert flag
            // before the high one, and the low message before the high one.
            configParams.add(Utils.toString(hdEnable.isChecked()));
            configParams.add(hdLowLimit.getText().toString());
            configParams.add(hdHighLimit.getText().toString());
            configParams.add(hdHysteresis.getText().toString());
            configParams.add(Utils.toString(hdLowAlert.isChecked()));
            configParams.add(Utils.toString(hdHighAlert.isChecked()));
            configParams.add(hdLowAlertMsg.getText().toString());
            configParams.add(hdHighAlertMsg.getText().toString());
            // Nine values in all, one for each control on the form.
            configParams.add(Utils.toString(hdRelay1.isChecked()));

            updateConfigData(configParams, getTagName()+ " Data sent.");
        }
    }

    private boolean validateData() {
        // Only the two limits of an enabled sensor are checked, and equal values are refused,
        // e.g. 40 and 40. Hysteresis and messages pass as entered.
        int lowLimit = Utils.parseInt(hdLowLimit.getText().toString());
        int highLimit = Utils.parseInt(hdHighLimit.getText().toString());

        if (hdEnable.isChecked() && lowLimit >= highLimit) {
            return false;
        }

        return true;
    }

    public void postSuccess() {
        // A new model is built from the form, not from the list just sent. Limits and hysteresis
        // are parsed again with Utils.parseInt, and the messages are stored as typed.
        humiditySensor = new HumiditySensor(getTagName());
        humiditySensor.setEnabled(hdEnable.isChecked());
        humiditySensor.setLowLimit(Utils.parseInt(hdLowLimit.getText().toString()));
        humiditySensor.setHighLimit(Utils.parseInt(hdHighLimit.getText().toString()));
        humiditySensor.setHysteresis(Utils.parseInt(hdHysteresis.getText().toString()));
        humiditySensor.setHighAlert(hdHighAlert.isChecked());
        humiditySensor.setLowAlert(hdLowAlert.isChecked());
        humiditySensor.setHighAlertMsg(hdHighAlertMsg.getText().toString());
        humiditySensor.setLowAlertMsg(hdLowAlertMsg.getText().toString());
        humiditySensor.setRelay1(hdRelay1.isChecked());

        // persistData gets getConfigData() with false here, whereas postSyncData passes the
        // received buffer with true.
        persistData(getConfigData(), humiditySensor, false);
    }

    public void postSyncData(String buffer) {
        // The old model is replaced by an empty one carrying only the tag name, persistData fills
        // it from the buffer, and refreshUI then shows the result.
        humiditySensor = new HumiditySensor(getTagName());

        persistData(buffer, humiditySensor, true);
        refreshUI();
    }


    /**
     * Disabling blanks the numeric and message fields and unchecks the relay, but leaves both
     * alert boxes as they are. The updateHigh and updateLow calls then blank the message of any
     * unchecked alert, which is what still acts on the enabled path.
     */
    private void updateScreen(boolean active) {
        if(!active) {
            hdLowLimit.setText("");
            hdHighLimit.setText("");
            hdHysteresis.setText("");
            hdHighAlertMsg.setText("");
            hdLowAlertMsg.setText("");
            hdRelay1.setChecked(false);
        }

        updateHigh(hdHighAlert.isChecked());
        updateLow(hdLowAlert.isChecked());
    }

    /**
     * Only clears: checking the alert again leaves the message empty for the user to refill.
     */
    private void updateHigh(boolean active) {
        if(!active) {
            hdHighAlertMsg.setText("");
        }
    }

    private void updateLow(boolean active) {
        if(!active) {
            hdLowAlertMsg.setText("");
        }
    }

    /**
     * Writes every model field into the form; numbers go through String.valueOf, so a stored 0
     * shows as "0" rather than as an empty field.
     */
    private void refreshUI() {
        hdEnable.setChecked(humiditySensor.isEnabled());
        hdLowLimit.setText(String.valueOf(humiditySensor.getLowLimit()));
        hdHighLimit.setText(String.valueOf(humiditySensor.getHighLimit()));
        hdHysteresis.setText(String.valueOf(humiditySensor.getHysteresis()));
        hdHighAlert.setChecked(humiditySensor.isHighAlert());
        hdLowAlert.setChecked(humiditySensor.isLowAlert());
        hdHighAlertMsg.setText(humiditySensor.getHighAlertMsg());
        hdLowAlertMsg.setText(humiditySensor.getLowAlertMsg());
        hdRelay1.setChecked(humiditySensor.isRelay1());
    }

}
