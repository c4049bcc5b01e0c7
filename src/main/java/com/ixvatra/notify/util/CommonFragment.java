/*
 * Base class for the settings screens. onActivityCreated runs init, which reads the tag and title
 * from the arguments, registers the fragment with the parent activity and then calls the
 * subclass's initScreen. Outgoing requests are built as $BT|...^ strings and passed to the
 * parent's sendMessage. An INFO request asks for a sync and a CONFIG request sends an update; each
 * is followed by a status update and checkForResponse. persistData saves a section's raw string in
 * shared preferences under the tag and hands the parsed object to the parent's manager.
 */
package com.ixvatra.notify.util;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvatra.notify.CommonActivity;
import com.ixvatra.notify.pojo.BlueToothData;

import core.util.CoreConstants;
import core.util.CoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CommonFragment extends Fragment implements
		View.OnClickListener, IFragmentListener {

	private CommonActivity _Parent;
	private String _TagName;
	private String _ConfigStr;
	private boolean _SyncRequested;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the subclass layout without attaching it, because the fragment manager adds the
		// returned view to the container itself.
		return inflater.inflate(getLayoutName(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/**
	 * Arguments must hold FG_TAG and FG_TITLE; without arguments, getArguments returns null and
	 * this throws. The tag is stored first because setCurrentFragment and initScreen read it
	 * through getTagName.
	 */
	protected void init() {
		Bundle data = getArguments();
		_TagName = data.getString(MIConstants.FG_TAG);

		getParent().setToolBarTitle(data.getString(MIConstants.FG_TITLE));
		getParent().setCurrentFragment(getTagName(), this);

		// initialize the screen
		initScreen();
	}

	protected String getTagName() {
		return _TagName;
	}

	public abstract int getLayoutName();

	public abstract void initScreen();

	public void showMessage(String msg) {
		getParent().setDialogMessage(msg);
		getParent().showDialog(CoreConstants.DIALOG_WARN);
	}

	/**
	 * Caches the host activity cast to CommonActivity. Before the fragment is attached,
	 * getActivity returns null and that null is not cached, so a later call tries again.
	 */
	public CommonActivity getParent() {
		if (_Parent == null)
			_Parent = (CommonActivity) getActivity();

		return _Parent;
	}

	/**
	 * Builds $BT|<msgSegment>^ and sends it only while the device is CONNECTED; otherwise it does
	 * nothing. Unlike updateConfigData, it neither resets the response flag nor starts
	 * checkForResponse.
	 */
	protected void sendCustomMessage(String msgSegment, String statusMsg) {

		if (getParent().getDeviceStatus() == DeviceStatus.CONNECTED) {
			StringBuilder str = new StringBuilder();

			str.append(MIConstants.SEGMENT_START);
			str.append("BT").append(MIConstants.SEGMENT_SEPERATOR);
			str.append(msgSegment);
			str.append(MIConstants.SEGMENT_END);

			String string = str.toString().trim();

			setSyncRequested(false);

			getParent().sendMessage(string);
		}
	}

	/**
	 * Builds $BT|CONFIG|<tag>|v1|...|vn^ and keeps it for getConfigData. For tag U1 and values
	 * ["a$b", ""], the cleaned values are "ab" and " ". The loop gives $BT|CONFIG|U1|ab| | and
	 * dropping the last separator gives $BT|CONFIG|U1|ab| ^. An empty list gives $BT|CONFIG|U1^.
	 */
	protected String generateConfigData(List<String> configStr) {

		StringBuilder str = new StringBuilder();

		str.append(MIConstants.SEGMENT_START);
		str.append("BT").append(MIConstants.SEGMENT_SEPERATOR);
		str.append("CONFIG").append(MIConstants.SEGMENT_SEPERATOR);
		str.append(getTagName()).append(MIConstants.SEGMENT_SEPERATOR);

		// remove the special characters from config str
		List<String> finalConfigStr = removeSpecialCharacters(configStr);

		for (String s : finalConfigStr) {
			// An empty value becomes a single space so it still fills its own field between
			// separators.
			if (CoreUtil.isEmptyString(s))
				s = " ";

			str.append(s + MIConstants.SEGMENT_SEPERATOR);
		}

		// removes the last separator from string
		String data = str.toString().trim();
		// The loop always ends with a separator, so cutting the last character removes it; with an
		// empty list, the separator after the tag is the one removed.
		data = data.substring(0, data.length() - 1);
		data = data + MIConstants.SEGMENT_END;

		_ConfigStr = data;
		return _ConfigStr;
	}

	protected String getConfigData() {
		return _ConfigStr;
	}

	/**
	 * Removes $, | and ^ from every value so a value cannot end a frame or split a field early. A
	 * null entry throws.
	 */
	private List<String> removeSpecialCharacters(List<String> configStrList) {
		List<String> newDataList = new ArrayList<String>();
		for (String s : configStrList) {
			newDataList.add(s.replaceAll("[\\$\\|\\^]", ""));
		}

		return newDataList;
	}

	public boolean isSyncRequested() {
		return _SyncRequested;
	}

	public void setSyncRequested(boolean syncRequested) {
		this._SyncRequested = syncRequested;
	}

	/**
	 * The sync flag and response state are reset before sending. The status text and
	 * checkForResponse then follow the send.
	 */
	@Override
	public void syncData() {
		// we are going to send $BT|INFO|U1^ or $BT|INFO|SD^ whatever this fragment tag name
		StringBuilder str = new StringBuilder();

		str.append(MIConstants.SEGMENT_START);
		str.append("BT").append(MIConstants.SEGMENT_SEPERATOR);
		str.append("INFO").append(MIConstants.SEGMENT_SEPERATOR);
		str.append(getTagName()).append(MIConstants.SEGMENT_END);

		String syncParams = str.toString();

		// make sync flag true
		setSyncRequested(true);

		// initialize sync values
		getParent().setResponseReceived(false);

		// we are going to post Sync data message to parent screen
		getParent().sendMessage(syncParams);

		getParent().updateStatus("Refreshing Data...");

		// we are going to check states of the receiver
		getParent().checkForResponse();
	}

	protected void updateConfigData(List<String> configValues, String statusMsg) {

		if (getParent().getDeviceStatus() == DeviceStatus.CONNECTED) {

			String requestData = generateConfigData(configValues);

			// Clearing the sync flag marks this request as a config update, so isSyncRequested
			// reports false while its reply is awaited.
			setSyncRequested(false);

			// initialize sync values
			getParent().setResponseReceived(false);

			// we are going to post Sync data message to parent screen
			getParent().sendMessage(requestData);

			getParent().updateStatus(statusMsg);

			// we are going to check states of the receiver
			getParent().checkForResponse();
		}
	}

	/**
	 * commit writes the raw string synchronously, and it is saved whether or not it is parsed.
	 * When handleException is false, data goes into the map as passed in, without being extracted
	 * again.
	 */
	protected void persistData(String configData, BlueToothData data,
			boolean handleException) {

		SharedPreferences prefs = getParent().getApp().getPreferences();
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(getTagName(), configData);
		edit.commit();

		if (handleException) {
			if (extractNormally()) {
				data.extract(configData);
			} else {
				// This branch runs only when extractNormally is false, so it always passes false.
				data.extract(configData, extractNormally());
			}
		}

		// add settings to map
		HashMap<String, BlueToothData> settings = new HashMap<String, BlueToothData>();
		settings.put(getTagName(), data);

		getParent().getManager().updateDataMap(settings);
	}

	@Override
	public void notifyScreen() {

	}

	/**
	 * Subclasses override this to send parsing in persistData through the two-argument extract.
	 */
	protected boolean extractNormally() {
		return true;
	}

	protected void updateTitle(String title) {
		getParent().setToolBarTitle(title);
	}

}
