/*
 * Stubs both Calendar.getInstance overloads while the object is open, and leaves every other
 * Calendar static real. Each stubbed call builds a new GregorianCalendar at the stored instant. As
 * a result, set() moves the clock for later calls but leaves Calendars already handed out
 * unchanged. The static helpers turn a wall-clock time into the instant that the constructor and
 * set() take. Open it in try-with-resources so the static mock is undone even when an assertion
 * fails.
 */
package be.ixrotix.lastpost.lastpost;

import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Fixes the time that Calendar.getInstance() gives on the test's thread, which the app reads the
 * date from; close() gives the real time back.
 */
public final class FixedTime implements AutoCloseable {
    private final MockedStatic<Calendar> calendar;
    /**
     * Read afresh by the stubs on every call, so set() takes effect at once.
     */
    private long millis;

    public FixedTime(long millis) {
        this.millis = millis;
        // Mockito refuses a second static mock of Calendar on the same thread while this one is
        // open, so instances must not overlap.
        calendar = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS);
        calendar.when(Calendar::getInstance).thenAnswer(new Answer<Calendar>() {
            @Override
            public Calendar answer(InvocationOnMock invocation) {
                return at(TimeZone.getDefault());
            }
        });
        // The given zone is kept: the instant is the same and only the calendar fields differ.
        calendar.when(() -> Calendar.getInstance(Mockito.any(TimeZone.class))).thenAnswer(new Answer<Calendar>() {
            @Override
            public Calendar answer(InvocationOnMock invocation) {
                return at((TimeZone) invocation.getArgument(0));
            }
        });
    }

    private Calendar at(TimeZone zone) {
        Calendar now = new GregorianCalendar(zone);
        now.setTimeInMillis(millis);
        return now;
    }

    public void set(long millis) {
        this.millis = millis;
    }

    /**
     * The instant of that wall-clock time in the zone; month 1 is January.
     */
    public static long of(TimeZone zone, int year, int month, int day, int hour, int minute) {
        Calendar calendar = new GregorianCalendar(zone);
        calendar.clear();
        // clear() first zeroes the seconds, milliseconds and other fields, so the result falls
        // exactly on the minute. Month is shifted by one because Calendar counts from 0, so month
        // 2 is stored as 1.
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    public static long paris(int year, int month, int day, int hour, int minute) {
        return of(TimeZone.getTimeZone("Europe/Paris"), year, month, day, hour, minute);
    }

    public static long local(int year, int month, int day, int hour, int minute) {
        return of(TimeZone.getDefault(), year, month, day, hour, minute);
    }

    @Override
    public void close() {
        calendar.close();
    }
}
