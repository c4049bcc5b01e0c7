/*
 * Exercises each configuration screen after login. A stored CONFIG frame fills the form, and
 * invalid input opens a dialog without writing anything. Update writes a CONFIG frame, which a
 * CONFIG|tag|OK reply confirms. Refresh writes an INFO request, and its reply fills the form.
 * After restart the form shows the last INFO reply, so replies are stored as well. The helpers
 * update, refresh and rejects wrap those steps. The last test checks the 15 s timeout of an
 * unanswered update.
 */
package com.ixvatra.notify;

import static com.ixvatra.notify.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Update sends the frame; a reply holding the tag confirms it and stores it.
     */
    private static void update(CommonActivity activity, int button, String frame, String tag) {
        // read returns everything written since the last read, so the click must write exactly
        // this frame plus CRLF and nothing else.
        click(activity, button);
        assertEquals(frame + "\r\n", read());
        reply("$BT|CONFIG|" + tag + "|OK^");
        assertEquals("Settings updated successfully.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The toolbar refresh item writes the INFO request for the open screen, and reply then lets
     * the form take in the answer.
     */
    private static void refresh(CommonActivity activity, String request, String reply) {
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(request + "\r\n", read());
        reply(reply);
    }

    private static void rejects(CommonActivity activity, int button) {
        // Toasts are cleared, then the invalid value must open the "Enter Valid Data." dialog, and
        // read must find no bytes written.
        ShadowToast.reset();
        click(activity, button);
        assertShowing("Enter Valid Data.");
        assertEquals("", read());
    }

    private static String picked(CommonActivity activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem().toString();
    }

    private static int number(CommonActivity activity, int id) {
        return ((NumberPicker) activity.findViewById(id)).getValue();
    }

    @Test
    public void masterProfile() {
        // The master's stored name becomes its submenu title, which is why the screen is opened as
        // "Boss". A 5-digit mobile number is rejected and 10 digits pass. After the update, both
        // the toolbar and the drawer item use the new name.
        savePreference("MST", "$BT|CONFIG|MST|Boss|9876543210|boss@mecin.in^");
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_user_profile);
        Drawer.open(activity, "Boss");
        assertEquals("Boss", title(activity));
        assertEquals("9876543210", text(activity, R.id.upMobileNo));
        assertEquals(View.GONE, activity.findViewById(R.id.userArea).getVisibility());

        type(activity, R.id.upMobileNo, "98765");
        rejects(activity, R.id.upUpdate);
        type(activity, R.id.upMobileNo, "9123456780");
        type(activity, R.id.upName, "Chief");
        update(activity, R.id.upUpdate, "$BT|CONFIG|MST|Chief|9123456780|boss@mecin.in^", "MST");
        assertEquals("Chief", title(activity));
        Drawer.open(activity, "Chief");

        // The INFO reply renames the master to Head. After restart, "Head" opens with the reply's
        // number, so the reply was stored.
        refresh(activity, "$BT|INFO|MST^", "$BT|INFO|MST|Head|9000000001|head@mecin.in^");
        assertEquals("head@mecin.in", text(activity, R.id.upEmail));

        activity = restart();
        Drawer.open(activity, R.id.nav_user_profile);
        Drawer.open(activity, "Head");
        assertEquals("9000000001", text(activity, R.id.upMobileNo));
    }

    @Test
    public void userProfile() {
        savePreference("U3", "$BT|CONFIG|U3|1|Guard|9876543210|guard@mecin.in|1|0|0|0|0|0|0|0|0|0|08|18^");
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_user_profile);
        Drawer.open(activity, "Guard");
        assertTrue(checked(activity, R.id.upEnable));
        assertTrue(checked(activity, R.id.upDI1));
        assertFalse(checked(activity, R.id.upDI2));
        assertEquals(18, number(activity, R.id.upAlertTo));

        // "guard@" is rejected, but an empty email passes and is sent as a single space. After the
        // all-options and 24x7 clicks, all ten flags are 1 and both hour fields are 23.
        type(activity, R.id.upEmail, "guard@");
        rejects(activity, R.id.upUpdate);
        type(activity, R.id.upEmail, "");
        type(activity, R.id.upName, "Watch");
        click(activity, R.id.upAllOptions);
        click(activity, R.id.up24By7);
        update(activity, R.id.upUpdate,
                "$BT|CONFIG|U3|1|Watch|9876543210| |1|1|1|1|1|1|1|1|1|1|23|23^", "U3");
        Drawer.open(activity, "Watch");

        // The reply replaces the whole form, including the name shown as the title. Its hour field
        // "06" appears as 6 in the picker after restart.
        refresh(activity, "$BT|INFO|U3^",
                "$BT|INFO|U3|0|Night|9000000002|n@mecin.in|0|1|0|0|0|0|0|0|0|1|22|06^");
        assertEquals("Night", title(activity));
        assertTrue(checked(activity, R.id.upModbus));
        assertFalse(checked(activity, R.id.upDI1));

        activity = restart();
        Drawer.open(activity, R.id.nav_user_profile);
        Drawer.open(activity, "Night");
        assertEquals(6, number(activity, R.id.upAlertTo));
        assertTrue(checked(activity, R.id.upDI2));
    }

    @Test
    public void digitalInput() {
        // The stored "x" in the low message field shows as an empty low message.
        savePreference("DI1", "$BT|CONFIG|DI1|1|Door|1|0|Open|x|1|0^");
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_digital_input);
        Drawer.open(activity, "Door");
        assertEquals("Open", text(activity, R.id.diHighAlertMsg));
        assertEquals("", text(activity, R.id.diLowAlertMsg));

        type(activity, R.id.diName, "Gate");
        // "|" and "^" typed into the message are removed ("Open|ed^" becomes "Opened"), since they
        // would break the field separators and the end mark. The empty low message goes out as a
        // space.
        type(activity, R.id.diHighAlertMsg, "Open|ed^");
        update(activity, R.id.diUpdate, "$BT|CONFIG|DI1|1|Gate|1|0|Opened| |1|0^", "DI1");
        Drawer.open(activity, "Gate");

        refresh(activity, "$BT|INFO|DI1^", "$BT|INFO|DI1|1|Pump|0|1| |Dry|0|0^");
        assertEquals("Dry", text(activity, R.id.diLowAlertMsg));
        assertFalse(checked(activity, R.id.diRelay1));

        activity = restart();
        Drawer.open(activity, R.id.nav_digital_input);
        Drawer.open(activity, "Pump");
        assertTrue(checked(activity, R.id.diLowAlert));
    }

    @Test
    public void analogInput() {
        // Fixed-width numbers are shown trimmed, so 0020.0 appears as "20.0". A low limit of 100
        // against the stored high limit of 00100 is rejected, and 10 passes.
        savePreference("AI1", "$BT|CONFIG|AI1|1|Tank|0|0004.0|0020.0|bar|00010|00100|02|0|1|lo|hi|1|0^");
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_analog_input);
        Drawer.open(activity, "Tank");
        assertEquals("20.0", text(activity, R.id.aiValueAt2));
        assertEquals("VALUE AT 4mA", text(activity, R.id.aiValueAtLabel1));
        assertTrue(checked(activity, R.id.ai4To20mA));

        type(activity, R.id.aiLowLimit, "100");
        rejects(activity, R.id.aiUpdate);
        type(activity, R.id.aiLowLimit, "10");
        type(activity, R.id.aiValueAt1, "4.5");
        // With a German default locale, the frame must still carry 0004.5 with a dot. The previous
        // locale is restored afterwards.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        update(activity, R.id.aiUpdate,
                "$BT|CONFIG|AI1|1|Tank|0|0004.5|0020.0|bar|00010|00100|02|0|1| |hi|1|0^", "AI1");
        Locale.setDefault(locale);

        // Empty alert message fields ("||") in a reply are accepted, and the high limit 00009
        // shows as "9".
        refresh(activity, "$BT|INFO|AI1^", "$BT|INFO|AI1|1|Well|1|0001.0|0009.0|m|00001|00009|01|0|0|||0|1^");
        assertEquals("Well", title(activity));
        assertEquals("9", text(activity, R.id.aiHighLimit));

        activity = restart();
        Drawer.open(activity, R.id.nav_analog_input);
        Drawer.open(activity, "Well");
        assertTrue(checked(activity, R.id.aiRelay2));
        assertEquals("m", text(activity, R.id.aiUnit));
    }

    @Test
    public void temperatureSensor() {
        // The temperature sensor is reached from Home, so the parent item stays hidden. A low
        // limit of 40, equal to the high limit, is rejected.
        savePreference("PT", "$BT|CONFIG|PT|1|10|40|2|0|1|cold|hot|1^");
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_analog_input);
        Drawer.open(activity, R.id.nav_home);
        Drawer.open(activity, R.id.nav_temp_sensor);
        assertEquals("Temperature Sensor", title(activity));
        assertEquals("hot", text(activity, R.id.tsHighAlertMsg));

        type(activity, R.id.tsLowLimit, "40");
        rejects(activity, R.id.tsUpdate);
        type(activity, R.id.tsLowLimit, "15");
        update(activity, R.id.tsUpdate, "$BT|CONFIG|PT|1|15|40|2|0|1| |hot|1^", "PT");
        assertFalse(Drawer.menu(activity).findItem(R.id.nav_parent).isVisible());
        click(activity, R.id.tsEnable);
        // With enable off, the frame carries a space in place of both limits, the third value and
        // both messages, and 0 in the last field.
        update(activity, R.id.tsUpdate, "$BT|CONFIG|PT|0| | | |0|1| | |0^", "PT");

        refresh(activity, "$BT|INFO|PT^", "$BT|INFO|PT|1|5|35|1|0|0|||0^");
        assertEquals("35", text(activity, R.id.tsHighLimit));

        activity = restart();
        Drawer.open(activity, R.id.nav_temp_sensor);
        assertEquals("5", text(activity, R.id.tsLowLimit));
    }

    @Test
    public void humiditySensor() {
        savePreference("HD", "$BT|CONFIG|HD|1|30|70|5|1|0|dry|wet|0^");
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_humidity_sensor);
        assertEquals("Humidity Sensor", title(activity));
        assertEquals("dry", text(activity, R.id.hdLowAlertMsg));

        // A high limit of 30, equal to the low limit, is rejected. The Relay1 click turns the last
        // field from 0 to 1, and disabling blanks the same fields as on the temperature screen.
        type(activity, R.id.hdHighLimit, "30");
        rejects(activity, R.id.hdUpdate);
        type(activity, R.id.hdHighLimit, "80");
        click(activity, R.id.hdRelay1);
        update(activity, R.id.hdUpdate, "$BT|CONFIG|HD|1|30|80|5|1|0|dry| |1^", "HD");
        click(activity, R.id.hdEnable);
        update(activity, R.id.hdUpdate, "$BT|CONFIG|HD|0| | | |1|0| | |0^", "HD");

        refresh(activity, "$BT|INFO|HD^", "$BT|INFO|HD|1|20|60|3|0|0|||1^");
        assertEquals("60", text(activity, R.id.hdHighLimit));

        activity = restart();
        Drawer.open(activity, R.id.nav_humidity_sensor);
        assertEquals("20", text(activity, R.id.hdLowLimit));
        assertTrue(checked(activity, R.id.hdRelay1));
    }

    @Test
    public void timeBasedEvent() {
        // The pickers do not show the raw fields: the stored "24" shows as 12, and after the
        // refresh "06" shows as 5. The start fields "05" and "07" show as 5 and 7.
        savePreference("TE", "$BT|CONFIG|TE|1|0|1|0|0|0|0|0|0|1|05|24^");
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_time_based_event);
        assertTrue(checked(activity, R.id.teUser2));
        assertEquals(5, number(activity, R.id.teStartFrom));
        assertEquals(12, number(activity, R.id.teInterval));

        click(activity, R.id.teUser1);
        // Clicking User 1 turns the field after the enable flag from 0 to 1, and the rest of the
        // frame stays as stored.
        update(activity, R.id.teUpdate, "$BT|CONFIG|TE|1|1|1|0|0|0|0|0|0|1|05|24^", "TE");

        refresh(activity, "$BT|INFO|TE^", "$BT|INFO|TE|0|0|0|0|0|0|0|0|0|0|07|06^");
        assertEquals(5, number(activity, R.id.teInterval));

        activity = restart();
        Drawer.open(activity, R.id.nav_time_based_event);
        assertEquals(7, number(activity, R.id.teStartFrom));
    }

    @Test
    public void modbusSetup() {
        // The parity code 2 shows as EVEN and the reply's 1 as ODD. Clicking ASCII changes the
        // second field from 1 to 0, and the reply's 1 checks RTU again after restart.
        savePreference("MB", "$BT|CONFIG|MB|1|1|9600|2|2^");
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_modbus);
        Drawer.open(activity, "MODBUS Setup");
        assertEquals("9600", picked(activity, R.id.mbBaudRate));
        assertEquals("EVEN", picked(activity, R.id.mbParity));
        assertEquals("2", picked(activity, R.id.mbStopBit));

        click(activity, R.id.mbASCII);
        update(activity, R.id.mbUpdate, "$BT|CONFIG|MB|1|0|9600|2|2^", "MB");

        refresh(activity, "$BT|INFO|MB^", "$BT|INFO|MB|1|1|19200|1|1^");
        assertEquals("ODD", picked(activity, R.id.mbParity));

        activity = restart();
        Drawer.open(activity, R.id.nav_modbus);
        Drawer.open(activity, "MODBUS Setup");
        assertEquals("19200", picked(activity, R.id.mbBaudRate));
        assertTrue(checked(activity, R.id.mbRTU));
    }

    @Test
    public void modbusConfigurationComparesValues() {
        // The index "07" shows as "7" and the function "03" as Read Holding Reg (03), with the
        // comparison panel visible. A slave ID of 256 is rejected, and 10 is sent back padded as
        // "010", giving the stored frame again.
        savePreference("MBC", "$BT|CONFIG|MBC|07|0|1|010|03|05|01000|1|0|00010|00100|02|1|1|lo|hi^");
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_modbus);
        Drawer.open(activity, "MODBUS Configuration");
        assertEquals("7", text(activity, R.id.mbcIndex));
        assertEquals("Read Holding Reg (03)", picked(activity, R.id.mbcFunction));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.CVPanel).getVisibility());
        assertEquals("100", text(activity, R.id.mbcHighLimit));

        type(activity, R.id.mbcSlaveId, "256");
        rejects(activity, R.id.mbcUpdate);
        type(activity, R.id.mbcSlaveId, "10");
        update(activity, R.id.mbcUpdate,
                "$BT|CONFIG|MBC|07|0|1|010|03|05|01000|1|0|00010|00100|02|1|1|lo|hi^", "MBC");

        activity = restart();
        Drawer.open(activity, R.id.nav_modbus);
        Drawer.open(activity, "MODBUS Configuration");
        assertEquals("lo", text(activity, R.id.mbcLowAlertMsg));
    }

    @Test
    public void modbusConfigurationBitWiseOptions() {
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_modbus);
        Drawer.open(activity, "MODBUS Configuration");
        // An index of 51 is rejected even for refresh, and nothing is written. Index 8 is sent
        // padded as "08".
        type(activity, R.id.mbcIndex, "51");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertShowing("Enter Valid Data.");
        assertEquals("", read());

        type(activity, R.id.mbcIndex, "8");
        // This reply opens the bit-wise panel. "0010" shows as 10 in the divided-by spinner, and
        // "01234" as "1234".
        refresh(activity, "$BT|INFO|MBC|08^",
                "$BT|INFO|MBC|08|1|1|011|01|05|02000|0|1|00FF|01234|0010|bits^");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BWOPanel).getVisibility());
        assertTrue(checked(activity, R.id.mbcReportReg));
        assertEquals("10", picked(activity, R.id.mbcDividedBy));
        assertEquals("1234", text(activity, R.id.mbcReportRegAddress));
        update(activity, R.id.mbcUpdate,
                "$BT|CONFIG|MBC|08|1|1|011|01|05|02000|0|1|00FF|01234|0010|bits^", "MBC");

        // "0FG", with G not a hex digit, is rejected and "0F0F" passes. Checking the CSC register
        // turns the field after the index from 1 to 2, followed by its address and message.
        type(activity, R.id.mbcAndingRegAddress, "0FG");
        rejects(activity, R.id.mbcUpdate);
        type(activity, R.id.mbcAndingRegAddress, "0F0F");
        click(activity, R.id.mbcCscReg);
        type(activity, R.id.mbcCscRegAddress, "4321");
        type(activity, R.id.mbcBWOMsg, "cs");
        update(activity, R.id.mbcUpdate,
                "$BT|CONFIG|MBC|08|2|1|011|01|05|02000|0|1|0F0F|04321|cs^", "MBC");
    }

    @Test
    public void noReplyIn15Seconds() {
        CommonActivity activity = login();
        Drawer.open(activity, R.id.nav_temp_sensor);
        type(activity, R.id.tsHighLimit, "30");
        click(activity, R.id.tsUpdate);
        assertTrue(read().startsWith("$BT|CONFIG|PT|"));
        // The timeout runs on the main looper's clock, so 14.9 s of idleFor shows no toast and the
        // next 100 ms brings the "No response" toast.
        idleFor(14900);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        idleFor(100);
        assertEquals("No response from Mecin-NOTiFY", ShadowToast.getTextOfLatestToast());
    }
}
