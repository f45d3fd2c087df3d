/*
 * Holds the details of one stop as a bean: name, position, type, ids, direction, the fields for
 * the towns it is served towards, and two per-direction stage names. The stop can be serialized,
 * and stops sort by their distance to a point, so a sorted list puts the nearest stop first.
 */
package uk.co.jaldatec.skylink.HolderClasses;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Holds information about the details of an individual stop, including:
 * AtcoCode
 * name
 * latitude / longitude
 * type
 * direction
 * isServedByNottingham - which towns the stop is served towards
 * isServedByDerby
 * isServedByExpress
 */
public class Stop implements Serializable, Comparable {
    private String name;
    /**
     * Boxed Doubles stay null until setPosition is called, and getPosition unboxes them, so
     * calling it before setPosition throws NullPointerException.
     */
    private Double Latitude;
    private Double Longitude;
    private String type;
    /**
     * Starts at zero, so stops whose distance has not been set sort together at the front.
     */
    private int distanceToStop = 0;
    private int stopId;
    private String atcoCode;
    private int direction;
    private boolean isServedByNottingham;
    private boolean isServedByDerby;
    private boolean isServedbyExpress;
    private String direction1Stage;
    private String direction2Stage;

    /**
     * Builds a new LatLng on every call from the current coordinates.
     */
    public LatLng getPosition() {
        return new LatLng(Latitude, Longitude);
    }

    public void setPosition(Double latitude, Double longitude) {
        this.Latitude = latitude;
        this.Longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStopId() {
        return stopId;
    }

    public void setStopId(int stopId) {
        this.stopId = stopId;
    }

    public int getDistanceToStop() {
        return this.distanceToStop;
    }

    public void setDistanceToStop(int distance) {
        this.distanceToStop = distance;
    }

    public String getAtcoCode() {
        return atcoCode;
    }

    public void setAtcoCode(String atcoCode) {
        this.atcoCode = atcoCode;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getDirection1Stage() {
        return direction1Stage;
    }

    public boolean isServedByNottingham() {
        return isServedByNottingham;
    }

    public void setIsServedByNottingham(boolean isServedByNottingham) {
        this.isServedByNottingham = isServedByNottingham;
    }

    public boolean isServedByDerby() {
        return isServedByDerby;
    }

    public void setIsServedByDerby(boolean isServedByDerby) {
        this.isServedByDerby = isServedByDerby;
    }

    public boolean isServedbyExpress() {
        return isServedbyExpress;
    }

    public void setIsServedbyExpress(boolean isServedbyExpress) {
        this.isServedbyExpress = isServedbyExpress;
    }

    public void setDirection1Stage(String direction1Stage) {
        this.direction1Stage = direction1Stage;
    }

    public String getDirection2Stage() {
        return direction2Stage;
    }

    public void setDirection2Stage(String direction2Stage) {
        this.direction2Stage = direction2Stage;
    }

    // orders stops by their distance
    @Override
    public int compareTo(Object another) {
        // Because the raw Comparable takes any Object, comparing with anything other than a Stop
        // throws ClassCastException.
        int compareDistance = ((Stop) another).getDistanceToStop();
        // A negative result puts this stop first: for example, 120 - 300 gives -180, so the stop
        // 120 away sorts ahead of the one 300 away.
        return this.distanceToStop - compareDistance;
    }

}
