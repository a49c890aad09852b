/*
 * Checks that NumberParser falls back on the default for null or non-numeric text and trims
 * spaces, that parseInt takes an Integer or text, and that formatTime maps null to an empty
 * string, keeps date text trimmed and formats a count of seconds.
 */
package com.obdera.zikao365.bbs;

import com.obdera.zikao365.bbs.cache.NumberParser;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;

public class NumberParserTest {

    /** Rules: NumberParser falls back on null or bad text, takes Integer or text, shows times null-safe. */
    @Test
    public void parsesWithFallbackAndFormatsTimes() {
        assertEquals(7, NumberParser.parseOrDefault(null, 7));
        assertEquals(7, NumberParser.parseOrDefault("x1", 7));
        assertEquals(12, NumberParser.parseOrDefault(" 12 ", 0));
        assertEquals(5, NumberParser.parseInt(Integer.valueOf(5)));
        assertEquals(-3, NumberParser.parseInt(" -3"));
        assertEquals("", NumberParser.formatTime(null));
        assertEquals("2013-05-01 10:00:00", NumberParser.formatTime(" 2013-05-01 10:00:00 "));
        // The expected text multiplies the seconds by 1000 and formats in the default zone, so
        // this check holds in any time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1367373600000L)),
                NumberParser.formatTime("1367373600"));
    }
}
