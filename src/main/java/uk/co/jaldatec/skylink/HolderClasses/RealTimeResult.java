package uk.co.jaldatec.skylink.HolderClasses;

/**
 * Holds one live departure read from a service's feed. Results order by their precise time, so a
 * sorted list starts with the bus due soonest.
 */
public class RealTimeResult implements Comparable<RealTimeResult> {
    //field declarations
    private String mServiceName;
    private String mServiceDisplayName;
    private String mDueIn;
    private String mDestination;
    private double mPreciseTime; //minutes until the bus is due

    public void setServiceName(String serviceName) {
        this.mServiceName = serviceName;
    }

    public void setServiceDisplayName(String serviceDisplayName) {
        this.mServiceDisplayName = serviceDisplayName;
    }

    public void setDueIn(String dueIn) {
        this.mDueIn = dueIn;
    }

    public String getDestination() {
        return mDestination;
    }

    public void setDestination(String destination) {
        this.mDestination = destination;
    }

    public double getPreciseTime() {
        return mPreciseTime;
    }

    public void setPreciseTime(double preciseTime) {
        this.mPreciseTime = preciseTime;
    }

    // orders results by their precise time, soonest first
    @Override
    public int compareTo(RealTimeResult another) {
        return Double.compare(this.mPreciseTime, another.getPreciseTime());
    }
}
