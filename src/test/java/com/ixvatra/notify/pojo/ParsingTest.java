/*
 * Feeds controller records into the parsing objects and checks what each getter then returns; a
 * record is "$BT", a kind and the object's id, then pipe-separated fields closed by "^". The cases
 * cover records that change nothing, short records, fields that pick one of two modes, a Modbus
 * option that changes the meaning of the later fields, and the master profile layout.
 */
package com.ixvatra.notify.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules of the controller's records that the screens rest on.
 */
public class ParsingTest {

    @Test
    public void absentAndEmptyRecordsChangeNothing() {
        assertNull(new DashBoard("HOME").parseData(null));
        assertNull(new DashBoard("HOME").parseData(" "));

        ModBusConfig config = new ModBusConfig("MBC");
        // Only this CONFIG record takes effect: the NORECORD reply, null and the record missing
        // its closing "^" leave index 7 and function "03".
        config.extract("$BT|CONFIG|MBC|07|0|1|010|03^");
        config.extract("$BT|INFO|MBC|08|NORECORD^");
        config.extract(null);
        config.extract("$BT|INFO|MBC|09|1");
        assertEquals(7, config.getIndex());
        assertEquals("03", config.getFunction());
    }

    @Test
    public void shortRecordLeavesLaterFieldsUnset() {
        DigitalInput input = new DigitalInput("DI2");
        input.extract("$BT|INFO|DI2|1|Door^");
        assertTrue(input.isEnabled());
        assertEquals("Door", input.getName());
        // Fields past the end of a short record keep their defaults, null for text and false for
        // flags.
        assertNull(input.getHighAlertMsg());
        assertFalse(input.isRelay1());
    }

    @Test
    public void oneFieldSelectsOneOfTwoModes() {
        AnalogInput analog = new AnalogInput("AI1");
        analog.extract("$BT|INFO|AI1|1|Tank|1^");
        // The field after the name picks the range: 1 gives 0-10 V and not 4-20 mA, while 2 gives
        // 4-20 mA.
        assertTrue(analog.is_0To10V());
        assertFalse(analog.is_4To20mA());
        analog.extract("$BT|INFO|AI1|1|Tank|2^");
        assertTrue(analog.is_4To20mA());

        ModBusSetup setup = new ModBusSetup("MB");
        setup.extract("$BT|INFO|MB|1|0|9600|N^");
        assertTrue(setup.isAscii());
        assertFalse(setup.isRTU());
        assertEquals("N", setup.getParity());
    }

    @Test
    public void modbusOptionDecidesTheTrailingFields() {
        ModBusConfig bits = new ModBusConfig("MBC");
        bits.extract("$BT|INFO|MBC|08|1|1|011|01|05|02000|0|1|00FF|01234|0010|bits^");
        // With option 1, five-digit addresses lose their leading zero ("02000" gives "2000"),
        // "0010" becomes divisor 10 and the text comes last.
        assertEquals("2000", bits.getRegAddress());
        assertEquals("1234", bits.getReportRegAddress());
        assertEquals(10, bits.getDividedBy());
        assertEquals("bits", bits.getBWOMsg());

        ModBusConfig control = new ModBusConfig("MBC");
        control.extract("$BT|INFO|MBC|09|2|1|012|04|05|03000|1|1|0F0F|04321|cs^");
        // With option 2 the text follows the CSC address at once, so divisor and low limit are
        // never set and stay 0.
        assertEquals("4321", control.getCSCRegAddress());
        assertEquals("cs", control.getBWOMsg());
        assertEquals(0, control.getDividedBy());
        assertEquals(0, control.getLowLimit());
    }

    @Test
    public void masterRecordStartsWithTheName() {
        UserProfile master = new UserProfile("MST");
        // The true flag selects the master layout, which has no enabled field, so the name comes
        // first and enabled stays false.
        master.extract("$BT|INFO|MST|Boss|9876543210|boss@mecin.in^", true);
        assertEquals("Boss", master.getName());
        assertEquals("boss@mecin.in", master.getEmail());
        assertFalse(master.isEnabled());

        UserProfile user = new UserProfile("U1");
        user.extract("$BT|INFO|U1|1|Guard|9876543210|g@mecin.in|0|0|0|0|1|0|0|0|0|0|08|18^");
        assertTrue(user.isDigitalCounter1());
        assertFalse(user.isAnalogInput1());
        assertEquals(18, user.getAlertTimeTo());
    }
}
