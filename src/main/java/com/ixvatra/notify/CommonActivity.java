/*
 * Hosts a navigation drawer, a toolbar and a fragment area, and drives a Bluetooth serial link to
 * a remote controller. At startup it checks Bluetooth, builds the configure menu and starts a
 * settings fetch thread whose SETTINGS_FETCHED message fills the sub menus. Then it asks for a
 * device ID. Saving the ID enables Bluetooth, sets up the SPP service, scans through DeviceFetcher
 * and connects to the address posted to the handler. It then sends a handshake and asks for a
 * password. Replies arrive in SPPDataListener. The dialogs, the response flag, the device status
 * and the registered fragment listener are shared by these steps.
 */
package com.ixvatra.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvatra.bluetotohspp.library.BluetoothSPP;
import com.ixvatra.bluetotohspp.library.BluetoothState;
import com.ixvatra.notify.pojo.BlueToothData;
import com.ixvatra.notify.util.DeviceFetcher;
import com.ixvatra.notify.util.DeviceStatus;
import com.ixvatra.notify.util.FetchSettingThread;
import com.ixvatra.notify.util.IActivityManager;
import com.ixvatra.notify.util.IFragmentListener;
import com.ixvatra.notify.util.MIApplication;
import com.ixvatra.notify.util.MIConstants;
import com.ixvatra.notify.util.MenuItemInfo;
import com.ixvatra.notify.util.SettingManager;

import core.util.CoreConstants;
import core.util.CoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements IActivityManager, and this object is handed to FetchSettingThread and DeviceFetcher,
 * which reach the activity through its handler, application and activity getters.
 */
public class CommonActivity extends AppCompatActivity implements IActivityManager {
    /**
     * Sub menu under nav_sub_menu whose items are swapped between the top-level configure list and
     * the detail list of one parent item.
     */
    private SubMenu _ConfigureMenu;

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private Toolbar mToolbar;
    private TextView mDeviceName;

    /**
     * Maps a parent item id to its detail entries. It is filled only after SETTINGS_FETCHED, so
     * until then updateSubMenu finds null and shows an empty list.
     */
    private HashMap<Integer, ArrayList<MenuItemInfo>> subMenuMap = new HashMap<>();

    /**
     * The managed dialog last created or prepared. Listeners and timers dismiss it when it is
     * non-null.
     */
    private Dialog _Dialog;
    private ProgressDialog _ProgressDialog;
    /**
     * Read by onCreateDialog and onPrepareDialog, so it must be set before each showDialog call.
     */
    private String dialogMessage;
    /**
     * Set true by any matched response in SPPDataListener or updateDashBoard. checkForResponse
     * reads it 15 s later and never resets it, so a caller must clear it first, as verifyPassword
     * does before its 100 ms check.
     */
    private boolean _ResponseReceived = false;
    /**
     * Header item nav_parent showing the title of the open parent; it is hidden at the top level.
     */
    private MenuItem _ParentMenuItem;
    /**
     * Parent whose detail list is open, or null at the top level; SPPDataListener uses it to
     * rebuild the list after a save.
     */
    private MenuItem _CurParentMenuItem;
    private SettingManager _SettingManager;
    private MIApplication _Application;
    /**
     * Stays null until a connection reply, disconnect or failure sets it; refreshData syncs only
     * when it is CONNECTED.
     */
    private DeviceStatus _DeviceStatus;
    private BluetoothSPP _SPP;
    private DeviceFetcher _Fetcher;
    /**
     * Set by setCurrentFragment and cleared by releaseAllResources; replies for the current
     * fragment are passed to it.
     */
    private IFragmentListener _FragmentListener;

    /**
     * Tag registered by the shown fragment; any incoming message that contains it is routed to
     * _FragmentListener.
     */
    private String _CurFGTag;
    /**
     * Tag of the last fragment committed by initFragment, used to skip HOME over HOME;
     * onBackPressed clears it.
     */
    private String _CurRequestedTag;

    private Handler _Handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_frame);

        init();
    }

    /**
     * Managed dialogs: DIALOG_PROGRESS is a progress dialog and DIALOG_WARN an alert with a plain
     * OK button. Each is created once per id; later showDialog calls reuse it and go through
     * onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case CoreConstants.DIALOG_PROGRESS:
                _ProgressDialog = new ProgressDialog(CommonActivity.this);
                _ProgressDialog.setMessage(getDialogMessage());
                _ProgressDialog.show();
                _Dialog = _ProgressDialog;
                break;
            case CoreConstants.DIALOG_WARN:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Mecin-NOTiFY");
                builder.setMessage(getDialogMessage());
                builder.setPositiveButton("OK", null);
                _Dialog = builder.create();
                break;
        }

        _Dialog.setCanceledOnTouchOutside(false);
        _Dialog.setCancelable(false);

        return _Dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // showDialog reuses a cached dialog and calls only this method, so _Dialog is reassigned
        // here. Otherwise, after DIALOG_WARN was shown, a second DIALOG_PROGRESS would leave
        // _Dialog pointing at the warning.
        _Dialog = dialog;
        switch (id) {
            case CoreConstants.DIALOG_PROGRESS:
                ((ProgressDialog) dialog).setMessage(getDialogMessage());
                break;
            case CoreConstants.DIALOG_WARN:
                ((AlertDialog) dialog).setMessage(getDialogMessage());
                break;
        }
    }

    public void setDialogMessage(String message) {
        this.dialogMessage = message;
    }

    private String getDialogMessage() {
        return dialogMessage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 385 is the request code initBTSPP passes with ACTION_REQUEST_ENABLE. If the user
        // declines, the activity finishes with a toast.
        if (requestCode == 385) {
            if (resultCode == Activity.RESULT_OK) {
                setupSPP();
            } else {
                terminateApp("Bluetooth was not enabled.");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAllResources();
    }

    /**
     * Also called by initPlayMode, so after play mode starts the SPP service is stopped and no
     * fragment receives replies.
     */
    private void releaseAllResources() {
        if (_Fetcher != null) {
            _Fetcher.releaseResources();
        }

        if (_SPP != null) {
            _SPP.stopService();
            _SPP.disable();
        }

        _FragmentListener = null;
    }

    private void terminateApp(String message) {
        // An empty message finishes without a toast, as the exit dialog does.
        if (message.length() > 0) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        this.finish();
    }

    private void init() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("Mecin-NOTiFY");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.navigation_view);
        mDeviceName = findViewById(R.id.controller_name);

        _SettingManager = new SettingManager();

        // checkBlueTooth creates _SPP as a side effect. When Bluetooth is missing, no menu,
        // handler or dialog is built before finishing.
        if (!checkBlueTooth()) {
            terminateApp("Bluetooth is not available.");
        } else {
            // The handler is created before the fetch thread starts, so a message from that thread
            // has a handler to land on. The device ID prompt comes last.
            initMenu();
            initNavigation();
            initHandler();
            fetchSettings();
            initInputDialog(false);
        }
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread running init, the main thread
        // here, so these cases run on the UI thread.
        _Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MIConstants.BT_NOT_FOUND:
                        Toast.makeText(getApplicationContext(), "Bluetooth is not available", Toast.LENGTH_SHORT).show();
                        CommonActivity.this.finish();
                        break;
                    case MIConstants.SETTINGS_FETCHED:
                        fillMenuItems();
                        break;
                    case MIConstants.RE_SCAN_REQUESTED:
                        reScanDevices();
                        break;
                    // No device matched the scan, so the progress dialog is closed and the app
                    // continues without a link.
                    case MIConstants.NO_CONTROLLER_FOUND:
                        if (_Dialog != null) {
                            _Dialog.dismiss();
                        }
                        initPlayMode();
                        break;
                    // This message carries the device address as a String in obj. The progress
                    // text is updated before the connect call.
                    case 384:
                        String deviceAddress = (String) msg.obj;
                        updateStatus("Connecting Device: " + deviceAddress);
                        connectRemoteDevice(deviceAddress);
                        break;
                }
            }
        };
    }

    /**
     * Stops the fetcher and SPP service and drops the fragment listener, then warns that the app
     * runs without a device.
     */
    private void initPlayMode() {
        releaseAllResources();

        setDialogMessage("Mecin-NOTiFY is not found. You can just play with application..");
        showDialog(CoreConstants.DIALOG_WARN);
    }

    /**
     * Runs on SETTINGS_FETCHED. Only the four parents without intents get detail lists; the sensor
     * and time-based items open fragments directly.
     */
    private void fillMenuItems() {
        ArrayList<MenuItemInfo> infoList = MenuItemInfo.getItemInfoList(R.id.nav_user_profile);
        subMenuMap.put(R.id.nav_user_profile, infoList);

        infoList = MenuItemInfo.getItemInfoList(R.id.nav_digital_input);
        subMenuMap.put(R.id.nav_digital_input, infoList);

        infoList = MenuItemInfo.getItemInfoList(R.id.nav_analog_input);
        subMenuMap.put(R.id.nav_analog_input, infoList);

        infoList = MenuItemInfo.getItemInfoList(R.id.nav_modbus);
        subMenuMap.put(R.id.nav_modbus, infoList);
    }

    /**
     * Reuses the one cached progress dialog; onPrepareDialog swaps in the new text when it is
     * already created.
     */
    public void updateStatus(String statusStr) {
        setDialogMessage(statusStr);
        showDialog(CoreConstants.DIALOG_PROGRESS);
    }

    private void initNavigation() {
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        return handleNavigationItem(menuItem);
                    }
                });
    }

    private void initMenu() {
        Menu navMenu = mNavigationView.getMenu();
        _ParentMenuItem = navMenu.findItem(R.id.nav_parent);
        // The sub menu's own item, reached through _ConfigureMenu.getItem(), is how later code
        // gets back to this sub menu to clear it.
        _ConfigureMenu = navMenu.addSubMenu(Menu.NONE, R.id.nav_sub_menu, Menu.NONE, R.string.nav_configure);

        resetConfigureMenu();
    }

    /**
     * Restores the top-level configure list and hides the parent header. The first four items
     * carry no intent, so selecting one opens its sub list. The time-based event and the two sensor
     * items carry an intent and open their fragments directly.
     */
    private void resetConfigureMenu() {
        _CurParentMenuItem = null;
        _ParentMenuItem.setTitle("");
        _ParentMenuItem.setVisible(false);

        // Removes whatever is listed, top-level items or a detail list, before re-adding the
        // top-level items.
        _ConfigureMenu.getItem().getSubMenu().clear();
        _ConfigureMenu.add(Menu.NONE, R.id.nav_user_profile, Menu.NONE, R.string.nav_user_profile);
        _ConfigureMenu.add(Menu.NONE, R.id.nav_digital_input, Menu.NONE, R.string.nav_digital_input);
        _ConfigureMenu.add(Menu.NONE, R.id.nav_analog_input, Menu.NONE, R.string.nav_analog_input);
        _ConfigureMenu.add(Menu.NONE, R.id.nav_modbus, Menu.NONE, R.string.nav_modbus);
        addTimeBasedEventMenuItem();
        addTemperatureSensorMenuItem();
        addHumiditySensorMenuItem();

        refreshNavigationMenu();
    }

    /**
     * Each intent carries FG_KEY (fragment class name), FG_TAG and FG_TITLE, the three extras
     * initFragment reads; the intent also makes handleNavigationItem open the fragment instead of
     * a sub list.
     */
    private void addTemperatureSensorMenuItem() {
        Intent intent = new Intent();
        intent.putExtra("FG_KEY", MenuItemInfo.getFragment(R.id.nav_temp_sensor));
        intent.putExtra("FG_TAG", "PT");
        intent.putExtra("FG_TITLE", getString(R.string.nav_temp_sensor));

        MenuItem menuItem = _ConfigureMenu.add(Menu.NONE, R.id.nav_temp_sensor, Menu.NONE, R.string.nav_temp_sensor);
        menuItem.setIntent(intent);
    }

    private void addHumiditySensorMenuItem() {
        Intent intent = new Intent();
        intent.putExtra("FG_KEY", MenuItemInfo.getFragment(R.id.nav_humidity_sensor));
        intent.putExtra("FG_TAG", "HD");
        intent.putExtra("FG_TITLE", getString(R.string.nav_humidity_sensor));

        MenuItem menuItem = _ConfigureMenu.add(Menu.NONE, R.id.nav_humidity_sensor, Menu.NONE, R.string.nav_humidity_sensor);
        menuItem.setIntent(intent);
    }

    private void addTimeBasedEventMenuItem() {
        Intent intent = new Intent();
        intent.putExtra("FG_KEY", MenuItemInfo.getFragment(R.id.nav_time_based_event));
        intent.putExtra("FG_TAG", "TE");
        intent.putExtra("FG_TITLE", getString(R.string.nav_time_based_event));

        MenuItem menuItem = _ConfigureMenu.add(Menu.NONE, R.id.nav_time_based_event, Menu.NONE, R.string.nav_time_based_event);
        menuItem.setIntent(intent);
    }

    private void addReportMenuItem() {
        Intent intent = new Intent();
        intent.putExtra("FG_KEY", MenuItemInfo.getFragment(R.id.nav_report));
        intent.putExtra("FG_TAG", "REPORT");
        intent.putExtra("FG_TITLE", getString(R.string.nav_report));

        MenuItem menuItem = _ConfigureMenu.add(Menu.NONE, R.id.nav_report, Menu.NONE, R.string.nav_report);
        menuItem.setIntent(intent);
    }

    /**
     * NavigationView draws its menu with a child ListView whose adapter is wrapped in a
     * HeaderViewListAdapter. Notifying the wrapped adapter redraws the list after items change.
     * The loop stops at the first ListView; if none exists, nothing is refreshed.
     */
    private void refreshNavigationMenu() {
        int count = mNavigationView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mNavigationView.getChildAt(i);
            if (view != null) {
                if (view instanceof ListView) {
                    ListView menuView = (ListView) view;
                    HeaderViewListAdapter adapter = (HeaderViewListAdapter) menuView.getAdapter();
                    BaseAdapter wrapped = (BaseAdapter) adapter.getWrappedAdapter();
                    wrapped.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void initOtherSettings() {
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), "I'm a Snackbar", Snackbar.LENGTH_LONG)
                        .setAction("Action", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(CommonActivity.this, "Snackbar Action",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                snackbar.show();
            }
        });
    }

    /**
     * Replaces the configure list with the detail entries of one parent and remembers that parent.
     * Each entry's label is the name SettingManager holds for its tag, or the default display name
     * when that is empty. Its fragment is the parent's fragment unless the entry names a custom
     * one. Items are added by title only, so handleNavigationItem routes them by their intent.
     */
    private void updateSubMenu(MenuItem parentInfo) {
        _CurParentMenuItem = parentInfo;
        _ParentMenuItem.setVisible(true);
        _ParentMenuItem.setTitle(parentInfo.getTitle());

        _ConfigureMenu.getItem().getSubMenu().clear();

        String fragmentClassPath = MenuItemInfo.getFragment(parentInfo.getItemId());
        ArrayList<MenuItemInfo> infoList = subMenuMap.get(parentInfo.getItemId());

        if (infoList != null) {
            if (!infoList.isEmpty()) {
                for (MenuItemInfo detailInfo : infoList) {
                    String name = _SettingManager.getDrawerItemName(detailInfo.getTag());
                    if (CoreUtil.isEmptyString(name)) {
                        name = detailInfo.getDisplayName();
                    }

                    String itemFragment = fragmentClassPath;
                    if (detailInfo.getCustomFragment() != null) {
                        itemFragment = detailInfo.getCustomFragment();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("FG_KEY", itemFragment);
                    intent.putExtra("FG_TAG", detailInfo.getTag());
                    intent.putExtra("FG_TITLE", name);
                    MenuItem subMenuItem = _ConfigureMenu.add(name);
                    subMenuItem.setIntent(intent);
                }
            }
        }

        // Without this the drawer would keep showing the previous items.
        refreshNavigationMenu();
    }

    /**
     * Tagged HOME so that initFragment skips it while the dashboard is already the current screen.
     */
    private void initDashBoard() {
        Intent intent = new Intent();
        intent.putExtra("FG_KEY", "com.ixvatra.notify.DashBoardFragment");
        intent.putExtra("FG_TAG", "HOME");
        intent.putExtra("FG_TITLE", "Mecin-NOTiFY");
        initFragment(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_refresh:
                refreshData();
                return true;
            case android.R.id.home:
                mDrawerLayout.openDrawer(Gravity.START);
                return true;
            case R.id.action_dashboard:
                initDashBoard();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until the device replied "$connected^" and a fragment has registered through
     * setCurrentFragment.
     */
    public void refreshData() {
        if (getDeviceStatus() == DeviceStatus.CONNECTED) {
            if (_FragmentListener != null) {
                _FragmentListener.syncData();
            }
        }
    }

    /**
     * There are three routes. nav_home restores the top-level list. An item without an intent, one
     * of the four parents, opens its detail list and keeps the drawer open. An item with an intent
     * closes the drawer and opens its fragment. Returning true marks the item as handled.
     */
    private boolean handleNavigationItem(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.nav_home) {
            resetConfigureMenu();
        } else {
            Intent intent = menuItem.getIntent();
            if (intent == null) {
                updateSubMenu(menuItem);
            } else {
                /*
                 * Closing Drawer When An Item Is Selected
                 */
                mDrawerLayout.closeDrawers();
                initFragment(intent);
            }
        }
        return true;
    }

    @Override
    public MIApplication getApp() {
        // Cast once and cached on first use.
        if (_Application == null) {
            _Application = (MIApplication) getApplication();
        }

        return _Application;
    }

    @Override
    public void updateSettings(Map<String, BlueToothData> mapData) {
        // Stores fetched settings in SettingManager, whose drawer names updateSubMenu reads on the
        // next list build.
        _SettingManager.updateDataMap(mapData);
    }

    private void fetchSettings() {
        FetchSettingThread settingThread = new FetchSettingThread(this);
        settingThread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    /**
     * Builds the fragment by class name from FG_KEY and passes the tag and title as arguments.
     * Every committed screen goes on the back stack, which onBackPressed counts.
     */
    private void initFragment(Intent intent) {
        String requestedTag = intent.getStringExtra("FG_TAG");

        Bundle bundle = new Bundle();
        @SuppressWarnings("deprecation")
        Fragment fragment = Fragment.instantiate(CommonActivity.this, intent.getStringExtra("FG_KEY"));
        bundle.putString("FG_TAG", requestedTag);
        bundle.putString("FG_TITLE", intent.getStringExtra("FG_TITLE"));

        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The dashboard is not replaced by itself
        if (!("HOME".equals(requestedTag) && "HOME".equals(_CurRequestedTag))) {
            // The tag is updated only when a transaction is actually committed.
            _CurRequestedTag = requestedTag;
            transaction.replace(R.id.mainCard, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public Handler getHandler() {
        return _Handler;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // With fewer than two screens on the back stack, Back would leave the app, so exit is
        // confirmed instead. Otherwise the stack is popped and the tag cleared so HOME can be shown
        // again.
        if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
            initExitDialog();
        } else {
            _CurRequestedTag = "";
            super.onBackPressed();
        }
    }

    /**
     * Neither Back nor an outside touch closes it. Yes finishes the activity without a toast; No
     * closes the dialog.
     */
    private void initExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(CommonActivity.this);
        dialog.setTitle("Mecin-NOTiFY");
        dialog.setMessage("Are you sure to Exit?");
        dialog.setNegativeButton("No", null);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                terminateApp("");
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows one of two prompts. With isPasswordInput false it asks for a device ID, prefilled from
     * the saved DEVICE_NAME preference. With true it asks for a masked password. Cancel in either
     * mode switches to play mode after 100 ms.
     */
    private void initInputDialog(boolean isPasswordInput) {
        String message = isPasswordInput ? "Enter Password" : "Enter Device ID to Connect";
        String ok = isPasswordInput ? "Login" : "Set";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Mecin-NOTiFY");
        builder.setMessage(message);

        final EditText inputText = new EditText(this);
        inputText.setHint(isPasswordInput ? "Enter Password" : "Enter Device ID");
        builder.setView(inputText);
        if (!isPasswordInput) {
            String name = getApp().getPreferences().getString("DEVICE_NAME", "");
            inputText.setText(name);
        } else {
            inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPlayMode();
                    }
                }, 100);
            }
        });

        // The positive listener is left null here and set after show, so the dialog is not closed
        // automatically when the button is pressed.
        builder.setPositiveButton(ok, null);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // getButton returns the button only after the dialog is shown, so show must come first.
        dialog.show();

        // Own click listener so the dialog stays open on empty input
        Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = inputText.getText().toString();
                if (!CoreUtil.isEmptyString(input)) {
                    dialog.dismiss();

                    if (isPasswordInput) {
                        verifyPassword(input);
                    } else {
                        // The ID is stored in the static CONTROLLER_NAME and saved with commit,
                        // which writes synchronously, so the next launch prefills it.
                        MIConstants.CONTROLLER_NAME = input;
                        SharedPreferences.Editor prefEdit = getApp().getPreferences().edit();
                        prefEdit.putString("DEVICE_NAME", input);
                        prefEdit.commit();
                        initBTSPP();
                    }
                }
            }
        });
    }

    /**
     * Frames the password as "$BT|PWD|<pwd>^". For example, "1234" is sent as "$BT|PWD|1234^". The
     * device's reply, "$connected^" or "$wrong^", is handled in SPPDataListener.
     */
    private void verifyPassword(final String pwd) {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("$");
        strBuf.append("BT").append("|");
        strBuf.append("PWD").append("|");
        strBuf.append(pwd);
        strBuf.append("^");

        // Sent without logging, the message holds the password
        setResponseReceived(false);
        _SPP.send(strBuf.toString(), true);

        // "Authenticating..." is shown 100 ms after sending, unless the answer came first. Any
        // incoming message closes it in SPPDataListener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isResponseReceived()) {
                    setDialogMessage("Authenticating...");
                    showDialog(CoreConstants.DIALOG_PROGRESS);
                }
            }
        }, 100);
    }

    public void setResponseReceived(boolean flag) {
        this._ResponseReceived = flag;
    }

    private boolean isResponseReceived() {
        return _ResponseReceived;
    }

    /**
     * After 15 s, if no matched reply has set the flag, this closes the current dialog and shows a
     * toast. Each call posts its own timer, so overlapping calls each check the flag when they
     * fire.
     */
    public void checkForResponse() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isResponseReceived()) {
                    if (_Dialog != null) {
                        _Dialog.dismiss();
                    }

                    Toast.makeText(getApplicationContext(), "No response from Mecin-NOTiFY", Toast.LENGTH_LONG).show();
                }
            }
        }, 15000);
    }

    /**
     * BluetoothSPP.connect takes the address inside an Intent extra, so it is wrapped here.
     */
    private void connectRemoteDevice(String address) {
        Intent intent = new Intent();
        intent.putExtra(BluetoothState.EXTRA_DEVICE_ADDRESS, address);
        _SPP.connect(intent);
    }

    private boolean checkBlueTooth() {
        _SPP = new BluetoothSPP(this);
        return _SPP.isBluetoothAvailable();
    }

    /**
     * If Bluetooth is off, the system asks the user and setupSPP runs from onActivityResult. If it
     * is on, setupSPP runs only when the service is not yet available.
     */
    private void initBTSPP() {
        if (!_SPP.isBluetoothEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 385);
        } else {
            if (!_SPP.isServiceAvailable()) {
                setupSPP();
            }
        }
    }

    /**
     * The connection and data listeners are registered before any scan, so a connection started by
     * the scan reaches them. Scanning starts 500 ms after the status is shown.
     */
    private void setupSPP() {
        _SPP.setupService();
        _SPP.checkDeviceName();
        _SPP.unPairDevices();
        _SPP.setBluetoothConnectionListener(new SPPConnectionListener());
        _SPP.setOnDataReceivedListener(new SPPDataListener());

        updateStatus("SPP Setup done.");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanDevices();
            }
        }, 500);
    }

    /**
     * Creates a new fetcher on each full scan with setDeviceTarget(false). reScanDevices reuses
     * that fetcher with true, so a rescan needs a prior scanDevices call.
     */
    private void scanDevices() {
        _Fetcher = new DeviceFetcher(this);
        _SPP.setDeviceTarget(false);
        updateStatus("Scanning for Devices....");
        _Fetcher.init();
        _Fetcher.scanDevices();
    }

    private void reScanDevices() {
        _SPP.setDeviceTarget(true);
        updateStatus("Re-Scanning for Devices....");
        _Fetcher.scanDevices();
    }

    /**
     * Receives link events. A successful connection does not set CONNECTED yet; that waits for the
     * "$connected^" reply to the password.
     */
    private class SPPConnectionListener implements BluetoothSPP.BluetoothConnectionListener {
        @Override
        public void onDeviceDisconnected() {
            mDeviceName.setText("Mecin-NOTiFY DisConnected.");
            _DeviceStatus = DeviceStatus.DISCONNECTED;

            // The warning is shown only while a fragment is registered. The status and the label
            // change in either case.
            if (_FragmentListener != null) {
                _FragmentListener.notifyScreen();
                setDialogMessage("Mecin-NOTiFY is disconnected. You can just play with application.");
                showDialog(CoreConstants.DIALOG_WARN);
            }
        }

        @Override
        public void onDeviceConnectionFailed() {
            _DeviceStatus = DeviceStatus.FAILED_TO_CONNECT;
            // A failed connection ends the activity.
            terminateApp("Failed to connect Mecin-NOTiFY");
        }

        @Override
        public void onDeviceConnected(String name, String address) {
            updateStatus("Finalizing connection..");
            mDeviceName.setText(name);
            sendMessageToRemoteDevice();
        }
    }

    public DeviceStatus getDeviceStatus() {
        return _DeviceStatus;
    }

    /**
     * Sends the handshake string, closes the "Finalizing connection.." progress dialog and opens
     * the password prompt.
     */
    private void sendMessageToRemoteDevice() {
        _SPP.send("SIMCOMSPPFORAPP", true);

        _Dialog.dismiss();

        initInputDialog(true);
    }

    public void setToolBarTitle(String title) {
        mToolbar.setTitle(title);
    }

    public SettingManager getManager() {
        return _SettingManager;
    }

    /**
     * Logs the message under PARAM before sending.
     */
    public void sendMessage(String strMsg) {
        Log.i("PARAM", strMsg);
        _SPP.send(strMsg, true);
    }

    /**
     * Checks each message in order. A "$BT|HOME|" prefix goes to the dashboard. Next, any message
     * containing _CurFGTag, as a plain substring, goes to the fragment. Then come the exact
     * "$connected^" and "$wrong^" replies. Other messages only close the dialog.
     */
    private class SPPDataListener implements BluetoothSPP.OnDataReceivedListener {
        @Override
        public void onDataReceived(byte[] data, String message) {
            System.out.println("Server response: " + message);

            if (message.startsWith("$BT|HOME|")) {
                updateDashBoard(message);
            } else {
                if (_CurFGTag != null && message.contains(_CurFGTag)) {
                    setResponseReceived(true);

                    // A fragment that asked for a sync gets the raw message; otherwise the reply
                    // is taken as confirmation of a saved setting.
                    if (_FragmentListener.isSyncRequested()) {
                        _FragmentListener.postSyncData(message);
                    } else {
                        _FragmentListener.postSuccess();
                        Toast.makeText(getApplicationContext(), "Settings updated successfully.", Toast.LENGTH_LONG).show();
                    }

                    // Rebuilds the open detail list so that names changed by the save show up.
                    if (_CurParentMenuItem != null) {
                        updateSubMenu(_CurParentMenuItem);
                    }
                } else if (message.equals("$connected^")) {
                    setResponseReceived(true);
                    _DeviceStatus = DeviceStatus.CONNECTED;

                    initDashBoard();
                } else if (message.equals("$wrong^")) {
                    setResponseReceived(true);
                    if (_Dialog != null) {
                        _Dialog.dismiss();
                    }
                    initInputDialog(true);
                }
            }

            // Runs for every message, so any reply closes the progress or warning dialog that is
            // still showing.
            if (_Dialog != null && _Dialog.isShowing()) {
                _Dialog.dismiss();
            }
        }
    }

    /**
     * Fragments call this to register; the tag and listener are set together so replies for that
     * tag reach that listener.
     */
    public void setCurrentFragment(String curFrag, IFragmentListener fragList) {
        this._CurFGTag = curFrag;
        this._FragmentListener = fragList;
    }

    /**
     * Dashboard data is dropped when no fragment is registered, and the response flag is set only
     * when it is delivered.
     */
    private void updateDashBoard(String message) {
        if (_FragmentListener != null) {
            setResponseReceived(true);

            _FragmentListener.postSyncData(message);
        }
    }
}
