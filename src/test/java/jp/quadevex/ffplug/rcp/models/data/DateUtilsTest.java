/*
 * Checks DateUtils on dated file names, on picking the latest date that is not in the future, and
 * on finding the Monday on or before a date.
 */
package jp.quadevex.ffplug.rcp.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void parseDateFilenameTakesOnlyItsPrefixAndEightDigits() {
        // A name matches only as prefix, dot, exactly eight digits and ".txt"; another prefix,
        // seven digits or an extra suffix give null.
        assertEquals(DateUtils.parseDate("20261214"), DateUtils.parseDateFilename("recipe", "recipe.20261214.txt"));
        assertNull(DateUtils.parseDateFilename("recipe", "item.20261214.txt"));
        assertNull(DateUtils.parseDateFilename("item", "item.2026121.txt"));
        assertNull(DateUtils.parseDateFilename("item", "item.20261214.txt.bak"));
    }

    @Test
    public void latestDateSkipsFutureDates() {
        Date today = DateUtils.getNowDate();
        List dates = new ArrayList();
        dates.add(DateUtils.lastWeekDay(today));
        dates.add(new Date(today.getTime() + 24L * 3600 * 1000));
        dates.add(today);
        // Of lastWeekDay(today), tomorrow and today, today is expected, so the date one day ahead
        // is skipped; an empty list gives null.
        assertEquals(today, DateUtils.latestDate(dates));
        assertNull(DateUtils.latestDate(new ArrayList()));
    }

    @Test
    public void lastMondayIsNeverLater() {
        Date monday = DateUtils.parseDate("20261214");
        // A date three days after the Monday, the Monday itself and one six days after all map to
        // that Monday, and today's result must fall on a Monday.
        assertEquals(monday, DateUtils.lastMonday(DateUtils.parseDate("20261217")));
        assertEquals(monday, DateUtils.lastMonday(monday));
        assertEquals(monday, DateUtils.lastMonday(DateUtils.parseDate("20261220")));
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtils.lastMonday(new Date()));
        assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));
    }
}
