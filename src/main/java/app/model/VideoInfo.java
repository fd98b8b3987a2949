/*
 * Holds the catalogue details of one video title and builds them from either an XML element
 * (fromXml) or a JSON object (fromJson). Both factories look up the same tags by name and pass
 * each value through the public setters. setOnDate and setOffDate turn date text into Calendar
 * values, while most other setters just store strings. Defaults differ by source: an absent XML
 * tag leaves a field at its initializer, while an absent or null JSON key writes "". Fields the
 * factories never read, such as downloadUrl, trial or numericId, change only through their
 * setters.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoInfo implements Serializable {
    /**
     * Both stay null until setOffDate or setOnDate receives text it can parse; a blank or
     * unparseable value leaves the previous Calendar in place.
     */
    private Calendar offDate;
    private Calendar onDate;
    /**
     * Starts as "0". fromXml keeps this when there is no bought tag, but fromJson replaces it with
     * "" when the key is absent or null.
     */
    private String bought = "0";
    private String contentId = "";
    private String downTagBg = "";
    private String downTagBgV2 = "";
    private String downTagFg = "";
    private String downTagFgV2 = "";
    private String downTagWording = "";
    private String downTagWordingV2 = "";
    private String downloadUrl = "";
    private String gaType = "";
    private String id = "";
    private String introUrl = "";
    private String introUrlTitle = "";
    /**
     * Defaults to "N". As with bought, an absent XML tag keeps the default, while an absent JSON
     * key sets "".
     */
    private String isSupportChromeCast = "N";
    private String lastPlayTime = "";
    private String mainCategory = "";
    private String mainCategoryDesc = "";
    private String movieLength = "";
    private String promoText = "";
    private String publishYear = "";
    private String remainingTime = "";
    /**
     * Defaults to "0", with the same XML-versus-JSON difference as bought.
     */
    private String seriesType = "0";
    private String sourceId = "";
    private String stillImage = "";
    private String stillImage2 = "";
    private String subTitle = "";
    private String tagBg = "";
    private String tagWording = "";
    /**
     * fromXml writes "#000000" for an empty tagWordingColor element, and fromJson does the same
     * for a missing or null key; a missing XML tag leaves this at "".
     */
    private String tagWordingColor = "";
    private String trailerUrl = "";
    private String upTagBg = "";
    private String upTagFg = "";
    private String upTagWording = "";
    private String videoTitle = "";
    private String volumeDesc = "";
    private String gradeCodeDesc = "";
    private String videoLength = "";
    private String totalSeasonDesc = "";
    /**
     * Seven slots for videoPic01 to videoPic07, in order. Unfilled slots stay null rather than "".
     * The parsers write into the array returned by getVideoPics, so they need it to hold at least
     * seven entries.
     */
    private String[] videoPics = new String[7];
    /**
     * Null until setNumericId is called; neither parser fills it.
     */
    private Long numericId;
    private boolean hidden = false;
    private boolean trial = false;
    private int displayIndex = 0;

    /**
     * Needs a non-null argument and returns null for a non-element node. Element children are
     * visited from last to first and matched by name against every tag below; the checks are
     * separate ifs, but a name can match only one of them. Because of the reverse walk, a repeated
     * tag's first occurrence in the document is applied last and wins. Each value comes from the
     * element's first child node only, so text split into several nodes, for example around a
     * comment, keeps just the first piece.
     */
    public static VideoInfo fromXml(Node xmlNode) {
        VideoInfo videoInfo = null;

        if (xmlNode.getNodeType() == Node.ELEMENT_NODE) {
            videoInfo = new VideoInfo();
            NodeList childNodes = xmlNode.getChildNodes();
            for (int i = childNodes.getLength() - 1; i >= 0; i--) {
                Node xmlNodeChild = childNodes.item(i);

                if (xmlNodeChild.getNodeType() == Node.ELEMENT_NODE) {
                    // Unlike the other tags, the id comes from the "id" attribute of a child
                    // element named video, and only when that element has child nodes; an element
                    // that has the attribute but no content yields "". getAttribute gives "" when
                    // the attribute is absent.
                    if (xmlNodeChild.getNodeName().equals("video"))
                        videoInfo.setId(xmlNodeChild.getFirstChild() != null ? ((Element) xmlNodeChild).getAttribute("id") : "");

                    if (xmlNodeChild.getNodeName().equals("videoTitle"))
                        videoInfo.setVideoTitle(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("sourceId"))
                        videoInfo.setSourceId(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("bought")) {
                        videoInfo.setBought(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }
                    // Each videoPicNN tag fills slot NN minus one, so videoPic01 goes to index 0
                    // and videoPic07 to index 6.
                    if (xmlNodeChild.getNodeName().equals("videoPic01"))
                        videoInfo.getVideoPics()[0] = xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "";

                    if (xmlNodeChild.getNodeName().equals("videoPic02"))
                        videoInfo.getVideoPics()[1] = xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "";

                    if (xmlNodeChild.getNodeName().equals("videoPic03"))
                        videoInfo.getVideoPics()[2] = xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "";

                    if (xmlNodeChild.getNodeName().equals("videoPic04"))
                        videoInfo.getVideoPics()[3] = xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "";

                    if (xmlNodeChild.getNodeName().equals("videoPic05"))
                        videoInfo.getVideoPics()[4] = xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "";

                    if (xmlNodeChild.getNodeName().equals("videoPic06"))
                        videoInfo.getVideoPics()[5] = xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "";

                    if (xmlNodeChild.getNodeName().equals("videoPic07"))
                        videoInfo.getVideoPics()[6] = xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "";

                    // An empty onDate element passes "". setOnDate ignores that, so onDate is left
                    // as it was (null on a fresh object).
                    if (xmlNodeChild.getNodeName().equals("onDate"))
                        videoInfo.setOnDate(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    if (xmlNodeChild.getNodeName().equals("offDate"))
                        videoInfo.setOffDate(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");


                    if (xmlNodeChild.getNodeName().equals("movieLength")) {
                        videoInfo.setMovieLength(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }

                    if (xmlNodeChild.getNodeName().equals("seriesType"))
                        videoInfo.setSeriesType(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    // The tag read here is "volumnDesc", and fromJson uses the same key.
                    if (xmlNodeChild.getNodeName().equals("volumnDesc"))
                        videoInfo.setVolumeDesc(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    if (xmlNodeChild.getNodeName().equals("mainCategory"))
                        videoInfo.setMainCategory(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    if (xmlNodeChild.getNodeName().equals("gaType")) {
                        videoInfo.setGaType(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }

                    if (xmlNodeChild.getNodeName().equals("isSupportChromeCast")) {
                        videoInfo.setSupportChromeCast(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }

                    if (xmlNodeChild.getNodeName().equals("tagWording"))
                        videoInfo.setTagWording(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    // Tag names are case-sensitive, so this matches "tagBG" and not "tagBg".
                    if (xmlNodeChild.getNodeName().equals("tagBG"))
                        videoInfo.setTagBg(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");


                    // Only this tag falls back to "#000000" instead of "" when the element is
                    // empty.
                    if (xmlNodeChild.getNodeName().equals("tagWordingColor")) {
                        videoInfo.setTagWordingColor(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "#000000");
                    }

                    if (xmlNodeChild.getNodeName().equals("introUrlTitle")) {
                        videoInfo.setIntroUrlTitle(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }

                    if (xmlNodeChild.getNodeName().equals("introUrl")) {
                        videoInfo.setIntroUrl(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }

                    // stillImage and stillImage2 are separate tags; a missing stillImage2 leaves
                    // its field at "" and does not copy stillImage.
                    if (xmlNodeChild.getNodeName().equals("stillImage"))
                        videoInfo.setStillImage(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("stillImage2"))
                        videoInfo.setStillImage2(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("subTitle"))
                        videoInfo.setSubTitle(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("mainCategoryDesc"))
                        videoInfo.setMainCategoryDesc(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("publishYear"))
                        videoInfo.setPublishYear(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    //upTagWording & upTagBG & upTagFG
                    if (xmlNodeChild.getNodeName().equals("upTagWording"))
                        videoInfo.setUpTagWording(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("upTagFG"))
                        videoInfo.setUpTagFg(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("upTagBG"))
                        videoInfo.setUpTagBg(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("downTagWording"))
                        videoInfo.setDownTagWording(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("downTagFG"))
                        videoInfo.setDownTagFg(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("downTagBG"))
                        videoInfo.setDownTagBg(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    // The V2 tags fill fields separate from downTagWording, downTagFG and
                    // downTagBG, so both sets can be present at once.
                    if (xmlNodeChild.getNodeName().equals("downTagWordingV2"))
                        videoInfo.setDownTagWordingV2(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    if (xmlNodeChild.getNodeName().equals("downTagFGV2"))
                        videoInfo.setDownTagFgV2(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    if (xmlNodeChild.getNodeName().equals("downTagBGV2"))
                        videoInfo.setDownTagBgV2(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    if (xmlNodeChild.getNodeName().equals("trailerUrl"))
                        videoInfo.setTrailerUrl(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");

                    // lastPlayTime is stored as raw text; unlike onDate and offDate, it is not
                    // parsed here.
                    if (xmlNodeChild.getNodeName().equals("lastPlayTime"))
                        videoInfo.setLastPlayTime(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    // contentId is kept apart from id: id comes from the video element's
                    // attribute, and contentId from this tag's text.
                    if (xmlNodeChild.getNodeName().equals("contentId")) {
                        videoInfo.setContentId(xmlNodeChild.getFirstChild() != null ? xmlNodeChild.getFirstChild().getNodeValue() : "");
                    }
                }
            }
        }
        return videoInfo;
    }

    /**
     * Returns null only for a null argument. Every key is tested with isNull, which is true for a
     * missing key and for an explicit JSON null; such keys write "" and overwrite the "0" and "N"
     * initial values. If any getString throws, the catch logs the stack trace and the partly
     * filled object is still returned, with the fields after the failing key left at their initial
     * values.
     */
    public static VideoInfo fromJson(JSONObject resp) {
        VideoInfo videoInfo = null;

        if (resp != null) {
            videoInfo = new VideoInfo();

            try {
                // Here the id is a plain key, whereas fromXml takes it from an attribute.
                videoInfo.setId((!resp.isNull("id")) ? resp.getString("id") : "");
                videoInfo.setVideoTitle((!resp.isNull("videoTitle")) ? resp.getString("videoTitle") : "");
                videoInfo.setSourceId((!resp.isNull("sourceId")) ? resp.getString("sourceId") : "");
                videoInfo.setBought((!resp.isNull("bought")) ? resp.getString("bought") : "");

                // All seven slots are written, so no slot is null after fromJson; absent keys give
                // "".
                videoInfo.getVideoPics()[0] = (!resp.isNull("videoPic01")) ? resp.getString("videoPic01") : "";
                videoInfo.getVideoPics()[1] = (!resp.isNull("videoPic02")) ? resp.getString("videoPic02") : "";
                videoInfo.getVideoPics()[2] = (!resp.isNull("videoPic03")) ? resp.getString("videoPic03") : "";
                videoInfo.getVideoPics()[3] = (!resp.isNull("videoPic04")) ? resp.getString("videoPic04") : "";
                videoInfo.getVideoPics()[4] = (!resp.isNull("videoPic05")) ? resp.getString("videoPic05") : "";
                videoInfo.getVideoPics()[5] = (!resp.isNull("videoPic06")) ? resp.getString("videoPic06") : "";
                videoInfo.getVideoPics()[6] = (!resp.isNull("videoPic07")) ? resp.getString("videoPic07") : "";

                // An absent or null date key passes "", which is skipped, so the Calendar keeps
                // its prior value.
                videoInfo.setOnDate((!resp.isNull("onDate")) ? resp.getString("onDate") : "");
                videoInfo.setOffDate((!resp.isNull("offDate")) ? resp.getString("offDate") : "");

                videoInfo.setSeriesType((!resp.isNull("seriesType")) ? resp.getString("seriesType") : "");
                videoInfo.setVolumeDesc((!resp.isNull("volumnDesc")) ? resp.getString("volumnDesc") : "");
                videoInfo.setMainCategory((!resp.isNull("mainCategory")) ? resp.getString("mainCategory") : "");
                videoInfo.setGaType((!resp.isNull("gaType")) ? resp.getString("gaType") : "");
                videoInfo.setSupportChromeCast((!resp.isNull("isSupportChromeCast")) ? resp.getString("isSupportChromeCast") : "");

                videoInfo.setTagWording((!resp.isNull("tagWording")) ? resp.getString("tagWording") : "");
                videoInfo.setTagBg((!resp.isNull("tagBG")) ? resp.getString("tagBG") : "");
                // This fallback matches fromXml's empty-element case, so a missing key and an
                // empty XML tag both give "#000000".
                videoInfo.setTagWordingColor((!resp.isNull("tagWordingColor")) ? resp.getString("tagWordingColor") : "#000000");

                videoInfo.setIntroUrlTitle((!resp.isNull("introUrlTitle")) ? resp.getString("introUrlTitle") : "");
                videoInfo.setIntroUrl((!resp.isNull("introUrl")) ? resp.getString("introUrl") : "");

                videoInfo.setStillImage((!resp.isNull("stillImage")) ? resp.getString("stillImage") : "");
                videoInfo.setSubTitle((!resp.isNull("subTitle")) ? resp.getString("subTitle") : "");

                videoInfo.setMainCategoryDesc((!resp.isNull("mainCategoryDesc")) ? resp.getString("mainCategoryDesc") : "");
                videoInfo.setPublishYear((!resp.isNull("publishYear")) ? resp.getString("publishYear") : "");
                // Keys are looked up by name. The order of these calls matters only for which
                // fields are already filled when a getString throws.
                videoInfo.setStillImage2((!resp.isNull("stillImage2")) ? resp.getString("stillImage2") : "");
                videoInfo.setMovieLength((!resp.isNull("movieLength")) ? resp.getString("movieLength") : "");
                videoInfo.setUpTagWording((!resp.isNull("upTagWording")) ? resp.getString("upTagWording") : "");
                videoInfo.setUpTagFg((!resp.isNull("upTagFG")) ? resp.getString("upTagFG") : "");
                videoInfo.setUpTagBg((!resp.isNull("upTagBG")) ? resp.getString("upTagBG") : "");
                videoInfo.setDownTagWording((!resp.isNull("downTagWording")) ? resp.getString("downTagWording") : "");
                videoInfo.setDownTagFg((!resp.isNull("downTagFG")) ? resp.getString("downTagFG") : "");
                videoInfo.setDownTagBg((!resp.isNull("downTagBG")) ? resp.getString("downTagBG") : "");

                videoInfo.setDownTagWordingV2((!resp.isNull("downTagWordingV2")) ? resp.getString("downTagWordingV2") : "");
                videoInfo.setDownTagFgV2((!resp.isNull("downTagFGV2")) ? resp.getString("downTagFGV2") : "");
                videoInfo.setDownTagBgV2((!resp.isNull("downTagBGV2")) ? resp.getString("downTagBGV2") : "");

                videoInfo.setLastPlayTime((!resp.isNull("lastPlayTime")) ? resp.getString("lastPlayTime") : "");
                videoInfo.setContentId((!resp.isNull("contentId")) ? resp.getString("contentId") : "");
                videoInfo.setTrailerUrl((!resp.isNull("trailerUrl")) ? resp.getString("trailerUrl") : "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return videoInfo;
    }

    /**
     * Holds the text of the volumnDesc tag or key.
     */
    public String getVolumeDesc() {
        return volumeDesc;
    }

    /**
     * Stores any text, including "", in place of the "0" default.
     */
    public void setBought(String bought) {
        this.bought = bought;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDownTagBg(String downTagBg) {
        this.downTagBg = downTagBg;
    }

    public void setDownTagBgV2(String downTagBgV2) {
        this.downTagBgV2 = downTagBgV2;
    }

    public void setDownTagFg(String downTagFg) {
        this.downTagFg = downTagFg;
    }

    public void setDownTagFgV2(String downTagFgV2) {
        this.downTagFgV2 = downTagFgV2;
    }

    public void setDownTagWording(String downTagWording) {
        this.downTagWording = downTagWording;
    }

    public void setDownTagWordingV2(String downTagWordingV2) {
        this.downTagWordingV2 = downTagWordingV2;
    }

    public void setGaType(String gaType) {
        this.gaType = gaType;
    }

    /**
     * downloadUrl is not read by either parser and is filled only here.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * displayIndex has no parser source; it holds whatever a caller last set, or 0 by default.
     */
    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    public void setIntroUrl(String introUrl) {
        this.introUrl = introUrl;
    }

    public void setIntroUrlTitle(String introUrlTitle) {
        this.introUrlTitle = introUrlTitle;
    }

    /**
     * trial is false until set here; neither parser reads it.
     */
    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    /**
     * Stores the text as given, so "" or any other value replaces the "N" default unchanged.
     */
    public void setSupportChromeCast(String isSupportChromeCast) {
        this.isSupportChromeCast = isSupportChromeCast;
    }

    public void setLastPlayTime(String lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public void setMainCategoryDesc(String mainCategoryDesc) {
        this.mainCategoryDesc = mainCategoryDesc;
    }

    public void setMovieLength(String movieLength) {
        this.movieLength = movieLength;
    }

    /**
     * Picks the pattern by length: more than 16 characters uses year/month/day with hours, minutes
     * and seconds; 11 to 16 characters uses hours and minutes; 10 or fewer uses the date alone.
     * For example, a 19-character "yyyy/MM/dd HH:mm:ss" text takes the first branch and a
     * 16-character "yyyy/MM/dd HH:mm" text takes the second. Null, "" and a single space are
     * skipped. Any parse exception is swallowed, and offDate keeps its prior value.
     */
    public void setOffDate(String strOffDate) {
        if (strOffDate != null && !strOffDate.equalsIgnoreCase("") && !strOffDate.equalsIgnoreCase(" ")) {
            Date date = null;
            try {
                SimpleDateFormat sdf;
                if (strOffDate.length() > 16) {
                    // SimpleDateFormat uses the default locale and time zone and is lenient by
                    // default, so out-of-range fields roll over instead of failing.
                    sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    date = sdf.parse(strOffDate);
                } else {
                    if (strOffDate.length() > 10) {
                        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    } else {
                        sdf = new SimpleDateFormat("yyyy/MM/dd");
                    }
                    // parse(String) reads from the start of the text and may stop before the end,
                    // so trailing characters after a match do not cause a failure.
                    date = sdf.parse(strOffDate);
                }
            } catch (Exception e) {
            }
            // A fresh Calendar in the default time zone replaces the old one only after a
            // successful parse.
            if (date != null) {
                this.offDate = Calendar.getInstance();
                this.offDate.setTime(date);
            }
        }
    }

    /**
     * Uses the same length rules and failure handling as setOffDate, applied to onDate. A text of
     * exactly 16 characters takes the hours-and-minutes pattern, because the first test needs more
     * than 16.
     */
    public void setOnDate(String strOnDate) {
        if (strOnDate != null && !strOnDate.equalsIgnoreCase("") && !strOnDate.equalsIgnoreCase(" ")) {
            Date date = null;
            try {
                SimpleDateFormat sdf;
                if (strOnDate.length() > 16) {
                    sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    date = sdf.parse(strOnDate);
                } else {
                    if (strOnDate.length() > 10) {
                        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    } else {
                        sdf = new SimpleDateFormat("yyyy/MM/dd");
                    }
                    date = sdf.parse(strOnDate);
                }
            } catch (Exception e) {
            }
            if (date != null) {
                this.onDate = Calendar.getInstance();
                this.onDate.setTime(date);
            }
        }
    }

    /**
     * The type is boxed, so null is allowed and is the value until this is called.
     */
    public void setNumericId(Long numericId) {
        this.numericId = numericId;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public void setSeriesType(String seriesType) {
        this.seriesType = seriesType;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStillImage(String stillImage) {
        this.stillImage = stillImage;
    }

    public void setStillImage2(String stillImage2) {
        this.stillImage2 = stillImage2;
    }

    public String getDownTagBgV2() {
        return downTagBgV2;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDownTagFgV2() {
        return downTagFgV2;
    }

    public void setTagBg(String tagBg) {
        this.tagBg = tagBg;
    }

    public String getDownTagWordingV2() {
        return downTagWordingV2;
    }

    public void setTagWording(String tagWording) {
        this.tagWording = tagWording;
    }

    public String getGaType() {
        return gaType;
    }

    public void setTagWordingColor(String tagWordingColor) {
        this.tagWordingColor = tagWordingColor;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Neither parser calls this, so remainingTime stays "" unless a caller sets it.
     */
    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setUpTagBg(String upTagBg) {
        this.upTagBg = upTagBg;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setUpTagFg(String upTagFg) {
        this.upTagFg = upTagFg;
    }

    public String getMainCategoryDesc() {
        return mainCategoryDesc;
    }

    public void setUpTagWording(String upTagWording) {
        this.upTagWording = upTagWording;
    }

    /**
     * Returns the text as received; nothing converts it to a number.
     */
    public String getMovieLength() {
        return movieLength;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublishYear() {
        return publishYear;
    }

    /**
     * Only this setter fills promoText; neither parser reads a promo tag.
     */
    public void setPromoText(String P) {
        this.promoText = P;
    }

    /**
     * Returns "0" if neither a parser nor a caller has set it, or "" after fromJson when the key
     * was missing.
     */
    public String getSeriesType() {
        return seriesType;
    }

    /**
     * Replaces the whole array rather than copying into the seven slots, so later writes through
     * getVideoPics go to the array passed in.
     */
    public void setVideoPics(String[] VP) {
        this.videoPics = VP;
    }

    public String getStillImage() {
        return stillImage;
    }

    public void setVideoTitle(String V) {
        this.videoTitle = V;
    }

    public String getStillImage2() {
        return stillImage2;
    }

    public void setVolumeDesc(String VD) {
        this.volumeDesc = VD;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getTrailerUrl() {
        return this.trailerUrl;
    }

    public String getUpTagBg() {
        return upTagBg;
    }

    public String getUpTagFg() {
        return upTagFg;
    }

    public String getUpTagWording() {
        return upTagWording;
    }

    /**
     * Holds the video element's id attribute after fromXml, or the id key after fromJson.
     */
    public String getId() {
        return this.id;
    }

    public String getPromoText() {
        return this.promoText;
    }

    /**
     * Returns the internal array, not a copy. The parsers fill slots through it, and any write by
     * a caller changes this object.
     */
    public String[] getVideoPics() {
        return videoPics;
    }

    public String getVideoTitle() {
        return this.videoTitle;
    }

    /**
     * gradeCodeDesc, videoLength and totalSeasonDesc are set only through their setters and stay
     * "" otherwise.
     */
    public String getGradeCodeDesc() {
        return gradeCodeDesc;
    }

    public void setGradeCodeDesc(String gradeCodeDesc) {
        this.gradeCodeDesc = gradeCodeDesc;
    }

    /**
     * videoLength is separate from movieLength; only movieLength is filled by the parsers.
     */
    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getTotalSeasonDesc() {
        return totalSeasonDesc;
    }

    public void setTotalSeasonDesc(String totalSeasonDesc) {
        this.totalSeasonDesc = totalSeasonDesc;
    }
}
