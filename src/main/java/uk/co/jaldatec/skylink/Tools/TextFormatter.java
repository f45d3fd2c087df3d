package uk.co.jaldatec.skylink.Tools;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;

/**
 * Turns a string with inline '#' codes into a SpannableString. State lives in static fields, so
 * each formatText call replaces the previous call's data.
 */
public class TextFormatter
{

    //Sets the font size of the text to be larger than normal
    public final static String FORMATTER_TEXTSIZE_150_PERCENT = "#11";

    //Sets the font size of the text to be normal
    public final static String FORMATTER_TEXTSIZE_NORMAL = "#06";

    //Sets the font size to double
    public final static String FORMATTER_TEXTSIZE_DOUBLE = "#16";

    //Sets the font size to half
    public final static String FORMATTER_TEXTSIZE_HALF = "#17";

    //Sets the font to 100
    public final static String FORMATTER_TEXT100 = "#01";

    //Sets the font to 300
    public final static String FORMATTER_TEXT300 = "#02";

    //Sets the font to 500
    public final static String FORMATTER_TEXT500 = "#03";

    //Sets the font to 700
    public final static String FORMATTER_TEXT700 = "#04";

    //Sets the font to 900
    public final static String FORMATTER_TEXT900 = "#05";

    //These variables are used for signifying that a linespace or new line should occur
    public final static String FORMATTER_LINESPACE = "\n\n";
    public final static String FORMATTER_NEWLINE = "\n";

    //The keys are the formatters such as #01 etc
    private static ArrayList<String> keyValues;

    //The start and end numbers are for char locations that the value should be applied too
    private static ArrayList<Integer> startNumbers;
    private static ArrayList<Integer> endNumbers;

    //Used to hold the finished string
    private static String finishedString;

    /**
     * Example: "#11#01Hi#02..." gives the text "Hi" with #11 and #01 both spanning [0,2), and #02
     * then starts at 2. A '#' always begins a code, so the text itself cannot contain one, and
     * every '#' must be followed by two characters or substring throws.
     */
    public static SpannableString formatText(String theString, Context context)
    {
        startNumbers = new ArrayList<>();
        endNumbers = new ArrayList<>();

        //Separate the formatters from the text
        separateValues(theString);

        //Setup output
        SpannableString output = new SpannableString(finishedString);

        //Apply formatting then
        for (int i = 0; i < keyValues.size(); i++) 
        {
            // The three lists run in parallel: entry i of each describes one span.
            output = setFormatting(output, context, keyValues.get(i), startNumbers.get(i), endNumbers.get(i));
        }

        //Return the output
        return output;
    }

    private static SpannableString setFormatting(SpannableString span, Context context, String key, int start, int end) 
    {
        // Codes not listed here are still removed from the text but apply no styling.
        switch (key) 
        {
            case FORMATTER_TEXT100:
                // INCLUSIVE_EXCLUSIVE means text inserted at the start of the range takes the
                // style, while text inserted at its end does not.
                span.setSpan(new CustomTypefaceSpan(createTypeface(context, FORMATTER_TEXT100)), start,
                        end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case FORMATTER_TEXT300:
                span.setSpan(new CustomTypefaceSpan(createTypeface(context, FORMATTER_TEXT300)), start,
                        end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case FORMATTER_TEXT500:
                span.setSpan(new CustomTypefaceSpan(createTypeface(context, FORMATTER_TEXT500)), start,
                        end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case FORMATTER_TEXT700:
                span.setSpan(new CustomTypefaceSpan(createTypeface(context, FORMATTER_TEXT700)), start,
                        end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case FORMATTER_TEXT900:
                span.setSpan(new CustomTypefaceSpan(createTypeface(context, FORMATTER_TEXT900)), start,
                        end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case FORMATTER_TEXTSIZE_150_PERCENT:
                span.setSpan(new RelativeSizeSpan(1.5f), start,
                        end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case FORMATTER_TEXTSIZE_NORMAL:
                span.setSpan(new RelativeSizeSpan(1.0f), start,
                        end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case FORMATTER_TEXTSIZE_DOUBLE:
                span.setSpan(new RelativeSizeSpan(2.0f), start,
                        end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case FORMATTER_TEXTSIZE_HALF:
                span.setSpan(new RelativeSizeSpan(0.5f), start,
                        end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
        }

        return span;
    }

    private static void separateValues(String theString) 
    {
        //Start by initializing the arraylists
        keyValues = new ArrayList<>();
        ArrayList<String> storedValues = new ArrayList<String>();
        finishedString = "";

        //This is a value to keep track of character length in the theString
        int segmentStart = 0;

        //These values are for keeping track of what is what
        boolean startedOnText = false;

        //Now we run through each character to check if they are a formatter and separate the lot out
        for (int i = 0; i < theString.length(); i++) 
        {
            // Consecutive codes before any text pile up in storedValues and all apply to the same
            // following segment. Codes at the very end, with no text after them, are never
            // applied.
            if (theString.charAt(i) == '#' && !startedOnText) 
            {
                //Create a string for the current formatter and add it to storedValues
                String currentFormatter = theString.substring(i, i + 3);
                storedValues.add(currentFormatter);
                // Skips the two code characters; the loop's own increment then moves past the last
                // one.
                i += 2;
            } 
            else if (theString.charAt(i) == '#' && startedOnText || (i + 1) == theString.length()) 
            {
                //Work through the storedValues
                //Also i+1 == length, where the last character ends the last segment and is kept
                if (theString.charAt(i) != '#')
                {
                    finishedString += theString.charAt(i);
                }

                //Set up initial info for next function
                //start should always be segmentStart
                //end should always be length of finished string
                int start = segmentStart;
                int end = finishedString.length();

                // The end of this segment becomes the start of the next one.
                segmentStart = finishedString.length();

                //Now work through stored values and add the info to arrays
                for (String x : storedValues) 
                {
                    //Add to arrays
                    keyValues.add(x);
                    startNumbers.add(start);
                    endNumbers.add(end);
                }

                //Clear the stored values
                storedValues.clear();

                startedOnText = false;

                //Step back so the formatter at this position is read on the next pass
                if (theString.charAt(i) == '#') 
                {
                    i--;
                }
            } 
            else 
            {
                //This is a character for the finished string
                finishedString += theString.charAt(i);
                startedOnText = true;
            }
        }
    }

    private static Typeface createTypeface(Context context, String key) 
    {
        String path;

        switch (key) 
        {
            case FORMATTER_TEXT100:
                path = "fonts/museo_100.otf";
                break;
            case FORMATTER_TEXT300:
                path = "fonts/museo_300.otf";
                break;
            case FORMATTER_TEXT500:
                path = "fonts/museo_500.otf";
                break;
            case FORMATTER_TEXT700:
                path = "fonts/museo_700.otf";
                break;
            case FORMATTER_TEXT900:
                path = "fonts/museo_900.otf";
                break;
            // setFormatting only passes the five weight codes; the default is used for any other
            // key.
            default:
                path = "fonts/museo_300.otf";
        }

        // Each call loads the font again from the app's assets, so the path must exist there.
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Extends MetricAffectingSpan so that text is measured with the same typeface it is drawn
     * with, which keeps line widths correct.
     */
    private static class CustomTypefaceSpan extends MetricAffectingSpan 
    {
        private final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) 
        {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) 
        {
            apply(textPaint);
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) 
        {
            apply(textPaint);
        }

        private void apply(Paint paint) 
        {
            // getTypeface() can return null
            final Typeface oldTypeface = paint.getTypeface();
            final int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
            // These are styles the old typeface had that the new one lacks, and they are
            // simulated. For example, old BOLD with a new regular typeface gives fakeStyle BOLD,
            // so fake bold is turned on.
            final int fakeStyle = oldStyle & ~this.typeface.getStyle();

            if ((fakeStyle & Typeface.BOLD) != 0)
                paint.setFakeBoldText(true);

            if ((fakeStyle & Typeface.ITALIC) != 0) 
            {
                // A negative horizontal skew imitates italic when the font has no italic style.
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(this.typeface);
        }
    }
}
