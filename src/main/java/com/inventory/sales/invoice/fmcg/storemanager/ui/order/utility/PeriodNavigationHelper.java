/*
 * Maps between three forms of a period: a page position relative to the current period, a
 * millisecond time range, and a label. It uses the order frequency preference (1 day, 2 week, 3
 * month, 4 year) and, for weeks, the first-day-of-week preference. convertPositionToRange shifts
 * today by the position and builds a range from local midnight to 23:59:59.999.
 * convertRangeToPosition counts whole units from the current period to that range, and
 * convertRangeToPeriodText uses that count to choose a relative label or a formatted date.
 * Preferences are read on every call, so positions and ranges agree only while the frequency stays
 * unchanged.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order.utility;

import android.content.Context;

import androidx.core.util.Pair;

import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DateHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

public class PeriodNavigationHelper {
    private static PeriodNavigationHelper mInstance;

    private Context mContext;

    private PeriodNavigationHelper(Context context) {
        mContext = context;
    }

    /**
     * The Context from the first call is kept for the life of the process, and contexts passed
     * later are ignored.
     */
    public static PeriodNavigationHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PeriodNavigationHelper.class) {
                if (mInstance == null)
                    mInstance = new PeriodNavigationHelper(context);
            }
        }

        return mInstance;
    }

    // frequency: 1 = day, 2 = week, 3 = month, 4 = year
    public Pair convertPositionToRange(int position) {
        int pref = getOrderFrequency();
        switch (pref) {
            case 1:
                // Position 0 is today, -1 yesterday and 1 tomorrow.
                LocalDate day = LocalDate.now().plusDays(position);
                return getDayRange(day);
            case 2:
                LocalDate week = LocalDate.now().plusWeeks(position);
                return getWeekRange(week);
            case 3:
                // The shift happens before snapping to day 1, so from the 31st, plus one month
                // first clamps to the last day of the next month and then becomes its 1st.
                LocalDate month = LocalDate.now().plusMonths(position).withDayOfMonth(1);
                return getMonthRange(month);
            case 4:
                LocalDate year = LocalDate.now().plusYears(position).withDayOfYear(1);
                return getYearRange(year);
        }

        // An unknown frequency value yields null, which callers must handle.
        return null;
    }

    public Pair getYearRange(LocalDate firstDayOfYear) {
        // get first day and last day of selected year
        LocalDate yearEnds = firstDayOfYear.withDayOfYear(firstDayOfYear.lengthOfYear());

        // The end is 23:59:59.999 local time on the last day. Pair holds boxed Longs, which
        // callers cast back to long.
        long startTimeInMillis = LocalDateTime.of(firstDayOfYear, LocalTime.MIN).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L;
        // The start is exact because LocalTime.MIN has no fraction, while toEpochMilli cuts the
        // nanoseconds of LocalTime.MAX down to .999, keeping the end inside the last day.
        long endTimeInMillis = LocalDateTime.of(yearEnds, LocalTime.MAX).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        return new Pair(startTimeInMillis, endTimeInMillis);
    }

    public Pair getMonthRange(LocalDate firstDayOfMonth) {
        // get first day and last day of selected month
        LocalDate monthStarts = firstDayOfMonth;
        // lengthOfMonth gives 28 to 31, so this lands on the month's real last day.
        LocalDate monthEnds = firstDayOfMonth.withDayOfMonth(firstDayOfMonth.lengthOfMonth());

        long startTimeInMillis = LocalDateTime.of(monthStarts, LocalTime.MIN).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L;
        long endTimeInMillis = LocalDateTime.of(monthEnds, LocalTime.MAX).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        return new Pair(startTimeInMillis, endTimeInMillis);
    }

    public Pair getWeekRange(LocalDate date) {
        // With a first day of 1 (Monday), a Wednesday goes back to the Monday before it and
        // forward to the following Sunday, which gives seven days; a first-day value outside 1 to
        // 7 makes DayOfWeek.of throw.
        LocalDate start = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.of(getFirstDayOfWeek())));


        LocalDate end = date.with(TemporalAdjusters.nextOrSame(DayOfWeek.of(getLastDayOfWeek())));

        long startTimeInMillis = LocalDateTime.of(start, LocalTime.MIN).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L;
        long endTimeInMillis = LocalDateTime.of(end, LocalTime.MAX).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        return new Pair(startTimeInMillis, endTimeInMillis);
    }

    public Pair getDayRange(LocalDate date) {
        long startTimeInMillis = LocalDateTime.of(date, LocalTime.MIN).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L;
        long endTimeInMillis = LocalDateTime.of(date, LocalTime.MAX).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

        return new Pair(startTimeInMillis, endTimeInMillis);
    }

    public int convertRangeToPosition(Pair range) {
        int pref = getOrderFrequency();
        switch (pref) {
            case 1:
                return getDayPosition(range);
            case 2:
                return getWeekPosition(range);
            case 3:
                return getMonthPosition(range);
            case 4:
                return getYearPosition(range);
        }
        // An unknown frequency maps to position 0, the current period.
        return 0;
    }

    private int getWeekPosition(Pair range) {
        LocalDate currentWeekStart = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.of(getFirstDayOfWeek())));
        LocalDate date = Instant.ofEpochMilli((long) range.first).atZone(ZoneId.systemDefault()).toLocalDate();

        // Counts whole weeks from this week's start to the range start, so a range starting 14
        // days earlier gives -2.
        return (int) ChronoUnit.WEEKS.between(currentWeekStart, date);
    }

    private int getYearPosition(Pair range) {
        LocalDate today = LocalDate.now().withDayOfMonth(1);
        // This uses the range end, which for ranges built here lies in the same year as the start.
        LocalDate date = Instant.ofEpochMilli((long) range.second).atZone(ZoneId.systemDefault()).toLocalDate();

        // ensure the same month to take year diff
        date = date.withMonth(today.getMonthValue()).withDayOfMonth(1);

        return (int) ChronoUnit.YEARS.between(today, date);
    }

    private int getMonthPosition(Pair range) {
        LocalDate today = LocalDate.now().withDayOfMonth(1);
        LocalDate date = Instant.ofEpochMilli((long) range.first).atZone(ZoneId.systemDefault()).toLocalDate();
        // Both dates sit on the 1st, so MONTHS.between gives exact whole months, and last month's
        // range gives -1.
        date = date.withDayOfMonth(1);

        return (int) ChronoUnit.MONTHS.between(today, date);
    }

    private int getDayPosition(Pair range) {
        LocalDate today = LocalDate.now();
        LocalDate date = Instant.ofEpochMilli((long) range.first).atZone(ZoneId.systemDefault()).toLocalDate();

        // Yesterday's range starts one day back, which gives -1.
        return (int) ChronoUnit.DAYS.between(today, date);
    }

    public String convertRangeToPeriodText(Pair range) {
        int pref = getOrderFrequency();
        switch (pref) {
            case 1:
                return getDailyPeriodText(range);
            case 2:
                return getWeeklyPeriodText(range);
            case 3:
                return getMonthlyPeriodText(range);
            case 4:
                return getYearlyPeriodText(range);
        }

        return null;
    }

    private String getYearlyPeriodText(Pair range) {
        int pos = getYearPosition(range);
        // Positions 0 and ±1 get relative labels, and any other position shows the four-digit year
        // of the range start in the default time zone.
        if (pos == 0) {
            return "This year";
        } else if (pos == -1) {
            return "Previous year";
        } else if (pos == 1) {
            return "Next year";
        }
        Date date = new Date((long) range.first);
        DateFormat formatter = new SimpleDateFormat("yyyy");
        return formatter.format(date);
    }

    private String getMonthlyPeriodText(Pair range) {
        int pos = getMonthPosition(range);
        if (pos == 0) {
            return "This month";
        } else if (pos == -1) {
            return "Previous month";
        } else if (pos == 1) {
            return "Next month";
        }
        Date date = new Date((long) range.first);
        // MMMM is the full month name in the default locale.
        DateFormat formatter = new SimpleDateFormat("MMMM yyyy");
        return formatter.format(date);
    }

    private String getWeeklyPeriodText(Pair range) {
        int pos = getWeekPosition(range);
        if (pos == 0) {
            return "This week";
        } else if (pos == -1) {
            return "Previous week";
        } else if (pos == 1) {
            return "Next week";
        }
        // Farther weeks show both end dates, each in the user's chosen date format.
        String from = DateHelper.getInstance(mContext).getFormattedDateOnPreference(new Date((long) range.first));
        String to = DateHelper.getInstance(mContext).getFormattedDateOnPreference(new Date((long) range.second));
        return from + " to " + to;
    }

    private String getDailyPeriodText(Pair range) {
        int pos = getDayPosition(range);
        if (pos == 0) {
            return "Today";
        } else if (pos == -1) {
            return "Yesterday";
        } else if (pos == 1) {
            return "Tomorrow";
        }
        return DateHelper.getInstance(mContext).getFormattedDateOnPreference(new Date((long) range.first));
    }

    private int getOrderFrequency() {
        // The value is read fresh on each call, so a frequency change takes effect on the next
        // conversion.
        return PreferenceHelper.getOrderFrequency(mContext);
    }

    private int getFirstDayOfWeek() {
        return PreferenceHelper.getFirstDayOfWeek(mContext);
    }

    private int getLastDayOfWeek() {
        int firstDay = getFirstDayOfWeek();

        // calculate last day
        int lastDay = firstDay == 1 ? 7 : firstDay - 1;

        return lastDay;
    }
}
