/*
 * Returns PREF as the preference name to CoreApplication, whose getPreferences is where
 * persistData and FetchSettingThread store the sections.
 */
package com.ixvatra.notify.util;

import core.common.CoreApplication;

public class MIApplication extends CoreApplication {

	@Override
	public String getPreferenceName() {
		return MIConstants.PREF;
	}

}
