/*
 * Static HTTP helpers for the app's gateway. fetchUrl and requestXml append the apiVersion,
 * kidMode and extPayment query parameters, pass the URL to LibApplication.trackEvent, and call the
 * shared OkHttp client, unzipping gzip bodies themselves. requestXml parses the reply as a DOM and
 * can serve cached documents for URLs that contain a cacheable host. Other helpers build JSON
 * bodies, flatten sdk-response XML into a Hashtable and read JSON replies. The handle methods
 * store the current time with setPremiumVodTime when a reply shows a paid right, and getApiHost
 * and isKidModeEnabled branch on that value.
 */
package remote;

import android.net.Uri;
import android.text.TextUtils;

import com.solnonia.andromedo.core.application.LibApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import app.model.CarrierData;
import app.model.DownloadSource;
import app.model.EncryptedResponse;
import app.model.InvoiceInfo;
import app.model.ServiceInfoList;
import app.model.RentalInfo;
import app.model.RentalVideoItem;
import app.model.ServiceInfo;
import app.model.ServiceStatus;
import app.model.SimpleResult;
import app.model.ContentDetail;

import network.HttpUtility;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ApiClient {

    public static final String partnerId = "STORE_SERVICE_ID_PLACEHOLDER";
    public static final String partnerKey = "PARTNER_KEY_PLACEHOLDER";

    /**
     * getApiHost reads only index 2 of this array and of fallbackHosts.
     */
    private static final String[] primaryHosts = {
            "gw3-s.media.example",
            "gw3-s.media.example",
            "gw3-m.media.example"
    };
    private static final String[] fallbackHosts = {
            "gw-s.media.example",
            "gw-s.media.example",
            "gw-m.media.example"
    };


    /**
     * The in-app billing status sent as extPayment; app.session.IapManager installs its own when it
     * loads, and until then no status is known.
     */
    public static Supplier<String> extPaymentStatus = () -> null;

    /**
     * Keyed by the final URL after the query parameters are appended, so the same path with a
     * different kidMode or extPayment value is cached separately.
     */
    static private HashMap responseCache = null;

    /**
     * requestXml caches a URL when it contains any of these strings, matched as substrings.
     */
    private static String[] cacheableHosts={};

    /**
     * That is 300000 ms. An entry is reused only while its timestamp is newer than now minus this
     * value, so one exactly this old is refetched.
     */
    private static long cacheTimeoutMillis=5*60*1000;  //cache for 5 minutes

    /**
     * Returns the body as one String. readLine drops line breaks, so a multi-line body comes back
     * joined with nothing between lines. A non-200 status throws IOException, and every exception
     * leaves unchecked through rethrowUnchecked.
     */
    public static String fetchUrl(String url)
    {
        try {
            StringBuffer sb = new StringBuffer();
            InputStream stream = null;
            Response response = null;

            // Parameters are appended in the order apiVersion, kidMode, extPayment, and each one
            // only when the URL lacks it, so values the caller already put in the URL are kept.
            String requestUrl = appendApiVersion(url);
            requestUrl = appendKidMode(requestUrl);
            requestUrl = appendExtPayment(requestUrl);

            //track event
            try {
                // A tracking failure is printed and ignored so that it never blocks the request.
                LibApplication.trackEvent(requestUrl);
            } catch (Exception e){
                e.printStackTrace();
            }

            try {
                // Because Accept-Encoding is set by hand, OkHttp does not unzip the body
                // transparently, which is why a gzip Content-Encoding is handled below.
                okhttp3.Request request = new Request.Builder()
                        .url(requestUrl)
                        .addHeader("Accept-Encoding", "gzip, deflate")
                        .build();
                response = HttpUtility.client.newCall(request).execute();
                int responseCode = response.code();
                if (responseCode != 200)
                    throw new IOException("server Error:" + responseCode);

                stream = response.body().byteStream();

                String contentEncoding = response.header("Content-Encoding");
                if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
                    stream = new GZIPInputStream(new BufferedInputStream(stream));

                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                while (true)
                {
                    String line = reader.readLine();
                    if (line != null) sb.append(line);
                    else break;
                }

                String result = sb.toString();
                reader.close();
                return result;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
            finally
            {
                // Closing in finally releases the connection whether the read succeeded or threw.
                if (response != null)
                    response.close();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Goes through requestXml, so even this fetch is a POST with an empty text/xml body.
     */
    public static Document getXml(String url) {
        return requestXml(url, "");
    }

    public static Document requestXml(String url, String postData) {
        try {
            url = appendApiVersion(url);
            url = appendKidMode(url);
            url = appendExtPayment(url);

            //track event
            try {
                LibApplication.trackEvent(url);
            } catch (Exception e){
                e.printStackTrace();
            }

            Document xmlFileContent = null;

            // A cached document is returned only when an entry exists for the exact URL, is
            // younger than cacheTimeoutMillis and holds a document. For example, an entry stored
            // at time t is served until t plus 299999 ms.
            for (int i = 0; i < cacheableHosts.length; i++) {
                String host = cacheableHosts[i];
                if (url.contains(host)) {
                    //in host list
                    if( responseCache.get(url)!=null){
                        CacheEntry cacheEntry = (CacheEntry) responseCache.get(url);
                        if (cacheEntry.getTimestamp()>System.currentTimeMillis()-cacheTimeoutMillis && cacheEntry.getDocument()!=null){
                            //availiable cache
                            xmlFileContent = cacheEntry.getDocument();
                            return xmlFileContent;
                        }
                    }
                }
            }

            //no cache, request from site
            Response response = null;
            try {
                RequestBody requestBodyPost = RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), postData);
                okhttp3.Request request = new Request.Builder()
                        .url(url)
                        .post(requestBodyPost)
                        .addHeader("Accept-Encoding", "gzip, deflate")
                        .build();
                response = HttpUtility.client.newCall(request).execute();
                int responseCode = response.code();
                // Any status other than 200 throws, so an error page is never parsed or cached.
                if (responseCode != 200)
                    throw new Exception("response:" + responseCode);

                InputStream stream = response.body().byteStream();

                String encoding = response.header("Content-Encoding");
                if (encoding != null && encoding.equalsIgnoreCase("gzip"))
                    stream = new GZIPInputStream(new BufferedInputStream(stream));
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                xmlFileContent = builder.parse(stream);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (response != null)
                    response.close();
            }

            //should cache
            //list of host
            for (int i = 0; i < cacheableHosts.length; i++) {
                String host = cacheableHosts[i];
                if (url.contains(host)) {
                    CacheEntry cacheEntry = new CacheEntry();
                    cacheEntry.setTimestamp(System.currentTimeMillis());
                    cacheEntry.setDocument(xmlFileContent);
                    responseCache.put(url, cacheEntry);
                }
            }
            return xmlFileContent;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    /**
     * Returns exactly what requestXml returns for the same arguments.
     */
    public static Document postXml(String url, String postData) {
        Document document = requestXml(url, postData);
        return document;
    }

    /**
     * Uri.getQueryParameter returns null only when the key is absent, so an existing apiVersion,
     * even an empty one, is kept.
     */
    public static String appendApiVersion(String source){
        String result=source;
        Uri uri = Uri.parse(source);
        if (uri.getQueryParameter("apiVersion")==null) {
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("apiVersion", LibApplication.getApiVersion());
            result = builder.build().toString();
        }
        return result;
    }

    //add extPayment
    public static String appendExtPayment(String source){
        String result=source;
        Uri uri = Uri.parse(source);
        //only append if not set yet
        if (uri.getQueryParameter("extPayment")==null) {
            Uri.Builder builder = uri.buildUpon();
            String extPayment="";
            try {
                extPayment = extPaymentStatus.get();
                if (TextUtils.isEmpty(extPayment))
                    extPayment="";
                builder.appendQueryParameter("extPayment", extPayment);
                result = builder.build().toString();
            } catch (Exception e){

            }
        }
        return result;
    }

    /**
     * The value comes from LibApplication.getCurrentKidMode and is appended only when kidMode is
     * absent.
     */
    public static String appendKidMode(String source){
        String result=source;
        Uri uri = Uri.parse(source);
        //only append if not set yet
        if (uri.getQueryParameter("kidMode")==null) {
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("kidMode", LibApplication.getCurrentKidMode());
            result = builder.build().toString();
        }
        return result;
    }

    // convert InvoiceInfo to String
    public static String invoiceToJson(InvoiceInfo invoice){
        if ( invoice==null)
            return null;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("buyerName", invoice.buyerName);
            jsonObject.put("email", invoice.email);
            jsonObject.put("ccType", invoice.ccType);
            jsonObject.put("ccId", invoice.ccId);
            jsonObject.put("ccSn", invoice.ccSn);
            jsonObject.put("ccExpYear", invoice.ccExpYear);
            jsonObject.put("ccExpMonth", invoice.ccExpMonth);
            jsonObject.put("ccNo2", invoice.ccNo2);
            jsonObject.put("invoiceType", invoice.invoiceType);
            jsonObject.put("carrierType", invoice.carrierType);
            jsonObject.put("carrierId", invoice.carrierId);
            jsonObject.put("invoiceTaxcode", invoice.invoiceTaxcode);
            jsonObject.put("invoiceAddress", invoice.invoiceAddress);
            jsonObject.put("doneeCode", invoice.doneeCode);
            jsonObject.put("doneeName", invoice.doneeName);
            jsonObject.put("saveInvoiceData", invoice.saveInvoiceData);
            jsonObject.put("saveCCData", invoice.saveCCData);
            jsonObject.put("saveDefaulPayType", invoice.saveDefaultPayType);
            jsonObject.put("defaultPayType", invoice.defaultPayType);
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Needs a mobile number plus at least one of otpCode and uid, and returns "" otherwise. For
     * example, otpCode "", uid "u1" and mobile "m" give {"mm":"m","uId":"u1"}.
     */
    public static String buildLoginJson(String otpCode, String mobile, String uid){
        if(( (TextUtils.isEmpty(otpCode) && TextUtils.isEmpty(uid)) || TextUtils.isEmpty(mobile)))
            return "";
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(otpCode))
                jsonObject.put("ch", otpCode);
            jsonObject.put("mm", mobile);
            if (!TextUtils.isEmpty(uid))
                jsonObject.put("uId", uid);          //user id
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    //parse http func response (sdk response)
    public static Hashtable parseSdkResponse(Document document){
        Hashtable hashtable = new Hashtable();
        NodeList responses = document.getElementsByTagName("sdk-response");
        int responseCount = responses.getLength();
        if (responseCount <= 0)
            return hashtable;

        for (int i=0; i<responseCount; i++){
            NodeList nodes = responses.item(i).getChildNodes();
            for(int ix=nodes.getLength()-1; ix>=0; --ix){
                Node node=nodes.item(ix);
                short nodeType=node.getNodeType();
                if (nodeType == Node.ELEMENT_NODE){
                    if (node.getNodeName().equals("return-code") ){
                        hashtable.put("return-code", node.getTextContent());
                    } else if (node.getNodeName().equals("description")){
                        hashtable.put("description", node.getTextContent());
                    } else if (node.getNodeName().equals("info")){
                        Element element = (Element)node;
                        hashtable.put(element.getAttribute("name"), node.getTextContent());
                    } else if (node.getNodeName().equals("identity")){
                        Element element = (Element)node;
                        if (element.getAttribute("type").equals("0")){
                            NodeList subNodeList = node.getChildNodes();
                            for (int iy=subNodeList.getLength()-1; iy>=0; --iy){
                                Node subNode = subNodeList.item(iy);
                                if (subNode.getNodeType() == Node.ELEMENT_NODE && subNode.getNodeName().equals("identity_info") ){
                                    Element subElement = (Element)subNode;
                                    hashtable.put(subElement.getAttribute("key"), subNode.getTextContent());
                                }
                            }
                        }
                    }

                }
            }
        }

        return hashtable;
    }

    /**
     * Returns index 2 of fallbackHosts once getPremiumVodTime is positive, and index 2 of
     * primaryHosts otherwise.
     */
    public static String getApiHost() {
        String defaultHost = primaryHosts[2];
        if (LibApplication.getPremiumVodTime() <= 0) {
            return defaultHost;
        }
        return fallbackHosts[2];
    }

    /**
     * Uses the same positive getPremiumVodTime test as getApiHost.
     */
    public static boolean isKidModeEnabled() {
        return (LibApplication.getPremiumVodTime() > 0);
    }

    // parse invoice and carrier data
    public static boolean parseInvoiceData(String src, EncryptedResponse encryptedResponse) {
        if (TextUtils.isEmpty(src) || encryptedResponse==null)
            return false;

        try {
            JSONObject jo = new JSONObject(src);

            JSONObject invoiceData = jo.getJSONObject("invoiceData");
            if (invoiceData != null) {
                encryptedResponse.payload = new SimpleResult();
                encryptedResponse.payload.info = invoiceData.isNull("address")? "" : invoiceData.getString("address");
                encryptedResponse.payload.label = invoiceData.isNull("invoiceAddress")? "" : invoiceData.getString("invoiceAddress");
                encryptedResponse.payload.detail = invoiceData.isNull("email")? "" : invoiceData.getString("email");
            }

            JSONObject carrierData = jo.getJSONObject("carrierData");
            if (carrierData != null) {
                encryptedResponse.extra = new CarrierData();
                encryptedResponse.extra.carrierId =  carrierData.isNull("carrierId")? "" : carrierData.getString("carrierId");
                encryptedResponse.extra.commonCarrierPhone =  carrierData.isNull("commonCarrierPhone")? "" : carrierData.getString("commonCarrierPhone");
                encryptedResponse.extra.commonCarrierId = carrierData.isNull("commonCarrierId")? "" : carrierData.getString("commonCarrierId");
                encryptedResponse.extra.giftCode = carrierData.isNull("giftCode")? "" : carrierData.getString("giftCode");
                encryptedResponse.extra.giftCodeName = carrierData.isNull("giftCodeName")? "" : carrierData.getString("giftCodeName");
                encryptedResponse.extra.defaultCarrier = carrierData.isNull("defaultCarrier")? "" : carrierData.getString("defaultCarrier");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // handle order result
    public static void handleOrderResponse(ContentDetail info){
        if (info ==null || info.videoPlayRight==null)
            return;

        if("Y".equalsIgnoreCase(info.videoPlayRight.hasPlayRight) &&
                "N".equalsIgnoreCase(info.isFree)){
            DownloadSource sources[] = info.videoPlayRight.sources;
            if (sources!=null && sources.length>0 ){
                LibApplication.setPremiumVodTime(System.currentTimeMillis());
            }
        }

    }

    // handle E1 result
    public static void handleServiceStatus(ServiceStatus serviceStatus){
        if (serviceStatus ==null)
            return;

        if(!TextUtils.isEmpty(serviceStatus.luxuryService) &&
                serviceStatus.luxuryService.equalsIgnoreCase("Y")){
            LibApplication.setPremiumVodTime(System.currentTimeMillis());
        }
    }

    // handle E2Result result
    public static void handleServiceInfoList(ServiceInfoList res){
        if (res==null || res.items==null || res.items.isEmpty())
            return;

        for (Object item : res.items) {
            ServiceInfo serviceInfo = (ServiceInfo) item;
            if(partnerId.equalsIgnoreCase(serviceInfo.storeServiceId) &&
                 !"0".equalsIgnoreCase(serviceInfo.subscrStatus)){
            LibApplication.setPremiumVodTime(System.currentTimeMillis());
            break;
            }
        }
    }

    // handle X3Result result
    public static void handleRentalInfo(RentalInfo rentalInfo){
        if (rentalInfo == null || rentalInfo.getRentalVideos() == null ||
                rentalInfo.getRentalVideos().length <= 0)
            return;

//check default_video = N and not empty src
        for (RentalVideoItem rentalVideoItem : rentalInfo.getRentalVideos()) {
            if("N".equalsIgnoreCase(rentalVideoItem.getDefaultVideo()) &&
                    rentalVideoItem.getSources()!=null){
                LibApplication.setPremiumVodTime(System.currentTimeMillis());
                break;
            }
        }

    }

    // Document to String
    public static String documentToString(Document doc) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "Big5");
        DOMSource domSource = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(domSource, result);
        writer.flush();
        return writer.toString();
    }

    //rethrow checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
