/*
 * Turns bracket markers in text into HTML font tags for red highlighting and logs each replacement
 * stage at debug level.
 */
package app.util;

import logging.AppLog;

public abstract class TextHighlighter {
    private static final String tag = "o";
    private static String redFontTag = String.format("<font color=\"%s\">", "#fe0000"),
            orangeFontTag = String.format("<font color=\"%s\">", "#ff6600");

    public static String highlightEmphasis(String description) {
        return highlight(description, "[em]", "[/em]");
    }

    /**
     * Replaces every tagHighlight with the red opening font tag and every tagSynopsis with
     * </font>, then trims; for example " a [em]b[/em] " becomes "a <font
     * color="#fe0000">b</font>". A null description throws NullPointerException.
     */
    public static String highlight(String description, String tagHighlight, String tagSynopsis) {
        AppLog.debug(tag, "============== HighLight Start ==============");
        description = description.replace(tagHighlight, redFontTag);
        AppLog.debug(tag, "============== Result_Rep.Start: " + description);
        description = description.replace(tagSynopsis, "</font>");
        AppLog.debug(tag, "============== Result_Rep.End: " + description);
        description = description.trim();
        AppLog.debug(tag, "============== Result_Final: " + description);
        AppLog.debug(tag, "============== HighLight End ==============");
        return description;
    }
}
