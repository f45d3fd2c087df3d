/*
 * Fetches live departures for one stop on a background thread and hands them to a listener.
 * doInBackground first checks connectivity. Then, for each of three feeds the stop is flagged as
 * served by, it sends a GET with the stop id, reads the whole body into a JSONObject and passes it
 * to handleResponse. handleResponse appends the parsed entries to one shared list. onPostExecute
 * then delivers that list through delegate.processFinish.
 */
package uk.co.jaldatec.skylink.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Html;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.jaldatec.skylink.HelperClasses.AsyncResponse;
import uk.co.jaldatec.skylink.HolderClasses.RealTimeResult;
import uk.co.jaldatec.skylink.HolderClasses.Stop;

//This class is used to fetch the live departure times for a stop
public class RealTimeTask extends AsyncTask<Object,Object,ArrayList<RealTimeResult>>
{
    /**
     * Decides which of the three feeds are queried and supplies the stop id appended to each
     * request URL.
     */
    private Stop mSelectedStop;
    /**
     * Used only to reach the connectivity service in isNetworkAvailable.
     */
    private Context mContext;

    //This interface is used to send results back.
    public AsyncResponse delegate = null;

    public RealTimeTask(Stop selectedStop, Context context)
    {
        mSelectedStop = selectedStop;
        mContext = context;
    }

    /**
     * Runs on the UI thread with whatever doInBackground returned, which is null when offline;
     * delegate must be assigned before the task finishes because it is called without a null
     * check.
     */
    @Override
    protected void onPostExecute(ArrayList<RealTimeResult> results)
    {
        super.onPostExecute(results);
        delegate.processFinish(results);
    }

    /**
     * The params passed to execute are ignored; everything comes from the constructor.
     */
    @Override
    protected ArrayList<RealTimeResult> doInBackground(Object... params)
    {

        //Check if network is available first
        if(!isNetworkAvailable())
        {
            // Null rather than an empty list, so the receiver can tell no connection apart from
            // connected but no departures.
            return null;
        }

        //Results returned from the JSON file are stored here
        ArrayList<RealTimeResult> returnedResults = new ArrayList<>();

        //Try running nottingham first
        if(mSelectedStop.isServedByNottingham())
        {
            HttpResponse response;
            InputStream receivedStream;
            BufferedReader reader;

            // Stays null when the request, read or parse fails, because the catch below swallows
            // the exception; handleResponse then fails on the null inside its own try and returns
            // the list unchanged, so one failing feed does not stop the others.
            JSONObject jsonResponse = null;

            try
            {
                //Create default http client
                HttpClient client = new DefaultHttpClient();
                //Create new get string
                HttpGet getRequest = new HttpGet("https://www.northline.example/RTILiveTimings.aspx?m=GetRTI&service=65&stop=" + mSelectedStop.getStopId());

                // Blocking network call, workable here because doInBackground runs off the main
                // thread.
                response = client.execute(getRequest);
                receivedStream = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(receivedStream));

                // readLine drops line breaks, so the body is joined into one line, which JSON
                // parsing tolerates since newlines there are only whitespace.
                StringBuilder continuedCode = new StringBuilder();
                String line;
                while((line = reader.readLine())!= null)
                {
                    continuedCode.append(line);
                }
                receivedStream.close();

                jsonResponse = new JSONObject(continuedCode.toString());
            }
            catch(Exception e)
            {

            }

            //Handle the returned response
            returnedResults = handleResponse(jsonResponse, returnedResults);
        }

        //Now we try for the express service
        if(mSelectedStop.isServedbyExpress())
        {
            HttpResponse response;
            InputStream receivedStream;
            BufferedReader reader;

            JSONObject jsonResponse = null;

            try
            {
                //Create default http client
                HttpClient client = new DefaultHttpClient();
                //Create new get string
                HttpGet getRequest = new HttpGet("https://www.northline.example/RTILiveTimings.aspx?m=GetRTI&service=86&stop=" + mSelectedStop.getStopId());

                response = client.execute(getRequest);
                receivedStream = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(receivedStream));

                StringBuilder continuedCode = new StringBuilder();
                String line;
                while((line = reader.readLine())!= null)
                {
                    continuedCode.append(line);
                }
                receivedStream.close();

                jsonResponse = new JSONObject(continuedCode.toString());
            }
            catch(Exception e)
            {

            }

            //Handle the returned response
            returnedResults = handleResponse(jsonResponse, returnedResults);
        }

        //Now getting Derby's service
        if(mSelectedStop.isServedByDerby())
        {
            HttpResponse response;
            InputStream receivedStream;
            BufferedReader reader;

            JSONObject jsonResponse = null;

            try
            {
                //Create default http client
                HttpClient client = new DefaultHttpClient();
                //Create new get string
                HttpGet getRequest = new HttpGet("https://www.valleybus.example/RTILiveTimings.aspx?m=GetRTI&service=78&stop=" + mSelectedStop.getStopId());

                response = client.execute(getRequest);
                receivedStream = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(receivedStream));

                StringBuilder continuedCode = new StringBuilder();
                String line;
                while((line = reader.readLine())!= null)
                {
                    continuedCode.append(line);
                }
                receivedStream.close();

                jsonResponse = new JSONObject(continuedCode.toString());
            }
            catch(Exception e)
            {

            }

            //Handle the returned response
            returnedResults = handleResponse(jsonResponse, returnedResults);
        }


        // Entries are in feed order, first block then second then third, each in server order;
        // nothing here sorts them by time.
        return returnedResults;
    }

    /**
     * Appends to and returns the same list it is given, building one RealTimeResult per element of
     * the result array. A missing key or a null response stops the loop: entries added before it
     * stay, the rest of that response is dropped, and the stack trace is printed.
     */
    private ArrayList<RealTimeResult> handleResponse(JSONObject jsonResponse, ArrayList<RealTimeResult> returnedResults)
    {
        try
        {

            JSONArray jsonPosts = jsonResponse.getJSONArray("result");

            for(int i = 0; i < jsonPosts.length(); i++)
            {
                JSONObject object = jsonPosts.getJSONObject(i);

                RealTimeResult newResult = new RealTimeResult();

                // Html.fromHtml turns any HTML entities or tags in the field into plain text.
                newResult.setServiceName(Html.fromHtml(object.getString(Constants.JSON_RESULT_SERVICE_NAME)).toString());
                newResult.setServiceDisplayName(Html.fromHtml(object.getString(Constants.JSON_RESULT_SERVICE_DISPLAY_NAME)).toString());
                newResult.setDueIn(Html.fromHtml(object.getString(Constants.JSON_RESULT_DUE_IN)).toString());
                newResult.setDestination(Html.fromHtml(object.getString(Constants.JSON_RESULT_DESTINATION)).toString());
                // A value such as "12.5" becomes 12.5, while an empty or non-numeric string throws
                // NumberFormatException and ends the loop.
                newResult.setPreciseTime(Double.parseDouble(Html.fromHtml(object.getString(Constants.JSON_RESULT_PRECISE_TIME)).toString()));

                returnedResults.add(newResult);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return returnedResults;
    }

    //This function is used to check if the user has a working network connection.
    // It returns true if online.
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which the check below
        // turns into false before isConnected is called.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
