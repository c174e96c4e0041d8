/*
 * Checks that adding hours carries past midnight: 20:00 plus 4 hours is 00:00 on 2 January.
 */
package cw.cex.data.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateToolsTest {

    @Test
    public void hoursReachingMidnightRollOverToTheNextDay() {
        assertEquals("2014-01-02 00:00:00", DateTools.getNLaterTimes("2014-01-01", "20:00:00", 4));
        assertEquals("2014-01-01 23:30:00", DateTools.getNLaterTimes("2014-01-01", "20:30:00", 3));
    }
}
