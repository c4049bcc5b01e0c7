/*
 * Finds the controller through Bluetooth discovery and reports the result through the manager's
 * handler. init registers the receiver and gets the adapter, so it must run before scanDevices,
 * which restarts discovery. When an unbonded device named CONTROLLER_NAME is seen, discovery
 * stops, a message with its address is posted and the receiver is released. If discovery ends
 * without finding it, the first time posts RE_SCAN_REQUESTED and any later time posts
 * NO_CONTROLLER_FOUND.
 */
package com.ixvatra.notify.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

public class DeviceFetcher {

	private IActivityManager _Manager;
	private BluetoothAdapter mBtAdapter;
	/**
	 * Makes releaseResources unregister the receiver at most once; a second unregisterReceiver
	 * call would throw.
	 */
	private boolean _ResourceReleased = false;
	private boolean _ControllerFound = false;
	/**
	 * Set after the first failed discovery and never cleared, so this instance posts one rescan
	 * request at most.
	 */
	private boolean _IsLastAttempt = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				System.out.println("=============");
				System.out.println("New Device: " + device.getName());
				System.out.println("New Device: " + device.getAddress());
				System.out.println("=============");

				// Devices that are already bonded are skipped, so a paired controller is not
				// reported here.
				if (device != null
						&& device.getBondState() != BluetoothDevice.BOND_BONDED) {

					if (MIConstants.CONTROLLER_NAME.equals(device.getName())) {

						// stop discovering once the controller is found
						if (mBtAdapter.isDiscovering())
							mBtAdapter.cancelDiscovery();

						Message msg = new Message();
						msg.what = 384;
						msg.obj = device.getAddress();
						_Manager.getHandler().sendMessage(msg);

						_ControllerFound = true;
						releaseResources();
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// if the discovery is finished and no controller found
				if (!_ControllerFound && !_IsLastAttempt) {
					Message msg = new Message();
					msg.what = MIConstants.RE_SCAN_REQUESTED;
					_Manager.getHandler().sendMessage(msg);

					_IsLastAttempt = true;
				} else {
					Message msg = new Message();
					msg.what = MIConstants.NO_CONTROLLER_FOUND;
					_Manager.getHandler().sendMessage(msg);
				}
			}
		}
	};

	public DeviceFetcher(IActivityManager manager) {
		_Manager = manager;
	}

	public void init() {
		// register the receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		_Manager.getActivity().registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void releaseResources() {
		if (!_ResourceReleased) {
			// cancel discovery
			if (mBtAdapter != null)
				mBtAdapter.cancelDiscovery();

			_Manager.getActivity().unregisterReceiver(mReceiver);
			_ResourceReleased = true;
		}
	}

	/**
	 * Needs init to have run, because mBtAdapter is null until then.
	 */
	public void scanDevices() {
		// start discovery
		if (mBtAdapter.isDiscovering())
			mBtAdapter.cancelDiscovery();

		mBtAdapter.startDiscovery();
	}
}
