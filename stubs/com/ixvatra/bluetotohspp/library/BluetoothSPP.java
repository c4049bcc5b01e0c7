/*
 * Stand-in for the controller's link library (not served by any registry), written from
 * CommonActivity's calls: a serial-port (SPP) link over android.bluetooth. connect opens an RFCOMM
 * socket off the main thread; every received line goes to the data listener, and the connection
 * events go to the connection listener, both on the main thread.
 */
package com.ixvatra.bluetotohspp.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class BluetoothSPP {

    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    private BluetoothAdapter _Adapter;
    private Handler _Handler;
    private BluetoothConnectionListener _ConnectionListener;
    private OnDataReceivedListener _DataListener;
    private boolean _ServiceAvailable = false;
    private volatile BluetoothSocket _Socket;

    public BluetoothSPP(Context context) {
        _Adapter = BluetoothAdapter.getDefaultAdapter();
        _Handler = new Handler(Looper.getMainLooper());
    }

    public boolean isBluetoothAvailable() {
        return _Adapter != null;
    }

    public boolean isBluetoothEnabled() {
        return _Adapter.isEnabled();
    }

    public boolean isServiceAvailable() {
        return _ServiceAvailable;
    }

    public void setupService() {
        _ServiceAvailable = true;
    }

    /**
     * Closes the link; a reader stopped this way reports no disconnection.
     */
    public void stopService() {
        _ServiceAvailable = false;
        BluetoothSocket socket = _Socket;
        _Socket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void disable() {
        _Adapter.disable();
    }

    public void checkDeviceName() {
        Log.i("BluetoothSPP", "Local device: " + _Adapter.getName());
    }

    /**
     * Removes the bonds of the paired devices, so that discovery reports them again.
     */
    public void unPairDevices() {
        for (BluetoothDevice device : _Adapter.getBondedDevices()) {
            device.removeBond();
        }
    }

    /**
     * The serial-port link is the same for either target, so the choice is not kept.
     */
    public void setDeviceTarget(boolean isAndroid) {
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        _ConnectionListener = listener;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        _DataListener = listener;
    }

    public void connect(Intent data) {
        final String address = data.getStringExtra(BluetoothState.EXTRA_DEVICE_ADDRESS);
        final BluetoothDevice device = _Adapter.getRemoteDevice(address);

        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket;
                try {
                    _Adapter.cancelDiscovery();
                    socket = device.createRfcommSocketToServiceRecord(UUID_SPP);
                    socket.connect();
                } catch (IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            _ConnectionListener.onDeviceConnectionFailed();
                        }
                    });
                    return;
                }

                _Socket = socket;
                post(new Runnable() {
                    @Override
                    public void run() {
                        _ConnectionListener.onDeviceConnected(device.getName(), address);
                    }
                });
                read(socket);
            }
        }).start();
    }

    private void read(BluetoothSocket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                final String message = line;
                post(new Runnable() {
                    @Override
                    public void run() {
                        _DataListener.onDataReceived(message.getBytes(), message);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (_Socket == socket) {
            _Socket = null;
            post(new Runnable() {
                @Override
                public void run() {
                    _ConnectionListener.onDeviceDisconnected();
                }
            });
        }
    }

    private void post(Runnable runnable) {
        _Handler.post(runnable);
    }

    /**
     * Writes the text, and CR LF after it when CRLF is true.
     */
    public void send(String data, boolean CRLF) {
        BluetoothSocket socket = _Socket;
        if (socket == null) {
            return;
        }
        try {
            socket.getOutputStream().write((CRLF ? data + "\r\n" : data).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
