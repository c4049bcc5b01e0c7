/*
 * Runs CoreApplication through a subclass that names its preferences file, and checks the
 * preferences and network helpers.
 */
package core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplicationTest.CallerApplication.class)
public class CoreApplicationTest {

    public static class CallerApplication extends CoreApplication {
        @Override
        public String getPreferenceName() {
            return "caller_settings";
        }
    }

    @Test
    public void preferencesCarryTheCallersName() throws ReflectiveOperationException {
        // The cached preferences live in a static field, so it is cleared by reflection first;
        // otherwise an instance created earlier in the same process could be returned instead of
        // one opened under this application's name.
        Field shared = CoreApplication.class.getDeclaredField("preferences");
        shared.setAccessible(true);
        shared.set(null, null);
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();

        app.getPreferences().edit().putString("key", "value").commit();
        // Reading the key straight from caller_settings shows that getPreferences wrote to the
        // file named by getPreferenceName.
        assertEquals("value", app.getSharedPreferences("caller_settings", Context.MODE_PRIVATE).getString("key", null));
    }

    @Test
    public void networkFollowsTheConnection() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // isNetworkConnected follows the connectivity service's active network: a connected Wi-Fi
        // network gives true, and no active network (null) gives false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(CoreApplication.isNetworkConnected());

        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(CoreApplication.isNetworkConnected());
    }
}
