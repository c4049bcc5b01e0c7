/*
 * Edits one digital input's configuration: an enable flag, a name, high and low alerts with their
 * messages, and a relay checkbox. The fields start from the DigitalInput fetched by tag name.
 * Update packs them into an ordered string list for updateConfigData without any validation.
 * postSuccess rebuilds a DigitalInput from the fields and persists it. postSyncData rebuilds one
 * from received config text and refreshes the screen.
 */
package com.ixvatra.notify;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.ixvatra.notify.pojo.DigitalInput;
import com.ixvatra.notify.util.CommonFragment;
import com.ixvatra.notify.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DigitalInputFragment extends CommonFragment {
    // Initializing class UI objects
    private AppCompatCheckBox diEnable, diHighAlert, diLowAlert, diRelay1;
    private AppCompatEditText diName, diHighAlertMsg, diLowAlertMsg;
    private AppCompatButton diUpdate;
    private DigitalInput di;

    @Override
    public void initScreen() {
        this.di = (DigitalInput) getParent().getManager().getBluetoothData(getTagName());
        diEnable = getParent().findViewById(R.id.diEnable);
        diHighAlert = getParent().findViewById(R.id.diHighAlert);
        diLowAlert = getParent().findViewById(R.id.diLowAlert);
        diRelay1 = getParent().findViewById(R.id.diRelay1);

        diName = getParent().findViewById(R.id.diName);
        diHighAlertMsg = getParent().findViewById(R.id.diHighAlertMsg);
        diLowAlertMsg = getParent().findViewById(R.id.diLowAlertMsg);

        diUpdate = getParent().findViewById(R.id.diUpdate);

        //Assigning Listeners to the buttons
        diUpdate.setOnClickListener(this);
        diEnable.setOnClickListener(this);
        diHighAlert.setOnClickListener(this);
        diLowAlert.setOnClickListener(this);

        // Initializing config data.
        initData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.digital_input;
    }

    /**
     * refreshUI must run first so that updateScreen acts on the stored enable and alert states.
     */
    private void initData() {
        refreshUI();

        updateScreen(diEnable.isChecked());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diEnable :
                updateScreen(diEnable.isChecked());
                break;
            case R.id.diLowAlert :
                updateLow(diLowAlert.isChecked());
                break;
            case R.id.diHighAlert :
                updateHigh(diHighAlert.isChecked());
                break;
            case R.id.diUpdate :
                updateData();
                break;
        }
    }

    /**
     * Disabling clears the name, both messages and the relay, but leaves both alert checkboxes as
     * they are. Example: unchecking enable while the high alert is on keeps that box checked with
     * an empty message.
     */
    private void updateScreen(boolean status) {
        if (!status) {
            diName.setText("");
            diHighAlertMsg.setText("");
            diLowAlertMsg.setText("");
            diRelay1.setChecked(false);
        }

        updateHigh(diHighAlert.isChecked());
        updateLow(diLowAlert.isChecked());
    }
    private void updateHigh(boolean status) {
        if (!status) {
            diHighAlertMsg.setText("");
        }
    }

    private void updateLow(boolean status) {
        if (!status) {
            diLowAlertMsg.setText("");
        }
    }

    /**
     * Slot order is the field meaning: enable, name, high flag, low flag, high message, low
     * message, relay. In this list high comes before low, unlike the analog input list.
     */
    private void updateData() {
        List<String> dataList = new ArrayList<>();
        dataList.add(Utils.toString(diEnable.isChecked()));
        dataList.add(diName.getText().toString());
        dataList.add(Utils.toString(diHighAlert.isChecked()));
        dataList.add(Utils.toString(diLowAlert.isChecked()));
        dataList.add(diHighAlertMsg.getText().toString());
        dataList.add(diLowAlertMsg.getText().toString());
        dataList.add(Utils.toString(diRelay1.isChecked()));
        // No widget feeds the eighth slot, so it is always "0".
        dataList.add("0");

        updateConfigData(dataList, getTagName()+" Data sent.");
    }

    @Override
    public void postSuccess() {
        // Built from the widgets at callback time, so edits made after pressing Update would be
        // stored too.
        di = new DigitalInput(getTagName());
        di.setEnabled(diEnable.isChecked());
        di.setHighAlert(diHighAlert.isChecked());
        di.setLowAlert(diLowAlert.isChecked());
        di.setName(diName.getText().toString());
        di.setHighAlertMsg(diHighAlertMsg.getText().toString());
        di.setLowAlertMsg(diLowAlertMsg.getText().toString());
        di.setRelay1(diRelay1.isChecked());

        updateTitle(di.getName());
        persistData(getConfigData(), di, false);

    }

    @Override
    public void postSyncData(String configData) {
        // Title and widgets are refreshed after persistData, so they show the newly built object.
        di = new DigitalInput(getTagName());
        persistData(configData, di, true);
        updateTitle(di.getName());
        refreshUI();
    }

    private void refreshUI() {
        diEnable.setChecked(di.isEnabled());
        diName.setText(di.getName());
        diHighAlert.setChecked(di.isHighAlert());
        diLowAlert.setChecked(di.isLowAlert());
        diHighAlertMsg.setText(di.getHighAlertMsg());
        diLowAlertMsg.setText(di.getLowAlertMsg());
        diRelay1.setChecked(di.isRelay1());
    }
}
