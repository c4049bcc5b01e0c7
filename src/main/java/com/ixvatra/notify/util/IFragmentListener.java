/*
 * CommonFragment implements syncData, isSyncRequested and an empty notifyScreen; its subclasses
 * supply postSyncData and postSuccess.
 */
package com.ixvatra.notify.util;

public interface IFragmentListener {
	
	public void notifyScreen();
	
	public boolean isSyncRequested();

	public void syncData();

	public void postSyncData(String syncData);
	
	public void postSuccess();
}
