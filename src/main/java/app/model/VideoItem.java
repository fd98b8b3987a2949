/*
 * Holds one playable video's details parsed from a DOM element. Text children become string
 * fields, while subtitleList and trackList children are handed to SubtitleList.fromXml and
 * TrackList.parse and only their arrays are kept. Separate static helpers read encCT and encWV
 * text, a list of multiChannel sources, skip times, a sponsor logo and an ad configuration; parse
 * does not store their results, so a caller must pass them to the matching setters. Flags such as
 * is4K or needWatermark stay strings and are empty when absent.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class VideoItem implements Serializable
{
    /**
     * Returns the text of the given node only when the node itself is an encCT element; an empty
     * element gives an empty string and any other node gives null.
     */
    public static String parseEncCT(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            if (node.getNodeName().equals("encCT")) {
                return node.getFirstChild() != null ? node.getFirstChild().getNodeValue() : "";
            }
        }
        return null;
    }
    
    /**
     * Same rule as parseEncCT, for an element named encWV.
     */
    public static String parseEncWV(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            if (node.getNodeName().equals("encWV")) {
                return node.getFirstChild() != null ? node.getFirstChild().getNodeValue() : "";
            }
        }
        return null;
    }
    
    /**
     * Collects a VideoSource for each child named multiChannel, in document order; an element with
     * none gives an empty list, and a non-element gives null.
     */
    public static List parseMultiChannels(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            List result = new java.util.ArrayList();
            org.w3c.dom.NodeList servicesNodeList = node.getChildNodes();
            for (int i = 0; i < servicesNodeList.getLength(); i++) {
                org.w3c.dom.Node childNode = servicesNodeList.item(i);
                if (childNode.getNodeName().equals("multiChannel")) {
                    VideoSource source = VideoSource.parse(childNode);
                    result.add(source);
                }
            }
            return result;
        }
        return null;
    }
    
    /**
     * Non-element nodes give null; otherwise every recognised child element is copied onto a new
     * VideoItem, and children with other names are ignored.
     */
    public static VideoItem parse(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            VideoItem result = new VideoItem();
            org.w3c.dom.NodeList subNodes = node.getChildNodes();
            // Children are visited last to first, so if a tag appears twice, the first one in the
            // document is applied last and wins.
            for (int j = subNodes.getLength() - 1; j >= 0; j--) {
                org.w3c.dom.Node subNode = subNodes.item(j);
                if (subNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                    if (subNode.getNodeName().equals("customData")) {
                        // Each text field takes the first child's value, or an empty string when
                        // the element is empty.
                        result.setCustomData(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("sourceId")) {
                        result.setSourceId(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("qualityLevel")) {
                        result.setQualityLevel(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("downloadStatus")) {
                        result.setDownloadStatus(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("videoUrl")) {
                        result.setVideoUrl(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("thumbnailUrl")) {
                        result.setThumbnailUrl(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("fileSize")) {
                        result.setFileSize(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("orderId")) {
                        result.setOrderId(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("subtitleList")) {
                        // Only the array from the parsed list is kept, not the SubtitleList
                        // itself.
                        SubtitleList subtitleList = SubtitleList.fromXml(subNode);
                        result.setSubtitleList(subtitleList.getSubtitles());
                    }
                    if (subNode.getNodeName().equals("trackList")) {
                        // The tracks from TrackList.parse go into trackList, whose element type is
                        // SubtitleInfo.
                        TrackList tracks = TrackList.parse(subNode);
                        result.setTrackList(tracks.getTracks());
                    }
                    if (subNode.getNodeName().equals("isMultiLanguage")) {
                        result.setIsMultiLanguage(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("subtitleType")) {
                        result.setSubtitleType(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("embeddedSubtitle")) {
                        result.setEmbeddedSubtitle(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("maxBitrate")) {
                        result.setMaxBitrate(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("headerName")) {
                        result.setHeaderName(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    if (subNode.getNodeName().equals("headerValue")) {
                        result.setHeaderValue(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }

                    // is4K, widevineToken, needWatermark and watermarkJWT are stored as the raw
                    // element text, with no check of their contents.
                    if (subNode.getNodeName().equals("is4K")) {
                        result.setIs4K(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }

                    if (subNode.getNodeName().equals("widevineToken")) {
                        result.setWidevineToken(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }

                    if (subNode.getNodeName().equals("needWatermark")) {
                        result.setNeedWatermark(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }

                    if (subNode.getNodeName().equals("watermarkJWT")) {
                        result.setWatermarkJWT(subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "");
                    }
                    // These two branches have no braces; each guards only the single setter call
                    // after it.
                    if (subNode.getNodeName().equals("isWVDash"))
                        result.setWVDash( (subNode.getFirstChild() != null)?subNode.getFirstChild().getNodeValue(): "" );

                    if (subNode.getNodeName().equals("inSubDash"))
                        result.setInSubDash( (subNode.getFirstChild() != null)?subNode.getFirstChild().getNodeValue(): "" );
                    
                }
            }
            // adConfig, skipTimes, sponsorLogo, extraUrl, extraInfo, extraList and subDashFlag are
            // never filled here. They stay at their defaults until their setters are called.
            return result;
        }
        return null;
    }
    
    /**
     * Returns null when the node has no element children, as for an empty or whitespace-only
     * element. Otherwise the whole node, not the child found, goes to SkipTimes.fromXml, and the
     * loop stops at the first element child it meets from the end.
     */
    public static SkipTimes parseSkipTimes(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            SkipTimes result = null;
            org.w3c.dom.NodeList subNodes = node.getChildNodes();
            for (int j = subNodes.getLength() - 1; j >= 0; j--) {
                org.w3c.dom.Node subNode = subNodes.item(j);
                if (subNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                    return SkipTimes.fromXml(node);
                }
            }
            return result;
        }
        return null;
    }
    
    /**
     * Same shape as parseSkipTimes: once any element child exists, the given node, not the child,
     * goes to LogoInfo.fromXml.
     */
    public static LogoInfo parseSponsorLogo(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            LogoInfo result = null;
            org.w3c.dom.NodeList subNodes = node.getChildNodes();
            for (int j = subNodes.getLength() - 1; j >= 0; j--) {
                org.w3c.dom.Node subNode = subNodes.item(j);
                if (subNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                    return LogoInfo.fromXml(node);
                }
            }
            return result;
        }
        return null;
    }
    
    /**
     * Same shape as parseSkipTimes, passing the whole node to AdConfig.parseXml once any element
     * child exists; a node with only text inside gives null, not an empty AdConfig.
     */
    public static AdConfig parseAdConfig(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            AdConfig result = null;
            org.w3c.dom.NodeList subNodes = node.getChildNodes();
            for (int j = subNodes.getLength() - 1; j >= 0; j--) {
                org.w3c.dom.Node subNode = subNodes.item(j);
                if (subNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                    return AdConfig.parseXml(node);
                }
            }
            return result;
        }
        return null;
    }


    private String customData = "";
    private String sourceId = "";
    private String qualityLevel = "";
    private String downloadStatus = "";
    private String videoUrl = "";
    private String thumbnailUrl = "";
    /**
     * Defaults to the string 0 rather than an empty string, so a video whose XML has no fileSize
     * still reads as zero; an empty fileSize element overwrites it with an empty string.
     */
    private String fileSize = "0";
    private String orderId = "";
    /**
     * Filled from the trackList element through TrackList.parse; null when that element is absent.
     */
    private SubtitleInfo[] trackList = null;
    /**
     * Filled from the subtitleList element; null when that element is absent.
     */
    private SubtitleTrack[] subtitleList = null;
    private String isMultiLanguage = "";
    private String subtitleType = "";
    private String embeddedSubtitle = "";
    private String maxBitrate = "";
    private String headerName = "";
    private String headerValue = "";
    /**
     * Set only through setAdConfig; parse leaves it null.
     */
    private AdConfig adConfig = null;
    /**
     * Set only through setSkipTimes; parse leaves it null, and parseSkipTimes only returns a value
     * for the caller to store.
     */
    private SkipTimes skipTimes = null;
    private String is4K = "";
    private String widevineToken = "";
    private String extraUrl = "";
    private String extraInfo = "";
    /**
     * Stays null until setExtraList is called, so getExtraList can return null.
     */
    private List extraList = null;
    private String needWatermark = "";
    private String watermarkJWT = "";
    /**
     * Read through getSubDashFlagValue; only setSubDashFlag changes it.
     */
    private String subDashFlag = "";

    /**
     * Filled from the isWVDash element, as raw text.
     */
    private String isWVDash = "";
    /**
     * Set only through setSponsorLogo; parse does not read a sponsor logo.
     */
    private LogoInfo sponsorLogo = null;

    /**
     * Filled from the inSubDash element and read back by getInSubDash.
     */
    private String inSubDash = "";

    public VideoItem()
    {
    }
    
    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }
   
	public AdConfig getAdConfig()
	{
		return adConfig;
	}

    public String getVideoUrl()
    {
        return videoUrl;
    }

    public String getWatermarkJWT()
    {
        return watermarkJWT;
    }

    /**
     * Returns the empty string unless setSubDashFlag was called, since parse never sets it.
     */
    public String getSubDashFlagValue()
    {
        return subDashFlag;
    }

    /**
     * Returns the raw widevineToken text, empty when the element was absent or empty.
     */
    public String getWidevineTokenValue()
    {
        return widevineToken;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getTrackList.
     */
    public void setTrackList(SubtitleInfo[] param)
    {
        this.trackList = param;
    }

    public void setCustomData(String param)
    {
        this.customData = param;
    }

    public void setDownloadStatus(String param)
    {
        this.downloadStatus = param;
    }

    public void setEmbeddedSubtitle(String param)
    {
        this.embeddedSubtitle = param;
    }

    public void setExtraUrl(String param)
    {
        this.extraUrl = param;
    }

    public void setExtraInfo(String param)
    {
        this.extraInfo = param;
    }

    /**
     * Overwrites the default of 0; an empty string is accepted as is.
     */
    public void setFileSize(String param)
    {
        this.fileSize = param;
    }

    public void setHeaderName(String param)
    {
        this.headerName = param;
    }

    public void setHeaderValue(String param)
    {
        this.headerValue = param;
    }

    public void setInSubDash(String val)
    {
        this.inSubDash = val;
    }

    public void setIs4K(String param)
    {
        this.is4K = param;
    }

    public void setIsMultiLanguage(String param)
    {
        this.isMultiLanguage = param;
    }
    /**
     * Backs getIsWVDash; parse passes the isWVDash element's text here.
     */
    public void setWVDash( String v )
    {
        isWVDash = v;
    }

    public void setMaxBitrate(String param)
    {
        this.maxBitrate = param;
    }

    /**
     * Stores the list reference as given; nothing in this class fills or reads its elements.
     */
    public void setExtraList(List param)
    {
        this.extraList = param;
    }

    public void setNeedWatermark(String param)
    {
        this.needWatermark = param;
    }

    public void setOrderId(String param)
    {
        this.orderId = param;
    }

    /**
     * Accepts null, which puts skipTimes back to its default.
     */
    public void setSkipTimes(SkipTimes param)
    {
        this.skipTimes = param;
    }

    public void setQualityLevel(String param)
    {
        this.qualityLevel = param;
    }

    public void setSourceId(String param)
    {
        this.sourceId = param;
    }
    
    public void setSponsorLogo(LogoInfo logoInfo)
    {
    	this.sponsorLogo = logoInfo;
    }

    /**
     * Stores the array reference as given, like setTrackList.
     */
    public void setSubtitleList(SubtitleTrack[] param)
    {
        this.subtitleList = param;
    }

    public void setSubtitleType(String param)
    {
        this.subtitleType = param;
    }

    public void setThumbnailUrl(String param)
    {
        this.thumbnailUrl = param;
    }

	public void setAdConfig(AdConfig adConfig)
	{
		this.adConfig = adConfig;
	}

    public void setVideoUrl(String param)
    {
        this.videoUrl = param;
    }

    public void setWatermarkJWT(String param)
    {
        this.watermarkJWT = param;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
     * here.
     */
    public SubtitleInfo[] getTrackList()
    {
        return this.trackList;
    }

    public void setSubDashFlag(String v)
    {
        subDashFlag = v;
    }

    /**
     * Empty string when customData was absent or empty.
     */
    public String getCustomData()
    {
        return customData;
    }

    public void setWidevineToken(String param)
    {
        this.widevineToken = param;
    }

    public String getEmbeddedSubtitle()
    {
        return embeddedSubtitle;
    }

    public String getExtraUrl()
    {
        return extraUrl;
    }

    public String getHeaderName()
    {
        return headerName;
    }

    public String getHeaderValue()
    {
        return headerValue;
    }

    public String getInSubDash()
    {
        return inSubDash;
    }

    /**
     * Returns the raw is4K text; parse does no conversion to a boolean, so callers decide how to
     * read it.
     */
    public String getIs4K()
    {
        return is4K;
    }

    public String getIsMultiLanguage()
    {
        return isMultiLanguage;
    }
    public String getIsWVDash()
    {
        return isWVDash;
    }

    /**
     * Returns maxBitrate as text; callers that need a number must parse it and handle the empty
     * default.
     */
    public String getMaxBitrateValue()
    {
        return maxBitrate;
    }

    public List getExtraList()
    {
        return extraList;
    }

    public String getNeedWatermark()
    {
        return needWatermark;
    }

    public SkipTimes getSkipTimes()
    {
        return skipTimes;
    }

    public String getQualityLevel()
    {
        return qualityLevel;
    }

    public String getSourceId()
    {
        return sourceId;
    }
    
    public LogoInfo getSponsorLogo()
    {
    	return sponsorLogo;
    }

    public SubtitleTrack[] getSubtitleList()
    {
        return subtitleList;
    }

    public String getSubtitleType()
    {
        return subtitleType;
    }
}
