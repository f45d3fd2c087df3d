/*
 * Checks the information screen and the TextFormatter markup. The first test reads the formatted
 * text from the screen and checks that the codes are gone and a heading is scaled by 1.5. It then
 * clicks two link icons and back and checks the intent each one starts. The second test feeds
 * TextFormatter a short string to see which segment stacked codes style.
 */
package uk.co.jaldatec.skylink.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.TestSupport;
import uk.co.jaldatec.skylink.Tools.TextFormatter;

/** The information screen and the TextFormatter markup it is written in. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void theInfoTextIsFormattedAndItsLinksOpen() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) info.findViewById(R.id.info_textview)).getText();
        String plain = text.toString();
        // Each formatting code starts with '#', so no '#' may remain once the text is formatted.
        assertFalse(plain.contains("#"));
        assertTrue(plain.startsWith("Hi, thanks for downloading this app!"));
        assertTrue(plain.endsWith("we hope you enjoy the app!"));
        int heading = plain.indexOf("What does this app do?");
        // Only the heading's first character is probed, and exactly one size span must cover it.
        RelativeSizeSpan[] sizes = text.getSpans(heading, heading + 1, RelativeSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(1.5f, sizes[0].getSizeChange(), 0);

        // no Facebook app: the web page
        info.findViewById(R.id.facebook_icon).performClick();
        // With the matching app not installed, the icon opens its web page through ACTION_VIEW.
        Intent facebook = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/examplebuspage?fref=ts", facebook.getDataString());

        // with the Twitter app installed: the app's own link
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Installing a package under that name in the shadow package manager makes the screen
        // choose the app's own link, whose scheme is checked next.
        shadowOf(info.getPackageManager()).installPackage(twitter);
        info.findViewById(R.id.twitter_icon).performClick();
        assertEquals("twitter", shadowOf(info).getNextStartedActivity().getData().getScheme());

        // Back starts the main menu as a new activity.
        info.onBackPressed();
        assertEquals(MainMenu.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stackedCodesStyleTheSegmentThatFollowsThem() {
        // Each code is '#' and two digits and is removed from the output: #11 and #01 both apply
        // to "Hi", and #02 applies to "there".
        Spanned text = TextFormatter.formatText("#11#01Hi#02there", TestSupport.app());
        assertEquals("Hithere", text.toString());
        // Only one of the codes gives a size span, covering "Hi" from 0 to 2.
        RelativeSizeSpan[] sizes = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        assertEquals(1, sizes.length);
        assertEquals(0, text.getSpanStart(sizes[0]));
        assertEquals(2, text.getSpanEnd(sizes[0]));
        // one font for "Hi", another for "there", which runs to the very last character
        MetricAffectingSpan[] spans = text.getSpans(0, text.length(), MetricAffectingSpan.class);
        // A RelativeSizeSpan is itself a MetricAffectingSpan, so the three spans are the size span
        // and a font on "Hi", plus a font on "there".
        assertEquals(3, spans.length);
        assertEquals(2, text.getSpans(0, 2, MetricAffectingSpan.class).length);
        // Index 6 is the last character; its span must run from 2 to 7, the full length of
        // "Hithere".
        MetricAffectingSpan last = text.getSpans(6, 7, MetricAffectingSpan.class)[0];
        assertEquals(2, text.getSpanStart(last));
        assertEquals(7, text.getSpanEnd(last));
    }
}
