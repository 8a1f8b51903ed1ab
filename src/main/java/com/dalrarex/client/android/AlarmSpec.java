/*
 * Holds one alarm or calendar event as mutable state: a current start time, an end time, a
 * recurrence base, an until time, and recurrence settings (frequency, interval, end type, count,
 * month day, weekday and ordinal). The String constructor reads the colon-separated text that
 * serialize() writes, and applyRRule and toRRule carry the recurrence to and from iCalendar RRULE
 * text. advanceToNextOccurrence steps startTime forward through the recurrence, and
 * getOccurrenceDays marks the days of one month that an occurrence covers. Both rely on
 * getRecurrenceLimit and on weekdayMatches, whose private scanCalendar keeps its position between
 * calls. setDate and setTime change the start together with recurrenceBase and endTime, and
 * several format methods use an Android Context for string resources and the user's date format.
 */
package com.dalrarex.client.android;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Other code reads and writes the public fields directly. The Calendar fields are handed to
 * callers by getCalendar and getStartTime as the same objects, not copies, so a caller's change to
 * them changes this spec.
 */
public final class AlarmSpec
{
    /**
     * One of the state constants. It is written as the first character of the serialized form and
     * read back by position.
     */
    public char    state = statePending;
    /**
     * One of the frequency constants. frequencyNone marks a single, non-recurring event. This
     * value selects the branch taken in advanceToNextOccurrence, getRecurrenceLimit,
     * getOccurrenceDays and toRRule.
     */
    public char    frequency = frequencyNone;
    /**
     * amMarker or pmMarker. Every constructor ends by running updateAmPm on startTime, so the '0'
     * here is overwritten before any other method can read it.
     */
    public char    amPm = '0';
    /**
     * Only the value 1 counts as all-day: isInFuture and getOccurrenceDays both test for exactly
     * 1.
     */
    public int     allDay = 0;
    public int     reminderFlag = 1;
    /**
     * For an endAfterCount recurrence this is the number of occurrences. advanceToNextOccurrence
     * decrements it as it moves forward, so a spec serialized after advancing stores the remaining
     * count, not the original one.
     */
    public int     occurrenceCount = 35;
    /**
     * Number of frequency units between occurrences. toRRule writes INTERVAL only when this is
     * above 1, and parseRule accepts only positive values.
     */
    public int     interval = 1;
    /**
     * Reminder lead time, counted in reminderUnit. The String constructor converts hours, days and
     * weeks to minutes, and getReminderOffset turns the result into milliseconds.
     */
    public int     reminderAmount = 0;
    public char    reminderUnit = frequencyMinutely;
    /**
     * Day of the month used by BYMONTHDAY rules; applyRRule sets it from the first BYMONTHDAY
     * value.
     */
    public int     monthDay = 1;
    public int     weekdayNumber = 1; // 1 = SUN - 7 = SAT
    /**
     * Which occurrence of weekdayNumber within the month is meant, 1 for the first. applyRRule
     * parses it from a BYDAY value such as 2TU, which gives 2.
     */
    public int     weekOrdinal = 1;
    /**
     * endNever, endAfterCount or endUntilDate. It decides whether occurrenceCount, untilTime or
     * neither bounds the recurrence.
     */
    public char    endType = endNever;
    /**
     * The current occurrence. advanceToNextOccurrence moves it forward, and refCurrent selects it
     * in the getters.
     */
    Calendar startTime = Calendar.getInstance();
    /**
     * End of the first occurrence. computeDurationEnd uses endTime minus recurrenceBase as the
     * length of every occurrence.
     */
    Calendar endTime = Calendar.getInstance();
    /**
     * Last allowed moment when endType is endUntilDate. It is compared as a full instant, so its
     * time of day matters.
     */
    Calendar untilTime = Calendar.getInstance();
    /**
     * First occurrence and anchor of the recurrence. getRecurrenceLimit and getOccurrenceDays
     * count from it. Note that refStart selects this field, not startTime.
     */
    Calendar recurrenceBase = Calendar.getInstance();
    // walked back to the start of the week by weekdayMatches()
    private Calendar scanCalendar = Calendar.getInstance();
    int scanMonth = 0;

    /**
     * Starts now with no recurrence. resetDerivedTimes then sets recurrenceBase to the start,
     * endTime to one hour later and untilTime to one year later.
     */
    public AlarmSpec()
    {
        // sets startTime to current date and time, and endTime to next hour. 
        // calls resetDerivedTimes() to synch all the alternate times to the startTime
        startTime          = Calendar.getInstance();
        resetDerivedTimes();
        state = statePending;
        frequency = frequencyNone;
        updateAmPm(startTime);
    }
    
    /**
     * Only startTime and recurrenceBase come from time. endTime and untilTime keep the instant the
     * object was created, from their field initializers, and frequency stays frequencyNone.
     */
    public AlarmSpec(long time)
    {
        startTime.setTimeInMillis(time);
        // initiate recurrence to the startTimes base time
        recurrenceBase.setTimeInMillis(time);
        // get AM/PM from startTime
        updateAmPm(startTime);
    }
    
    /**
     * startMillis sets both startTime and recurrenceBase. untilMillis sets endTime, while
     * untilTime keeps the construction instant.
     */
    public AlarmSpec(long startMillis, long untilMillis)
    {
        startTime.setTimeInMillis(startMillis);
        recurrenceBase.setTimeInMillis(startMillis);
        endTime.setTimeInMillis(untilMillis);
        updateAmPm(startTime);
    }

    /**
     * Parses the string written by serialize(). It starts with three flag characters (state,
     * frequency, amPm), followed directly by colon-separated fields:
     * start:end:recurrenceBase:reminderUnit+amount:interval:endType+until:allDay:reminderFlag:occurrenceCount:monthDay:weekdayNumber:weekOrdinal.
     * All times are epoch milliseconds. Null, empty or too-short input starts at now.
     */
    public AlarmSpec(String textTime)
    {
        // Needs more than three characters: three flag characters plus at least one character of
        // the start time. Anything shorter, or null, takes the else branch and starts at now.
        if (textTime != null && textTime.length() != 0 && textTime.length() > 3)
        {
            try
            {
                // The flags are taken by position and are not checked, so any character is
                // accepted as state, frequency or AM/PM.
                state = firstChar(textTime.substring(0, 1));
                frequency = firstChar(textTime.substring(1, 2));   
                amPm = firstChar(textTime.substring(2, 3));
                String startTimeString = textTime.substring(3);
                
                // A remainder with no colon is a bare epoch start time. The other times are
                // derived from it: end one hour later, until one year later, no end and a
                // zero-minute reminder.
                if (!startTimeString.contains(":"))
                {
                    // old long value
                    long startTimeLong = Long.parseLong(startTimeString);
                    startTime.setTimeInMillis(startTimeLong);
                    recurrenceBase.setTimeInMillis(startTimeLong);
                    untilTime.setTimeInMillis(startTimeLong);
                    untilTime.add(Calendar.YEAR, 1);
                    endTime.setTimeInMillis(startTime.getTimeInMillis());
                    endTime.add(Calendar.HOUR, 1);
                    endType = endNever;
                    reminderAmount = 0;
                    reminderUnit = frequencyMinutely;
                }
                else
                // new string value
                {
                    // Each field is cut off at the next colon. If a colon is missing, indexOf
                    // returns -1 and substring throws, which lands in the catch block. That block
                    // resets only the times; fields parsed before the failure keep their parsed
                    // values.
                    int colonIndex = startTimeString.indexOf(":");
                    String startTimeValue = startTimeString.substring(0, colonIndex);
                    long startTimeLong = Long.parseLong(startTimeValue);
                    startTime.setTimeInMillis(startTimeLong);
                    String restOfString = startTimeString.substring(colonIndex + 1);
                    
                    colonIndex = restOfString.indexOf(":");
                    String endTimeValue = restOfString.substring(0, colonIndex);
                    long endTimeLong = Long.parseLong(endTimeValue);
                    endTime.setTimeInMillis(endTimeLong);                 
                    restOfString = restOfString.substring(colonIndex + 1);
                    
                    colonIndex = restOfString.indexOf(":");
                    String recurrenceBaseValue = restOfString.substring(0, colonIndex);
                    long recurrenceBaseLong = Long.parseLong(recurrenceBaseValue);
                    recurrenceBase.setTimeInMillis(recurrenceBaseLong);                 
                    restOfString = restOfString.substring(colonIndex + 1);
                    
                    colonIndex = restOfString.indexOf(":");
                    String reminderValue = restOfString.substring(0, colonIndex);
                    
                    // The reminder field is a unit character followed by the amount. For example
                    // "35" gives unit '3' (frequencyDaily) and amount 5, which the conversion at
                    // the end turns into 7200 minutes.
                    reminderUnit = firstChar(reminderValue.substring(0, 1));
                    reminderValue = reminderValue.substring(1);
                    reminderAmount = Integer.parseInt(reminderValue);
                    
                    restOfString = restOfString.substring(colonIndex + 1);
                    
                    colonIndex = restOfString.indexOf(":");
                    String intervalValue = restOfString.substring(0, colonIndex);
                    interval = Integer.parseInt(intervalValue);             
                    restOfString = restOfString.substring(colonIndex + 1);

                    colonIndex = restOfString.indexOf(":");
                    String untilTimeValue = restOfString.substring(0, colonIndex);
                    // The until field is prefixed with the end type character. For example "2"
                    // followed by epoch millis gives endUntilDate and that until instant.
                    endType = firstChar(untilTimeValue.substring(0, 1));
                    untilTimeValue = untilTimeValue.substring(1);
                    long untilTimeLong = Long.parseLong(untilTimeValue);
                    untilTime.setTimeInMillis(untilTimeLong);
                    restOfString = restOfString.substring(colonIndex + 1);
                    
                    colonIndex = restOfString.indexOf(":");
                    String allDayValue = restOfString.substring(0, colonIndex);
                    allDay = Integer.parseInt(allDayValue);   
                    restOfString = restOfString.substring(colonIndex + 1);
                    
                    colonIndex = restOfString.indexOf(":");
                    String reminderFlagValue = restOfString.substring(0, colonIndex);
                    reminderFlag = Integer.parseInt(reminderFlagValue); 
                    restOfString = restOfString.substring(colonIndex + 1);
                    
                    colonIndex = restOfString.indexOf(":");
                    // Shorter strings end after the occurrence count. Longer ones carry three more
                    // fields: monthDay, weekdayNumber and weekOrdinal, which is the rest of the
                    // string after the last colon read.
                    if (colonIndex < 0)
                    {
                        // older strings end with the occurrence count
                        occurrenceCount = Integer.valueOf(restOfString);
                    }
                    else
                    {
                        String occurrenceCountValue = restOfString.substring(0, colonIndex);
                        occurrenceCount = Integer.valueOf(occurrenceCountValue);
                        restOfString = restOfString.substring(colonIndex + 1);
                       
                        colonIndex = restOfString.indexOf(":");
                        String monthDayValue = restOfString.substring(0, colonIndex);
                        monthDay = Integer.valueOf(monthDayValue);
                        restOfString = restOfString.substring(colonIndex + 1);
                       
                        colonIndex = restOfString.indexOf(":");
                        String weekdayNumberValue = restOfString.substring(0, colonIndex);
                        weekdayNumber = Integer.valueOf(weekdayNumberValue);
                        String weekOrdinalValue = restOfString.substring(colonIndex + 1);
                        weekOrdinal = Integer.valueOf(weekOrdinalValue);
                    }
                }
                // amPm is recomputed from startTime here, so the third flag character parsed above
                // does not survive a successful parse.
                updateAmPm(startTime);
            } catch (Exception e) 
            {
                // Any parse failure ends here: the start becomes now and end, base and until are
                // derived from it again.
                startTime = Calendar.getInstance();
                resetDerivedTimes();
                updateAmPm(startTime);
            }
        }
        else
        {
            startTime = Calendar.getInstance();
            resetDerivedTimes();
            updateAmPm(startTime);
        }
        // convert the reminder to minutes
        if (reminderUnit == frequencyHourly)
        {
            reminderUnit = frequencyMinutely;
            reminderAmount = reminderAmount * 60;
        }
        else if (reminderUnit == frequencyDaily)
        {
            reminderUnit = frequencyMinutely;
            reminderAmount = reminderAmount * 24 * 60;
        }
        else if (reminderUnit == frequencyWeekly)
        {
            reminderUnit = frequencyMinutely;
            reminderAmount = reminderAmount * 7 * 24 * 60;
        }
    }
    
    /**
     * Writes the layout that the String constructor reads in its longer, twelve-field form, so the
     * two round-trip. The reminder is written with its already-converted unit. Any exception while
     * building the text yields an empty string, which the constructor treats as "start now".
     */
    public final String serialize()
    {
        String resultString = "";
        try
        {
            long startLong = startTime.getTimeInMillis();
            String startTimeString = String.valueOf(startLong);
            String t = String.valueOf(state);
            String f = String.valueOf(frequency);
            String a = String.valueOf(amPm);
            // The three flag characters come directly before the start millis with no separator,
            // because the constructor reads them by position.
            String startTimeDetailsString = t + f + a + startTimeString;
            
            long endLong = endTime.getTimeInMillis();
            String endTimeString = String.valueOf(endLong);
            
            long recurrenceLong = recurrenceBase.getTimeInMillis();
            String recurrenceString = String.valueOf(recurrenceLong);
            
            String reminderAmountString = String.valueOf(reminderAmount);
            String reminderString = String.valueOf(reminderUnit) + reminderAmountString;

            String intervalString = String.valueOf(interval);
            
            long untilLong = this.untilTime.getTimeInMillis();
            // The end type character prefixes the until millis, matching how the constructor
            // splits that field.
            String untilTimeString = String.valueOf(endType) + String.valueOf(untilLong);
            
            String allDayString = String.valueOf(allDay);
            
            String reminderFlagString = String.valueOf(reminderFlag);
      
            String occurrenceCountString = String.valueOf(occurrenceCount);
            
            String monthDayString = monthDayText();
            String weekdayNumberString = weekdayNumberText();
            String weekOrdinalString = weekOrdinalText();
            // The order of the fields here must match the parse order in the String constructor;
            // swapping any two would shift every later field.
            resultString = startTimeDetailsString + ":" + endTimeString + ":" + recurrenceString + ":" + reminderString + ":" + intervalString + 
                    ":" + untilTimeString + ":" + allDayString + ":" + reminderFlagString + ":" + occurrenceCountString + ":" + monthDayString + ":" +
                    weekdayNumberString + ":" + weekOrdinalString;                  
        } catch (Exception e) 
        {
            resultString = "";
        }
        return resultString;
    }
    
    // value look up
    private static String valueAfterKey(String serial, String key)
    {
        String result;
        // Takes the text from the first occurrence of key up to the next ';', or to the end of the
        // string. For example, "FREQ=MONTHLY;INTERVAL=3;BYDAY=SU" with key "INTERVAL=" gives "3".
        // Every caller checks that the key is present first, because an indexOf of -1 would make
        // substring throw.
        String part2 = serial.substring(serial.indexOf(key));
        int keyLength = key.length();
        int endOfValue = part2.length();
        
        int detectedSemiColon = part2.indexOf(";");
        if (detectedSemiColon < 0)
        {  // no more values so use rest of string
            detectedSemiColon = endOfValue;
        }
        part2 = part2.substring(keyLength, detectedSemiColon);
        result = part2;
        
        return result;
    }   
    
    /**
     * Works on a copy of c, so the caller's calendar is not moved. The result is the weekday
     * offsetDays after c: "EEE" gives the short name and "EEEE" the full name, in the default
     * locale.
     */
    public static String formatWeekdayName(Calendar c, int offsetDays, boolean full)
    {
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(c.getTimeInMillis());
        c2.add(Calendar.DATE, offsetDays);
        Date dateValue = c2.getTime();
        String style = "EEE";
        if (full)
        {
            style += "E";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(style);
        String dateString = dateFormat.format(dateValue);
        return dateString;
    } 
    
    /**
     * Uses the system date-format setting when one is stored. When it is empty, the context's
     * medium date format is used instead, cast to SimpleDateFormat.
     */
    private static SimpleDateFormat userDateFormat(Context c)
    {
       SimpleDateFormat result;
       String userDateFormatString = Settings.System.getString(c.getContentResolver(),
                Settings.System.DATE_FORMAT);
       if (TextUtils.isEmpty(userDateFormatString)) 
       {
           java.text.DateFormat userDateFormat = 
               DateFormat.getMediumDateFormat(c.getApplicationContext());
           result = (SimpleDateFormat)userDateFormat;
       } 
       else
       {
           result = new SimpleDateFormat(userDateFormatString);
       }
       return result;
       
    }

    /**
     * Maps Calendar.AM_PM onto the amMarker and pmMarker characters that serialize writes as the
     * third flag.
     */
    private void updateAmPm(Calendar c)
    {
        // get the AM PM value and store it
        int value = c.get(Calendar.AM_PM);
        if (value == Calendar.AM)
        {
            amPm = amMarker;
        }
        else
        {
            amPm = pmMarker;
        }
    }
    
    /**
     * Returns the first character of s, the same as s.charAt(0). An empty string makes the array
     * access throw.
     */
    private static char firstChar(String s)
    {
        char[] array = new char[s.length()];
        s.getChars(0, s.length(), array, 0);
        return array[0];
    }
    
    /**
     * Returns the integer written before marker. For example "2TU" with "TU" gives 2, and "2TU"
     * with "MO" gives -1 because the marker is absent. A marker at position 0, as in "TU", returns
     * 0. A prefix such as "-1" parses to -1, which callers treat like an absent marker.
     */
    private static int parseIntBefore(String s, String marker)
    {
        int index = s.indexOf(marker);
        if (index > 0)
        {
            String left = s.substring(0, index);
            index = new Integer(left);
        }
        return index;
    }
    
    /**
     * Only c's day of week is compared with the first five days of the week starting at
     * mondayFirstWeekdays[NPD_Home.startWeekIndex], so the result does not depend on
     * which week c lies in. With a Monday start (Calendar.MONDAY, 2) the accepted days are 2
     * through 6, Monday to Friday.
     */
    private boolean weekdayMatches(Calendar c)
    {
        boolean result = false;
        
        int i = 0;
        // NPD_Home.startWeekIndex picks the first day of the week from mondayFirstWeekdays: index
        // 0 gives Monday (2) and index 6 gives Sunday (1).
        int day = NPD_Home.startWeekIndex;
        int day2 = mondayFirstWeekdays[day];
        // step back to the first day of the week, at most ten days
        while (scanCalendar.get(Calendar.DAY_OF_WEEK) != day2)
        {
            // scanCalendar is shared and never moved forward. After the first call it usually
            // already sits on the week-start day and the loop does not run. A change of
            // startWeekIndex moves it back at most six days, so the ten-step cap is not reached.
            scanCalendar.add(Calendar.DAY_OF_MONTH, -1);
            i++;
            if (i >= 10)
            {
                break;
            }
        }
        
        // Only the day-of-week field of c is read; its date plays no part.
        int checkDayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // A copy is stepped forward so that scanCalendar stays on the week-start day for the next
        // call.
        Calendar c4 = Calendar.getInstance();
        c4.setTimeInMillis(scanCalendar.getTimeInMillis());
        
        // check the first five days of the week
        for (i = 1; i <= 5; i++)
        {
            // Compares the five days that follow one another from the week start. With a Sunday
            // start these are Sunday through Thursday, so Friday and Saturday give false.
            if (c4.get(Calendar.DAY_OF_WEEK) == checkDayOfWeek)
            {
                return true;
            }
            c4.add(Calendar.DAY_OF_MONTH, 1);
        }
        return result;
    }
    
    /**
     * Keeps the text before the first comma, so "MO,TU" gives "MO" and a value without a comma is
     * returned whole.
     */
    private static String beforeComma(String source)
    {
        String result;
        int s = source.length();
        int commaIndex = source.indexOf(",");
        if (commaIndex < 0)
        {
            commaIndex = s;
        }
        result = source.substring(0, commaIndex);
        return result;
    }
    
    /**
     * Reads only the end and interval parts of a rule that is already upper-case. Frequency, month
     * day and weekday are set by applyRRule before it calls this.
     */
    private void parseRule(String rrule)
    {
        // FREQ=WEEKLY;UNTIL=20110227;BYDAY=TU
        // FREQ=MONTHLY;UNTIL=20110509;BYDAY=MO
        // FREQ=MONTHLY;UNTIL=20110508;BYDAY=SU
        // FREQ=MONTHLY;BYDAY=4SU
        // FREQ=WEEKLY;UNTIL=20110508;BYDAY=SU
        // FREQ=YEARLY;UNTIL=20110430;BYMONTHDAY=30;BYMONTH=4
        // FREQ=YEARLY;COUNT=5;BYDAY=1SU;BYMONTH=4
        // FREQ=MONTHLY;COUNT=2;BYDAY=1SU
        // FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR
        // FREQ=WEEKLY;BYDAY=TU
        
        // save the COUNT end type:
        endType = endNever;
        // endType is reset to endNever first, so a rule without COUNT or UNTIL clears any earlier
        // end. COUNT takes precedence over UNTIL, and a non-numeric or non-positive count leaves
        // endNever.
        if (rrule.contains("COUNT="))
        {
            String subString = valueAfterKey(rrule, "COUNT=");
            int subInt = 0;
            try
            {
                subInt = new Integer(subString);
            } catch (Exception e){}
            if (subInt > 0)
            {
                endType = endAfterCount;
                occurrenceCount = subInt;
            }
        }
        else
        if (rrule.contains("UNTIL="))
        {
            // UNTIL is read as yyyyMMdd. Any "T" time suffix is cut off, so only the date part is
            // used.
            endType = endUntilDate;
            String subString = valueAfterKey(rrule, "UNTIL=");
            int timeIndex = subString.indexOf("T");
            if (timeIndex > 0)
            {
                subString = new String(subString.substring(0, timeIndex));
            }
            //month 0 -- 11
            String s1 = subString.substring(0, 4);
            // Fixed positions: characters 0-3 are the year, 4-5 the month and the rest the day. A
            // shorter value makes substring or the Integer parse throw out of this method.
            String s2 = subString.substring(4, 6);
            String s3 = subString.substring(6);
            // untilTime is replaced by a new Calendar, so its time of day is the moment of
            // parsing. References to the old object obtained earlier through getCalendar no longer
            // follow it.
            untilTime = Calendar.getInstance();
            int y = new Integer(s1);
            int m = new Integer(s2);
            int d = new Integer(s3);
            untilTime.set(Calendar.YEAR, y);
            // RRULE months run from 1 to 12 and Calendar months from 0 to 11, hence the minus one.
            untilTime.set(Calendar.MONTH, m-1);
            untilTime.set(Calendar.DAY_OF_MONTH, d);
        }
        // INTERVAL is read whatever the end type. A missing, invalid or non-positive value leaves
        // the previous interval unchanged.
        if (rrule.contains("INTERVAL="))
        {
            //FREQ=MONTHLY;INTERVAL=3;BYDAY=SU
            String subString = valueAfterKey(rrule, "INTERVAL=");
            int subInt = 0;
            try
            {
                subInt = new Integer(subString);
            } catch (Exception e){}
            if (subInt > 0)
            {
                interval = subInt;
            }
        }
    }
    
    /**
     * Call this after replacing startTime. It ties recurrenceBase to the start, sets endTime one
     * hour later and untilTime one year later.
     */
    private void resetDerivedTimes()
    {
        // reset other base times to the begin time. 
        recurrenceBase.setTimeInMillis(startTime.getTimeInMillis());
        endTime.setTimeInMillis(startTime.getTimeInMillis());
        endTime.add(Calendar.HOUR, 1);
        untilTime.setTimeInMillis(startTime.getTimeInMillis());
        untilTime.add(Calendar.YEAR, 1);
    }

    // two digit number, blank if no number
    private static String padTwoDigits(int i)
    {
        String result;
        // 0 maps to the empty string, 1 to 9 get a leading zero, and anything else is plain
        // decimal. So a four-digit year is unchanged, month index 2 plus one gives "03", and day 7
        // gives "07".
        if (i == 0)
        {
            result = "";
        }
        else if ((i > 0)&&(i < 10))
        {
            result = "0" + i;
        }
        else
        {
            result = String.valueOf(i);
        }
        return result;
    }
    
    /**
     * Compares only year, month and day of startTime with now, so any time on the current date
     * counts as today.
     */
    private boolean isToday()
    {
        boolean result = false;
        
        Calendar currentTime = Calendar.getInstance();   
        Calendar baseTime = startTime;
        
        if ((baseTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR))&&
                (baseTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH))&&
                (baseTime.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH)))
        {
            result = true;
        }
        return result;
    }
    
    /**
     * getCalendar(type) picks which time is tested. Calendar.add rolls the month and year over, so
     * the last day of a year followed by the first of the next is recognised as tomorrow.
     */
    private boolean isTomorrow(int type)
    {
        boolean result = false;
        
        Calendar currentTime = Calendar.getInstance();   
        Calendar baseTime = getCalendar(type);
        currentTime.add(Calendar.DATE, 1); // look one day into the future
        
        if ((baseTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR))&&
                (baseTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH))&&
                (baseTime.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH)))
        {
            result = true;
        }
        return result;
    }
    
    /**
     * Mirror of isTomorrow with now minus one day.
     */
    private boolean isYesterday(int type)
    {
        boolean result = false;
        
        Calendar currentTime = Calendar.getInstance();   
        Calendar baseTime = getCalendar(type);
        currentTime.add(Calendar.DATE, -1); // look one day into the past
        
        if ((baseTime.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR))&&
                (baseTime.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH))&&
                (baseTime.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH)))
        {
            result = true;
        }
        return result;
    }

    
    // ensures that the end time is after the recurrence base time. 
    // If not it is reset to that time + 1 hour.
    private void ensureEndAfterStart()
    {
        // The end is compared with recurrenceBase, not startTime. An end equal to the base is left
        // as it is.
        if (endTime.getTimeInMillis() < recurrenceBase.getTimeInMillis())
        {
            endTime.setTimeInMillis(recurrenceBase.getTimeInMillis());
            endTime.add(Calendar.HOUR, 1);
        }
    }
    
    /**
     * Computes the last moment a recurrence may show. For a count end it is the base plus count *
     * interval units, so daily with count 5 and interval 2 gives base + 10 days; weekdays step past
     * count weekdays. Frequencies without a unit here leave the limit at the base itself. An until
     * end uses untilTime, and no end gives fifty years from now.
     */
    private Calendar getRecurrenceLimit()
    {
        // Starts at now. That value is kept as it is only for endNever, which adds fifty years to
        // it.
        Calendar limit = Calendar.getInstance();
        
        if (endType == endAfterCount)
        {
            limit.setTimeInMillis(recurrenceBase.getTimeInMillis());
            if (frequency == frequencyDaily)
            {
                limit.add(Calendar.DATE, occurrenceCount * interval);
            }
            else
            if (frequency == frequencyWeekly)
            {
                // Adding WEEK_OF_YEAR moves whole weeks, so weekly with count 3 and interval 2
                // gives base + 6 weeks.
                limit.add(Calendar.WEEK_OF_YEAR, occurrenceCount * interval);
            }           
            else
            if ((frequency == frequencyMonthlyByMonthDay)||(frequency == frequencyMonthlyByWeekday))
            {
                limit.add(Calendar.MONTH, occurrenceCount * interval);               
            }  
            else
            if (frequency == frequencyWeekdays)
            {
                // only days among the first five of the week count, so step until that many have
                // passed (at most 1000 steps, as in advanceToNextOccurrence)
                for (int n = 0, step = 0; (n < occurrenceCount)&&(step < 1000); step++)
                {
                    // Each step tests limit's weekday through weekdayMatches. For example, with
                    // interval 1, count 3, a Monday week start and a base on Friday, the matching
                    // days are Friday, Monday and Tuesday, and the limit ends on Wednesday, five
                    // days after the base.
                    if (weekdayMatches(limit))
                    {
                        n++;
                    }
                    limit.add(Calendar.DATE, interval);
                }
            }
            else
            if (frequency == frequencyYearly)
            {
                limit.add(Calendar.YEAR, occurrenceCount * interval);               
            }
        }
        else
        if (endType == endUntilDate)
        {
            limit.setTimeInMillis(untilTime.getTimeInMillis());
        }
        else // no end: fifty years from now
        {
            limit.add(Calendar.YEAR, 50);
        }
        return limit;
    }
    
    /**
     * Adds the first occurrence's length, endTime minus recurrenceBase, to the current startTime.
     * For example, a 90-minute first occurrence and a startTime moved to a later 09:00 give 10:30
     * on that later day. A new Calendar is returned on each call.
     */
    private Calendar computeDurationEnd()
    {
        long endDaySpanness = getCalendar(refEnd).getTimeInMillis() - getCalendar(refStart).getTimeInMillis();
        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(endDaySpanness + startTime.getTimeInMillis());
        return result;
    }
    
    private String weekdayNumberText()
    {
        String result = "";
        try
        {
            result = String.valueOf(weekdayNumber);
        }
        catch (Exception e)
        {
        }
        return result;
    }
    
    private String weekOrdinalText()
    {
        String result = "";
        try
        {
            result = String.valueOf(weekOrdinal);
        }
        catch (Exception e)
        {
        }
        return result;
    }

    
    private String monthDayText()
    {
        String result = "";
        try
        {
            result = String.valueOf(monthDay);
        }
        catch (Exception e)
        {
        }
        return result;
    }    
    
    /**
     * The ref constants select the calendar, and any other value falls back to startTime. The day
     * of the month, 1 to 31, fits in a byte.
     */
    public final byte getDay(int type)
    {
        byte resultValue = 0;
        if (type == refStart)
        {
            resultValue = (byte)recurrenceBase.get(Calendar.DATE);
        }
        else
        if (type == refEnd)
        {
            resultValue = (byte)endTime.get(Calendar.DATE);
        }
        else
        if (type == refComputed)
        {
            Calendar c = computeDurationEnd();
            resultValue = (byte)c.get(Calendar.DATE);
        }
        else
        if (type == refUntil)
        {
            resultValue = (byte)untilTime.get(Calendar.DATE);
        }
        else
        {
            resultValue = (byte)startTime.get(Calendar.DATE); 
        }
        return resultValue;
    }

    /**
     * Returns the zero-based Calendar month, 0 to 11, of the selected calendar. Unknown types read
     * startTime.
     */
    public final byte getMonth(int type)
    {
        byte resultValue = 0;
        if (type == refStart)
        {
            resultValue = (byte)recurrenceBase.get(Calendar.MONTH);
        }
        else
        if (type == refEnd)
        {
            resultValue = (byte)endTime.get(Calendar.MONTH);
        }
        else
        if (type == refComputed)
        {
            resultValue = (byte)computeDurationEnd().get(Calendar.MONTH);           
        }
        else
        if (type == refUntil)
        {
            resultValue = (byte)untilTime.get(Calendar.MONTH);
        }
        else
        {
            resultValue = (byte)startTime.get(Calendar.MONTH); 
        }
        return resultValue;
    }
    
    /**
     * The year is narrowed to short, which holds any four-digit year.
     */
    public final short getYear(int type)
    {
        short resultValue = 0;
        if (type == refStart)
        {
            resultValue = (short)recurrenceBase.get(Calendar.YEAR);
        }
        else
        if (type == refEnd)
        {
            resultValue = (short)endTime.get(Calendar.YEAR);
        }
        else
        if (type == refComputed)
        {
            resultValue = (short)computeDurationEnd().get(Calendar.YEAR);          
        }
        else
        if (type == refUntil)
        {
            resultValue = (short)untilTime.get(Calendar.YEAR);
        }
        else
        {
            resultValue = (short)startTime.get(Calendar.YEAR); 
        }
        return resultValue; 
    }
    
    
    /**
     * There is no refComputed branch here, so refComputed reads startTime's hour like refCurrent.
     */
    public final byte getHour(int type)
    {
        // 3 = recurrence base, 2 = until, 1 = end, or 0 = current start time
        byte resultValue = 0;
        if (type == refStart)
        {
            resultValue = (byte)recurrenceBase.get(Calendar.HOUR_OF_DAY);
        }
        else
        if (type == refEnd)
        {
            resultValue = (byte)endTime.get(Calendar.HOUR_OF_DAY);
        }
        else
        if (type == refUntil)
        {
            resultValue = (byte)untilTime.get(Calendar.HOUR_OF_DAY);
        }
        else
        {
            resultValue = (byte)startTime.get(Calendar.HOUR_OF_DAY); 
        }
        return resultValue;
    }
    
    /**
     * As in getHour, refComputed falls to the startTime branch.
     */
    public final byte getMinute(int type)
    {
        byte resultValue = 0;
        if (type == refStart)
        {
            resultValue = (byte)recurrenceBase.get(Calendar.MINUTE);
        }
        else
        if (type == refEnd)
        {
            resultValue = (byte)endTime.get(Calendar.MINUTE);
        }
        else
        if (type == refUntil)
        {
            resultValue = (byte)untilTime.get(Calendar.MINUTE);
        }
        else
        {
            resultValue =(byte)startTime.get(Calendar.MINUTE);
        }
        return resultValue;
    }

    /**
     * Returns the live field for refEnd, refUntil, refStart and the default (startTime), so
     * changes made through the result alter this spec. refComputed is the exception: it is a new
     * Calendar each call.
     */
    public final Calendar getCalendar(int type)
    {
        Calendar result;
        if (type == refEnd)
        {
            result = endTime;
        }
        else
        if (type == refComputed)
        {
            result = computeDurationEnd();
        }
        else
        if (type == refUntil)
        {
            result = untilTime;
        }
        else
        if (type == refStart)
        {
            result = recurrenceBase;
        }
        else
        {
            result = startTime;
        }
        return result;
    }

    public final Calendar getStartTime()
    {
        return startTime;
    }

    /**
     * Builds the rule body without any "RRULE:" prefix. Frequencies none, minutely and hourly add
     * no FREQ part, so the result can be empty or begin with ";". For example, monthly by weekday
     * with weekdayNumber 3, weekOrdinal 2, interval 3 and count 5 gives
     * "FREQ=MONTHLY;BYDAY=2TU;INTERVAL=3;COUNT=5".
     */
    public final String toRRule()
    {
        String result = new String("");
        
        if (frequency == frequencyDaily)
        {
            result += "FREQ=DAILY";
        }
        else
        if (frequency == frequencyWeekdays)
        {
            // applyRRule maps a DAILY rule that has a BYDAY part back to frequencyWeekdays, so
            // this text round-trips.
            result += "FREQ=DAILY;BYDAY=MO,TU,WE,TH,FR";
        }
        else
        if (frequency == frequencyWeekly)
        {
            result += "FREQ=WEEKLY";
        }
        else
        if (frequency == frequencyMonthlyByWeekday)
        {
            result += "FREQ=MONTHLY";
            result += ";BYDAY=";
            String weekdayValue = new String("");
            
            // weekdayNumber uses Calendar numbering, 1 for SU through 7 for SA. Any other value
            // leaves BYDAY empty.
            if (weekdayNumber == 2)
            {
                weekdayValue = new String(weekOrdinal + "MO");
            }
            else
            if (weekdayNumber == 3)
            {
                weekdayValue = new String(weekOrdinal + "TU");
            }
            else
            if (weekdayNumber == 4)
            {
                weekdayValue = new String(weekOrdinal + "WE");
            }
            else
            if (weekdayNumber == 5)
            {
                weekdayValue = new String(weekOrdinal + "TH");
            }
            else
            if (weekdayNumber == 6)
            {
                weekdayValue = new String(weekOrdinal + "FR");
            }
            else
            if (weekdayNumber == 7)
            {
                weekdayValue = new String(weekOrdinal + "SA");
            }
            else
            if (weekdayNumber == 1)
            {
                weekdayValue = new String(weekOrdinal + "SU");
            }
            result += weekdayValue;
        }
        else
        if (frequency == frequencyMonthlyByMonthDay)
        {
            result += "FREQ=MONTHLY";
            result += ";BYMONTHDAY=";
            result += monthDay;
        }
        else
        if (frequency == frequencyYearly)
        {
            result += "FREQ=YEARLY"; 
        }
       
        // An interval of 1, the default, is left implicit, as RRULE also defaults to 1.
        if (interval > 1)
        {
            result += ";INTERVAL=" + interval;
        }
        
        if (endType == endAfterCount)
        {
            result += ";COUNT=" + occurrenceCount;
        } 
        
        if (endType == endUntilDate)
        {
            // padTwoDigits leaves a four-digit year unchanged and pads the month and day. The
            // result is yyyyMMdd with no time part, which is what parseRule expects.
            String year = padTwoDigits(untilTime.get(Calendar.YEAR));
            String day = padTwoDigits(untilTime.get(Calendar.DAY_OF_MONTH));
            String month = padTwoDigits(untilTime.get(Calendar.MONTH) + 1);
            result += ";UNTIL=" + year + month + day;
        }
        
        result =  new String(result);
        return result;
    }

    public final void applyRRule(String rrule)
    {
        // Upper-casing and trimming let lower-case or padded rules match. The rule must begin with
        // FREQ=; anything else, including a leading "RRULE:", leaves every field unchanged.
        String upperRule = rrule.toUpperCase();
        String rule = new String(upperRule.trim());
        if (rule.startsWith("FREQ=DAILY"))
        {
            // Any BYDAY list on a daily rule becomes frequencyWeekdays, whichever days it names.
            if (!rule.contains("BYDAY="))
            {
                frequency = frequencyDaily;
            }
            else
            {
                frequency = frequencyWeekdays;
            }
            parseRule(rule);
        }
        else
        if (rule.startsWith("FREQ=WEEKLY"))
        {
            // A weekly rule becomes weekdays only when it lists exactly MO,TU,WE,TH,FR in that
            // order. Any other day list stays plain weekly.
            if (rule.contains("BYDAY=") && rule.contains("BYDAY=MO,TU,WE,TH,FR"))
            {
                frequency = frequencyWeekdays;
            }
            else
            {
                frequency = frequencyWeekly;
            }
            parseRule(rule);
        }
        else
        if (rule.startsWith("FREQ=MONTHLY"))
        {
            // By-month-day is the default. When both BYMONTHDAY and BYDAY are present, BYMONTHDAY
            // wins because it is tested first.
            frequency = frequencyMonthlyByMonthDay;
            if (rule.indexOf("BYMONTHDAY=") >= 0)
            {
                // Only the first listed day is used, so "BYMONTHDAY=15,30" sets monthDay to 15.
                String monthDayValue = beforeComma(valueAfterKey(rule, "BYMONTHDAY="));
                monthDay = new Integer(monthDayValue);
                frequency = frequencyMonthlyByMonthDay;
                parseRule(rule);
            }
            else
            if (rule.indexOf("BYDAY=") >= 0)
            {
                // e.g. 2TU = second Tuesday of the month
                String dayValue = beforeComma(valueAfterKey(rule, "BYDAY="));
                // Only the first BYDAY value is read, and the markers are tried from MO to SU.
                // "4SU" fails the first six and sets Sunday (1) with ordinal 4. A value with no
                // marker keeps Monday and the old ordinal, and a bare "TU" gives ordinal 0.
                weekdayNumber = 2;
                int ordinal = parseIntBefore(dayValue, "MO");
                if (ordinal >= 0)
                {
                    weekdayNumber = 2;
                    weekOrdinal = ordinal;
                }
                else
                {
                    ordinal = parseIntBefore(dayValue, "TU");
                    if (ordinal >= 0)
                    {
                        weekdayNumber = 3;
                        weekOrdinal = ordinal;
                    }
                    else
                    {
                        ordinal = parseIntBefore(dayValue, "WE");
                        if (ordinal >= 0)
                        {
                            weekdayNumber = 4;
                            weekOrdinal = ordinal;
                        }
                        else
                        {
                            ordinal = parseIntBefore(dayValue, "TH");
                            if (ordinal >= 0)
                            {
                                weekdayNumber = 5;
                                weekOrdinal = ordinal;
                            }
                            else
                            {
                                ordinal = parseIntBefore(dayValue, "FR");
                                if (ordinal >= 0)
                                {
                                    weekdayNumber = 6;
                                    weekOrdinal = ordinal;
                                }
                                else
                                {
                                    ordinal = parseIntBefore(dayValue, "SA");
                                    if (ordinal >= 0)
                                    {
                                        weekdayNumber = 7;
                                        weekOrdinal = ordinal;
                                    }
                                    else
                                    {
                                        ordinal = parseIntBefore(dayValue, "SU");
                                        if (ordinal >= 0)
                                        {
                                            weekdayNumber = 1;
                                            weekOrdinal = ordinal;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                frequency = frequencyMonthlyByWeekday;
            }
            parseRule(rule);
        }
        else
        if (rule.startsWith("FREQ=YEARLY"))
        {
            frequency = frequencyYearly;
            parseRule(rule);
        }
    }
    
    /**
     * An all-day event dated today counts as future for the whole day. Anything else must start
     * later than one minute from now, so a start 30 seconds away gives false.
     */
    public final boolean isInFuture()
    { 
        boolean result = true;
        if ((allDay != 1)||(!isToday()))
        {
            Calendar now = Calendar.getInstance();
            now.add(Calendar.MINUTE, 1);
            result = startTime.after(now);
        }
        return result;
    }

    // moves the start time on by the recurrence until it lies in the future,
    // returns false when the recurrence has ended or no occurrence was found
    public final boolean advanceToNextOccurrence(boolean firstStepInPlace)
    {
        // At most 1000 steps are taken. When firstStepInPlace is true, the first step adds
        // nothing, so the current start is tested before any move. The spec changes in place:
        // startTime moves, and for a count end occurrenceCount drops by one on each move that reaches
        // an occurrence. The method returns false when a move leaves an occurrence with count 1.
        boolean result = false;
        // step counts passes through the loop; its cap of 1000 bounds the search when no future
        // occurrence is found.
        int step = 0;
        while (true)
        {
            step++;
            if (step > 1000)
            {
                return result;
            }
            int amount;
            // Only the first pass can use an amount of 0; every later pass moves by interval units
            // of the frequency.
            if ((step == 1)&&(firstStepInPlace))
            {
                amount = 0;
            }
            else
            {
                amount = interval;
            }
            
            if (frequency == frequencyMinutely)
            {
                startTime.add(Calendar.MINUTE, amount);
            }
            else
            if (frequency == frequencyHourly)
            {
                startTime.add(Calendar.HOUR_OF_DAY, amount);
            }
            else
            if (frequency == frequencyDaily)
            {
                startTime.add(Calendar.DATE, amount);
            }
            else
            if (frequency == frequencyWeekdays)
            {
                startTime.add(Calendar.DATE, amount);
            }
            else
            if (frequency == frequencyWeekly)
            {
                // Adding WEEK_OF_MONTH moves whole weeks, the same as adding seven days per unit.
                startTime.add(Calendar.WEEK_OF_MONTH, amount);
            }
            else
            if (frequency == frequencyMonthlyByMonthDay)
            {
                // A probe on the 1st of the current month moves amount months, then one month at a
                // time, up to twelve tries, until a month is long enough for the base day. For
                // example, base day 31 and interval 1 with a 30-day next month give months = 2.
                // With amount 0, months is 0 and the start stays put.
                Calendar probe = Calendar.getInstance();
                probe.setTimeInMillis(startTime.getTimeInMillis());
                byte baseDay = (byte)probe.get(Calendar.DAY_OF_MONTH);
                probe.set(Calendar.DAY_OF_MONTH, 1);
                int months = 1;
                for (int i = 1; i <= 12; i++)
                {
                    if (i == 1)
                    {
                        probe.add(Calendar.MONTH, amount);
                        months = amount;
                    }
                    else
                    {
                        months++;
                        probe.add(Calendar.MONTH, 1);
                    }
                    // skip months that are too short for the base day
                    if (baseDay <= probe.getActualMaximum(Calendar.DAY_OF_MONTH))
                    {
                        break;
                    }
                }
                startTime.add(Calendar.MONTH, months);
            }
            else
            if (frequency == frequencyMonthlyByWeekday)
            {
                // Moves amount months and then looks in that month for the weekOrdinal-th day
                // whose day of week equals weekdayNumber. A month without that many, such as a
                // missing fifth Tuesday, is skipped, for up to twelve months. The probe is copied
                // from startTime, so the time of day is kept. With amount 0 this puts startTime on
                // the ordinal weekday of its own month.
                startTime.add(Calendar.MONTH, amount);
                int tries = 1;
                searchMonths:
                while (tries <= 12)
                {
                    int maxDay = startTime.getActualMaximum(Calendar.DAY_OF_MONTH);
                    Calendar probe = Calendar.getInstance();
                    probe.setTimeInMillis(startTime.getTimeInMillis());
                    probe.set(Calendar.DAY_OF_MONTH, 1);
                    int matches = 0;
                    // find the n-th matching weekday of this month
                    for (int day = 1; day <= maxDay; day++)
                    {
                        if (probe.get(Calendar.DAY_OF_WEEK) == weekdayNumber)
                        {
                            matches++;
                            if (matches == weekOrdinal)
                            {
                                startTime.setTimeInMillis(probe.getTimeInMillis());
                                break searchMonths;
                            }
                        }
                        probe.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    startTime.add(Calendar.MONTH, 1);
                    tries++;
                }
            }
            else
            if (frequency == frequencyYearly)
            {
                startTime.add(Calendar.YEAR, amount);
            }
            
            // Compares full instants after the move. An occurrence beyond untilTime ends the loop,
            // and the method returns false.
            if ((endType == endUntilDate)&&(getCalendar(refCurrent).getTimeInMillis() > getCalendar(refUntil).getTimeInMillis()))
            {
                break;
            }
            // Only real moves count. For weekdays, a move counts only when it lands on one of the
            // five week days, so weekend steps do not use up the count.
            if ((endType == endAfterCount)&&(amount != 0)&&((frequency != frequencyWeekdays)||weekdayMatches(startTime)))
            {
                if (occurrenceCount == 1)
                {
                    return result;
                }
                if (occurrenceCount > 1)
                {
                    occurrenceCount--;
                }
            }
            // A future weekdays occurrence must also fall on a week day; otherwise the loop steps
            // again.
            if (isInFuture())
            {
                if (frequency != frequencyWeekdays)
                {
                    return true;
                }
                if (weekdayMatches(startTime))
                {
                    return true;
                }
            }
            else
            if (frequency == frequencyNone)
            {
                // A single past event has nothing to step to, so looping further cannot help.
                return result;
            }
        }
        return result;
    }
    
    public final boolean isSameStartAndEnd()
    {
        // call this to see if the recurrence base and the end time fall on the same day.
        boolean result = false;
        if ((recurrenceBase.get(Calendar.YEAR) == endTime.get(Calendar.YEAR))&&
                (recurrenceBase.get(Calendar.MONTH) == endTime.get(Calendar.MONTH))&& 
                (recurrenceBase.get(Calendar.DAY_OF_MONTH) == endTime.get(Calendar.DAY_OF_MONTH)))
        {
            result = true;
        }
        return result;
    }
    
    public final boolean isSameDay(AlarmSpec other)
    {
        // if the other event has the same year month and day of month as this event return true.
        boolean result = false;
        if ((startTime.get(Calendar.YEAR) == other.startTime.get(Calendar.YEAR))&&(startTime.get(Calendar.MONTH) == other.startTime.get(Calendar.MONTH))&& 
                (startTime.get(Calendar.DAY_OF_MONTH) == other.startTime.get(Calendar.DAY_OF_MONTH)))
        {
            result = true;
        }
        return result;
    }

    public final boolean hasSameRecurrence(AlarmSpec other)
    {
        // Compares base, end, frequency, interval and end type, then the one end detail that
        // matters: the count for a count end, the until instant for an until end, nothing more for
        // no end. startTime, monthDay, weekday fields and reminders are not compared.
        return (recurrenceBase.getTimeInMillis() == other.recurrenceBase.getTimeInMillis())
                && (endTime.getTimeInMillis() == other.endTime.getTimeInMillis())
                && (frequency == other.frequency) && (interval == other.interval) && (endType == other.endType)
                && (endType == endAfterCount ? occurrenceCount == other.occurrenceCount
                        : (endType != endUntilDate || getCalendar(refUntil).getTimeInMillis() == other.getCalendar(refUntil).getTimeInMillis()));
    }
    
    
    public final String formatRelativeDateWithWeekday(Context context, int format)
    {
        String dateText = "";
        String displayText = "";
        
        Date value = startTime.getTime();
        
        // The today, tomorrow and yesterday tests look at startTime, the same instant that is
        // formatted below.
        if (isToday())
        {
            displayText = new String(context.getString(R.string.ntoday));
        }
        else
        if (isTomorrow(refCurrent))
        {
            displayText = new String(context.getString(R.string.ntomorrow));
        }
        else
        if (isYesterday(refCurrent))
        {
            displayText = new String(context.getString(R.string.nyesterday));
        }
        else       
        {
            SimpleDateFormat dateFormat;
            // Every explicit pattern here starts with the weekday abbreviation. formatDefault uses
            // the user's format as it stands, and an unknown format uses "EEE, dd/MM/yyyy".
            if (format == formatDefault)
            {
                dateFormat = userDateFormat(context);
            }
            else
            if (format == formatDayMonthYear)
            {
                dateFormat = new SimpleDateFormat("EEE, dd/MM/yyyy");
            }
            else
            if (format == formatMonthDayYear)
            {
                dateFormat = new SimpleDateFormat("EEE, MM/dd/yyyy");
            }
            else
            if (format == formatYearMonthDay)
            {
                dateFormat = new SimpleDateFormat("EEE, yyyy/MM/dd");
            }
            else
            if (format == formatDayMonth)
            {
                dateFormat = new SimpleDateFormat("EEE, dd MMM");
            }
            else
            if (format == formatMonthDay)
            {
                dateFormat = new SimpleDateFormat("EEE, MMM dd");
            }
            else
            if (format == formatWeekdayMonthDay)
            {
                dateFormat = new SimpleDateFormat("EEE, MMM dd");
            }
            else
            if (format == formatWeekdayDayMonthYear)
            {
                dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
            }
            else
            if (format == formatWeekdayMonthDayYear)
            {
                dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
            }
            else
            {
                dateFormat = new SimpleDateFormat("EEE, dd/MM/yyyy");
            }
                        
            dateText = dateFormat.format(value);
            displayText = dateText;
        }
        return displayText;
    }

    
    public final String formatRelativeDate(Context context, int format, int refType)
    {
        String dateText = "";
        String displayText = "";
        
        // refType selects which calendar is shown.
        Date value = getCalendar(refType).getTime();
        
        boolean isRelativeToday = false;
        Calendar todayCalendar = Calendar.getInstance();
        
        // The today test is done inline so it can use the selected calendar. refEnd, refComputed
        // and refUntil test their own times; any other type tests startTime.
        if (refType == refEnd)
        {
            isRelativeToday = ((endTime.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR))&&
                    (endTime.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH))&&(endTime.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)));
        }
        else
        if (refType == refComputed)
        {
            Calendar computedCalendar = computeDurationEnd();
            isRelativeToday = ((computedCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR))&&
                    (computedCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH))&&(computedCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)));
        }
        else
        if (refType == refUntil)
        {
            isRelativeToday = ((untilTime.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR))&&
                    (untilTime.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH))&&(untilTime.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)));
        }
        else
        {
            isRelativeToday = ((startTime.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR))&&
                    (startTime.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH))&&(startTime.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)));
        }
        
        if (isRelativeToday)
        {
            displayText = new String(context.getString(R.string.ntoday));
        }
        else
        if (isTomorrow(refType))
        {
            displayText = new String(context.getString(R.string.ntomorrow));
        }
        else
        if (isYesterday(refType))
        {
            displayText = new String(context.getString(R.string.nyesterday));
        }
        else       
        {
            SimpleDateFormat dateFormat;
            // Unlike formatRelativeDateWithWeekday, only formats 6 to 8 include the weekday here.
            if (format == formatDefault)
            {
                dateFormat = userDateFormat(context);
            }
            else
            if (format == formatDayMonthYear)
            {
                dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            }
            else
            if (format == formatMonthDayYear)
            {
                dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            }
            else
            if (format == formatYearMonthDay)
            {
                dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            }
            else
            if (format == formatDayMonth)
            {
                dateFormat = new SimpleDateFormat("dd MMM");
            }
            else
            if (format == formatMonthDay)
            {
                dateFormat = new SimpleDateFormat("MMM dd");
            }
            else
            if (format == formatWeekdayMonthDay)
            {
                dateFormat = new SimpleDateFormat("EEE, MMM dd");
            }
            else
            if (format == formatWeekdayDayMonthYear)
            {
                dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
            }
            else
            if (format == formatWeekdayMonthDayYear)
            {
                dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
            }
            else
            {
                dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            }
                        
            dateText = dateFormat.format(value);
            displayText = dateText;
        }
        return displayText;
    }
    
    public final String formatDisplayDate(Context context, int format)
    {
        String dateText = "";
        String weekdayText = "";
        String displayText = "";
        
        Date value = startTime.getTime();
        
        if (isToday())
        {
            displayText = new String(context.getString(R.string.ntoday));
        }
        else
        if (isTomorrow(refCurrent))
        {
            displayText = new String(context.getString(R.string.ntomorrow));
        }
        else
        if (isYesterday(refCurrent))
        {
            displayText = new String(context.getString(R.string.nyesterday));
        }
        else       
        {
            SimpleDateFormat dateFormat;
            if (format == formatDefault)
            {
                dateFormat = userDateFormat(context);
            }
            else
            if (format == formatDayMonthYear)
            {
                dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            }
            else
            if (format == formatMonthDayYear)
            {
                dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            }
            else
            if (format == formatYearMonthDay)
            {
                dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            }
            else
            if (format == formatDayMonth)
            {
                dateFormat = new SimpleDateFormat("dd MMM");
            }
            else
            if (format == formatMonthDay)
            {
                dateFormat = new SimpleDateFormat("MMM dd");
            }
            else
            if (format == formatWeekdayMonthDay)
            {
                dateFormat = new SimpleDateFormat("EEE, MMM dd");
            }
            else
            if (format == formatWeekdayDayMonthYear)
            {
                dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
            }
            else
            if (format == formatWeekdayMonthDayYear)
            {
                dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
            }
            else
            {
                dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            }
                        
            dateText = dateFormat.format(value);
            weekdayText = weekdayName(false);
            // Formats 6 to 8 already contain the weekday, so the range test relies on those three
            // constants staying consecutive. Every other format, formatDefault included, gets the
            // short weekday name, a comma and a space in front, for example the weekday
            // abbreviation followed by ", " and dd MMM.
            if ((format >= formatWeekdayMonthDay)&&(format <= formatWeekdayMonthDayYear))
            {
                // these formats carry the weekday already
                displayText = dateText;
            }
            else
            {
                displayText = weekdayText + ", " + dateText;
            }
        }
        return displayText;
    }
    
    /**
     * Same output as formatWeekdayName on startTime with offset 0.
     */
    public final String weekdayName(boolean full)
    {
        Date value = startTime.getTime();
        String style = "EEE";
        if (full)
        {
            style += "E";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(style);
        String dateString = dateFormat.format(value);
        return dateString;
    }
    
    /**
     * Returns an array indexed by day of month, with index 0 unused. Each entry is 0 for no
     * occurrence, or occurrenceOne, occurrenceFirst, occurrenceMiddle or occurrenceLast for a
     * single day or a position in a span. matchMonth is zero-based like Calendar.MONTH. First the
     * month is checked against the recurrence range, then the days are marked per frequency.
     */
    public final int[] getOccurrenceDays(int matchMonth, int matchYear)
    {
        int i;
        boolean show = false;
        // 34 entries leave room for day 31 at its own index. Slots that are never set stay 0.
        int[] resultIndex = new int[34];
        byte matchMonthValue = (byte)matchMonth;
        byte recurrenceMonthValue;
        byte limitMonthValue;
        short matchYearValue = (short)matchYear;
        short recurrenceYearValue;
        short limitYearValue;
        
        // check if this calendar item occurs on this month at all
        if (frequency == frequencyNone)
        {
            // An all-day single event shows only in the month of startTime, even if endTime falls
            // in a later month.
            if (allDay == 1)
            {
                recurrenceMonthValue = getMonth(refCurrent);
                recurrenceYearValue = getYear(refCurrent);
                if ((matchMonthValue == recurrenceMonthValue)&&(matchYearValue == recurrenceYearValue))
                {
                    show = true;
                }
            }
            else
            // this allows spanning over months from the first day to the last
            {
                // A timed single event is shown in every month from its start month through its
                // end month, so a base of Jan 25 ending Feb 5 shows in January and February.
                int matchMonthIndex = matchYearValue * 12 + matchMonthValue;
                
                if ((getYear(refStart) * 12 + getMonth(refStart) <= matchMonthIndex)&&(matchMonthIndex <= getYear(refEnd) * 12 + getMonth(refEnd)))
                {
                    show = true;
                }
            }
        }
        else
        {
            // A recurrence shows from the month of its base through the month of
            // getRecurrenceLimit, both included.
            recurrenceMonthValue = (byte)recurrenceBase.get(Calendar.MONTH);
            recurrenceYearValue = (short)recurrenceBase.get(Calendar.YEAR);
            Calendar c = getRecurrenceLimit();
            limitMonthValue = (byte)c.get(Calendar.MONTH);
            limitYearValue = (short)c.get(Calendar.YEAR);
            
            // && binds tighter than ||, so this reads as an earlier year, or the same year and an
            // earlier month.
            if ((matchYearValue < recurrenceYearValue)||(matchYearValue == recurrenceYearValue)&&(matchMonthValue < recurrenceMonthValue))
            {
                show = false;
            }
            else
            if ((matchYearValue > limitYearValue)||(matchYearValue == limitYearValue)&&(matchMonthValue > limitMonthValue))
            {
                show = false;
            }
            else
            {
                show = true;
            }
        }
        
        if (show)
        {
            // c starts on the 1st of the target month, or on the base day when the target month is
            // the base month, and keeps the base's time of day. Later steps measure from this
            // point.
            byte currentMonthDay = (byte)recurrenceBase.get(Calendar.DAY_OF_MONTH);
            byte currentMonth = (byte)recurrenceBase.get(Calendar.MONTH);
            byte monthDayValue;
            if ((matchYear != (short)recurrenceBase.get(Calendar.YEAR))||(matchMonth != currentMonth))
            {
                monthDayValue = 1;
            }
            else // this is the right month and year.
            {
                monthDayValue = currentMonthDay;
            }
            byte targetMonth = (byte)matchMonth;
            short targetYear = (short)matchYear;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(recurrenceBase.getTimeInMillis());
            c.set(Calendar.DAY_OF_MONTH, monthDayValue);
            c.set(Calendar.MONTH, targetMonth);
            c.set(Calendar.YEAR, targetYear);
            
            // check if the frequency is none:
            if (frequency == frequencyNone)
            {
                // Marks a span from the start day, or the 1st if the span began in an earlier
                // month, to the end day, or the month end if it ends later. For example, a start
                // on the 25th and an end on the 5th of the next month give 25 first, middle days
                // and the last day of the month as last, then 1 first, 2-4 middle and 5 last in
                // the next month.
                byte day = getDay(refCurrent); // this is the start time
                byte bMonth = getMonth(refCurrent);
                short bYear = getYear(refCurrent);
                byte eDay = getDay(refEnd); // this is the end time
                byte eMonth = getMonth(refEnd);
                short eYear = getYear(refEnd);
                
                // Months before the start month mark nothing.
                if ((targetYear > bYear)||(targetYear == bYear)&&(targetMonth >= bMonth))
                {
                    // a span that began in an earlier month runs from the 1st
                    if ((targetMonth != bMonth)||(targetYear != bYear))
                    {
                        day = 1;
                    }
                    int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);   
                    // a span ending in a later month runs to the end of this month
                    if (eMonth != targetMonth)
                    {
                        eDay = (byte)maxDay;
                    }
                    else
                    if (eYear != targetYear)
                    {
                        eDay = (byte)maxDay;
                    }
                    // Caps the end day at the month length, so the loop never writes past the last
                    // real day.
                    if (eDay > maxDay)
                    {
                        eDay = (byte)maxDay;
                    }
                    for (i = day; i <= eDay; i++)
                    {
                        if (i == day)
                        {
                            if (i == eDay)
                            {
                                // A start and end on the same day make one single-day mark.
                                resultIndex[i] = occurrenceOne;
                            }
                            else
                            {
                                resultIndex[i] = occurrenceFirst;
                            }
                        }
                        else
                        if ((i > day)&&(i < eDay))
                        {
                            resultIndex[i] = occurrenceMiddle;
                        }
                        else
                        {
                            resultIndex[i] = occurrenceLast;
                        }
                    }
                }
            }
            else
            {
                Calendar limit = getRecurrenceLimit();

                final long MILLIS_PER_MINUTE = 60 * 1000;
                
                long recurrenceBaseMillis = recurrenceBase.getTimeInMillis();
                long testPointMillis = c.getTimeInMillis();
                // in minutes
                long differenceMillis = (testPointMillis - recurrenceBaseMillis) / MILLIS_PER_MINUTE;
                if ((frequency == frequencyDaily)||(frequency == frequencyWeekly)||(frequency == frequencyWeekdays))
                {
                    // intervalPeriods is the cycle length in days: interval for daily and
                    // weekdays, seven times interval for weekly.
                    int intervalPeriods = interval;
                    if (frequency == frequencyWeekly)
                    {
                        intervalPeriods = interval * 7;
                    }
                    
                    // mDays is the number of whole days from the base to c, and cycleIndex the
                    // number of full cycles in it. For example, with daily interval 2 and c nine
                    // days after the base, mDays is 9 and cycleIndex is 4.
                    int mDays = (int)(differenceMillis / (24*60));
                    int cycleIndex = mDays / intervalPeriods;

                    Calendar c2 = Calendar.getInstance();
                    Calendar c3 = Calendar.getInstance();
                    c3.setTimeInMillis(recurrenceBase.getTimeInMillis());
                    // cBase lies interval * cycleIndex days after the base. cEnd adds the first
                    // occurrence's length in whole days, taken from endTime minus the base, so
                    // isInCycle tells whether c falls within that occurrence.
                    c3.add(Calendar.DATE, interval * cycleIndex * 1);
                    long cBase = c3.getTimeInMillis();
                    
                    Calendar c4 = Calendar.getInstance();
                    c4.setTimeInMillis(recurrenceBase.getTimeInMillis());
                    long totalBaseEndTimeMinutes = endTime.getTimeInMillis() - recurrenceBase.getTimeInMillis();
                    long minuteValue = totalBaseEndTimeMinutes / 60000;
                    int cycleBaseDays = (int)(minuteValue / (24*60));
                    
                    c4.add(Calendar.DATE, cycleBaseDays + (interval * cycleIndex * 1));
                    long cEnd = c4.getTimeInMillis();
                    
                    boolean isInCycle = testPointMillis >= cBase && testPointMillis <= cEnd;
                    
                    // When c is on a cycle boundary or inside an occurrence, that cycle is the
                    // first one used; otherwise the next cycle is. Continuing the example, 9 % 2
                    // is 1 and c lies outside the span from base + 8 days, so the first occurrence
                    // is base + 10 days.
                    boolean isCycleInitial = ((mDays % intervalPeriods == 0) || isInCycle);

                    c2.setTimeInMillis(recurrenceBase.getTimeInMillis());
                    if (!isCycleInitial)
                    {
                        c2.add(Calendar.DATE, (cycleIndex * intervalPeriods) + intervalPeriods);
                    }
                    else
                    {
                        c2.add(Calendar.DATE, (cycleIndex * intervalPeriods));
                    }
                    
                    byte firstMonthDay = (byte)c2.get(Calendar.DAY_OF_MONTH);
                    byte firstMonth = (byte)c2.get(Calendar.MONTH);
                    short firstYear = (short)c2.get(Calendar.YEAR);

                    // One more cycle when the first occurrence found still lies before the target
                    // month.
                    if ((firstYear < targetYear)||(firstYear == targetYear)&&(firstMonth < targetMonth))
                    {
                        c2.add(Calendar.DATE, intervalPeriods);
                        firstMonthDay = (byte)c2.get(Calendar.DAY_OF_MONTH);
                        firstMonth = (byte)c2.get(Calendar.MONTH);
                        firstYear = (short)c2.get(Calendar.YEAR);
                    }
                    
                    byte lastMonthDay = (byte)limit.get(Calendar.DAY_OF_MONTH);
                    byte lastMonth = (byte)limit.get(Calendar.MONTH);
                    short lastYear = (short)limit.get(Calendar.YEAR);
                    
                    // In the limit's own month, marking must stop at the limit's day.
                    boolean isSameLastMonth = (firstMonth == lastMonth)&&(lastYear == firstYear);
                    
                    // Read while c is still in the target month, so this is the target month's
                    // length.
                    int maxMonthDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                    
                    c.set(Calendar.MONTH, firstMonth);
                    c.set(Calendar.YEAR, firstYear);
                    // mark the first day of every cycle in this month, stopping at the recurrence limit
                    scanCycles:
                    do
                    {
                        // endCycle is one past firstMonthDay, so the inner loop marks exactly one
                        // day per cycle.
                        int endCycle = firstMonthDay + 1;
                        for (i = firstMonthDay; (i < endCycle)&&(i <= maxMonthDay); i++)
                        {
                            // Here the first branch always applies, so each cycle gets
                            // occurrenceOne.
                            if (frequency != frequencyWeekdays)
                            {
                                if ((i == firstMonthDay)&&(i == endCycle - 1))
                                {
                                    resultIndex[i] = occurrenceOne;
                                }
                                else
                                if (i == firstMonthDay)
                                {
                                    resultIndex[i] = occurrenceFirst;
                                }
                                else
                                if ((i > firstMonthDay)&&(i < (endCycle - 1)))
                                {
                                    resultIndex[i] = occurrenceMiddle;
                                }
                                else
                                {
                                    resultIndex[i] = occurrenceLast;
                                }
                            }
                            else
                            {
                                // For weekdays, a day is marked only when weekdayMatches accepts
                                // it.
                                c.set(Calendar.DAY_OF_MONTH, firstMonthDay);
                                if (weekdayMatches(c))
                                {
                                    resultIndex[i] = occurrenceOne;
                                }
                            }
                            // In the limit month, the first day on or after the limit day is still
                            // marked, and then scanning stops.
                            if ((isSameLastMonth)&&(i >= lastMonthDay))
                            {
                                break scanCycles;
                            }
                        }
                        // For example, weekly interval 1 with a first day of 3 in a 30-day month
                        // marks 3, 10, 17 and 24, then stops because 31 is past the month end.
                        firstMonthDay += intervalPeriods; // first day of the next cycle
                    } while (((!isSameLastMonth)||(firstMonthDay < lastMonthDay))&&(firstMonthDay <= maxMonthDay));
                }
                else
                if (frequency == frequencyMonthlyByMonthDay)
                {
                    // step forward from the recurrence base until the target month is reached
                    int remaining = occurrenceCount;
                    // current walks from the base through the months of the recurrence, up to 64
                    // steps. Each step is interval months, extended past months too short for the
                    // base day.
                    Calendar current = Calendar.getInstance();
                    current.setTimeInMillis(recurrenceBase.getTimeInMillis());
                    byte baseDay = (byte)recurrenceBase.get(Calendar.DAY_OF_MONTH);
                    
                    byte occurrenceDay = 0;
                    for (i = 0; i < 64; i++)
                    {
                        // A matching month is marked on the base day itself. A short month that
                        // was stepped over never matches, so base day 31 leaves a 30-day target
                        // month unmarked.
                        if ((targetMonth == current.get(Calendar.MONTH))&&(targetYear == current.get(Calendar.YEAR)))
                        {
                            occurrenceDay = baseDay;
                            break;
                        }
                        // skip months that are too short for the base day
                        for (int i2 = 1; i2 <= 12; i2++)
                        {
                            if (i2 == 1)
                            {
                                current.add(Calendar.MONTH, 1 * interval);
                            }
                            else
                            {
                                current.add(Calendar.MONTH, 1);
                            }
                            if (baseDay <= current.getActualMaximum(Calendar.DAY_OF_MONTH))
                            {
                                break;
                            }
                        }
                        // With count N, the loop breaks after the Nth move, so the base and N-1
                        // later months are checked: N occurrences in all.
                        if (endType == endAfterCount)
                        {
                            remaining--;
                            if (remaining == 0)
                            {
                                break;
                            }
                        }
                        else
                        if (endType == endUntilDate)
                        {
                            // Once current reaches or passes untilTime, that month and every later
                            // one stay unmarked.
                            if (current.getTimeInMillis() >= getCalendar(refUntil).getTimeInMillis())
                            {
                                break;
                            }
                        }
                        // Stop once current has moved beyond the target month, since it only moves
                        // forward.
                        if ((current.get(Calendar.YEAR) > targetYear)||(targetYear == current.get(Calendar.YEAR))&&(current.get(Calendar.MONTH) > targetMonth))
                        {
                            break;
                        }
                    }
                    if (occurrenceDay > 0)
                    {
                        resultIndex[occurrenceDay] = occurrenceOne;
                    }
                }
                else
                if (frequency == frequencyMonthlyByWeekday)
                {
                    // step forward month by month to the n-th weekday until the target month is reached
                    int remaining = occurrenceCount;
                    
                    Calendar current = Calendar.getInstance();
                    current.setTimeInMillis(recurrenceBase.getTimeInMillis());
                    
                    Calendar baseCalendar = Calendar.getInstance();
                    baseCalendar.setTimeInMillis(recurrenceBase.getTimeInMillis());
                    baseCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    
                    // baseWeekdayOffset is the number of days from the 1st of the base month to
                    // its first matching weekday, 0 to 6.
                    int baseWeekdayOfTargetMonth = baseCalendar.get(Calendar.DAY_OF_WEEK);
                    int baseWeekdayOffset = weekdayNumber - baseWeekdayOfTargetMonth;
                    if (baseWeekdayOffset < 0)
                    {
                        baseWeekdayOffset += 7;
                    }
                    int baseMonthDays = baseCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // hasLast tells whether the ordinal weekday of the base month is the last such
                    // weekday in that month. Take a 31-day month starting on Sunday, which has
                    // Tuesdays on 3, 10, 17, 24 and 31. For Tuesday baseWeekdayOffset is 2, so ordinal 4
                    // gives 2 + 21 + 7 = 30, which is not last. Ordinal 5 gives 37, which is last.
                    int baseOrdinalDays = ((weekOrdinal-1) * 7);
                
                    // the base occurrence is the last such weekday of its month
                    boolean hasLast = baseWeekdayOffset + baseOrdinalDays + 7 > baseMonthDays;
                    // Up to 36 steps. The first check reads the day of current itself, so the base
                    // month is marked on the base's own day.
                    int occurrenceDay = 0;
                    for (i = 0; i < 36; i++)
                    {
                        if ((targetMonth == current.get(Calendar.MONTH))&&(targetYear == current.get(Calendar.YEAR)))
                        {
                            occurrenceDay = current.get(Calendar.DAY_OF_MONTH);
                            break;
                        }
                        // Moving to the 1st before stepping means the DAY_OF_WEEK read below is
                        // the weekday of the new month's 1st.
                        current.set(Calendar.DAY_OF_MONTH, 1);
                        int currentMonth2 = current.get(Calendar.MONTH);
                        if (currentMonth2 == 8)
                        {
                            scanMonth = current.get(Calendar.MONTH);
                        }
                        // Tries up to twelve months, starting interval months ahead. A month
                        // without the ordinal weekday is skipped unless hasLast lets it fall back
                        // one week.
                        for (int i2 = 1; i2 <= 12; i2++)
                        {
                            if (i2 == 1)
                            {
                                current.add(Calendar.MONTH, 1 * interval);
                            }
                            else
                            {
                                current.add(Calendar.MONTH, 1);
                            }
                            int currentDay = current.get(Calendar.DAY_OF_WEEK);
                            int weekdayOffset = weekdayNumber - currentDay;
                            if (weekdayOffset < 0)
                            {
                                weekdayOffset += 7;
                            }
                            int monthDays = current.getActualMaximum(Calendar.DAY_OF_MONTH);
                            int ordinalDays = ((weekOrdinal - 1) * 7);
                            // ordinalOffset is the zero-based offset of the ordinal weekday from the
                            // 1st, so the day is ordinalOffset + 1. When that passes the month end, a
                            // last-weekday recurrence takes the weekday one week earlier, and any
                            // other recurrence skips the month.
                            int ordinalOffset = weekdayOffset + ordinalDays;
                            if (ordinalOffset >= monthDays)
                            {
                                if (!hasLast)
                                {
                                    continue;
                                }
                                ordinalOffset = ordinalOffset - 7;
                            }
                            // For example, a month whose 1st is a Wednesday (4) with weekdayNumber
                            // 3 and ordinal 2 gives offset 6 + 7 = 13, so current lands on the
                            // 14th.
                            current.add(Calendar.DAY_OF_MONTH, ordinalOffset);
                            break;
                        }
                        // The count and until checks follow the same rules as the by-month-day
                        // branch.
                        if (endType == endAfterCount)
                        {
                            remaining--;
                            if (remaining == 0)
                            {
                                break;
                            }
                        }
                        if (endType == endUntilDate)
                        {
                            if (current.getTimeInMillis() >= getCalendar(refUntil).getTimeInMillis())
                            {
                                break;
                            }
                        }
                        if ((current.get(Calendar.YEAR) > targetYear)||(targetYear == current.get(Calendar.YEAR))&&(current.get(Calendar.MONTH) > targetMonth))
                        {
                            break;
                        }
                    }
                    // Returns as soon as the one day of this month is marked.
                    if (occurrenceDay > 0)
                    {
                        resultIndex[occurrenceDay] = occurrenceOne;
                        return resultIndex;
                    }
                }
                else
                if (frequency == frequencyYearly)
                {
                    int remaining = occurrenceCount;
                    Calendar current = Calendar.getInstance();
                    current.setTimeInMillis(recurrenceBase.getTimeInMillis());
                    
                    byte baseDay = (byte)recurrenceBase.get(Calendar.DAY_OF_MONTH);
                    byte occurrenceDay = 0;
                
                    // Up to ten steps of interval years, so a target more than ten intervals after
                    // the base is not found. Only the base's own month in a reached year matches.
                    for (i = 0; i < 10; i++)
                    {
                        if ((targetMonth == current.get(Calendar.MONTH))&&(targetYear == current.get(Calendar.YEAR)))
                        {
                            // we use baseDay
                            occurrenceDay = baseDay;
                            break;
                        }
                        current.add(Calendar.YEAR, 1 * interval);
                        if (endType == endAfterCount)
                        {
                            remaining--;
                            if (remaining == 0)
                            {
                                break;
                            }
                        }
                        else
                        if (endType == endUntilDate)
                        {
                            if (current.getTimeInMillis() >= getCalendar(refUntil).getTimeInMillis())
                            {
                                break;
                            }
                        }
                        if (current.get(Calendar.YEAR) > targetYear)
                        { // already past the target year
                            break;
                        }
                    }
                    // The mark uses the base's day of the month, read from recurrenceBase, not
                    // current.
                    if (occurrenceDay > 0)
                    { // a day of the month exists
                        resultIndex[occurrenceDay] = occurrenceOne;
                    }
                }
            }
        }
        return resultIndex;
    }
    
    /**
     * Sets the hour and minute and zeroes the seconds; milliseconds are not touched. Any type
     * other than refEnd or refUntil changes startTime, and that also moves recurrenceBase and
     * resets endTime to one hour later, leaving untilTime as it is.
     */
    public final void setTime(int type, byte hourOfDay, byte minute)
    {
        if (type == refEnd)
        {
            endTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            endTime.set(Calendar.MINUTE, minute);
            endTime.set(Calendar.SECOND, 0);
        }
        else
        if (type == refUntil)
        {
            untilTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            untilTime.set(Calendar.MINUTE, minute);
            untilTime.set(Calendar.SECOND, 0);
        }
        else
        {
            startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            startTime.set(Calendar.MINUTE, minute);
            startTime.set(Calendar.SECOND, 0);
            // reset other base times to the begin time. 
            recurrenceBase.setTimeInMillis(startTime.getTimeInMillis());
            
            endTime.setTimeInMillis(startTime.getTimeInMillis());
            endTime.add(Calendar.HOUR, 1);
        }
        // Runs for every type, so an end set before the base is moved to one hour after the base.
        ensureEndAfterStart();
    }
    

    /**
     * month is zero-based as in Calendar.MONTH. As with setTime, changing the start date also
     * moves recurrenceBase and resets endTime to the start plus one hour.
     */
    public final void setDate(int type, byte day, byte month, short year)
    {
        if (type == refEnd)
        {
            endTime.set(Calendar.YEAR, year);
            endTime.set(Calendar.MONTH, month);
            endTime.set(Calendar.DAY_OF_MONTH, day);
        }
        else
        if (type == refUntil)
        {
            untilTime.set(Calendar.YEAR, year);
            untilTime.set(Calendar.MONTH, month);
            untilTime.set(Calendar.DAY_OF_MONTH, day);
        }
        else
        {
            // Calendar resolves set fields only when next read, so setting year, month and day in
            // this order does not clamp the day against an intermediate month.
            startTime.set(Calendar.YEAR, year);
            startTime.set(Calendar.MONTH, month);
            startTime.set(Calendar.DAY_OF_MONTH, day);
            // reset other base times to the begin time. 
            recurrenceBase.setTimeInMillis(startTime.getTimeInMillis());
            
            endTime.setTimeInMillis(startTime.getTimeInMillis());
            endTime.add(Calendar.HOUR, 1);
        }
        // is this before the beginning day?
        ensureEndAfterStart();
    }
    
    /**
     * Same result as formatTime(time24Hour, refCurrent).
     */
    public final String formatStartTime(boolean time24Hour)
    {
        String dateText = "";
        Date value = getCalendar(refCurrent).getTime();
        if (!time24Hour)
        {
            // The 12-hour form adds a literal " AM" or " PM" chosen by isAm, not the locale's
            // marker.
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
            dateText = dateFormat.format(value);
            if (isAm(refCurrent))
            {
                dateText = dateText + " AM";
            }
            else
            {
                dateText =  dateText + " PM";
            }
        }
        else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            dateText = dateFormat.format(value);
        }  
        return dateText;
    }
    
    public final String formatTime(boolean time24Hour, int type)
    {
        String dateText = "";
        Date value = getCalendar(type).getTime();
        if (!time24Hour)
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");

            dateText = dateFormat.format(value);
            if (isAm(type))
            {
                dateText = dateText + " AM";
            }
            else
            {
                dateText =  dateText + " PM";
            }
        }
        else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            dateText = dateFormat.format(value);
        }  
        return dateText;
    }
    
    // 0 = AM 1 = PM
    public final boolean isAm(int type)
    {
        // Only refEnd and refUntil have branches of their own; every other type, refStart and
        // refComputed included, reads startTime's AM_PM.
        boolean result = true;
        if (type == refEnd)
        {
            if (endTime.get(Calendar.AM_PM) != 0)
            {
                result = false;
            }
        }
        else
        if (type == refUntil)
        {
            if (untilTime.get(Calendar.AM_PM) != 0)
            {
                result = false;
            }
        }
        else
        {
            if (startTime.get(Calendar.AM_PM) != 0)
            {
                result = false;
            }
        }
        return result;
    }
    
    public final int compareStartTo(Object o)
    {
        // compare the startTime of the other object to this one. 
        // 1 = after, -1 = not after, 0 = not an AlarmSpec
        if (o == null || !(o instanceof AlarmSpec)) 
            return 0;
        AlarmSpec a2 = (AlarmSpec)o;
        
        // Equal start times also give -1, so this is not a three-way comparison.
        int result = -1;
        if (startTime.after(a2.startTime))
        {
            result = 1;
        }
        return result;
    }
    
    /**
     * The String constructor already converts hours, days and weeks to minutes, so parsed specs
     * take the minute branch: 90 minutes gives 5,400,000 ms. An unknown unit or a non-positive
     * result gives 0.
     */
    public final long getReminderOffset()
    {
        long result = 0;
        if (reminderUnit == frequencyMinutely)
        {
            result = (long)reminderAmount * millisPerMinute;
        }
        else
        if (reminderUnit == frequencyHourly)
        {
            result = (long)reminderAmount * millisPerHour;
        }
        else
        if (reminderUnit == frequencyDaily)
        {
            result = (long)reminderAmount * millisPerDay;
        }
        else
        if (reminderUnit == frequencyWeekly)
        {
            result = (long)reminderAmount * millisPerWeek;
        }
        if (result < 1) // never return a negative offset
        {
            result = 0;
        }
        return result;
    }
    
    /**
     * formatDisplayDate tests 6 to 8 as a range, so the three weekday formats must stay
     * consecutive.
     */
    static int formatDefault =          0;
    static int formatDayMonthYear =     1;
    static int formatMonthDayYear =     2;
    static int formatYearMonthDay =     3;
    static int formatDayMonth =         4;
    static int formatMonthDay =         5;
    static int formatWeekdayMonthDay =  6;
    static int formatWeekdayDayMonthYear = 7;
    static int formatWeekdayMonthDayYear = 8;
    
    /**
     * Values of state: a pending alarm is still to be set, a scheduled one is set, a deleted one
     * is to be cancelled, and an inactive one is over.
     */
    static char statePending =            '0';
    /**
     * These characters are written as the first flag by serialize and read back by the String
     * constructor, so changing a value changes the stored format.
     */
    static char stateScheduled =          '1';
    static char stateDeleted =            '2';
    static char stateInactive =           '3';
    
    /**
     * Written as the second flag character when serializing. reminderUnit reuses the minutely,
     * hourly, daily and weekly values as its units.
     */
    static char frequencyNone =            '0';
    static char frequencyMinutely =        '1';
    static char frequencyHourly =          '2';
    static char frequencyDaily =           '3';
    static char frequencyWeekly =          '4';
    static char frequencyMonthlyByMonthDay =       '5';
    static char frequencyYearly =          '6';
    static char frequencyWeekdays =        '7';
    static char frequencyMonthlyByWeekday =        '8';
    
    static int refStartOffsetZero =    0;
    /**
     * Marks stored in the getOccurrenceDays array; 0, the array default, means no occurrence on
     * that day.
     */
    static int occurrenceOne =         1;
    static int occurrenceFirst =       2;
    static int occurrenceLast =        3;
    static int occurrenceMiddle =      4;

    /**
     * Stored as the third flag character; updateAmPm chooses between the two.
     */
    static char amMarker =                '1';
    static char pmMarker =                '2';
    
    /**
     * Each product is computed in int before widening to long. The largest, 7 * 24 * 60 * 60 *
     * 1000 = 604,800,000, still fits in an int.
     */
    static long millisPerMinute =          60 * 1000;
    static long millisPerHour =            60 * 60 * 1000;
    static long millisPerDay =             24 * 60 * 60 * 1000;
    static long millisPerWeek =            7 * 24 * 60 * 60 * 1000;

    /**
     * Written as the prefix of the until field, in front of the until millis.
     */
    static char endNever =                '0';
    static char endAfterCount =           '1';
    static char endUntilDate =            '2';

    /**
     * monthNumbers wraps at both ends: index 0 holds 12, indexes 1 to 12 hold 1 to 12, and index
     * 13 holds 1 again.
     */
    public static int monthNumbers[]   = {12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    public static int[] indexTable = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};
      
    /**
     * Selectors for getCalendar and the getters: refCurrent is startTime, refEnd endTime, refUntil
     * untilTime, refStart recurrenceBase and refComputed the result of computeDurationEnd.
     */
    public static int refCurrent = 0;
    public static int refEnd = 1;
    public static int refUntil = 2;
    public static int refStart = 3;
    public static int refComputed = 4;

    /**
     * Calendar DAY_OF_WEEK values in Monday-first order, so index i is the weekday i days after
     * Monday. weekdayMatches indexes this with NPD_Home.startWeekIndex.
     */
    static int[]mondayFirstWeekdays       = {2, 3, 4, 5, 6, 7, 1};
}
