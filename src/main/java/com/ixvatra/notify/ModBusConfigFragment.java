/*
 * Edits one numbered ModBus slave entry. refreshUI fills the form from a ModBusConfig, and
 * updateData checks the form and sends positional strings through updateConfigData. postSuccess or
 * postSyncData rebuild the model and pass it to persistData. _ActiveConfig holds the chosen
 * option, 0, 1 or 2, and is shared by the click handler, validation, the send path and refreshUI;
 * it decides which fields are checked and sent and which panel is filled. syncData asks for the
 * stored entry at the typed index by sending a framed text message. initScreen must run first,
 * because every other method uses the views it binds.
 */
package com.ixvatra.notify;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.ixvatra.notify.pojo.ModBusConfig;
import com.ixvatra.notify.util.CommonFragment;
import com.ixvatra.notify.util.Utils;

import core.util.CoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModBusConfigFragment extends CommonFragment {

    /**
     * Replaced by a fresh object in postSuccess and postSyncData; refreshUI reads it and also
     * takes _ActiveConfig from it.
     */
    private ModBusConfig modBusConfig;

    private AppCompatButton mbcUpdate;

    private AppCompatEditText mbcIndex;

    private AppCompatEditText mbcSlaveId;
    private AppCompatEditText mbcScanTime;
    private AppCompatEditText mbcRegAddress;
    private AppCompatEditText mbcLowLimit;
    private AppCompatEditText mbcHighLimit;
    private AppCompatEditText mbcHysteresis;
    private AppCompatEditText mbcLowAlertMsg;
    private AppCompatEditText mbcHighAlertMsg;
    private AppCompatEditText mbcAndingRegAddress;
    private AppCompatEditText mbcBWOMsg;
    private AppCompatEditText mbcReportRegAddress;
    private AppCompatEditText mbcCscRegAddress;

    private AppCompatCheckBox mbcEnabled;
    private AppCompatCheckBox mbcLowAlert;
    private AppCompatCheckBox mbcHighAlert;
    private AppCompatCheckBox mbcRelay1;
    private AppCompatCheckBox mbcRelay2;

    private AppCompatRadioButton mbcCBV;
    private AppCompatRadioButton mbcBWO;
    private AppCompatRadioButton mbcReportReg;
    private AppCompatRadioButton mbcCscReg;

    private AppCompatSpinner mbcFunction;
    private AppCompatSpinner mbcDividedBy;

    private LinearLayout cvPanel;
    private LinearLayout bWOPanel;


    /**
     * Option picked by the radio buttons: 0 for the CBV button, 1 for the BWO and report-register
     * buttons, 2 for the Csc button. It starts at 0, but refreshUI overwrites it from the model
     * during initScreen.
     */
    private int _ActiveConfig = 0;

    /**
     * Maps each function spinner label to the two-digit code that is sent and stored, e.g. "Read
     * Holding Reg (03)" gives "03". A label outside these four keys gives null.
     */
    private HashMap<String, String> _FunctionMap = null;

    public ModBusConfigFragment() {
        _FunctionMap = new HashMap<>();
        _FunctionMap.put("Read Coil (01)", "01");
        _FunctionMap.put("Read Input Bit (02)", "02");
        _FunctionMap.put("Read Holding Reg (03)", "03");
        _FunctionMap.put("Read Input Reg (04)", "04");
    }

    @Override
    public void initScreen() {
        // The model is fetched by tag name and cast; initData reads it straight away through
        // refreshUI, so it must be present here.
        modBusConfig = (ModBusConfig)getParent().getManager().getBluetoothData(getTagName());

        mbcIndex = getParent().findViewById(R.id.mbcIndex);
        mbcEnabled = getParent().findViewById(R.id.mbcEnable);
        mbcRelay1 = getParent().findViewById(R.id.mbcRelay1);
        mbcRelay2 = getParent().findViewById(R.id.mbcRelay2);
        mbcLowAlert = getParent().findViewById(R.id.mbcLowAlert);
        mbcHighAlert = getParent().findViewById(R.id.mbcHighAlert);

        mbcCBV = getParent().findViewById(R.id.mbcCBV);
        mbcBWO = getParent().findViewById(R.id.mbcBWO);
        mbcReportReg = getParent().findViewById(R.id.mbcReportReg);
        mbcCscReg = getParent().findViewById(R.id.mbcCscReg);
        cvPanel = getParent().findViewById(R.id.CVPanel);
        bWOPanel = getParent().findViewById(R.id.BWOPanel);

        mbcFunction = getParent().findViewById(R.id.mbcFunction); //AppCompatSpinner

        mbcDividedBy = getParent().findViewById(R.id.mbcDividedBy); //AppCompatSpinner

        mbcSlaveId = getParent().findViewById(R.id.mbcSlaveId); //AppCompatEditText

        mbcScanTime = getParent().findViewById(R.id.mbcScanTime); //AppCompatEditText
        mbcRegAddress = getParent().findViewById(R.id.mbcRegAddress); //AppCompatEditText
        mbcLowLimit = getParent().findViewById(R.id.mbcLowLimit); //AppCompatEditText
        mbcHighLimit = getParent().findViewById(R.id.mbcHighLimit); //AppCompatEditText
        mbcHysteresis = getParent().findViewById(R.id.mbcHysteresis); //AppCompatEditText
        mbcLowAlertMsg = getParent().findViewById(R.id.mbcLowAlertMsg); //AppCompatEditText
        mbcHighAlertMsg = getParent().findViewById(R.id.mbcHighAlertMsg); //AppCompatEditText
        mbcAndingRegAddress = getParent().findViewById(R.id.mbcAndingRegAddress); //AppCompatEditText
        mbcBWOMsg = getParent().findViewById(R.id.mbcBWOMsg); //AppCompatEditText
        mbcReportRegAddress = getParent().findViewById(R.id.mbcReportRegAddress); //AppCompatEditText
        mbcCscRegAddress = getParent().findViewById(R.id.mbcCscRegAddress); //AppCompatEditText

        mbcUpdate = getParent().findViewById(R.id.mbcUpdate);
        // Only the update button and the four radio buttons get listeners; check boxes and
        // spinners are read only when validating, sending or saving.
        mbcUpdate.setOnClickListener(this);

        mbcCBV.setOnClickListener(this); //RadioButton
        mbcBWO.setOnClickListener(this); //RadioButton
        mbcReportReg.setOnClickListener(this); //RadioButton
        mbcCscReg.setOnClickListener(this); //RadioButton

        initData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.modbus_configure;
    }

    /**
     * For an option other than 0, 1 or 2, refreshUI leaves both panels alone, so the
     * changeDetailLayout call that follows still settles which panel is visible.
     */
    private void initData() {
        refreshUI();
        //Need to display layout based on config option.
        changeDetailLayout(mbcCBV.isChecked());
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mbcCBV:
                _ActiveConfig = 0;
                changeDetailLayout(mbcCBV.isChecked());
                break;

            case R.id.mbcBWO:
                // Picking the BWO button also checks the report-register button, so option 1 is
                // the default inside that panel.
                _ActiveConfig = 1;
                mbcReportReg.setChecked(true);
                changeDetailLayout(mbcCBV.isChecked());
                break;

            // The panels follow mbcCBV alone, so these two buttons change only _ActiveConfig;
            // clicking Csc and then BWO ends with _ActiveConfig 1 and the report button checked.
            case R.id.mbcReportReg:
                _ActiveConfig = 1;
                break;

            case R.id.mbcCscReg:
                _ActiveConfig = 2;
                break;

            case R.id.mbcUpdate:
                updateData();
                break;
        }
    }


    /**
     * true shows the panel for option 0 and hides the other one; false does the reverse.
     */
    private void changeDetailLayout(boolean layout) {
        if(layout) {
            cvPanel.setVisibility(View.VISIBLE);
            bWOPanel.setVisibility(View.GONE);
        } else {
            cvPanel.setVisibility(View.GONE);
            bWOPanel.setVisibility(View.VISIBLE);
        }
    }

    private void updateData() {
        if(!validateData(false)) {
            showMessage("Enter Valid Data.");
        } else {
            // Fields are positional: index, option, enabled, slave ID, function code, scan time,
            // register address, both relays, then the option's own fields. prependZero pads the
            // raw text, whereas applyLeadingZero gets the value after Utils.parseInt.
            List<String> configParams = new ArrayList<>();

            //Index
            configParams.add(prependZero(mbcIndex.getText().toString(), 3));
            //Config
            configParams.add(String.valueOf(_ActiveConfig));
            //Active
            configParams.add(Utils.toString(mbcEnabled.isChecked()));
            //ID
            configParams.add(Utils.applyLeadingZero(3, Utils.parseInt(mbcSlaveId.getText().toString())));
            //Function
            configParams.add(_FunctionMap.get(mbcFunction.getSelectedItem().toString()));
            //Scan Time
            configParams.add(prependZero(mbcScanTime.getText().toString(), 3));
            //Reg Address
            configParams.add(Utils.applyLeadingZero(5, Utils.parseInt(mbcRegAddress.getText().toString())));
            //Relay1
            configParams.add(Utils.toString(mbcRelay1.isChecked()));
            //Relay2
            configParams.add(Utils.toString(mbcRelay2.isChecked()));

            // Only the active option's fields follow the nine common values, so the list has 16
            // entries for option 0, 13 for option 1 and 12 for option 2. Any other option sends
            // only the nine.
            switch (_ActiveConfig) {
                case 0:
                    //minvalue
                    configParams.add(Utils.applyLeadingZero(5, Utils.parseInt(mbcLowLimit.getText().toString())));
                    //maxvalue
                    configParams.add(Utils.applyLeadingZero(5, Utils.parseInt(mbcHighLimit.getText().toString())));
                    //hysteresis
                    configParams.add(Utils.applyLeadingZero(2, Utils.parseInt(mbcHysteresis.getText().toString())));
                    //LowAlert
                    configParams.add(Utils.toString(mbcLowAlert.isChecked()));
                    //HighAlert
                    configParams.add(Utils.toString(mbcHighAlert.isChecked()));
                    //LowAlerMsg
                    configParams.add(mbcLowAlertMsg.getText().toString());
                    //HighAlerMsg
                    configParams.add(mbcHighAlertMsg.getText().toString());
                    break;

                // Option 1 pads the typed text with prependZero, which gives one digit fewer than
                // its length argument: a report address "1234" with length 6 becomes "01234", and
                // a divisor "10" with length 5 becomes "0010".
                case 1:
                    //Anding Reg Address
                    configParams.add(prependZero(mbcAndingRegAddress.getText().toString(), 5));
                    //Report Reg Address
                    configParams.add(prependZero(mbcReportRegAddress.getText().toString(), 6));
                    //DivideBy
                    configParams.add(prependZero(mbcDividedBy.getSelectedItem().toString(), 5));
                    //Alert Msg
                    configParams.add(mbcBWOMsg.getText().toString());
                    break;

                // Here the Csc address is parsed and padded through applyLeadingZero, while the
                // anding address stays typed hex text padded by prependZero.
                case 2:
                    //Anding Reg Address
                    configParams.add(prependZero(mbcAndingRegAddress.getText().toString(), 5));
                    //Control Reg Address
                    configParams.add(Utils.applyLeadingZero(5, Utils.parseInt(mbcCscRegAddress.getText().toString())));
                    //BWO Msg
                    configParams.add(mbcBWOMsg.getText().toString());
                    break;
            }

            updateConfigData(configParams, getTagName()+ " Data sent.");
        }
    }

    /**
     * The checks form a chain, and the first failure leaves valid false; each empty branch is one
     * rejected case. With status true, as syncData passes it, only the index is tested, 1 to 50.
     * The full check adds slave ID 1 to 255, a non-empty register address up to 65535, and then
     * the active option's fields.
     */
    private boolean validateData(boolean status) {
        boolean valid = false;

        int tempIndex = Utils.parseInt(mbcIndex.getText().toString());
        if(tempIndex < 1 || tempIndex > 50) {
            //Invalid Index
        } else if(status) {
            valid = true;
        } else {
            int id = Utils.parseInt(mbcSlaveId.getText().toString());
            if(id < 1 || id > 255) {
                //Invalid ID
            } else {
                String regAdd = mbcRegAddress.getText().toString();
                if(CoreUtil.isEmptyString(regAdd) || Utils.parseInt(regAdd) > 65535) {
                    //Invalid Reg Address
                } else {
                    switch (_ActiveConfig) {
                        case 0:
                            int minValue = Utils.parseInt(mbcLowLimit.getText().toString());
                            int maxValue = Utils.parseInt(mbcHighLimit.getText().toString());
                            // Equal limits pass: low 40 and high 40 is valid, while a negative low
                            // or a high of 0 is refused.
                            if(minValue < 0 || maxValue <= 0 || minValue > maxValue) {
                                //Invalid Min and Max
                            } else {
                                valid = true;
                            }
                            break;

                        case 1:
                        case 2:
                            //Valid Anding Reg Address
                            String BWO_AndingRegAdd = mbcAndingRegAddress.getText().toString();
                            // Options 1 and 2 share the anding address, which is checked as hex
                            // text with Utils.isHexNumber rather than parsed.
                            if(CoreUtil.isEmptyString(BWO_AndingRegAdd) || !Utils.isHexNumber(BWO_AndingRegAdd)) {
                                //Invalid Anding Reg Address
                            } else if(_ActiveConfig == 1) {
                                //Valid Reporting Reg Address
                                String BWO_ReportRegAdd = mbcReportRegAddress.getText().toString();
                                // Only emptiness and an upper bound of 65535 are checked for the
                                // report address; scan time, hysteresis and the messages get no
                                // check on any path.
                                if (CoreUtil.isEmptyString(BWO_ReportRegAdd) || Utils.parseInt(BWO_ReportRegAdd) > 65535) {
                                    //Invalid Report Reg Address
                                } else {
                                    //All Valid
                                    valid = true;
                                }
                            } else {
                                //Valid C&S Reg Address
                                String BWO_CSRA = mbcCscRegAddress.getText().toString();
                                if (CoreUtil.isEmptyString(BWO_CSRA) || Utils.parseInt(BWO_CSRA) > 65535) {
                                    //Invalid Control Reg Address
                                } else {
                                    //All Valid
                                    valid = true;
                                }
                            }
                            break;

                        default:
                            //No option-specific checks
                            valid = true;
                            break;
                    }
                }
            }
        }
        return valid;
    }



    /**
     * Every field is copied into the new model whatever the option, so values left in the hidden
     * panel are stored too. The register, anding, report and Csc addresses are stored as typed
     * text, without the padding used when sending.
     */
    public void postSuccess() {
        modBusConfig = new ModBusConfig(getTagName());

        //index
        modBusConfig.setIndex(Utils.parseInt(mbcIndex.getText().toString()));

        //Config option
        modBusConfig.setConfigOption(_ActiveConfig);

        modBusConfig.setEnabled(mbcEnabled.isChecked());

        //ID
        modBusConfig.setSlaveId(Utils.parseInt(mbcSlaveId.getText().toString()));

        //Function
        modBusConfig.setFunction(_FunctionMap.get(mbcFunction.getSelectedItem().toString()));

        //ScanTime
        modBusConfig.setScanTimeInterval(Utils.parseInt(mbcScanTime.getText().toString()));

        //RegAddress
        modBusConfig.setRegAddress(mbcRegAddress.getText().toString());

        //Relay1
        modBusConfig.setRelay1(mbcRelay1.isChecked());

        //Relay2
        modBusConfig.setRelay2(mbcRelay2.isChecked());

        //LowLimit
        modBusConfig.setLowLimit(Utils.parseInt(mbcLowLimit.getText().toString()));

        //HighLimit
        modBusConfig.setHighLimit(Utils.parseInt(mbcHighLimit.getText().toString()));

        //Hysteresis
        modBusConfig.setHysteresis(Utils.parseInt(mbcHysteresis.getText().toString()));

        //LowAlert
        modBusConfig.setLowAlert(mbcLowAlert.isChecked());

        //HighAlert
        modBusConfig.setHighAlert(mbcHighAlert.isChecked());

        //LowAlertMsg
        modBusConfig.setLowAlertMsg(mbcLowAlertMsg.getText().toString());

        //HighAlertMsg
        modBusConfig.setHighAlertMsg(mbcHighAlertMsg.getText().toString());

        //Anding Reg Address
        modBusConfig.setAndingRegAddress(mbcAndingRegAddress.getText().toString());

        //Alert Msg
        modBusConfig.setBWOMsg(mbcBWOMsg.getText().toString());

        //Report Reg Address
        modBusConfig.setReportRegAddress(mbcReportRegAddress.getText().toString());

        //DivideBy
        modBusConfig.setDividedBy(Utils.parseInt(mbcDividedBy.getSelectedItem().toString()));

        //mbcCscRegAddress
        modBusConfig.setCSCRegAddress(mbcCscRegAddress.getText().toString());

        // persistData gets getConfigData() with false here, but the received buffer with true in
        // postSyncData.
        persistData(getConfigData(), modBusConfig, false);
    }

    public void postSyncData(String buffer) {
        // An empty model carrying only the tag name is filled from the buffer by persistData, and
        // refreshUI then redraws the form from it.
        modBusConfig = new ModBusConfig(getTagName());

        persistData(buffer, modBusConfig, true);
        refreshUI();
    }

    private void refreshUI() {
        // _ActiveConfig is taken from the model first, since the switch below and any later send
        // or validation depend on it.
        _ActiveConfig = modBusConfig.getConfigOption();

        //index
        mbcIndex.setText(String.valueOf(modBusConfig.getIndex()));

        mbcEnabled.setChecked(modBusConfig.isEnabled());

        //Function
        mbcFunction.setSelection(getSelectedFunctionIndex(modBusConfig.getFunction()));

        //Reg address may be null
        if (modBusConfig.getRegAddress() != null) {
            //ID
            mbcSlaveId.setText(String.valueOf(modBusConfig.getSlaveId()));
            //ScanTime
            mbcScanTime.setText(String.valueOf(modBusConfig.getScanTimeInterval()));
        }
        //RegAddress
        mbcRegAddress.setText(modBusConfig.getRegAddress());

        //Relay1
        mbcRelay1.setChecked(modBusConfig.isRelay1());

        //Relay2
        mbcRelay2.setChecked(modBusConfig.isRelay2());

        // Option 0 fills the limit and alert fields. Options 1 and 2 share the other panel, fill
        // the anding address and message, and then fill their own address. Fields belonging to the
        // other option are left untouched, and an option outside 0 to 2 changes neither panels nor
        // radio buttons.
        switch (_ActiveConfig) {
            case 0:
                bWOPanel.setVisibility(View.GONE);
                cvPanel.setVisibility(View.VISIBLE);
                mbcCBV.setChecked(true);
                //LowLimit
                mbcLowLimit.setText(String.valueOf(modBusConfig.getLowLimit()));
                //HighLimit
                mbcHighLimit.setText(String.valueOf(modBusConfig.getHighLimit()));
                //Hysteresis
                mbcHysteresis.setText(String.valueOf(modBusConfig.getHysteresis()));
                //LowAlert
                mbcLowAlert.setChecked(modBusConfig.isLowAlert());
                //HighAlert
                mbcHighAlert.setChecked(modBusConfig.isHighAlert());
                //LowAlertMsg
                mbcLowAlertMsg.setText(modBusConfig.getLowAlertMsg());
                //HighAlertMsg
                mbcHighAlertMsg.setText(modBusConfig.getHighAlertMsg());
                break;

            case 1:
            case 2:
                cvPanel.setVisibility(View.GONE);
                bWOPanel.setVisibility(View.VISIBLE);
                mbcBWO.setChecked(true);
                mbcAndingRegAddress.setText(modBusConfig.getAndingRegAddress());
                //Alert Msg
                mbcBWOMsg.setText(modBusConfig.getBWOMsg());
                if (_ActiveConfig == 1) {
                    mbcReportReg.setChecked(true);
                    //Report Reg Address
                    mbcReportRegAddress.setText(modBusConfig.getReportRegAddress());
                    //DivideBy
                    int spinnerPosition = ((ArrayAdapter) mbcDividedBy.getAdapter()).getPosition(String.valueOf(modBusConfig.getDividedBy()));
                    // The stored divisor is turned back into text and looked up among the
                    // spinner's items; ArrayAdapter.getPosition gives -1 when it is not one of
                    // them.
                    mbcDividedBy.setSelection(spinnerPosition);
                } else {
                    mbcCscReg.setChecked(true);
                    //C&S Reg Address
                    mbcCscRegAddress.setText(modBusConfig.getCSCRegAddress());
                }

                break;
        }

    }

    //mbcFunction and mbcDividedBy is a spinner
    private int getSelectedFunctionIndex(String function) {
        // Turns a two-digit code into a spinner position by dropping the first character and
        // subtracting one: "03" becomes 3 and then position 2. This lines up only when the spinner
        // lists the functions in code order. A code that CoreUtil.isEmptyString treats as empty
        // selects position 0.
        int index;
        if (CoreUtil.isEmptyString(function)) {
            index = 0;
        } else {
            function = function.substring(1);
            index = Utils.parseInt(function) - 1;
        }
        return index;
    }

    @Override
    public void syncData() {
        if(!validateData(true)) {
            showMessage("Enter Valid Data.");
        } else {
            // Builds a request of the form $BT|INFO|tag|index^ with the index padded by
            // prependZero, so index "7" goes out as "07". Only the index is validated, through
            // validateData(true).
            StringBuilder builder = new StringBuilder();
            builder.append("$");
            builder.append("BT").append("|");
            builder.append("INFO").append("|");
            builder.append(getTagName()).append("|");
            builder.append(prependZero(mbcIndex.getText().toString(), 3));

            builder.append("^");
            String message =  builder.toString();

            // Both flags are set before sendMessage, so they are already in place when the request
            // goes out; checkForResponse is called last, after the status text is shown.
            setSyncRequested(true);
            getParent().setResponseReceived(false);
            getParent().sendMessage(message);
            getParent().updateStatus("Refreshing Data...");
            getParent().checkForResponse();
        }
    }

    /**
     * Pads with zeros until the trimmed length plus one reaches length, so the result is one
     * character short of length: "7" with length 3 gives "07". Text of length characters or more
     * gets no zeros and is not cut. The zeros are counted against the trimmed text, but the
     * untrimmed text is returned.
     */
    private String prependZero(String value, int length) {
        int len = value.trim().length() + 1;
        len = Math.max(0, length - len);
        // new char[len] holds len NUL characters, which replace turns into zeros; Math.max above
        // keeps len from going negative.
        String temp = new String(new char[len]).replace("\0", "0");
        return temp + value;
    }

}
