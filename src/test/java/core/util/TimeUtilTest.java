/*
 * Checks TimeUtil's 12-hour formatting, where hour 0 shows as 12 AM, and its date formatting
 * against SimpleDateFormat with the same pattern.
 */
package core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void formatsTimesAndDates() {
        assertEquals("01:05 PM", TimeUtil.to12Hours(13, 5));
        assertEquals("12:00 AM", TimeUtil.to12Hours(0, 0));

        long millis = 1797000000000L;
        // Comparing with SimpleDateFormat keeps the check independent of the machine's time zone.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(millis)),
                TimeUtil.toDateFormat(millis, "dd-MM-yyyy HH:mm"));
    }
}
