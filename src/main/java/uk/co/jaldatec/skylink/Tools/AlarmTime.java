/*
 * Plain holder for an alarm's hour and minute; the setters store any value as given, with no range
 * check.
 */
package uk.co.jaldatec.skylink.Tools;

/**
 * Hour and minute of a departure alarm
 */
public class AlarmTime
{
    private int mHour;
    private int mMin;

    public int getHour()
    {
        return mHour;
    }

    public void setHour(int hour)
    {
        mHour = hour;
    }

    public int getMin()
    {
        return mMin;
    }

    public void setMin(int min)
    {
        mMin = min;
    }
}
