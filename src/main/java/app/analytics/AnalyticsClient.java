package app.analytics;

/**
 * Builds the analytics labels that AnalyticsLogFactory logs and returns: the input id, then each
 * further part after an underscore.
 */
public class AnalyticsClient {
    private static final AnalyticsClient instance = new AnalyticsClient();

    public static AnalyticsClient getInstance() {
        return instance;
    }

    public String buildInput(String inputID) {
        return inputID;
    }

    public String buildInputSet(String inputID, String setID) {
        return inputID + "_" + setID;
    }

    public String buildInputEndNote(String inputID, String endNote) {
        return inputID + "_" + endNote;
    }
}
