package uk.co.jaldatec.skylink.Tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known location, from GPS when it has one and from the network provider
 * otherwise
 */
public class GpsTracker
{
    private Location mLocation;

    public GpsTracker(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //Try GPS first, then fall back to the network's location
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
        {
            if (mLocation == null && locationManager.isProviderEnabled(provider))
            {
                mLocation = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    //True once a location has been found
    public boolean canGetLocation()
    {
        return mLocation != null;
    }

    public double getLatitude()
    {
        return mLocation.getLatitude();
    }

    public double getLongitude()
    {
        return mLocation.getLongitude();
    }

    //Distance in metres between two points
    public Double getDistanceBetween(double lat1, double lon1, double lat2, double lon2)
    {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return (double) results[0];
    }
}
