/*
 * Edits the configuration of one analog input channel: its checkboxes, radio buttons and text
 * fields are filled from the AnalogInput object fetched by this fragment's tag name. The Update
 * button checks the limits and calibration values, then packs the fields into an ordered list of
 * strings for updateConfigData. postSuccess rebuilds an AnalogInput from the same fields and
 * persists it. postSyncData rebuilds one from received config text and redraws the screen. Both
 * paths replace the analogInput field with a new object rather than changing the old one.
 */
package com.ixvatra.notify;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

import com.ixvatra.notify.pojo.AnalogInput;
import com.ixvatra.notify.util.CommonFragment;
import com.ixvatra.notify.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnalogInputFragment extends CommonFragment{

    // Initializing Class UI objects
    private AppCompatCheckBox aiEnable, aiHighAlert, aiLowAlert, aiRelay1, aiRelay2;
    private AppCompatRadioButton ai0To10v, ai4To20mA;
    private TextView aiValueAtLabel1, aiValueAtLabel2;
    private AppCompatEditText aiName, aiValueAt1, aiValueAt2, aiUnit,
            aiLowLimit, aiHighLimit, aiHysteresis, aiHighAlertMsg, aiLowAlertMsg;
    private AppCompatButton aiUpdate;
    private AnalogInput analogInput;

    @Override
    public void initScreen() {
        // refreshUI reads this object straight away, so the manager must hold a non-null
        // AnalogInput for this tag before initScreen runs.
        this.analogInput = (AnalogInput) getParent().getManager().getBluetoothData(getTagName());
        aiEnable = getParent().findViewById(R.id.aiEnable);
        aiHighAlert = getParent().findViewById(R.id.aiHighAlert);
        aiLowAlert = getParent().findViewById(R.id.aiLowAlert);
        aiRelay1 = getParent().findViewById(R.id.aiRelay1);
        aiRelay2 = getParent().findViewById(R.id.aiRelay2);

        ai0To10v = getParent().findViewById(R.id.ai0To10V);
        ai4To20mA = getParent().findViewById(R.id.ai4To20mA);

        aiValueAtLabel1 = getParent().findViewById(R.id.aiValueAtLabel1);
        aiValueAtLabel2 = getParent().findViewById(R.id.aiValueAtLabel2);

        aiName = getParent().findViewById(R.id.aiName);
        aiValueAt1 = getParent().findViewById(R.id.aiValueAt1);
        aiValueAt2 = getParent().findViewById(R.id.aiValueAt2);
        aiUnit = getParent().findViewById(R.id.aiUnit);
        aiLowLimit = getParent().findViewById(R.id.aiLowLimit);
        aiHighLimit = getParent().findViewById(R.id.aiHighLimit);
        aiHysteresis = getParent().findViewById(R.id.aiHysteresis);
        aiHighAlertMsg = getParent().findViewById(R.id.aiHighAlertMsg);
        aiLowAlertMsg = getParent().findViewById(R.id.aiLowAlertMsg);
        aiUpdate = getParent().findViewById(R.id.aiUpdate);

        //Assigning Listeners to the UI Components
        aiUpdate.setOnClickListener(this);
        // The fragment is the listener for every registered view. The two range radio buttons
        // reach onClick but match no case there, so a click only changes which one is checked.
        aiEnable.setOnClickListener(this);
        aiHighAlert.setOnClickListener(this);
        aiLowAlert.setOnClickListener(this);
        ai0To10v.setOnClickListener(this);
        ai4To20mA.setOnClickListener(this);

        // Initializing config data.
        initData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.analog_input;
    }

    /**
     * Order matters: refreshUI first loads the stored values into the widgets, and only then does
     * updateScreen clear the message of any alert left unchecked.
     */
    private void initData() {
        refreshUI();
        updateScreen(aiEnable.isChecked());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aiEnable :
                updateScreen(aiEnable.isChecked());
                break;
            case R.id.aiLowAlert :
                updateLow(aiLowAlert.isChecked());
                break;
            case R.id.aiHighAlert :
                updateHigh(aiHighAlert.isChecked());
                break;
            case R.id.aiUpdate :
                updateData();
                break;
        }
    }

    private void updateData() {

        // Nothing is sent when validation fails; the user only sees the message and can correct
        // the fields.
        if (!validateData()) {
            showMessage("Enter Valid Data.");
            return;
        }

        // Position in this list is the field order handed to updateConfigData, so reordering
        // changes what each slot means. The alert flags, then the alert messages, go low then
        // high, as AnalogInput.extract reads them.
        List<String> dataList = new ArrayList<>();
        dataList.add(Utils.toString(aiEnable.isChecked()));
        dataList.add(aiName.getText().toString());
        dataList.add(Utils.toString(ai0To10v.isChecked()));
        // Example: "12.34" goes out as "0012.3" and "5" as "0005.0", giving the calibration slots
        // a fixed shape.
        dataList.add(applyLeadingFloatZero(aiValueAt1.getText().toString()));
        dataList.add(applyLeadingFloatZero(aiValueAt2.getText().toString()));
        dataList.add(aiUnit.getText().toString());
        // The limits and the hysteresis are parsed to int and handed to Utils.applyLeadingZero
        // with widths 5, 5 and 2. The text that ends up in these slots comes from that helper.
        dataList.add(Utils.applyLeadingZero(5, Utils.parseInt(aiLowLimit.getText().toString())));
        dataList.add(Utils.applyLeadingZero(5, Utils.parseInt(aiHighLimit.getText().toString())));
        dataList.add(Utils.applyLeadingZero(2, Utils.parseInt(aiHysteresis.getText().toString())));
        dataList.add(Utils.toString(aiLowAlert.isChecked()));
        dataList.add(Utils.toString(aiHighAlert.isChecked()));
        dataList.add(aiLowAlertMsg.getText().toString());
        dataList.add(aiHighAlertMsg.getText().toString());
        dataList.add(Utils.toString(aiRelay1.isChecked()));
        dataList.add(Utils.toString(aiRelay2.isChecked()));

        // The same tag name selects the target and labels the result; for a tag "AI1" the message
        // would read "AI1 Data sent.".
        updateConfigData(dataList, getTagName()+" Data sent.");
    }

    /**
     * Rejects input when either calibration value is above 65535.0 or the low limit is not
     * strictly below the high limit. Example: low 100 with high 100 fails, and 65535.0 itself
     * passes. Negative values, hysteresis, name and unit are not checked here.
     */
    private boolean validateData() {
        int low, high;

        low = Utils.parseInt(aiLowLimit.getText().toString());
        high = Utils.parseInt(aiHighLimit.getText().toString());

        float value1 = Utils.parseFloat(aiValueAt1.getText().toString());
        float value2 = Utils.parseFloat(aiValueAt2.getText().toString());

        if (value1 > 65535.0F ||
                value2 > 65535.0F) {
            return false;
        }

        if (low >= high)  {
            return false;
        }
        return true;
    }

    @Override
    public void postSuccess() {
        // The new object is built from the widgets as they stand when this runs, with each number
        // parsed again, so it holds int and float values rather than the padded strings that were
        // sent.
        analogInput = new AnalogInput(getTagName());
        analogInput.setEnabled(aiEnable.isChecked());
        analogInput.setName(aiName.getText().toString());
        analogInput.set_0To10V(ai0To10v.isChecked());
        // Storing the complement of the 0-10 V button means exactly one of the two range flags is
        // true.
        analogInput.set_4To20mA(!ai0To10v.isChecked());
        analogInput.setValueAt1(Utils.parseFloat(aiValueAt1.getText().toString()));
        analogInput.setValueAt2(Utils.parseFloat(aiValueAt2.getText().toString()));
        analogInput.setUnit(aiUnit.getText().toString());
        analogInput.setLowLimit(Utils.parseInt(aiLowLimit.getText().toString()));
        analogInput.setHighLimit(Utils.parseInt(aiHighLimit.getText().toString()));
        analogInput.setHysteresis(Utils.parseInt(aiHysteresis.getText().toString()));
        analogInput.setHighAlert(aiHighAlert.isChecked());
        analogInput.setLowAlert(aiLowAlert.isChecked());
        analogInput.setHighAlertMsg(aiHighAlertMsg.getText().toString());
        analogInput.setLowAlertMsg(aiLowAlertMsg.getText().toString());
        analogInput.setRelay1(aiRelay1.isChecked());
        analogInput.setRelay2(aiRelay2.isChecked());

        updateTitle(analogInput.getName());
        // The title takes the name first, and the object is then persisted together with
        // getConfigData().
        persistData(getConfigData(), analogInput, false);
    }

    @Override
    public void postSyncData(String configData) {
        // updateTitle and refreshUI come after persistData, so they read the state persistData
        // leaves in this new object and not the replaced one.
        analogInput = new AnalogInput(getTagName());
        persistData(configData, analogInput, true);
        updateTitle(analogInput.getName());
        refreshUI();
    }

    /**
     * Re-applies both alert checkboxes, clearing the message of each alert that is off.
     */
    private void updateScreen(boolean status) {
        updateHigh(aiHighAlert.isChecked());
        updateLow(aiLowAlert.isChecked());
    }

    /**
     * These labels name the two ends of the 4-20 mA range, matching refreshUI, which always checks
     * that radio button.
     */
    private void updateValueLabels() {
        aiValueAtLabel1.setText("VALUE AT 4mA");
        aiValueAtLabel2.setText("VALUE AT 20mA");
    }

    /**
     * Unchecking an alert empties its message; checking it again does not bring the old text back.
     */
    private void updateHigh(boolean status) {
        if (!status) {
            aiHighAlertMsg.setText("");
        }
    }

    private void updateLow(boolean status) {
        if (!status) {
            aiLowAlertMsg.setText("");
        }
    }

    /**
     * Copies each stored value into its widget. Numbers are shown through String.valueOf, so a
     * stored valueAt1 of 4 appears as "4.0" and a low limit of 10 as "10".
     */
    private void refreshUI() {
        aiEnable.setChecked(analogInput.isEnabled());
        aiName.setText(analogInput.getName());
        // The 4-20 mA button is checked on every refresh, whatever range flags the object holds.
        ai4To20mA.setChecked(true);
        aiValueAt1.setText(String.valueOf(analogInput.getValueAt1()));
        aiValueAt2.setText(String.valueOf(analogInput.getValueAt2()));
        aiUnit.setText(analogInput.getUnit());
        aiLowLimit.setText(String.valueOf(analogInput.getLowLimit()));
        aiHighLimit.setText(String.valueOf(analogInput.getHighLimit()));
        aiHysteresis.setText(String.valueOf(analogInput.getHysteresis()));
        aiHighAlert.setChecked(analogInput.isHighAlert());
        aiLowAlert.setChecked(analogInput.isLowAlert());
        aiHighAlertMsg.setText(analogInput.getHighAlertMsg());
        aiLowAlertMsg.setText(analogInput.getLowAlertMsg());
        aiRelay1.setChecked(analogInput.isRelay1());
        aiRelay2.setChecked(analogInput.isRelay2());

        updateValueLabels();
    }

    /**
     * DecimalFormat pads the integer part to at least four digits and rounds to one decimal. The
     * decimal separator is always a dot, whatever the default locale.
     */
    private String applyLeadingFloatZero(final String data) {
        // A new formatter is built on each call. Rounding is half-even, so -3.25 formats as
        // "-0003.2".
        NumberFormat formatter = new DecimalFormat("0000.0", DecimalFormatSymbols.getInstance(Locale.US));
        return formatter.format(Utils.parseFloat(data));
    }
}
