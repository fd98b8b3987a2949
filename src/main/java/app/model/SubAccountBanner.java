package app.model;

import model.ConfigData;

/**
 * The promo banner of the profile picker (shown with at most two profiles), taken from the
 * AndroidTVConfigs settings subAccountBannerEnabled ("Y" shows it), subAccountBannerTitle and
 * subAccountBannerDescription (HTML).
 */
public class SubAccountBanner {

    private final boolean enabled;
    private final String title;
    private final String description;

    private SubAccountBanner(boolean enabled, String title, String description) {
        this.enabled = enabled;
        this.title = title;
        this.description = description;
    }

    public static SubAccountBanner fromConfig(ConfigData config) {
        return new SubAccountBanner("Y".equalsIgnoreCase(config.getSubAccountBannerEnabled()),
                config.getSubAccountBannerTitle(), config.getSubAccountBannerDescription());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
