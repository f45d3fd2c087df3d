/*
 * Holds shared constant values: string codes for game objects, three integer game states, main
 * menu button labels, a marked-up information text, and the key names that RealTimeTask reads from
 * each departure entry in the server's JSON. The information text is input for
 * TextFormatter.formatText, where each '#' and the two characters after it form a style code. For
 * example, #11 gives 1.5 times the size and #01 to #05 pick a font weight. Codes written back to
 * back all apply to the run of text that follows, and the next '#' after text closes that run, so
 * the text itself cannot hold a literal '#'.
 */
package uk.co.jaldatec.skylink.Tools;

public class Constants {

    //Identifying codes for the game objects
    public static final String JET_PLANE_OBJECT1 = "jet1";
    public static final String JET_PLANE_OBJECT2 = "jet2";
    public static final String JET_PLANE_OBJECT3 = "jet3";
    public static final String CHARACTER_OBJECT = "character";
    public static final String FRONT_CLOUD_OBJECT1 = "frontcloud1";
    public static final String FRONT_CLOUD_OBJECT2 = "frontcloud2";
    public static final String BACK_CLOUD_OBJECT1 = "backcloud1";
    public static final String BACK_CLOUD_OBJECT2 = "backcloud2";
    public static final String BUILDING_OBJECT = "building";
    public static final String EXPLOSION_OBJECT = "explosion";

    //Used to identify game state in the game
    public static final int GAME_STATE_START = 0;
    public static final int GAME_STATE_RUNNING = 1;
    /**
     * States run 0, 1, 2 for start, running and end; a new state needs a fresh value so equality
     * checks against these stay unambiguous.
     */
    public static final int GAME_STATE_END = 2;

    //Main menu options
    public static final String TICKET_BUTTON_TEXT = "Ticket Finder";
    public static final String REALTIME_BUTTON_TEXT = "Realtime departures";
    public static final String GAME_BUTTON_TEXT = "Play game";
    public static final String INFO_BUTTON_TEXT = "Information";
    public static final String MAP_BUTTON_TEXT = "Map";
    public static final String PRICE_BUTTON_TEXT = "Price finder";

    //Markup for info script
    public static final String INFORMATION_SCRIPT = "#03Hi, thanks for downloading this app! We want to make travelling on our skylink services even easier for you. This app has loads of neat features like being able to find out exactly when your next bus is due and setting a reminder alarm, locating your closest stops using a map and finding out what the best ticket deals are for you. Please see below for extra information about this app and the skylink services.\n\n#11#01What does this app do?\n\n#02This app has been designed to assist customers using the skylink services operated by northline and valleybus, it links together ticket options, ticket prices and live bus departures times from both services displaying them neatly inside one package. It also contains a google maps function which allows you to find your nearest stops and easily track times and prices from these stops. We also implemented a little sprite game to keep you entertained while waiting or during your journey.\n\n#01#11Best experience\n\n#02This app makes use of several features that require an internet connection and the app does work better with location services enabled on your phone. We have tried to keep the data transfer down to an absolute minimum. The google maps and live bus departures will not work unfortunately without an internet connection and you can only search by nearby locations if your location services (or GPS) is enabled on your device.\n\n#01#11What is skylink?\n\n#02skylink is the really good bus service operated by northline and valleybus which connects Nottingham, Derby and Leicester with East Midlands Airport in the UK. Buses run up to every 20 minutes an hour 24/7.\n\n#01#11Having problems?\n\n#02We’re sorry to hear that. If you’re having problems with the app please submit error reports to google, this helps the developers here fix any bugs you might encounter (your device will prompt you automatically should the app crash). If you’re having problems with skylink or want to speak to us about any of our services please click on the links below to visit our twitter or facebook pages, alternatively we are always happy to receive correspondence by email to contact@northline.example and you can reach us by telephone on 01632 960000\n\n#01#11Who made this app?\n\n#02The app was made in-house at northline.\n#02\nProgrammer - Sam Example\n#02Graphics - Jo Sample\n\n#03Thanks for taking time to read this, we hope you enjoy the app!";

    // These variables are used when searching the JSON response from the server.
    public static final String JSON_RESULT_DESTINATION = "destination";
    /**
     * handleResponse parses this field with Double.parseDouble, so the server must send a numeric
     * string here; the other four keys are read as text.
     */
    public static final String JSON_RESULT_PRECISE_TIME = "preciseTime";
    public static final String JSON_RESULT_DUE_IN = "dueIn";
    public static final String JSON_RESULT_SERVICE_DISPLAY_NAME = "serviceDisplayName";
    /**
     * Both service name keys are read, and every value goes through Html.fromHtml before it is
     * stored.
     */
    public static final String JSON_RESULT_SERVICE_NAME = "serviceName";

}
