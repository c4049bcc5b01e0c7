/*
 * Shows and edits a ModBus setup object. initScreen takes the cached object for this fragment's
 * tag from the parent's manager, binds the widgets and fills them through refreshUI. The update
 * button turns the widgets into an ordered list of strings for updateConfigData. postSuccess
 * rebuilds the object from the same widgets and persists it with getConfigData(), while
 * postSyncData persists an incoming config string into a fresh object and redraws. Each of these
 * replaces modBusSetup, and refreshUI reads it, so it must be set before the widgets are filled.
 */
package com.ixvatra.notify;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ixvatra.notify.pojo.ModBusSetup;
import com.ixvatra.notify.util.CommonFragment;
import com.ixvatra.notify.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModBusSetupFragment extends CommonFragment {

    //UI Fields.
    private AppCompatCheckBox mbEnabled;
    private AppCompatRadioButton mbRTU, mbAscii;
    private AppCompatSpinner mbBaudRate, mbParity, mbStopBit;
    private AppCompatButton mbUpdate;

    private ModBusSetup modBusSetup;
    /**
     * Maps the parity labels shown in the spinner to the codes that are sent and stored; a label
     * not in the map gives null.
     */
    private HashMap<String, String> parityMap = null;

    /**
     * Filled in the public no-arg constructor, which Android uses to recreate fragments, so the
     * map exists before initScreen or any callback runs.
     */
    public ModBusSetupFragment() {
        parityMap = new HashMap<>();
        parityMap.put("NONE", "0");
        parityMap.put("ODD", "1");
        parityMap.put("EVEN", "2");
    }

    @Override
    public void initScreen() {
        // Must run before initData, because refreshUI reads modBusSetup.
        modBusSetup = (ModBusSetup) getParent().getManager().getBluetoothData(getTagName());

        mbEnabled = getParent().findViewById(R.id.mbEnable);
        mbRTU = getParent().findViewById(R.id.mbRTU);
        mbAscii = getParent().findViewById(R.id.mbASCII);
        mbBaudRate = getParent().findViewById(R.id.mbBaudRate);
        mbParity = getParent().findViewById(R.id.mbParity);
        mbStopBit = getParent().findViewById(R.id.mbStopBit);

        mbUpdate = getParent().findViewById(R.id.mbUpdate);
        mbUpdate.setOnClickListener(this);
        initData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.modbus_setup;
    }

    private void initData() {
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbUpdate:
                updateData();
                break;
            default:
                break;
        }
    }

    /**
     * Sends five values in a fixed order: enabled flag, RTU flag, baud label, parity code and
     * stop-bit label. The ASCII button's state is not in the list, though postSuccess stores it.
     */
    private void updateData() {
        List<String> dataList = new ArrayList<>();
        dataList.add(Utils.toString(mbEnabled.isChecked()));
        dataList.add(Utils.toString(mbRTU.isChecked()));
        dataList.add(mbBaudRate.getSelectedItem().toString());
        // Sends the code for the chosen label, so "ODD" goes out as "1".
        dataList.add(parityMap.get(mbParity.getSelectedItem().toString()));
        dataList.add(mbStopBit.getSelectedItem().toString());
        updateConfigData(dataList, getTagName() + " Data sent.");
    }

    @Override
    public void postSuccess() {
        modBusSetup = new ModBusSetup(getTagName());
        modBusSetup.setEnabled(mbEnabled.isChecked());
        modBusSetup.setRTU(mbRTU.isChecked());
        modBusSetup.setAscii(mbAscii.isChecked());
        modBusSetup.setBaudRate(mbBaudRate.getSelectedItem().toString());
        modBusSetup.setParity(parityMap.get(mbParity.getSelectedItem().toString()));
        // The stop bit is kept as an int parsed from the label, while the baud rate stays a
        // string.
        modBusSetup.setStopBit(Utils.parseInt(mbStopBit.getSelectedItem().toString()));
        persistData(getConfigData(), modBusSetup, false);
    }

    @Override
    public void postSyncData(String configStr) {
        modBusSetup = new ModBusSetup(getTagName());
        // refreshUI runs after persistData, so the widgets show whatever persistData left in the
        // new object.
        persistData(configStr, modBusSetup, true);
        refreshUI();
    }

    private void refreshUI() {
        mbEnabled.setChecked(modBusSetup.isEnabled());
        mbRTU.setChecked(modBusSetup.isRTU());
        mbAscii.setChecked(modBusSetup.isAscii());

        // getPosition searches the adapter for the stored baud string and returns -1 when it is
        // absent.
        int selectedBaudIndex = ((ArrayAdapter) mbBaudRate.getAdapter())
                .getPosition(modBusSetup.getBaudRate());
        mbBaudRate.setSelection(selectedBaudIndex);
        // The stored parity code is used directly as the spinner index, so "2" selects the third
        // item; this works only while the spinner lists its labels in code order.
        int selectedParityIndex = Utils.parseInt(modBusSetup.getParity());
        mbParity.setSelection(selectedParityIndex);
        // The stop bit is held as an int, so it is turned back into a label string before the
        // lookup.
        int selectedStopBitIndex = ((ArrayAdapter) mbStopBit.getAdapter())
                .getPosition(String.valueOf(modBusSetup.getStopBit()));
        mbStopBit.setSelection(selectedStopBitIndex);
    }
}
