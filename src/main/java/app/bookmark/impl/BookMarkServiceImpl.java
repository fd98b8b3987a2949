/*
 * Implements the bookmark and voucher calls with one fixed sequence per method. Each builds an XML
 * body with XmlRequests and POSTs it to a URL made from ApiUrls. When the HTTP call succeeds, it
 * parses the XML reply into a model. It then hands the model and the response to handleResult, the
 * only place that inspects the parsed status; failures mark the HttpServiceResponse unsuccessful
 * and are reported through ExceptionUtils. Every method returns its model even on failure, so
 * callers must check the status or the attached response.
 */
package app.bookmark.impl;

import app.bookmark.api.BookMarkService;
import app.listener.ActionCallback;
import app.model2.Account;
import app.model2.BookMark;
import app.model2.DeviceAppDetail;
import app.model2.HttpServiceResponse;
import app.model2.ServiceModel;
import app.model2.Voucher;
import app.xml.BookmarkXmlParser;
import app.xml.RedeemXmlParser;
import app.xml.XmlParser;
import network.ExceptionUtils;
import network.HttpUtility;
import web.urls.ApiUrls;
import xml.XmlRequests;

public class BookMarkServiceImpl implements BookMarkService {

    /**
     * Decides success from the parsed status once the HTTP step is done. With both arguments
     * present, a missing status or a nonzero code marks the response unsuccessful, attaches it to
     * the model and reports it; code 0 leaves both untouched. If either argument is null, it only
     * reports, passing the model's status when a model exists.
     */
    private void handleResult(ServiceModel serviceModel, HttpServiceResponse result) {
        if (serviceModel != null && result != null) {
            // The null check comes first so that getCode below is never called on a missing
            // status.
            if (serviceModel.getStatus() == null) {
                result.setSuccess(false);
                serviceModel.setHttpServiceResponse(result);
                ExceptionUtils.handleResponse(serviceModel.getStatus(), result);
                return;
            } else if (serviceModel.getStatus().getCode() != 0 && !(serviceModel instanceof DeviceAppDetail && serviceModel.getStatus().getCode() == 434)) {
                result.setSuccess(false);
                serviceModel.setHttpServiceResponse(result);
                ExceptionUtils.handleResponse(serviceModel.getStatus(), result);
            }
            return;
        }
        // Reached only when the model or the response is null; ExceptionUtils gets a null status
        // if the model itself is null.
        ExceptionUtils.handleResponse(serviceModel == null ? null : serviceModel.getStatus(), result);
    }

    /**
     * token and tag go into the XML body, while uuid and the listener go to the POST call.
     */
    @Override
    public ServiceModel insertBookMarkForMultiScene(Account account, String viewId, String name, String photoId, String base64Bytes, int source, String filterParam, String msisdn, String token, String uuid, ActionCallback listener, int tag) {
        ServiceModel serviceModel = new ServiceModel();
        String requestXml = XmlRequests.insertBookMarkForMultiScene(
                account, viewId, name, photoId, base64Bytes, source, filterParam, msisdn, token, tag);

        HttpServiceResponse result = HttpUtility.postRequest(
                ApiUrls.bookmarkUrl + "ViewContentMgr.asmx/InsertBookMarkForMultiScene",
                17,
                "POST",
                requestXml,
                uuid, listener);

        // Only on HTTP success does the parsed model replace the object created above; otherwise
        // handleResult receives that unparsed instance.
        if (result.isSuccess()) {
            String responseXml = result.getServerResponse();
            serviceModel = XmlParser.parseResponse(responseXml);
        }

        handleResult(serviceModel, result);

        return serviceModel;
    }

    /**
     * Posts to the voucher path under the mgw base URL instead of the bookmark service. token goes
     * into the body, uuid goes to the POST call, and RedeemXmlParser turns the reply into a
     * Voucher.
     */
    @Override
    public Voucher changeVoucherContent(Account account, String voucherCode, String concertId, String token, String uuid, ActionCallback listener) {
        Voucher voucher = new Voucher();

        String requestXml = XmlRequests.changeVoucherContent(
                account, voucherCode, concertId, token);

        final HttpServiceResponse result = HttpUtility.postRequest(
                ApiUrls.mgwUrl + ApiUrls.VoucherUrls.changeVoucherPath,
                24,
                "POST",
                requestXml,
                uuid, listener);

        if (result.isSuccess()) {
            String responseXml = result.getServerResponse();
            voucher = RedeemXmlParser.parseRedeem(responseXml);
        }

        handleResult(voucher, result);

        return voucher;
    }

    /**
     * accessToken, the tenth parameter, goes to the POST call and is the only string left out of
     * the XML body. The reply is read with the same view-content parser as getBookMark.
     */
    @Override
    public BookMark getBookMarkForMultiScene(Account account, String appId, String name, String pictureCode, String msisdn, String gameCode, boolean isFbId, String uuid, String token, String accessToken, ActionCallback listener, String platform, int language) {
        BookMark bookmark = new BookMark();

        String requestXml = XmlRequests.getBookMarkForMultiScene(
                account, appId, name, pictureCode, msisdn, gameCode, isFbId, uuid, token, platform, language);

        final HttpServiceResponse result = HttpUtility.postRequest(
                ApiUrls.bookmarkUrl + "ViewContentMgr.asmx/GetBookMarkForMultiScene",
                16,
                "POST",
                requestXml,
                accessToken, listener);

        if (result.isSuccess()) {
            String responseXml = result.getServerResponse();
            bookmark = BookmarkXmlParser.parseViewContent(responseXml);
        }

        handleResult(bookmark, result);

        return bookmark;
    }

    /**
     * Follows the same pattern as getBookMarkForMultiScene: accessToken goes to the POST call and
     * every other string goes into the body. Only the XmlRequests builder and the URL path differ.
     */
    @Override
    public BookMark getBookMark(Account account, String version, String locale, String deviceId, String imei, String buildNumber, boolean isVoltageEnabled, String userId, String build, String accessToken, ActionCallback listener, String vendor, int language) {
        BookMark bookmark = new BookMark();

        String requestXml = XmlRequests.getBookMark(
                account, version, locale, deviceId, imei, buildNumber, isVoltageEnabled, userId, build, vendor, language);

        final HttpServiceResponse result = HttpUtility.postRequest(
                ApiUrls.bookmarkUrl + "ViewContentMgr.asmx/GetBookMark",
                16,
                "POST",
                requestXml,
                accessToken, listener);

        if (result.isSuccess()) {
            String responseXml = result.getServerResponse();
            bookmark = BookmarkXmlParser.parseViewContent(responseXml);
        }

        handleResult(bookmark, result);

        return bookmark;
    }


    /**
     * sessionId, the tenth parameter, goes to the POST call, while uuid is sent inside the XML
     * body. The reply goes through the same generic parser as insertBookMarkForMultiScene.
     */
    @Override
    public ServiceModel insertBookMark(Account account, String pictureCode, String dgUrlSegment, String deviceAppId, String pictureId, int layoutId, String userId, String uuid, String roomNumber, String sessionId, ActionCallback listener) {
        ServiceModel serviceModel = new ServiceModel();
        String requestXml = XmlRequests.insertBookMark(
                account, pictureCode, dgUrlSegment, deviceAppId, pictureId, layoutId, userId, uuid, roomNumber);

        HttpServiceResponse result = HttpUtility.postRequest(
                ApiUrls.bookmarkUrl + "ViewContentMgr.asmx/InsertBookMark",
                17,
                "POST",
                requestXml,
                sessionId, listener);

        if (result.isSuccess()) {
            String responseXml = result.getServerResponse();
            serviceModel = XmlParser.parseResponse(responseXml);
        }

        handleResult(serviceModel, result);

        return serviceModel;
    }


    /**
     * Returns BookMark where the interface declares ServiceModel, a covariant return that
     * handleResult accepts. uuid goes to the POST call; sessionId and both version strings go into
     * the body. parseBookmarkId reads the reply instead of parseViewContent.
     */
    @Override
    public BookMark insertBookMarkForFreeV3(Account account, String pictureCode, String dgUrlSegment, String deviceAppId, int layoutId, String userId, String uuid, String roomNumber, String sessionId, ActionCallback listener, String asVersion, String reVersion) {
        BookMark bookMark = new BookMark();

        String requestXml = XmlRequests.insertBookMarkForFreeV3(
                account, pictureCode, dgUrlSegment, deviceAppId, layoutId, userId, roomNumber, sessionId, asVersion, reVersion);

        HttpServiceResponse result = HttpUtility.postRequest(
                ApiUrls.bookmarkUrl + "ViewContentMgr.asmx/InsertBookMarkForFreeV3",
                58,
                "POST",
                requestXml,
                uuid, listener);

        if (result.isSuccess()) {
            String responseXml = result.getServerResponse();
            bookMark = BookmarkXmlParser.parseBookmarkId(responseXml);
        }

        handleResult(bookMark, result);

        return bookMark;
    }
}
