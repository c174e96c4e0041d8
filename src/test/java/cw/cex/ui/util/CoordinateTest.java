/*
 * Checks that wgtobaidu shifts a GPS longitude and latitude in Beijing to Baidu map coordinates,
 * each within 0.0005 degrees.
 */
package cw.cex.ui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateTest {

    @Test
    public void gpsPointInBeijingShiftsToBaiduCoordinates() {
        double[] bd = Coordinate.wgtobaidu(116.3912, 39.9073);
        assertEquals(116.4039, bd[0], 0.0005);
        assertEquals(39.9151, bd[1], 0.0005);
    }
}
