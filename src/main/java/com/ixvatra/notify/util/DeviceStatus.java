/*
 * Connection states of the controller link. CommonFragment sends frames only while the parent
 * reports CONNECTED.
 */
package com.ixvatra.notify.util;

public enum DeviceStatus  {
	CONNECTED,DISCONNECTED,FAILED_TO_CONNECT;
}
