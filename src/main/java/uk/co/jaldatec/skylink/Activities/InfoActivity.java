/*
 * Shows a scrollable about page whose body is a long string run through TextFormatter and set in a
 * custom font. Facebook and Twitter icons open those services. Each icon builds its Intent on
 * click: if the service's app package is installed, the Intent targets the app, otherwise a web
 * page. The back key returns to MainMenu.
 */
package uk.co.jaldatec.skylink.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.jaldatec.skylink.R;
import uk.co.jaldatec.skylink.Tools.TextFormatter;

public class InfoActivity extends Activity {

    private TextView mText;
    private ImageView mFacebook;
    private ImageView mTwitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        mText = (TextView)findViewById(R.id.info_textview);
        mFacebook = (ImageView)findViewById(R.id.facebook_icon);
        mTwitter = (ImageView)findViewById(R.id.twitter_icon);

        // ScrollingMovementMethod lets text beyond the view's height scroll inside the TextView
        // itself, without an enclosing ScrollView.
        mText.setMovementMethod(new ScrollingMovementMethod());
        // The #-prefixed two-digit codes inside the string are left for TextFormatter.formatText
        // to act on, and it also receives this activity as context. Paragraph breaks are literal
        // \n\n sequences in the same string, so codes and line breaks must be kept in place when
        // the copy is edited.
        mText.setText(TextFormatter.formatText("#03Hi, thanks for downloading this app! We want to make travelling on " +
                "our skylink services even easier for you. This app has loads of neat features like being able to find " +
                "out exactly when your next bus is due and setting a reminder alarm, locating your closest stops using a " +
                "map and finding out what the best ticket deals are for you. Please see below for extra information about " +
                "this app and the skylink services.\n\n" +
                "#11#01What does this app do?\n\n" +
                "#02This app has been designed to assist customers using the skylink services operated by examplebus and " +
                "samplecoach, it links together ticket options, ticket prices and live bus departures times from both services " +
                "displaying them neatly inside one package. It also contains a google maps function which allows you to " +
                "find your nearest stops and easily track times and prices from these stops. We also implemented a little " +
                "sprite game to keep you entertained while waiting or during your journey.\n\n" +
                "#01#11Best experience\n\n" +

                "#02This app makes use of several features that require an internet connection and the app does work " +
                "better with location services enabled on your phone. We have tried to keep the data transfer down to an " +
                "absolute minimum. The google maps and live bus departures will not work unfortunately without an internet " +
                "connection and you can only search by nearby locations if your location services (or GPS) is enabled on your device.\n\n" +
                "#01#11What is skylink?\n\n#02" +
                "skylink is the really good bus service operated by examplebus and samplecoach which connects Nottingham, " +
                "Derby and Leicester with East Midlands Airport in the UK. Buses run up to every 20 minutes an hour 24/7.\n\n" +
                "#01#11Having problems?\n\n" +
                "#02We’re sorry to hear that. If you’re having problems with the app please submit error reports to google, " +
                "this helps the developers here fix any bugs you might encounter (your device will prompt you automatically " +
                "should the app crash). If you’re having problems with skylink or want to speak to us about any of our " +
                "services please click on the links below to visit our twitter or facebook pages, alternatively we are always " +
                "happy to receive correspondence by email to contact@examplebus.example and you can reach us by telephone on 01632 960000\n\n" +
                "#01#11Who made this app?\n\n" +
                "#02The app was made in-house at examplebus.\n" +
                "#02\n" +
                "Programmer - Alex Sample\n" +
                "#02Graphics - Sam Placeholder\n\n" +
                "#03Thanks for taking time to read this, we hope you enjoy the app!", this));
        // Weight 300 resolves to fonts/museo_300.otf in assets; createTypeface holds the fallback
        // if that file cannot be loaded.
        mText.setTypeface(createTypeface(300));
        mText.setTextSize(16f);
        mFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getOpenFacebookIntent());
            }
        });
        mTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(launchTwitter());
            }
        });
    }

    /**
     * getPackageInfo throws when the Twitter app package is absent, so the catch chooses the web
     * profile instead. Any other exception from the lookup also lands on the web path.
     * FLAG_ACTIVITY_NEW_TASK is added only on the app path.
     */
    private Intent launchTwitter() {
        Intent intent;
        try {
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=123456789"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplebuspage"));
        }
        return intent;
    }

    private Intent getOpenFacebookIntent() {
        Intent intent;
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Uri uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/examplebuspage?fref=ts");
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplebuspage?fref=ts"));
        }
        return intent;
    }

    /**
     * Builds the asset path from the weight, so 300 gives fonts/museo_300.otf. If loading that
     * file throws, the weight-500 file is used instead. A failure there propagates to the caller.
     */
    private Typeface createTypeface(int weight){
        Typeface custom_font;
        try {
            custom_font = Typeface.createFromAsset(getAssets(),  "fonts/museo_" + weight + ".otf");
        }catch (Exception e){
            custom_font = Typeface.createFromAsset(getAssets(),  "fonts/museo_500.otf");
        }
        return custom_font;
    }

    /**
     * After the default back handling finishes this activity, MainMenu is started again. MainMenu
     * finishes itself in onPause, so it has to be created anew rather than resumed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainMenu.class);
        startActivity(intent);
    }
}
