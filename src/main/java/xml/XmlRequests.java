/*
 * Builds XML request bodies as strings by plain concatenation. Each public builder assembles the
 * inner elements for one service and hands them to wrapService, which adds a CallerInfo block with
 * account and device data and wraps the rest in Data. Values are inserted as-is, so a null String
 * argument becomes the text null, while a few optional elements are left out on null or empty
 * input. The bookmark getters and insertBookMarkForFreeV3 read the current kid mode from
 * LibApplication, so their output depends on that global state at call time.
 */
package xml;

import android.text.TextUtils;

import app.model2.Account;

import com.solnonia.andromedo.core.application.LibApplication;

public abstract class XmlRequests {


    /**
     * twTag must be the opening Service element, because this method closes it with a literal
     * Service end tag, and mainTag goes unaltered inside Data. With a null account, account_id, ts
     * and Token each read null; otherwise ts is whole seconds, so 5500 ms gives 5.
     */
    public static String wrapService(Account account, String twTag, String mainTag, String devType) {
        StringBuilder requestBuilder = new StringBuilder();
        return requestBuilder.append(twTag).append("<CallerInfo type='User'>")
                .append("<devtype>" + devType + "</devtype>")
                .append("<account_id>" + (account == null ? null : account.getAccountId()) + "</account_id>")
                .append("<ts>" + (account == null ? null : String.valueOf(System.currentTimeMillis() / 1000)) + "</ts>")
                .append("<Token>" + (account != null ? account.getToken() : null) + "</Token>")
                .append("<os_type>android</os_type>")
                .append("</CallerInfo>")
                .append("<Data>")
                .append(mainTag)
                .append("</Data>")
                .append("</Service>")
                .toString();
    }

    /**
     * Maps sceneId to content_source_id, viewId to packing_id and from to sub_account_uid.
     * telecom_id and packing_id are dropped only for null, so an empty string still emits an empty
     * element, while play_right_type and kid_mode are dropped for null or empty.
     */
    public static String getBookMarkForMultiScene(Account account, String sceneId, String viewId, String registryId, String telecomId, String network, boolean isAutoActive, String devType, String rightsType, String from, int bookmarkTag) {
        String req = "<registry_id>" + registryId + "</registry_id>";
        String req2 = req + "<network>" + network + "</network>";
        if (telecomId != null) {
            req2 = req2 + "<telecom_id>" + telecomId + "</telecom_id>";
        }
        if (viewId != null) {
            req2 = req2 + "<packing_id>" + viewId + "</packing_id>";
        }
        String req3 = req2 + "<content_source_id>" + sceneId + "</content_source_id>";
        if (!TextUtils.isEmpty(rightsType)) {
            req3 = req3 + "<play_right_type>" + rightsType + "</play_right_type>";
        }
        String req4 = req3 + "<AutoInsert2ContentView>" + isAutoActive + "</AutoInsert2ContentView>" + "<sub_account_uid>" + from + "</sub_account_uid>";
        // The kid mode is read again on every call, so two calls can differ if the global mode
        // changes between them.
        String mode = LibApplication.getCurrentKidMode();
        if (!TextUtils.isEmpty(mode)) {
            req4 = req4 + "<kid_mode>" + mode + "</kid_mode>";
        }
        // play_type comes last, after kid_mode, so a bookmarkTag of 2 ends the Data content with a
        // play_type element holding 2.
        return wrapService(account, "<Service name='GetBookMarkForMultiScene'>", req4 + "<play_type>" + bookmarkTag + "</play_type>", devType);
    }

    /**
     * Builds the same elements in the same order as getBookMarkForMultiScene, and differs only in
     * the GetBookMark service name.
     */
    public static String getBookMark(Account account, String sceneId, String viewId, String registryId, String telecomId, String network, boolean isAutoActive, String devType, String rightsType, String from, int bookmarkTag) {
        String req = "<registry_id>" + registryId + "</registry_id>";
        String req2 = req + "<network>" + network + "</network>";
        if (telecomId != null) {
            req2 = req2 + "<telecom_id>" + telecomId + "</telecom_id>";
        }
        if (viewId != null) {
            req2 = req2 + "<packing_id>" + viewId + "</packing_id>";
        }
        String req3 = req2 + "<content_source_id>" + sceneId + "</content_source_id>";
        if (!TextUtils.isEmpty(rightsType)) {
            req3 = req3 + "<play_right_type>" + rightsType + "</play_right_type>";
        }
        String req4 = req3 + "<AutoInsert2ContentView>" + isAutoActive + "</AutoInsert2ContentView>" + "<sub_account_uid>" + from + "</sub_account_uid>";
        String mode = LibApplication.getCurrentKidMode();
        if (!TextUtils.isEmpty(mode)) {
            req4 = req4 + "<kid_mode>" + mode + "</kid_mode>";
        }
        return wrapService(account, "<Service name='GetBookMark'>", req4 + "<play_type>" + bookmarkTag + "</play_type>", devType);
    }

    /**
     * code and registryId become the only two Data elements, in that order.
     */
    public static String changeVoucherContent(Account account, String code, String registryId, String devType) {
        String req = "<code>" + code + "</code>";
        return wrapService(account, "<Service name='ChangeVoucherContent'>", req + "<registry_id>" + registryId + "</registry_id>", devType);
    }

    /**
     * viewId fills bookmark_id, registryId fills start, sessionId fills Mode and contentId fills
     * dms_id; kid_mode, when non-empty, comes right after sub_account_uid.
     */
    public static String insertBookMarkForFreeV3(Account account, String viewId, String registryId, String stop, int bookmarkTag, String devType, String contentId, String sceneId, String sessionId, String userId) {
        String mode;
        String req = "<bookmark_id>" + viewId + "</bookmark_id>" + "<sub_account_uid>" + userId + "</sub_account_uid>";
        String label = LibApplication.getCurrentKidMode();
        if (!TextUtils.isEmpty(label)) {
            req = req + "<kid_mode>" + label + "</kid_mode>";
        }
        String req2 = req + "<start>" + registryId + "</start>" + "<stop>" + stop + "</stop>" + "<bookmark>" + bookmarkTag + "</bookmark>" + "<Mode>" + sessionId + "</Mode>";
        // A second account_id inside Data is added only for a non-null account; wrapService still
        // writes account_id into CallerInfo, reading null when the account is null.
        if (account != null) {
            mode = "<account_id>" + account.getAccountId() + "</account_id>";
        } else {
            mode = "";
        }
        return wrapService(account, "<Service name='InsertBookMarkForFreeV3'>", (req2 + mode) + "<content_source_id>" + sceneId + "</content_source_id>" + "<dms_id>" + contentId + "</dms_id>", devType);
    }

    /**
     * sessionId fills view_id, viewId fills registry_id, registryId fills start, and subViewId
     * fills sceneIndex between bookmark and Mode; play_right_type is appended only when rightsType
     * is non-empty.
     */
    public static String insertBookMarkForMultiScene(Account account, String sessionId, String viewId, String registryId, String stop, int bookmarkTag, String mode, String devType, String rightsType, int subViewId) {
        String req = "<view_id>" + sessionId + "</view_id>";
        String req2 = ((req + "<registry_id>" + viewId + "</registry_id>") + "<start>" + registryId + "</start>") + "<stop>" + stop + "</stop>";
        String req3 = ((req2 + "<bookmark>" + bookmarkTag + "</bookmark>") + "<sceneIndex>" + subViewId + "</sceneIndex>") + "<Mode>" + mode + "</Mode>";
        if (!TextUtils.isEmpty(rightsType)) {
            req3 = req3 + "<play_right_type>" + rightsType + "</play_right_type>";
        }
        return wrapService(account, "<Service name='InsertBookMarkForMultiScene'>", req3, devType);
    }

    /**
     * Uses the same element order and field mapping as insertBookMarkForMultiScene, minus
     * sceneIndex; unlike the getters, it reads no kid mode.
     */
    public static String insertBookMark(Account account, String sessionId, String viewId, String registryId, String stop, int bookmarkTag, String mode, String devType, String rightsType) {
        String req = "<view_id>" + sessionId + "</view_id>";
        String req2 = ((req + "<registry_id>" + viewId + "</registry_id>") + "<start>" + registryId + "</start>") + "<stop>" + stop + "</stop>";
        String req3 = (req2 + "<bookmark>" + bookmarkTag + "</bookmark>") + "<Mode>" + mode + "</Mode>";
        if (!TextUtils.isEmpty(rightsType)) {
            req3 = req3 + "<play_right_type>" + rightsType + "</play_right_type>";
        }
        return wrapService(account, "<Service name='InsertBookMark'>", req3, devType);
    }
}
