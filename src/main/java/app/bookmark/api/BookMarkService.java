/*
 * Declares the remote calls for storing and reading bookmarks and for changing a voucher. Every
 * method takes an Account, a uuid string and an ActionCallback listener, and returns a
 * ServiceModel, BookMark or Voucher. In BookMarkServiceImpl each call makes one HTTP POST and
 * reports a failed status through the returned model and its response.
 */
package app.bookmark.api;

import app.listener.ActionCallback;
import app.model2.Account;
import app.model2.BookMark;
import app.model2.ServiceModel;
import app.model2.Voucher;

public interface BookMarkService {
    ServiceModel insertBookMarkForMultiScene(Account account, String viewId, String name, String photoId, String base64Bytes, int source, String filterParam, String msisdn, String token, String uuid, ActionCallback listener, int tag);

    Voucher changeVoucherContent(Account account, String voucherCode, String concertId, String token, String uuid, ActionCallback listener);

    BookMark getBookMarkForMultiScene(Account account, String viewId, String networkCode, String appId, String name, String sessionId, boolean isPrimary, String msisdn, String token, String uuid, ActionCallback listener, String bookmarkName, int facePhotoId);

    /**
     * Has the same parameter list as getBookMarkForMultiScene; in BookMarkServiceImpl the two
     * differ only in the request XML builder and the endpoint path.
     */
    BookMark getBookMark(Account account, String viewId, String networkCode, String appId, String name, String sessionId, boolean isPrimary, String msisdn, String token, String uuid, ActionCallback listener, String bookmarkName, int facePhotoId);

    ServiceModel insertBookMarkForFreeV3(Account account, String viewId, String name, String appId, int cost, String sessionId, String imei, String msisdn, String versionName, ActionCallback listener, String token, String uuid);

    ServiceModel insertBookMark(Account account, String viewId, String appId, String name, String sessionId, int containingBookMarks, String msisdn, String token, String versionName, String uuid, ActionCallback listener);
}
