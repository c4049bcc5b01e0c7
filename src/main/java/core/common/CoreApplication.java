/*
 * Application base that, in onCreate, stores the application context and connectivity service in
 * static fields for app-wide use. It opens a private SharedPreferences file on first request,
 * named by the subclass. It also holds the activity handler that CoreActivity registers. The
 * statics are null until onCreate has run, so isNetworkConnected needs it first.
 */
package core.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class CoreApplication extends Application {

  private static SharedPreferences preferences;
  private static Context appContext;
  private static ConnectivityManager conManager;
  private static IActivityHandler activityHandler;

  @Override
  public void onCreate() {
      super.onCreate();
      init();
  }

  private void init() {
      appContext = getApplicationContext();
      conManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static Context getAppContext() {
    return appContext;
  }

  public abstract String getPreferenceName();

  public SharedPreferences getPreferences() {

    // Created once. Later calls reuse the same instance, so getPreferenceName is only read the
    // first time.
    if (preferences == null)
      preferences = getAppContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);

    return preferences;
  }

  public static boolean isNetworkConnected() {

      NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
      // No active network gives false rather than an exception.
      return networkInfo != null ? networkInfo.isConnected() : false;
  }

  /**
   * Keeps only the most recently created activity, until that activity is destroyed.
   */
  public static void setCurrectActivity(IActivityHandler handler) {
      activityHandler = handler;
  }

  public static IActivityHandler getActivityHandler() {
      return activityHandler;
  }
}
