/*
 * Holds one channel's display, status, playback-right and multi-source data, and builds it from
 * either a DOM element (fromXml) or a JSON object (fromJson). Both parsers start from a fresh
 * instance whose fields mostly default to "" and fill them through the setters. The exceptions are
 * logos, uiWordings and multiSourceList, which they write into directly. fromXml returns null for
 * a non-element node and keeps the defaults for absent elements, while fromJson always returns an
 * instance and resets most absent keys to "". The multiChannel and multiSourceList parts are read
 * only when their matching flag is "Y", ignoring case.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * program channel info
 */
public class ChannelV2 implements Serializable {
    private String channelId = "";
    private String channelName = "";
    private String channelDesc = "";
    private String contentId = "";
    /**
     * Exactly three slots, filled from logo01, logo02 and logo03 in that order. Both parsers
     * assign by index into the array returned by getLogos, so the length must stay three or those
     * writes fail.
     */
    private String logos[] = {"", "", ""};
    private String allowWeb = "";
    private String channelPic = "";
    private String channelPicType = "";
    private String channelType = "";
    private String shareUrl = "";
    private String trackId = "";
    private String isTracked = "";
    private String isSupportChromecast = "";
    private String isLike = "";
    private String isShowConcurrentUser = "";
    private String isShowLikeCount = "";
    private String channelStatus = "";
    private String channelStatusDesc = "";
    private String alternativeAction = "";
    private String contentSourceId = "";
    private String isDrawActivity = "";

    /**
     * Stays null unless a program element or a non-null program key is parsed, so readers of
     * getProgram must handle null.
     */
    private ProgramSchedule program = null;
    /**
     * Non-empty default. fromXml keeps it when no issuer element exists, while fromJson replaces
     * it with "" when the issuer key is missing or null.
     */
    private String issuer = "範例電信";
    private String chromeCastImage = "";
    private String isYoutube = "";
    private String youtubeId = "";
    private String chatroomName = "";
    private String showIcon = "";
    private String iconText = "";

    private String playRightType = "";
    /**
     * Derived from a text flag. fromXml compares it to "Y" exactly and fromJson ignores case, so
     * "y" gives false from XML and true from JSON.
     */
    private boolean hasPlayRight = false;
    /**
     * Null until a uiWordingList is parsed. It can then be a zero-length array when the list holds
     * no uiWording entries.
     */
    public Notice[] uiWordings = null;
    public String isFree = "";
    public String serviceId = "";
    
    private String isMultiChannel = "";// 是否為多頻道
    private MultiChannel multiChannel = null;// 依照isMultiChannel決定有值或無值
    private String isMultiSource = "";// 是否為多來源
    private MultiSource[] multiSourceList = null;// 依照isMultiSource決定有值或無值

    private String channelStatusDescForPic = "";
    private String channelStatusDescForClick = "";
    
    /**
     * Leaves every field at its declared default, which both parsers rely on for data the source
     * does not supply.
     */
    public ChannelV2() {

    }

    /**
     * Reads only the direct children of one element and sets the field whose name equals the
     * child's tag, case-sensitively. Unknown tags are skipped. Grandchildren matter only for
     * program, uiWordingList, multiChannel and multiSourceList, which are handed to their own
     * parsing.
     */
    public static ChannelV2 fromXml(Node nodeChannel) {

    	ChannelV2 channel = null;
        Node node = null;
        NodeList nodelist = null;

        // A non-element node, such as text or a comment, yields null rather than an empty channel,
        // unlike fromJson, which never returns null.
        if (nodeChannel.getNodeType() == Node.ELEMENT_NODE) {
            channel = new ChannelV2();
            nodelist = nodeChannel.getChildNodes();
            // Children are visited last to first, so when an element name repeats, the earliest
            // one in the document is applied last and wins. The multiChannel and multiSourceList
            // flags are looked up among all children first, so their position does not matter.
            for (int i = nodelist.getLength() - 1; i >= 0; i--) {
                node = nodelist.item(i);
                // Whitespace between tags shows up as text nodes in the child list and is skipped
                // here.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                	
                    // Each check is a separate if, not else-if, so every tag is tested against
                    // every name. A simple element's value is the node value of its first child
                    // only, so text after an embedded comment is not included, and an empty
                    // element such as <channelId/> has no child and gives "".
                    if (node.getNodeName().equals("channelId")) {
                        channel.setChannelId((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("channelType")) {
                        channel.setChannelType((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("channelName")) {
                        channel.setChannelName((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("channelDesc")) {
                        channel.setChannelDesc((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("contentId")) {
                        channel.setContentId((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("contentSourceId")) {
                        channel.setContentSourceId((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    // logo01 to logo03 write straight into the channel's own array obtained from
                    // getLogos, so no setter is involved.
                    if (node.getNodeName().equals("logo01")) {
                        channel.getLogos()[0] =  (node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"";
                    }
                    if (node.getNodeName().equals("logo02")) {
                        channel.getLogos()[1] =  (node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"";
                    }
                    if (node.getNodeName().equals("logo03")) {
                        channel.getLogos()[2] = (node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"";
                    }
                    if (node.getNodeName().equals("allowWeb")) {
                        channel.setAllowWeb((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("channelPic")) {
                        channel.setChannelPic((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("channelPicType")) {
                        channel.setChannelPicType((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("isSupportChromecast")) {
                        channel.setIsSupportChromecast((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("shareUrl")) {
                        channel.setShareUrl((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("trackId")) {
                        channel.setTrackId((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("isTracked")) {
                        channel.setIsTracked((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("isLike")) {
                        channel.setIsLike((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("isShowLikeCount")) {
                        channel.setIsShowLikeCount((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("isShowConcurrentUser")) { // 是否顯示同時上線人數
                        channel.setIsShowConcurrentUser((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("isDrawActivity")) { // 有無參與抽獎活動
                        channel.setIsDrawActivity((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("channelStatus")) {
                        channel.setChannelStatus((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("channelStatusDesc")) {
                        channel.setChannelStatusDesc((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("alternativeAction")) {
                        channel.setAlternativeAction((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    // The whole program element, children included, goes to
                    // ProgramSchedule.fromXml, and whatever that returns is stored.
                    if (node.getNodeName().equals("program")) {
                        channel.setProgram(ProgramSchedule.fromXml(node));
                    }
                    if (node.getNodeName().equals("chromeCastImage")) {
                        channel.setChromeCastImage((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    // Only an issuer element replaces the field's non-empty default. An empty
                    // <issuer/> sets it to "".
                    if (node.getNodeName().equals("issuer")) {
                        channel.setIssuer((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if(node.getNodeName().equals("isYoutube")) {
                        channel.setIsYoutube((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if(node.getNodeName().equals("youtubeId")) {
                        channel.setYoutubeId((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }

                    if (node.getNodeName().equals("playRightType")) {
                        channel.setPlayRightType((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("chatroomName")) {
                        channel.setChatroomName((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("showIcon")) {
                        channel.setShowIcon((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    if (node.getNodeName().equals("iconText")) {
                        channel.setIconText((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }

                    if (node.getNodeName().equals("hasPlayRight")) {
                        // An empty element falls back to "N". Only the exact text "Y" sets true,
                        // so "y", "yes" or " Y" with spaces all give false.
                        String hasPlay =  (node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"N";
                        if(hasPlay.equals("Y")){
                            channel.setHasPlayRight(true);
                        }else{
                            channel.setHasPlayRight(false);
                        }
                    }
                    if (node.getNodeName().equals("isFree")) {
                        channel.setIsFree((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }

                    if (node.getNodeName().equals("serviceId")) {
                        channel.setServiceId((node.getFirstChild()!=null)?node.getFirstChild().getNodeValue():"");
                    }
                    // Each child named uiWording is passed to Notice.parseXml, and other child
                    // tags inside the list are ignored.
                    if (node.getNodeName().equals("uiWordingList")) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            NodeList nodelist2 = null;
                            Node node2 = null;
                            Vector<Notice> noticeVec = new Vector<Notice>();

                            nodelist2 = node.getChildNodes();
                            // This inner loop also runs last to first, so the array ends up in
                            // reverse document order: wordings A, B, C become [C, B, A].
                            for (int i2 = nodelist2.getLength() - 1; i2 >= 0; i2--) {
                                node2 = nodelist2.item(i2);
                                if (node2.getNodeType() == Node.ELEMENT_NODE) {
                                    if (node2.getNodeName().equals("uiWording") ) {
                                        noticeVec.add(Notice.parseXml(node2));
                                    }
                                }
                            }
                            // Assigned straight to the public field, replacing any earlier value.
                            // An empty list gives a zero-length array, not null.
                            channel.uiWordings = noticeVec.toArray(new Notice[noticeVec.size()]);
                        }

                    }
                    if (node.getNodeName().equals("isMultiChannel")) {
                        // The flag comes from an attribute named isMultiChannel on this element,
                        // not from its text, and is read only when the element has some child. For
                        // example, <isMultiChannel isMultiChannel="Y">x</isMultiChannel> gives
                        // "Y", but <isMultiChannel isMultiChannel="Y"/> gives "". A missing
                        // attribute gives "" under DOM rules.
                        channel.setIsMultiChannel((node.getFirstChild()!=null)?
                                ((Element)node).getAttribute("isMultiChannel"):"");
                    }
                    // Parsed only when the isMultiChannel flag among the children is "Y" (any
                    // case), wherever that element sits in the document.
                    if (node.getNodeName().equals("multiChannel") && "Y".equalsIgnoreCase(flagOf(nodelist, "isMultiChannel"))) {
                        // flagOf scans first to last and stops at the first match, which is the
                        // same element the reverse loop applies last. So the stored flag and this
                        // gate agree even when isMultiChannel repeats.
                        MultiChannel multiChannel = MultiChannel.Companion.fromNode(node);
                        channel.setMultiChannel(multiChannel);
                    }
                    if (node.getNodeName().equals("isMultiSource")) {
                        // Same attribute-and-child rule as isMultiChannel, using an attribute
                        // named isMultiSource.
                        channel.setIsMultiSource((node.getFirstChild()!=null)?
                                ((Element)node).getAttribute("isMultiSource"):"");
                    }
                    // The same rule applies here. The list is read only when the isMultiSource
                    // flag among the children is "Y", wherever that element sits.
                    if (node.getNodeName().equals("multiSourceList") && "Y".equalsIgnoreCase(flagOf(nodelist, "isMultiSource"))) {
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            NodeList nodelist2 = null;
                            Node node2 = null;
                            Vector<MultiSource> multiSourceVector = new Vector<MultiSource>();

                            nodelist2 = node.getChildNodes();
                            // Reversed like the uiWording loop: sources S1, S2 in the document
                            // become [S2, S1].
                            for (int i2 = nodelist2.getLength() - 1; i2 >= 0; i2--) {
                                node2 = nodelist2.item(i2);
                                if (node2.getNodeType() == Node.ELEMENT_NODE) {
                                    if (node2.getNodeName().equals("multiSource") ) {
                                        MultiSource multiSource = MultiSource.Companion.fromNode(node2);
                                        multiSourceVector.add(multiSource);
                                    }
                                }
                            }
                            // A list with no multiSource children yields a zero-length array. The
                            // field stays null only when the flag is not "Y" or no multiSourceList
                            // element exists.
                            channel.multiSourceList = multiSourceVector.toArray(new MultiSource[multiSourceVector.size()]);
                        }
                    }
                    if (node.getNodeName().equals("channelStatusDescForPic")) {
                        channel.setChannelStatusDescForPic((node.getFirstChild()!=null) ?
                                node.getFirstChild().getNodeValue()
                                :"");
                    }
                    if (node.getNodeName().equals("channelStatusDescForClick")) {
                        channel.setChannelStatusDescForClick((node.getFirstChild()!=null) ?
                                node.getFirstChild().getNodeValue()
                                :"");
                    }
                }
            }
        }

        // Null only when nodeChannel was not an element. Otherwise it is a channel, with every
        // field at its default if no child tag matched.
        return channel;
    }


    /**
     * Finds the first child element called name in document order and returns that element's
     * attribute of the same name, using the same has-a-child rule as the isMultiChannel and
     * isMultiSource branches. Returns "" when no such child exists. Thanks to the && short-circuit
     * it is called only for multiChannel or multiSourceList elements, with a full scan each time.
     */
    private static String flagOf(NodeList nodelist, String name) {
        for (int i = 0; i < nodelist.getLength(); i++) {
            Node n = nodelist.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
                return (n.getFirstChild() != null) ? ((Element) n).getAttribute(name) : "";
            }
        }
        return "";
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so either gives "" for the string
     * fields, while program, uiWordings, multiChannel and multiSourceList stay null instead. A
     * null jsonChannel throws on the first lookup, the catch below swallows it, and the
     * all-default channel is returned.
     */
    public static ChannelV2 fromJson(JSONObject jsonChannel) {

        ChannelV2 channel = new ChannelV2();
        // Every assignment sits in one try block, so the first exception skips all later fields:
        // they keep the constructor defaults while earlier ones keep their parsed values. For
        // example, a non-object program value leaves issuer at its non-empty default and
        // hasPlayRight false.
        try {

            ///  channelId
            channel.setChannelId( ( !jsonChannel.isNull( "channelId") )?
                    jsonChannel.getString( "channelId" ) : "");
            ///  channelType
            channel.setChannelType( ( !jsonChannel.isNull( "channelType") )?
                    jsonChannel.getString( "channelType" ) : "");

            ///  channelName
            channel.setChannelName( ( !jsonChannel.isNull( "channelName") )?
                    jsonChannel.getString( "channelName" ) : "");
            ///  channelDesc
            channel.setChannelDesc( ( !jsonChannel.isNull( "channelDesc") )?
                    jsonChannel.getString( "channelDesc" ) : "");

            ///  contentId
            channel.setContentId( ( !jsonChannel.isNull( "contentId") )?
                    jsonChannel.getString( "contentId" ) : "");
            ///  contentSourceId
            channel.setContentSourceId( ( !jsonChannel.isNull( "contentSourceId") )?
                    jsonChannel.getString( "contentSourceId" ) : "");
            ///  logo01
            channel.getLogos()[0] =  ( !jsonChannel.isNull( "logo01") )?
                    jsonChannel.getString( "logo01" ) : "";
            ///  logo02
            channel.getLogos()[1] = ( !jsonChannel.isNull( "logo02") )?
                    jsonChannel.getString( "logo02" ) : "";
            ///  logo03
            channel.getLogos()[2] = ( !jsonChannel.isNull( "logo03") )?
                    jsonChannel.getString( "logo03" ) : "";
            ///  allowWeb
            channel.setAllowWeb( ( !jsonChannel.isNull( "allowWeb") )?
                    jsonChannel.getString( "allowWeb" ) : "");
            ///  channelPic
            channel.setChannelPic( ( !jsonChannel.isNull( "channelPic") )?
                    jsonChannel.getString( "channelPic" ) : "");
            ///  channelPicType
            channel.setChannelPicType( ( !jsonChannel.isNull( "channelPicType") )?
                    jsonChannel.getString( "channelPicType" ) : "");
            ///  isSupportChromecast
            channel.setIsSupportChromecast( ( !jsonChannel.isNull( "isSupportChromecast") )?
                    jsonChannel.getString( "isSupportChromecast" ) : "");
            ///  shareUrl
            channel.setShareUrl( ( !jsonChannel.isNull( "shareUrl") )?
                    jsonChannel.getString( "shareUrl" ) : "");
            ///  trackId
            channel.setTrackId( ( !jsonChannel.isNull( "trackId") )?
                    jsonChannel.getString( "trackId" ) : "");
            ///  isTracked
            channel.setIsTracked( ( !jsonChannel.isNull( "isTracked") )?
                    jsonChannel.getString( "isTracked" ) : "");
            ///  isLike
            channel.setIsLike( ( !jsonChannel.isNull( "isLike") )?
                    jsonChannel.getString( "isLike" ) : "");
            ///  isShowLikeCount
            channel.setIsShowLikeCount( ( !jsonChannel.isNull( "isShowLikeCount") )?
                    jsonChannel.getString( "isShowLikeCount" ) : "");
            ///  isShowConcurrentUser
            channel.setIsShowConcurrentUser( ( !jsonChannel.isNull( "isShowConcurrentUser") )?
                    jsonChannel.getString( "isShowConcurrentUser" ) : "");
            ///  isDrawActivity
            channel.setIsDrawActivity( ( !jsonChannel.isNull( "isDrawActivity") )?
                    jsonChannel.getString( "isDrawActivity" ) : "");
            ///  channelStatus
            channel.setChannelStatus( ( !jsonChannel.isNull( "channelStatus") )?
                    jsonChannel.getString( "channelStatus" ) : "");
            ///  channelStatusDesc
            channel.setChannelStatusDesc( ( !jsonChannel.isNull( "channelStatusDesc") )?
                    jsonChannel.getString( "channelStatusDesc" ) : "");
            ///  alternativeAction
            channel.setAlternativeAction( ( !jsonChannel.isNull( "alternativeAction") )?
                    jsonChannel.getString( "alternativeAction" ) : "");

            ///  program
            if( !jsonChannel.isNull( "program" ) ){
                // getJSONObject throws when program holds something other than an object, which
                // ends parsing for every field below.
                channel.setProgram( ProgramSchedule.fromJson(jsonChannel.getJSONObject("program")));
            }

            ///  chromeCastImage
            channel.setChromeCastImage( ( !jsonChannel.isNull( "chromeCastImage") )?
                    jsonChannel.getString( "chromeCastImage" ) : "");
            ///  issuer
            channel.setIssuer( ( !jsonChannel.isNull( "issuer") )?
                    jsonChannel.getString( "issuer" ) : "");
            ///  isYoutube
            channel.setIsYoutube( ( !jsonChannel.isNull( "isYoutube") )?
                    jsonChannel.getString( "isYoutube" ) : "");
            ///  youtubeId
            channel.setYoutubeId( ( !jsonChannel.isNull( "youtubeId") )?
                    jsonChannel.getString( "youtubeId" ) : "");
            ///  playRightType
            channel.setPlayRightType( ( !jsonChannel.isNull( "playRightType") )?
                    jsonChannel.getString( "playRightType" ) : "");
            ///  chatroomName
            channel.setChatroomName( ( !jsonChannel.isNull( "chatroomName") )?
                    jsonChannel.getString( "chatroomName" ) : "");
            ///  showIcon
            channel.setShowIcon( ( !jsonChannel.isNull( "showIcon") )?
                    jsonChannel.getString( "showIcon" ) : "");
            ///  iconText
            channel.setIconText( ( !jsonChannel.isNull( "iconText") )?
                    jsonChannel.getString( "iconText" ) : "");
            ///  hasPlayRight
            if( !jsonChannel.isNull( "hasPlayRight") && jsonChannel.getString( "hasPlayRight" ).equalsIgnoreCase("Y") ){
                // Missing, null or any text other than y or Y gives false. Here "y" and "Y" both
                // give true, unlike the XML path.
                channel.setHasPlayRight(true);
            }else{
                channel.setHasPlayRight(false);
            }

            ///  isFree
            channel.setIsFree( ( !jsonChannel.isNull( "isFree") )?
                    jsonChannel.getString( "isFree" ) : "");
            ///  serviceId
            channel.setServiceId( ( !jsonChannel.isNull( "serviceId") )?
                    jsonChannel.getString( "serviceId" ) : "");

            // Expects uiWordingList to be an object holding a uiWording array. A single uiWording
            // object instead of an array makes getJSONArray throw, which skips isMultiChannel,
            // isMultiSource and the two status texts after them.
            if( !jsonChannel.isNull( "uiWordingList") && !jsonChannel.getJSONObject("uiWordingList").isNull("uiWording") ){
                JSONArray jacn = jsonChannel.getJSONObject("uiWordingList").getJSONArray("uiWording");
                Vector<Notice> noticeVec = new Vector<Notice>();

                // Kept in array order, unlike the XML path, which reverses the list.
                for (int i2=0; i2<jacn.length(); ++i2){
                    noticeVec.add(Notice.fromJson(jacn.getJSONObject(i2)));
                }
                channel.uiWordings = noticeVec.toArray(new Notice[noticeVec.size()]);
            }

            // Here the flag is the plain string value of the isMultiChannel key, not an attribute.
            channel.setIsMultiChannel(( !jsonChannel.isNull("isMultiChannel"))
                    ? jsonChannel.getString( "isMultiChannel" ) : "");
            // multiChannel is built only when the flag is "Y" in any case and the key holds a
            // value. Otherwise getMultiChannel stays null.
            if ("Y".equalsIgnoreCase(channel.getIsMultiChannel()) ){
                if( !jsonChannel.isNull("multiChannel") ) {
                    MultiChannel multiChannel = new MultiChannel(jsonChannel.getJSONObject("multiChannel"));
                    channel.setMultiChannel(multiChannel);
                }
            }

            channel.setIsMultiSource(( !jsonChannel.isNull("isMultiSource"))
                    ? jsonChannel.getString( "isMultiSource" ) : "");
            // Needs the flag "Y" in any case, a multiSourceList object and a multiSource array
            // inside it. If any of these is missing, the field stays null.
            if ("Y".equalsIgnoreCase(channel.getIsMultiSource()) && !jsonChannel.isNull("multiSourceList")) {
                if( !jsonChannel.isNull("multiSourceList")
                        && !jsonChannel.getJSONObject("multiSourceList").isNull("multiSource") ) {
                    JSONArray jacn = jsonChannel.getJSONObject("multiSourceList").getJSONArray("multiSource");
                    Vector<MultiSource> multiSourceVector = new Vector<MultiSource>();

                    // JSON array order is kept: [S1, S2] stays [S1, S2].
                    for (int i = 0; i < jacn.length(); i++) {
                        JSONObject jobj = jacn.getJSONObject(i);
                        // Each array element must be an object, since getJSONObject throws
                        // otherwise and stops the parse.
                        MultiSource multiSource = new MultiSource(jobj);
                        multiSourceVector.add(multiSource);
                    }
                    channel.multiSourceList = multiSourceVector.toArray(new MultiSource[multiSourceVector.size()]);

                }
            }
            // These two are read last, so any earlier exception leaves them at "".
            channel.setChannelStatusDescForPic(( !jsonChannel.isNull("channelStatusDescForPic"))? jsonChannel.getString("channelStatusDescForPic") : "");
            channel.setChannelStatusDescForClick(( !jsonChannel.isNull("channelStatusDescForClick"))? jsonChannel.getString("channelStatusDescForClick") : "");
        }catch( JSONException e){
            // Errors are only printed. The caller gets the partly filled channel and cannot tell
            // that parsing stopped early.
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }

        return channel;
    }



    public void setChannelId( String channelId){
        this.channelId = channelId;

    }
    public void setChannelName( String channelName){
        this.channelName = channelName;
    }

    public void setChannelDesc( String channelDesc){
        this.channelDesc = channelDesc;
    }

    public void setContentId( String contentId){
        this.contentId = contentId;
    }

    public void setContentSourceId( String contentSourceId){
        this.contentSourceId = contentSourceId;
    }

    public String getChannelId(){
        return this.channelId;
    }

    public String getChannelName(){
        return this.channelName;
    }

    public String getContentId(){
        return this.contentId;
    }

    public String getContentSourceId(){
        return this.contentSourceId;
    }

    /**
     * Returns the channel's own array, not a copy, so writes through it change the channel. Both
     * parsers depend on this to set the logos.
     */
    public String[] getLogos(){
        return this.logos;
    }

    public String getChannelPic(){
        return this.channelPic;
    }

    public void setAllowWeb(String allowWeb) {
        this.allowWeb = allowWeb;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setChannelPic(String channelPic) {
        this.channelPic = channelPic;
    }

    public void setChannelPicType(String channelPicType) {
        this.channelPicType = channelPicType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setIsTracked(String isTracked) {
        this.isTracked = isTracked;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setIsShowConcurrentUser(String isShowConcurrentUser) {
        this.isShowConcurrentUser = isShowConcurrentUser;
    }

    public String getIsShowConcurrentUser() {
        return this.isShowConcurrentUser;
    }

    public void setIsShowLikeCount(String isShowLikeCount) {
        this.isShowLikeCount = isShowLikeCount;
    }

    public void setChannelStatus(String channelStatus) {
        this.channelStatus = channelStatus;
    }

    public void setChannelStatusDesc(String channelStatusDesc) {
        this.channelStatusDesc = channelStatusDesc;
    }

    public void setAlternativeAction(String alternativeAction) {
        this.alternativeAction = alternativeAction;
    }

    public void setIsSupportChromecast(String isSupportChromecast) {
        this.isSupportChromecast = isSupportChromecast;
    }

    public void setIsDrawActivity(String isDrawActivity) {
        this.isDrawActivity = isDrawActivity;
    }

    public void setProgram(ProgramSchedule program) {
        this.program = program;
    }

    /**
     * Overwrites the non-empty default, and passing "" clears it.
     */
    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setChromeCastImage(String chromeCastImage) {
        this.chromeCastImage = chromeCastImage;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public void setIsYoutube(String isYoutube) {
        this.isYoutube = isYoutube;
    }

    public String getPlayRightType() {
        return playRightType;
    }

    public void setPlayRightType(String playRightType) {
        this.playRightType = playRightType;
    }

    /**
     * False both when the source denied the right and when it said nothing about it. The parsers
     * do not keep that difference.
     */
    public boolean getHasPlayRight() {
        return hasPlayRight;
    }

    public void setHasPlayRight(boolean hasPlayRight) {
        this.hasPlayRight = hasPlayRight;
    }

    public String getChatroomName() {
        return chatroomName;
    }

    public void setChatroomName(String chatroomName) {
        this.chatroomName = chatroomName;
    }

    public String getShowIcon() {
        return showIcon;
    }

    public void setShowIcon(String showIcon) {
        this.showIcon = showIcon;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setIsFree(String isFree){
        this.isFree = isFree;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setIsMultiChannel(String isMultiChannel) {
        this.isMultiChannel = isMultiChannel;
    }

    public void setMultiChannel(MultiChannel multiChannel) {
        this.multiChannel = multiChannel;
    }

    public void setIsMultiSource(String isMultiSource) {
        this.isMultiSource = isMultiSource;
    }

    /**
     * The raw flag string as parsed. The parsers' own gates test it with equalsIgnoreCase("Y").
     */
    public String getIsMultiChannel() {
        return this.isMultiChannel;
    }

    /**
     * Null unless the flag was "Y" and a multiChannel value was present.
     */
    public MultiChannel getMultiChannel() {
        return multiChannel;
    }

    public String getIsMultiSource() {
        return this.isMultiSource;
    }

    /**
     * Returns the internal array itself. It is null when no list was parsed and may be zero-length
     * otherwise. XML order is reversed, and JSON order is kept.
     */
    public MultiSource[] getMultiSourceList() {
        return multiSourceList;
    }

    public void setChannelStatusDescForPic(String channelStatusDescForPic) {
        this.channelStatusDescForPic = channelStatusDescForPic;
    }

    public void setChannelStatusDescForClick(String channelStatusDescForClick) {
        this.channelStatusDescForClick = channelStatusDescForClick;
    }

    public String getChannelType() {
        return this.channelType;
    }

    public String getChannelStatus() {
        return this.channelStatus;
    }

    public String getChannelStatusDescForPic() {
        return this.channelStatusDescForPic;
    }

    public String getChannelStatusDescForClick() {
        return this.channelStatusDescForClick;
    }

    /**
     * Null when no program was given.
     */
    public ProgramSchedule getProgram() {
        return program;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public String getIsYoutube() {
        return isYoutube;
    }
}
