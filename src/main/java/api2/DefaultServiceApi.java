/*
 * Builds HTTPS GET request URLs for promotion, balance and several logging services, sends them
 * through ApiClient, and turns the XML replies into model objects or thrown returnException
 * errors. Each endpoint comes from a three-entry array, and every method here reads the third
 * entry. Query methods first check the reply status, either with checkResult or through the parsed
 * sdk-response table, then pass the last matching XML node to a model parser via getLastNode. The
 * two log methods check the device's network state and either send the request at once or store
 * the finished URL in LogDatabase and schedule LogJobService. One shared instance is exposed
 * through getInstance, and every request except reportDevice carries the static checksum as chk.
 */
package api2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.solnonia.MLB_lib.domain.returnException;

import lombok.SneakyThrows;
import logstore.LogDatabase;
import logstore.LogEntry;
import remote.ApiClient;
import app.xmlmodel.AccountSummary;
import app.xmlmodel.PromotionInfo;
import app.xmlmodel.ResponseInfo;
import app.xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no per-instance state because every field is static, so all instances behave alike.
 */
public class DefaultServiceApi extends ServiceApi {

    /**
     * Each endpoint array below has three entries, indexed 0 to 2. Methods in this class index
     * them only at 2, so changing the endpoint actually used means editing the third entry.
     */
    private static final String[] contentPackagePaths = 
        new String[] { 
        "/myVideo.api/QueryContentPackage",
        "/myVideo.api/QueryContentPackage", 
        "/myVideo.api/QueryContentPackage" };

    private static final String[] promotionPaths = new String[] {
            "/myVideo.api/ApplicableToPromotion",
            "/myVideo.api/ApplicableToPromotion",
            "/myVideo.api/ApplicableToPromotion" 
        };

    private static final String[] balancePaths = new String[] { 
            "",
            "/twmsgw.api/SDMPGetBalanceSP",
            "/twmsgw.api/SDMPGetBalanceSP"  };
    
    private static final String[] sportSubscrPaths = new String[] {
            "/myVideo.api/QuerySportSubscrService",
            "/myVideo.api/QuerySportSubscrService",
            "/myVideo.api/QuerySportSubscrService"  };

    private static final String[] clientLogUrls = 
        new String[] { 
        "https://gateway-stage.example/myVideo.api/InsertClientAppLog",
        "https://gateway-stage2.example/myVideo.api/InsertClientAppLog",
        "https://gateway2.example/myVideo.api/InsertClientAppLog" };
    
    private static final String[] packageTicketPaths =
        new String[] {
        "/myVideo.api/QueryPackageTicketByUID",
        "/myVideo.api/QueryPackageTicketByUID",
        "/myVideo.api/QueryPackageTicketByUID" };
    
    private static final String[] orderPaths = new String[] {
            "",
            "/twmsgw.api/SDMPQueryOrderSPByUid",
            "/twmsgw.api/SDMPQueryOrderSPByUid"
        };
    
    private static final String[] cancelOrderPaths = new String[] {
        "",
        "/twmsgw.api/SDMPSPCancelOrderForAPPM.do",
        "/twmsgw.api/SDMPSPCancelOrderForAPPM.do"
    };
    
    private static final String[] balanceExtInfoPaths = new String[] {
        "",
        "/twmsgw.api/SDMPQuerySpBalanceExtInfoByUid",
        "/twmsgw.api/SDMPQuerySpBalanceExtInfoByUid"
    };
    
    private static final String[] balanceExtRemarkPaths = new String[] {
        "",
        "/twmsgw.api/SDMPQuerySpBalanceExtRemarkByUid",
        "/twmsgw.api/SDMPQuerySpBalanceExtRemarkByUid"
    };
    
    private static final String[] balanceExtRemarkV2Paths = new String[] {
        "",
        "/twmsgw.api/SDMPQuerySpBalanceExtRemarkByUidV2",
        "/twmsgw.api/SDMPQuerySpBalanceExtRemarkByUidV2"
    };    
    
    private static final String[] downloadRecordUrls = 
        new String[] {
        "https://bookmark-stage2.example/BookmarkGW/ViewContentMgr.asmx/InsertDownloadPlayRecord",
        "https://bookmark-stage2.example/BookmarkGW/ViewContentMgr.asmx/InsertDownloadPlayRecord",
        "https://bookmark.example/BookmarkGW/ViewContentMgr.asmx/InsertDownloadPlayRecord",
    };
    
    private static final String[] eventLogUrls = 
        new String[]{
        "https://gateway-stage2.example/myVideo.api/InsertEventLog",
        "https://gateway-stage2.example/myVideo.api/InsertEventLog",
        "https://gateway2.example/myVideo.api/InsertEventLog"
    };
    
    private static final String[] sasLogUrls = 
        new String[]{
        "https://gateway-stage2.example/myVideo.api/InsertSASLog",
        "https://gateway-stage2.example/myVideo.api/InsertSASLog",
        "https://gateway2.example/myVideo.api/InsertSASLog"
        };
    
    private static final String[] logoutUrls = 
        new String[]{
        "https://sso-stage.example/auth/logout_client.jsp",
        "https://sso-stage.example/auth/logout_client.jsp",
        "https://sso.example/auth/logout_client.jsp"
    };
    
    /**
     * The store identifier is sent as storeID by queryBalance, which picks the third entry.
     */
    private static final String[] storeIds = 
        new String[] {
        "STORE_ID_STAGING",
        "STORE_ID_STAGING",
        "STORE_ID",
    };
    
    /**
     * Sent as the chk query parameter. It is static, so it is shared by all requests of this
     * class.
     */
    private static String checksum = "";
    
    /**
     * Created eagerly during class initialisation, after the static arrays above, since static
     * fields initialise in textual order.
     */
    private static final DefaultServiceApi instance = new DefaultServiceApi();
      
    /**
     * Parses the last nodeName element as a ResponseInfo and enforces success. A null parse throws
     * code 99, and any return code other than "00" throws with that code and the reply's
     * description. For example, a return code of "05" raises returnException("05", description).
     * Only a "00" reply is returned.
     */
    private ResponseInfo checkResult(Document xml, String nodeName)
            throws returnException {
        ResponseInfo resultInfo = ResponseInfo.parse(getLastNode(xml, nodeName));
        if (resultInfo == null ) {
            throw new returnException("99", "no return info");
        }

        String rcode = resultInfo.getReturnCode();
        if (!rcode.equals("00")) {
            throw new returnException(rcode, resultInfo.getDescription());
        }
        return resultInfo;
    }

    public static DefaultServiceApi getInstance(){
        return instance;
    }

    /**
     * Returns the last element with this tag in document order by looping to the end, so with
     * three matches it yields item(2). No match throws code 999 instead of returning null, so
     * callers never get null from here.
     */
    private Node getLastNode(Document xml, String nodeName) throws returnException {
        NodeList nodes = xml.getElementsByTagName(nodeName);
        Node node = null;
        int len = nodes.getLength();
        if (len <= 0) {
            throw new returnException("999", "no return node");
        } else {
            for (int i = 0; i < len; i++) {
                node = nodes.item(i);
            }
        }
        return node;
    }
    @Override
    public PromotionInfo checkPromotion(String promotionId, String uid,
                                        String ssoSession) throws returnException {

        // MessageFormat fills {0} to {3} in order: promotionId, uid, the fixed channel "android"
        // and checksum. The arguments are Strings, so they are inserted as given, with no number
        // formatting.
        String url = "https://" + ApiClient.getApiHost() + promotionPaths[2] 
                + "?promotionId={0}&uId={1}&chl={2}&chk={3}";
        url = MessageFormat.format(url, promotionId, uid, "android", checksum);
        // ssoSession is appended only when non-empty, and only after formatting, so its text is
        // never read as part of the MessageFormat pattern.
        if (!TextUtils.isEmpty(ssoSession))
            url = url + "&ssoSession=" + ssoSession;
        Document xml = ApiClient.getXml(url);

        // The status is checked before parsing, so a failing reply throws here and
        // PromotionInfo.parse is never reached. The same last node is then looked up again to
        // build the model.
        checkResult(xml, "ApplicableToPromotionResponse");

        return PromotionInfo.parse(getLastNode(xml, "ApplicableToPromotionResponse"));
    }

    /**
     * Lombok's SneakyThrows lets the checked returnException thrown below leave the method without
     * a throws clause.
     */
    @SneakyThrows
    @Override
    public AccountSummary queryBalance(String uid, String ssoSession, String needSessionId) {
        String url = "https://" + ApiClient.getApiHost() + balancePaths[2] 
                + "?chl={0}&chk={1}&storeID={2}&uid={3}&ssoSession={4}"; 
        String storeId;
        
        storeId = storeIds[2];

         // Fills chl, chk, storeID, uid and ssoSession in that order. queryType is added after
         // formatting, and only when needSessionId is non-empty.
         url = MessageFormat.format(url, "android", checksum, storeId, uid, ssoSession);
         if(!TextUtils.isEmpty(needSessionId)){
             url = url+"&queryType="+needSessionId;
         }
         Document xml = ApiClient.getXml(url);
         // The status here comes from the flattened sdk-response table, not from checkResult. A
         // missing return-code key throws 99, and any value other than "00" throws with that value
         // and the description entry.
         Hashtable result = ApiClient.parseSdkResponse(xml);
         
         if ( result.containsKey("return-code") ) {
             String ret = (String)result.get("return-code");
             if( !ret.equals("00")){
                 throw new returnException(ret, (String)result.get("description"));
             }
         } else {
             throw new returnException("99", "no return info");
         }
         // The last sdk-response element is parsed into the AccountSummary only after the status
         // check passes.
         Node node = getLastNode(xml, "sdk-response");
         AccountSummary s = AccountSummary.parse(node);
        return s;
    }
    
    /**
     * SneakyThrows covers the UnsupportedEncodingException from URLEncoder and the returnException
     * raised by checkResult.
     */
    @SneakyThrows
    @Override
    public String logClientApp(String UID, String deviceId, String msisdn,
            String sdkVer, String sdkOS, String userAgent, String eOriginIP,
            String actionTime, String logAction, String subClientType,
            boolean isAuth) {

        // The twelve placeholders, {0} to {11}, are filled by position in the format call below,
        // so the order of arguments there must match this pattern.
        String url = clientLogUrls[2]
                + "?uId={0}&deviceType={1}&appVersion={2}&userAgent={3}&osVersion={4}&apiLevel={5}&logType={6}&log={7}&deviceId={8}&chl={9}&chk={10}&logDetail={11}";
        Document xml;
        // Several free-text values are URL-encoded as UTF-8 before formatting; the other values
        // are inserted as passed.
        String appVerStr = URLEncoder.encode(msisdn, "UTF-8");
        String sdkVerStr = URLEncoder.encode(sdkVer, "UTF-8");
        String sdkOSStr = URLEncoder.encode(sdkOS, "UTF-8");
        String userAgentStr = URLEncoder.encode(userAgent, "UTF-8");
        String actionTimeStr = URLEncoder.encode(actionTime, "UTF-8");
        // Joins subClientType and isAuth. For example, subClientType "tv" with isAuth true gives
        // "dmsId=tv:true".
        String logDetail = "dmsId=" + subClientType + ":" + isAuth;
        xml = ApiClient.getXml(MessageFormat.format(url, UID, deviceId,
                appVerStr, sdkVerStr, sdkOSStr, userAgentStr, eOriginIP,
                actionTimeStr, logAction, "android", checksum, logDetail));
        // Throws on a non-"00" sdk-response. On success, the caller receives the reply's
        // description.
        ResponseInfo resultInfo = checkResult(xml, "sdk-response");
        return resultInfo.getDescription();
    }

    @SneakyThrows
    @Override
    public String logAppLog(String uid, String appVersion, String userAgent, String deviceId,
            String osVersion, String apiLevel, String specId,
            String eventType, String launchTime,
            String exitTime, String event, Context context, String logDetail) throws returnException, UnsupportedEncodingException {

        String url="";
        
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device counts as online only when the ConnectivityManager is non-null and its active
        // network is present, connected and available. If any of these is missing, isAvailable
        // stays false and the request takes the offline path.
        boolean isAvailable = false;

        if (connManager != null) {
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

            if ((activeNetInfo != null) && (activeNetInfo.isConnected())
                    && (activeNetInfo.isAvailable())) {
                isAvailable = true;
            }
        }
        // A null or empty uid is replaced by the literal text "null", so the uId parameter is
        // never blank.
        if(uid==null||uid.equals("")) uid = "null";
        // The sixteen placeholders, {0} to {15}, are filled strictly by position, so adding or
        // removing an argument shifts every later parameter.
        url = clientLogUrls[2]
                + "?uId={0}&deviceType={1}&appVersion={2}&userAgent={3}&osVersion={4}&apiLevel={5}&logType={6}&accountId={7}&logCategory={8}&networkType={9}&deviceId={10}&osType={11}&logDetail={12}&chl={13}&chk={14}&log={15}";

        // Encoding happens before formatting, so the URL stored offline is the same finished
        // string that would have been sent.
        userAgent = URLEncoder.encode(userAgent, "UTF-8");
        deviceId = URLEncoder.encode(deviceId, "UTF-8");
        osVersion = URLEncoder.encode(osVersion, "UTF-8");
        apiLevel = URLEncoder.encode(apiLevel, "UTF-8");
        event = URLEncoder.encode(event, "UTF-8");
        logDetail = URLEncoder.encode(logDetail, "UTF-8");

        url = MessageFormat.format(url, uid, appVersion, userAgent, deviceId, osVersion,
                  apiLevel, "1", specId, eventType, launchTime, exitTime, "android",
                  event, "android", checksum, logDetail);
        
        // When online, the request is sent and the reply is turned into a string for
        // XmlParser.parseResponse. Its return value is not used, and the method returns null in
        // both branches.
        if (isAvailable) {   
            XmlParser.parseResponse(ApiClient.documentToString(ApiClient.getXml(url)));
        }else{
            // Offline: keep the request in the local database
            LogDatabase db = new LogDatabase(context);
            // The Calendar and Timestamp together give the current time in epoch milliseconds,
            // which becomes the entry's time.
            Calendar c = Calendar.getInstance();
            Timestamp timeStamp = new Timestamp(c.getTimeInMillis());
            LogEntry logEntry = new LogEntry();
            logEntry.setTime(timeStamp.getTime());
            logEntry.setParam("");
            // The entry's content is the whole finished URL, and its param is set empty.
            logEntry.setContent(url);
            db.insert(logEntry);
            // LogJobService is scheduled after the insert, so the new row is already stored when
            // scheduling happens.
            com.solnonia.logservice.LogJobService.schedule(context);
        }
        return null;
    }

    /**
     * Returns "" without any network work when the event is a preview or free content. The check
     * ignores case, so "y" also skips. Otherwise it returns null after sending or queueing the
     * request.
     */
    @Override
    public String logEvent(String uid, String deviceType, String eventType,
            String startTime, String duration, String contentId,
            String contentSourceId, String isFree, String appVersion,
            String osVersion, String apiLevel, String networkType,
            String signalStrength, String deviceId, String userAgent,
            String isPreview, String firstVideoPosition, String secondVideoPosition,
            String bitrate, Context context,
            String vodAuthProvider) throws returnException, UnsupportedEncodingException, TransformerException {
        
        // Previews and free content are not logged
        if (isPreview != null && isPreview.equalsIgnoreCase("Y")) {
            return "";
        }
        if (isFree != null && isFree.equalsIgnoreCase("Y")) {
            return "";
        }
        
        String url="";
        
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;

        if (connManager != null) {
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

            if ((activeNetInfo != null) && (activeNetInfo.isConnected())
                    && (activeNetInfo.isAvailable())) {
                isAvailable = true;
            }
        }
        
        // As in logAppLog, a missing uid becomes the text "null". A null or empty vodAuthProvider
        // becomes "", so videoDomain is sent empty instead of formatted as "null".
        if(uid==null||uid.equals("")) uid = "null";

        if(TextUtils.isEmpty(vodAuthProvider)) vodAuthProvider = "";
       
        // The pattern has 22 placeholders in total. It fixes osType=Android and bitrateType=AUTO,
        // and it repeats videoPosition for the first and second positions, {18} and {19}.
        url = eventLogUrls[2]
                + "?uId={0}&deviceType={1}&eventType={2}&startTime={3}&duration={4}&contentId={5}&contentSourceId={6}&isFree={7}&appVersion={8}&osVersion={9}&apiLevel={10}&networkType={11}&signalStrength={12}&deviceId={13}&userAgent={14}&isPreview={15}&chl={16}&chk={17}&osType=Android&videoPosition={18}&videoPosition={19}&bitrate={20}&bitrateType=AUTO&videoDomain={21}";
        
        // Only these four values are URL-encoded; the rest are inserted as passed.
        appVersion = URLEncoder.encode(appVersion, "UTF-8");
        userAgent = URLEncoder.encode(userAgent, "UTF-8");
        osVersion = URLEncoder.encode(osVersion, "UTF-8");
        apiLevel = URLEncoder.encode(apiLevel, "UTF-8");

        url = MessageFormat.format(url, uid, deviceType, eventType, startTime, duration,
                        contentId, contentSourceId, isFree, appVersion, osVersion,
                        apiLevel, networkType, signalStrength, deviceId, userAgent, isPreview,
                        "android", checksum, firstVideoPosition, secondVideoPosition, bitrate,
                        vodAuthProvider);
        
        // Uses the same send-or-queue step as logAppLog. Online, the request is sent now; offline,
        // the URL is stored with the current time and LogJobService is scheduled.
        if (isAvailable) {   
            XmlParser.parseResponse(ApiClient.documentToString(ApiClient.getXml(url)));
        }else{
            // Offline: keep the request in the local database
            LogDatabase db = new LogDatabase(context);
            Calendar c = Calendar.getInstance();
            Timestamp timeStamp = new Timestamp(c.getTimeInMillis());
            LogEntry logEntry = new LogEntry();
            logEntry.setTime(timeStamp.getTime());
            logEntry.setParam("");
            logEntry.setContent(url);
            db.insert(logEntry);
            com.solnonia.logservice.LogJobService.schedule(context);
        }
        return null;
        
    }
    
    /**
     * Sends a device report and discards the reply. No status is checked, and neither chl nor chk
     * is sent.
     */
    @Override
    public void reportDevice(String uId, String deviceId, String userAgent, String userPlatform, 
            String version, String functionCode, String appendix) throws UnsupportedEncodingException {
        
        // Build sas log
        String url = sasLogUrls[2] + "?deviceId={0}&userAgent={1}&userPlatform={2}&appVersion={3}&functionCode={4}&appendix={5}";
        // userAgent, version, userPlatform and appendix are encoded, while deviceId and
        // functionCode are inserted as passed.
        userAgent = URLEncoder.encode(userAgent, "UTF-8");
        version = URLEncoder.encode(version, "UTF-8");
        userPlatform = URLEncoder.encode(userPlatform, "UTF-8");
        appendix = URLEncoder.encode(appendix, "UTF-8");
        url = MessageFormat.format(url, deviceId, userAgent, 
                userPlatform, version, functionCode, appendix);
        // uId is appended only when non-empty, and only after formatting.
        if(uId!=null&&!uId.equals("")){
            url +="&uId="+uId;
        }
        ApiClient.getXml(url);
    }
}
