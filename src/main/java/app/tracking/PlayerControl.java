package app.tracking;

import app.model2.ViewContentRule;

public interface PlayerControl {

    void startCounting();

    void setQuotaEnabled(boolean enabled);

    ViewContentRule getViewContentRule();

    String getViewRecord();

    boolean isPlaying();

    void onQuotaZero();

    /**
     * The quota is an int, while the remaining quotas are long.
     */
    int getQuota();

    long getRemainQuota();

    long getRemainPassQuota();
}
