/*
 * Describes entries of a navigation drawer and their sub-menus. A static table, filled once when
 * the class loads, maps top-level menu resource ids to fully qualified fragment class names for
 * getFragment. getItemInfoList builds a new list of sub-entries for a top-level id, each with a
 * short tag and a display name. The two MODBUS entries also carry their own fragment class name,
 * read through getCustomFragment.
 */
package com.ixvatra.notify.util;

import com.ixvatra.notify.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MenuItemInfo {

    private String _Tag;
    private String _DisplayName;
    /**
     * Fully qualified class name of the screen for this entry. Only the MODBUS sub-entries set it;
     * every other entry leaves it null.
     */
    private String _CustomFragment;

    /**
     * Keys are menu resource ids and values are class names. It is shared by every caller and
     * never changed after the static block.
     */
    private static Map<Integer, String> _FragmentMap;

    static {
        _FragmentMap = new HashMap<>();
        _FragmentMap.put(R.id.nav_user_profile, "com.ixvatra.notify.UserProfileFragment");
        _FragmentMap.put(R.id.nav_digital_input, "com.ixvatra.notify.DigitalInputFragment");
        _FragmentMap.put(R.id.nav_analog_input, "com.ixvatra.notify.AnalogInputFragment");
        _FragmentMap.put(R.id.nav_temp_sensor, "com.ixvatra.notify.TemperatureSensorFragment");
        _FragmentMap.put(R.id.nav_humidity_sensor, "com.ixvatra.notify.HumiditySensorFragment");
        _FragmentMap.put(R.id.nav_time_based_event, "com.ixvatra.notify.TimeBaseEventFragment");
    }

    public String getTag() {
        return _Tag;
    }

    public void setTag(String tag) {
        this._Tag = tag;
    }

    public String getDisplayName() {
        return _DisplayName;
    }

    public void setDisplayName(String displayName) {
        this._DisplayName = displayName;
    }

    public String getCustomFragment() {
        return _CustomFragment;
    }

    public void setCustomFragment(String customFragment) {
        this._CustomFragment = customFragment;
    }

    /**
     * Returns null for any id not in the table, for example R.id.nav_modbus, which has sub-entries
     * but no fragment entry here.
     */
    public static String getFragment(int menuItemId) {
        return _FragmentMap.get(menuItemId);
    }

    /**
     * Each call creates new objects, so a caller may change the returned entries without affecting
     * later calls. For an id with no case, such as R.id.nav_temp_sensor, the result is an empty
     * list, not null.
     */
    public static ArrayList<MenuItemInfo> getItemInfoList(int mainMenuItemId) {

        ArrayList<MenuItemInfo> menuInfoList = new ArrayList<MenuItemInfo>();

        switch(mainMenuItemId) {

            case R.id.nav_digital_input:
                menuInfoList = generateDigitalInputSubMenus();
                break;

            case R.id.nav_analog_input:
                menuInfoList = generateAnalogInputSubMenus();
                break;

            case R.id.nav_user_profile:
                menuInfoList = generateUserProfileSubMenus();
                break;

            case R.id.nav_modbus:
                menuInfoList = generateModBusSubMenus();
                break;
        }

        return menuInfoList;
    }


    /**
     * Insertion order is the order the entries appear in, here DI1 then DI2.
     */
    private static ArrayList<MenuItemInfo> generateDigitalInputSubMenus() {

        ArrayList<MenuItemInfo> menuInfoList = new ArrayList<MenuItemInfo>();

        MenuItemInfo menuItemInfo = new MenuItemInfo();
        menuItemInfo.setTag("DI1");
        menuItemInfo.setDisplayName("Digital Input 1");
        menuInfoList.add(menuItemInfo);

        MenuItemInfo menuItemInfo1 = new MenuItemInfo();
        menuItemInfo1.setTag("DI2");
        menuItemInfo1.setDisplayName("Digital Input 2");
        menuInfoList.add(menuItemInfo1);

        return menuInfoList;
    }

    private static ArrayList<MenuItemInfo> generateAnalogInputSubMenus() {

        ArrayList<MenuItemInfo> menuInfoList = new ArrayList<>();

        MenuItemInfo menuItemInfo = new MenuItemInfo();
        menuItemInfo.setTag("AI1");
        menuItemInfo.setDisplayName("Analog Input 1");
        menuInfoList.add(menuItemInfo);

        return menuInfoList;
    }

    /**
     * Each MODBUS entry names its own fragment, so the caller can open a different screen per
     * entry instead of one screen for the whole group.
     */
    private static ArrayList<MenuItemInfo> generateModBusSubMenus() {

        ArrayList<MenuItemInfo> menuInfoList = new ArrayList<>();

        MenuItemInfo menuItemInfo = new MenuItemInfo();
        menuItemInfo.setTag("MB");
        menuItemInfo.setDisplayName("MODBUS Setup");
        menuItemInfo.setCustomFragment("com.ixvatra.notify.ModBusSetupFragment");
        menuInfoList.add(menuItemInfo);

        MenuItemInfo menuItemInfo1 = new MenuItemInfo();
        menuItemInfo1.setTag("MBC");
        menuItemInfo1.setDisplayName("MODBUS Configuration");
        menuItemInfo1.setCustomFragment("com.ixvatra.notify.ModBusConfigFragment");
        menuInfoList.add(menuItemInfo1);

        return menuInfoList;
    }

    /**
     * Builds ten entries: Master first, then User 1 to User 9, with tags MST and U1 to U9.
     */
    private static ArrayList<MenuItemInfo> generateUserProfileSubMenus() {

        ArrayList<MenuItemInfo> menuInfoList = new ArrayList<MenuItemInfo>();

        MenuItemInfo menuItemInfo = new MenuItemInfo();
        menuItemInfo.setTag("MST");
        menuItemInfo.setDisplayName("Master");
        menuInfoList.add(menuItemInfo);

        MenuItemInfo menuItemInfo1 = new MenuItemInfo();
        menuItemInfo1.setTag("U1");
        menuItemInfo1.setDisplayName("User 1");
        menuInfoList.add(menuItemInfo1);

        MenuItemInfo menuItemInfo2 = new MenuItemInfo();
        menuItemInfo2.setTag("U2");
        menuItemInfo2.setDisplayName("User 2");
        menuInfoList.add(menuItemInfo2);

        MenuItemInfo menuItemInfo3 = new MenuItemInfo();
        menuItemInfo3.setTag("U3");
        menuItemInfo3.setDisplayName("User 3");
        menuInfoList.add(menuItemInfo3);

        MenuItemInfo menuItemInfo4 = new MenuItemInfo();
        menuItemInfo4.setTag("U4");
        menuItemInfo4.setDisplayName("User 4");
        menuInfoList.add(menuItemInfo4);

        MenuItemInfo menuItemInfo5 = new MenuItemInfo();
        menuItemInfo5.setTag("U5");
        menuItemInfo5.setDisplayName("User 5");
        menuInfoList.add(menuItemInfo5);

        MenuItemInfo menuItemInfo6 = new MenuItemInfo();
        menuItemInfo6.setTag("U6");
        menuItemInfo6.setDisplayName("User 6");
        menuInfoList.add(menuItemInfo6);

        MenuItemInfo menuItemInfo7 = new MenuItemInfo();
        menuItemInfo7.setTag("U7");
        menuItemInfo7.setDisplayName("User 7");
        menuInfoList.add(menuItemInfo7);

        MenuItemInfo menuItemInfo8 = new MenuItemInfo();
        menuItemInfo8.setTag("U8");
        menuItemInfo8.setDisplayName("User 8");
        menuInfoList.add(menuItemInfo8);

        MenuItemInfo menuItemInfo9 = new MenuItemInfo();
        menuItemInfo9.setTag("U9");
        menuItemInfo9.setDisplayName("User 9");
        menuInfoList.add(menuItemInfo9);

        return menuInfoList;
    }

}
