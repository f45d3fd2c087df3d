package uk.co.jaldatec.skylink.HelperClasses;

import java.util.ArrayList;

import uk.co.jaldatec.skylink.HolderClasses.RealTimeResult;

/**
 * Callback that receives the list of real time results once processing has finished
 */
public interface AsyncResponse {
    /**
     * Gets the whole result list in a single call rather than item by item.
     */
    void processFinish(ArrayList<RealTimeResult> output);
}
