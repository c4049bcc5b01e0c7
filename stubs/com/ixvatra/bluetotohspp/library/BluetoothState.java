/*
 * Stand-in for the controller's link library (not served by any registry): the one constant that
 * CommonActivity uses. See BluetoothSPP.
 */
package com.ixvatra.bluetotohspp.library;

public class BluetoothState {

    /**
     * Intent extra that carries the address of the device BluetoothSPP.connect opens.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
}
