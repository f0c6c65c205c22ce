package com.nd.todo.common;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

/** The weather curve and the six-day names shift the local time by a city's offset, read from its data's times. */
public class DateTimeFunTest {

    private static final long HOUR = 3600 * 1000L;

    @Test
    public void aCitysOffsetIsItsHoursLessTheDevicesZone() {
        TimeZone device = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            assertEquals(0, DateTimeFun.parseTimeOffset("2026-03-21T08:00:00+08:00"));
            // A UTC time, seen on a device at UTC+8.
            assertEquals(-8 * HOUR, DateTimeFun.parseTimeOffset("2026-03-21T00:00:00Z"));
        } finally {
            TimeZone.setDefault(device);
        }
    }
}
