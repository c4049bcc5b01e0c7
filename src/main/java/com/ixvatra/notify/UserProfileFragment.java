/*
 * Shows and edits one user's alert profile, taken from the data the parent screen's manager keeps
 * under this fragment's tag, and sends edits back as an ordered list of strings. The tag "MST"
 * selects a reduced master mode: the enable box and the user area are hidden, and only name,
 * mobile number and email are filled, validated, sent and saved. initScreen binds the views and
 * click handlers and then fills the screen from the profile. Pressing Update validates the input
 * and sends the list; postSuccess then rebuilds the profile from the screen and persists it.
 * postSyncData rebuilds the profile from received configuration text and redraws the screen.
 */
package com.ixvatra.notify;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ixvatra.notify.pojo.UserProfile;
import com.ixvatra.notify.util.CommonFragment;
import com.ixvatra.notify.util.Utils;

import core.util.CoreUtil;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFragment extends CommonFragment {

	/**
	 * Profile shown on screen. postSuccess and postSyncData each replace it with a new object, and
	 * refreshUI reads it, so the screen follows whichever profile was set last.
	 */
	private UserProfile userProfile;
	private AppCompatEditText upName, upMobileNo, upEmail;
	private AppCompatCheckBox upDigitalInput1,upDigitalInput2, upDigitalCounter1,upDigitalCounter2,upAnalogInput1,upAnalogInput2,upTempSensor,upModbus,upEnable,upAllOptions,up24By7,upDigitalInput3,upDigitalInput4;
	private AppCompatButton upUpdate;
	private NumberPicker upAlertFrom, upAlertTo;
	private LinearLayout userArea;
	
	@Override
	public void initScreen() {
		// Taken from the parent's manager under this fragment's tag and cast to UserProfile.
		// initData and refreshUI read it right after the views are bound.
		userProfile = (UserProfile) getParent().getManager().getBluetoothData(getTagName());
		upEnable = getParent().findViewById(R.id.upEnable);
		upDigitalInput1 = getParent().findViewById(R.id.upDI1);
		upDigitalInput2 = getParent().findViewById(R.id.upDI2);
		upDigitalInput3 = getParent().findViewById(R.id.upDI3);
		upDigitalInput4 = getParent().findViewById(R.id.upDI4);
		upDigitalCounter1 = getParent().findViewById(R.id.upDC1);
		upDigitalCounter2 = getParent().findViewById(R.id.upDC2);
		upAnalogInput1 = getParent().findViewById(R.id.upAI1);
		upAnalogInput2 = getParent().findViewById(R.id.upAI2);
		upTempSensor = getParent().findViewById(R.id.upTemperature);
		upModbus = getParent().findViewById(R.id.upModbus);
		upAllOptions = getParent().findViewById(R.id.upAllOptions);
		up24By7 = getParent().findViewById(R.id.up24By7);
		
		
		upName = getParent().findViewById(R.id.upName);
		upMobileNo = getParent().findViewById(R.id.upMobileNo);
		upEmail = getParent().findViewById(R.id.upEmail);
		upUpdate = getParent().findViewById(R.id.upUpdate);
		upAlertFrom = getParent().findViewById(R.id.upAlertFrom);
		upAlertTo = getParent().findViewById(R.id.upAlertTo);
		userArea= getParent().findViewById(R.id.userArea);
		
		// Only these four views get click handling. The channel checkboxes just hold state, which
		// updateData reads when Update is pressed.
		upUpdate.setOnClickListener(this);
		upEnable.setOnClickListener(this);
		upAllOptions.setOnClickListener(this);
		up24By7.setOnClickListener(this);
		
		// Must come after every view is bound, because initData and refreshUI write to them.
		initData();
	}

	@Override
	public int getLayoutName() {
		return R.layout.user_profile;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.upEnable:
			updateScreen(upEnable.isChecked());
			break;
		case R.id.upAllOptions:
		   // Copies the All Options state onto the ten channel boxes, so unchecking it clears all
		   // of them. Changing a single channel box later does not change All Options.
		   enableSettings(true,upAllOptions.isChecked());
			break;
		case R.id.up24By7:
			 // Checking the box sets both hours to 23, which is how 24x7 is expressed. refreshUI
			 // re-derives the 24 By 7 box from exactly this pair.
			 if (up24By7.isChecked()) { upAlertFrom.setValue(23); upAlertTo.setValue(23); }
			break;		
		case R.id.upUpdate:
			updateData();
			break;
		default:
			break;
		}
	}
	private void enableSettings(boolean enable ,boolean allCheck){
		upDigitalInput1.setChecked(allCheck);
		upDigitalInput2.setChecked(allCheck);
		upDigitalInput3.setChecked(allCheck);
		upDigitalInput4.setChecked(allCheck);
		upDigitalCounter1.setChecked(allCheck);
		upDigitalCounter2.setChecked(allCheck);
		upAnalogInput1.setChecked(allCheck);
		upAnalogInput2.setChecked(allCheck);
		upTempSensor.setChecked(allCheck);
		upModbus.setChecked(allCheck);
	}

	private void initData() {
		// Sets the 0–23 hour range first, since refreshUI then writes the profile's hours into
		// these pickers.
		upAlertFrom.setMinValue(0);
		upAlertFrom.setMaxValue(23);
		upAlertTo.setMinValue(0);
		upAlertTo.setMaxValue(23);
		if (isMaster()) {
			initMasterScreen();
		} else {
			updateScreen(userProfile.isEnabled());
		}
		refreshUI();

	}

	private void refreshCommonData() {
		upName.setText(userProfile.getName());
		upMobileNo.setText(userProfile.getMobileNo());
		upEmail.setText(userProfile.getEmail());
	}

	private void initMasterScreen() {
		// INVISIBLE keeps the enable box's space in the layout, while GONE removes the user area
		// entirely.
		upEnable.setVisibility(View.INVISIBLE);
		userArea.setVisibility(View.GONE);
	}

	private boolean isMaster() {
		return "MST".equals(getTagName());
	}

	private void updateScreen(boolean isEnabled) {
		upEnable.setChecked(isEnabled);
	}

	private void updateData() {
		if (!validateData()) {
			showMessage("Enter Valid Data.");
		} else {
			// Positional list. A non-master sends 16 values: enable, name, mobile, email, ten
			// channel flags, from-hour and to-hour. Master sends only the 3 contact fields.
			// Inserting a value shifts every later position.
			List<String> dataList = new ArrayList<String>();
			if (!isMaster()) {
				dataList.add(Utils.toString(upEnable.isChecked()));
			}
			dataList.add(upName.getText().toString());
			dataList.add(upMobileNo.getText().toString());
			dataList.add(upEmail.getText().toString());
			if (!isMaster()) {
				dataList.add(Utils.toString(upDigitalInput1.isChecked()));
				dataList.add(Utils.toString(upDigitalInput2.isChecked()));
				dataList.add(Utils.toString(upDigitalInput3.isChecked()));
				dataList.add(Utils.toString(upDigitalInput4.isChecked()));
				dataList.add(Utils.toString(upDigitalCounter1.isChecked()));
				dataList.add(Utils.toString(upDigitalCounter2.isChecked()));
				dataList.add(Utils.toString(upAnalogInput1.isChecked()));
				dataList.add(Utils.toString(upAnalogInput2.isChecked()));
				dataList.add(Utils.toString(upTempSensor.isChecked()));
				dataList.add(Utils.toString(upModbus.isChecked()));
				// The two hours go through Utils.applyLeadingZero with width 2, while the flags go
				// through Utils.toString.
				dataList.add(Utils.applyLeadingZero(2, upAlertFrom.getValue()));
				dataList.add(Utils.applyLeadingZero(2, upAlertTo.getValue()));
			}
			
			updateConfigData(dataList,getTagName()+ " Data sent.");
		}

	}

	private boolean validateData() {
		 String nameStr = upName.getText().toString();
		 String mobileStr = upMobileNo.getText().toString();
		 String emailStr = upEmail.getText().toString();
		// Name and mobile must be non-empty, and the mobile must be exactly 10 characters; only
		// its length is checked. Email is optional, but when given it must pass
		// Utils.isValidEmail. E.g. name "A" with mobile "98765" fails on length; mobile
		// "9876543210" with an empty email passes.
		return  !CoreUtil.isEmptyString(nameStr) && !CoreUtil.isEmptyString(mobileStr) &&
				 mobileStr.length() == 10 && ( CoreUtil.isEmptyString(emailStr) ||
				Utils.isValidEmail(emailStr));
	}

	@Override
	public void postSuccess() {
		// Builds a new profile from what is on screen rather than updating the old one. In master
		// mode only the three contact fields are set; the rest keep whatever a new UserProfile
		// starts with.
		userProfile = new UserProfile(getTagName());
		userProfile.setName(upName.getText().toString());
		userProfile.setMobileNo(upMobileNo.getText().toString());
		userProfile.setEmail(upEmail.getText().toString());
		if (!isMaster()) {
			userProfile.setEnabled(upEnable.isChecked());
			userProfile.setDigitalInput1(upDigitalInput1.isChecked());
			userProfile.setDigitalInput2(upDigitalInput2.isChecked());
			userProfile.setDigitalInput3(upDigitalInput3.isChecked());
			userProfile.setDigitalInput4(upDigitalInput4.isChecked());
			userProfile.setDigitalCounter1(upDigitalCounter1.isChecked());
			userProfile.setDigitalCounter2(upDigitalCounter2.isChecked());
			userProfile.setAnalogInput1(upAnalogInput1.isChecked());
			userProfile.setAnalogInput2(upAnalogInput2.isChecked());
			userProfile.setTemperatureSensor(upTempSensor.isChecked());
			userProfile.setMODBUS(upModbus.isChecked());
			userProfile.setAlertTimeFrom(upAlertFrom.getValue());
			userProfile.setAlertTimeTo(upAlertTo.getValue());
		}
		updateTitle(userProfile.getName());
		// Saves with the configuration from getConfigData and false as the third argument;
		// postSyncData passes true here instead.
		persistData(getConfigData(),userProfile,false);
	}

	@Override
	public void postSyncData(String configStr) {
		// Starts from a fresh profile. The title and the screen are read from it only after
		// persistData has been given the received text.
		userProfile = new UserProfile(getTagName());
		persistData(configStr, userProfile,true);
		updateTitle(userProfile.getName());
		refreshUI();
	}
	
	private void refreshUI(){
		refreshCommonData();
		if (!isMaster()) {
			upEnable.setChecked(userProfile.isEnabled());
			upDigitalInput1.setChecked(userProfile.isDigitalInput1());
			upDigitalInput2.setChecked(userProfile.isDigitalInput2());
			upDigitalInput3.setChecked(userProfile.isDigitalInput3());
			upDigitalInput4.setChecked(userProfile.isDigitalInput4());
			upDigitalCounter1.setChecked(userProfile.isDigitalCounter1());
			upDigitalCounter2.setChecked(userProfile.isDigitalCounter2());
			upAnalogInput1.setChecked(userProfile.isAnalogInput1());
			upAnalogInput2.setChecked(userProfile.isAnalogInput2());
			upTempSensor.setChecked(userProfile.isTemperatureSensor());
			upModbus.setChecked(userProfile.isMODBUS());
			upAlertFrom.setValue(userProfile.getAlertTimeFrom());
			upAlertTo.setValue(userProfile.getAlertTimeTo());
			// Reads the pickers back rather than the profile, so the box is checked only when both
			// shown hours are 23.
			up24By7.setChecked(upAlertFrom.getValue() == 23 && upAlertTo.getValue() == 23 );
		}
	}
	 
	@Override
	protected boolean extractNormally() {
		return  !isMaster();
	}
}
