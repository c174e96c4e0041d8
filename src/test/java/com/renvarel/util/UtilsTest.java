/*
 * Pins down Utils' day and month stepping across month and year ends, its month lengths, its
 * local-to-UTC conversion and its big-endian byte readers.
 */
package com.renvarel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void daysAndMonthsCrossMonthAndYearEnds() {
		assertArrayEquals(new int[] { 2025, 1, 1 }, Utils.getAscDay(2024, 12, 31));
		// 2024 is a leap year, so the day before 1 March is 29 February, while 2023 February has
		// 28 days.
		assertArrayEquals(new int[] { 2024, 2, 29 }, Utils.getDescDay(2024, 3, 1));
		assertArrayEquals(new int[] { 2025, 1 }, Utils.getAscYearAndMonth(2024, 12));
		assertArrayEquals(new int[] { 2024, 12 }, Utils.getDescYearAndMonth(2025, 1));
		assertEquals(29, Utils.getMaxDayOfMonth(2024, 2));
		assertEquals(28, Utils.getMaxDayOfMonth(2023, 2));
	}

	@Test
	public void localDayBoundsBecomeUtc() {
		TimeZone saved = TimeZone.getDefault();
		// The conversion reads the JVM default zone, so the test fixes it at UTC+8 and restores it
		// in finally; midnight there on 1 March is 16:00 UTC on the day before.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("2024-02-29 16:00:00", Utils.localTimeToUtc("2024-03-01 00:00:00"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void recordBytesReadBigEndian() {
		assertEquals(0x1234, Utils.byteArrayToShort(new byte[] { 0x12, 0x34 }));
		// Big-endian: 1 * 256 + 44 = 300.
		assertEquals(300, Utils.byteArrayToInt(new byte[] { 0, 0, 1, 44 }));
		// Byte 200 is -56 when signed, so reading 200 shows the low byte is taken unsigned.
		assertEquals(200, Utils.byteArrayToShort(new byte[] { 0, (byte) 200 }));
	}
}
