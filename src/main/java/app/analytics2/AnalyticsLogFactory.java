/*
 * Static helpers that write each analytics event to the app log under one fixed tag, then return
 * the string the shared AnalyticsClient builds from the same identifiers; the abstract class holds
 * no state.
 */
package app.analytics2;

import app.analytics.AnalyticsClient;
import logging.AppLog;

public abstract class AnalyticsLogFactory {

    public static String logInput(String inputID) {
        AppLog.log("GASimpleFactory", "Input: " + inputID);
        return AnalyticsClient.getInstance().buildInput(inputID);
    }

    public static String logInputSet(String inputID, String setID) {
        AppLog.log("GASimpleFactory", "Input_Set: " + inputID + ", " + setID);
        return AnalyticsClient.getInstance().buildInputSet(inputID, setID);
    }

    public static String logInputEndNote(String inputID, String endNote) {
        AppLog.log("GASimpleFactory", "Input_EndNote: " + inputID + ", " + endNote);
        return AnalyticsClient.getInstance().buildInputEndNote(inputID, endNote);
    }
}
