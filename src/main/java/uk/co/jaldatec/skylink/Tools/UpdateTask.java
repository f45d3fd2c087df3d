package uk.co.jaldatec.skylink.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.jaldatec.skylink.FileUtilities.SavedPreferences;

/**
 * Handles the updating of files
 */
public class UpdateTask extends AsyncTask<Void,Void,Boolean>
{
    //Remote URL to be updated from
    private final String mURL = "https://www.northline.example/AppData/skylinkdata/";

    //Array that holds all the updated file names
    private String mFileNames[] = {"28day.csv","directdebit.csv","mangoadult.csv","mangosixteen.csv","orderedDestinations.csv","return.csv","single.csv","stops.csv","tentrip.csv"};

    //Instance variables
    Context mContext;

    //Version number of the remote files
    private int versionNumber = 0;

    public UpdateTask(Context context)
    {
        mContext = context;
    }

    /**
     * Flow: first seed any missing files from assets. If online, GetVersionCode runs next. If the
     * server version differs, DownloadUpdates fills Temp, and only if every file succeeded are the
     * files moved into NewSettings and the version saved.
     */
    @Override
    protected Boolean doInBackground(Void... params)
    {
        //First we check if the files have been copied or not
        for(String fileName: mFileNames)
        {
            // NewSettings holds the files in use; getDir creates the directory if it does not
            // exist.
            File file = new File(mContext.getDir("NewSettings",Context.MODE_PRIVATE), fileName);
            if(!file.exists())
            {
                //First copy these resources and then try and update afterwards

                try
                {
                    // A failed copy is only logged, and the version below is still set to 1.
                    copy(fileName);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }

                //Set the version number to 1
                SavedPreferences.setVersionNumber(mContext, 1);
            }
        }

        //Now we check if the device is connected to the internet before deciding if the user has any new files to download
        return isNetworkAvailable();
    }

    /**
     * Copies a file from Assets to a private folder so it can later be replaced by downloads
     */
    private void copy(String fileName) throws IOException
    {
        //setup the file
        File destfile = new File(mContext.getDir("NewSettings",Context.MODE_PRIVATE), fileName);

        //Setup streams
        InputStream in = mContext.getAssets().open(fileName);
        // FileOutputStream truncates any existing file of the same name.
        OutputStream out = new FileOutputStream(destfile);

        //transfer the bytes
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of stream, which ends the loop.
        while ((len = in.read(buf)) > 0)
        {
            out.write(buf, 0, len);
        }

        //Close streams
        in.close();
        out.close();
    }

    //This function is used to check if the user has a working network connection.
    // It returns true if online.
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager= (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);

        //If the user is online then check for downloads
        if(result)
        {
            // onPostExecute runs on the main thread, and the next task is started from there.
            GetVersionCode versionCodeGetter = new GetVersionCode();
            versionCodeGetter.execute();
        }
    }

    //This class downloads updates from the web
    private class DownloadUpdates extends AsyncTask<Object, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Object... params)
        {
            //Status of whether errors occured or not
            boolean passed = true;

            //Download each file into the temp folder
            for (String fileName : mFileNames)
            {
                // Each file is tried on its own. A failure marks passed false but the loop
                // continues, so partial files can remain in Temp.
                try
                {
                    //First get the remote URL
                    String urlFull = mURL + fileName;
                    URL url = new URL(urlFull);

                    //Setup connection from URL
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    //Check if a response was received
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    {
                        throw new Exception();
                    }

                    //Then initialise a stream for writing the file too
                    File file = new File(mContext.getDir("Temp", Context.MODE_PRIVATE), fileName);

                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream is = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) > 0)
                    {
                        //write content
                        fos.write(buffer, 0, len);
                    }

                    //And close the stream
                    fos.close();

                }
                catch (MalformedURLException e)
                {
                    passed = false;
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    passed = false;
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    passed = false;
                    e.printStackTrace();
                }
            }
            // True only when all files in mFileNames were downloaded.
            return passed;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {

            //Now if everything was good we go through and rename all the files
            if (result)
            {

                // Nothing is moved unless every download succeeded, so a partial set never
                // replaces files in NewSettings.
                try
                {
                    //First overwrite all current files with the new ones
                    for (String fileName : mFileNames)
                    {
                        //Create files
                        File fileTemp = new File(mContext.getDir("Temp", Context.MODE_PRIVATE), fileName);
                        File fileOld = new File(mContext.getDir("NewSettings",
                                Context.MODE_PRIVATE), fileName);

                        //Then rename the new file
                        fileTemp.renameTo(fileOld);
                    }

                    //Save the new version number
                    SavedPreferences.setVersionNumber(mContext, versionNumber);

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    //This task finds the current version code on the server, should this not be the same as the phone's version
    // then new files will be downloaded
    private class GetVersionCode extends AsyncTask<Object,Void,String>
    {

        @Override
        protected String doInBackground(Object... params)
        {
            // An empty string signals a failed fetch to onPostExecute.
            String versionText = "";

            try
            {
                //Create default http client
                HttpClient client = new DefaultHttpClient();
                //Create new get string
                HttpGet getRequest = new HttpGet(mURL + "versionnumber.html");

                HttpResponse response;
                InputStream receivedStream;
                BufferedReader reader;

                response = client.execute(getRequest);
                receivedStream = response.getEntity().getContent();
                reader = new BufferedReader(new InputStreamReader(receivedStream));

                StringBuilder continuedCode = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    continuedCode.append(line);
                }
                receivedStream.close();
                versionText = continuedCode.toString();

            }
            catch(IOException e)
            {
                versionText = "";
            }

            return versionText;
        }

        @Override
        protected void onPostExecute(String returnedData)
        {

            // The body must be a bare integer. Lines are joined without separators, so "12\n"
            // reads as 12, but any other text makes parseInt throw and no update happens.
            if(!returnedData.equals(""))
            {
                try
                {
                    //Get the version number from the server
                    int serverVersionNumber = Integer.parseInt(returnedData);

                    //check if its the same as the current versionnumber
                    int currentVersionNumber = SavedPreferences.getVersionNumber(mContext);

                    // Any difference triggers a download, including a server number lower than the
                    // stored one.
                    if (serverVersionNumber != currentVersionNumber)
                    {
                        //Set the current version number to the temp then
                        versionNumber = serverVersionNumber;

                        //If they're not the same we start the download process
                        DownloadUpdates downloadUpdates = new DownloadUpdates();
                        downloadUpdates.execute();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }
}
