/*
 * Declares abstract lookups and updates that return model objects from app.model, app.model2,
 * model and app.livescore, or a String, boolean or nothing. Most user-specific calls take a uId
 * together with an ssoSession. The only body, getSeriesDetail, forwards its six arguments
 * unchanged to findMyVideoSeriesList2. Declared checked exceptions range from none to
 * JSONException, returnException, IOException, UnsupportedEncodingException, TransformerException
 * or plain Exception. Each caller's catch blocks therefore depend on which method it calls.
 */
package app.api2;

import com.solnonia.MLB_lib.domain.returnException;

import app.livescore.ApiResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.TransformerException;

import app.model.ExtPaymentData;
import app.model.SeriesDetail;
import app.model.CategoryFilter;
import model.ConfigData;
import app.model.CreditOrder;
import app.model.HashtagVideoListData;
import app.model.ServiceInfo;
import app.model.Recommendation;
import app.model.ServiceStatus;
import app.model.ServiceInfoList;
import app.model.VideoItem;
import app.model.InboxResponse;
import app.model.KeywordList;
import app.model.MenuData;
import app.model.PurchaseResult;
import app.model.MenuConfig;
import app.model.EncryptedResponse;
import app.model.InvoiceInfo;
import app.model.SeasonListResult;
import app.model.PushNotificationLayout;
import app.model.KbroPromoData;
import app.model.RankMenuData;
import app.model.LikeCounts;
import app.model.LiveSwitchData;
import app.model.VideoHashtagData;
import app.model.Menu;
import app.model.ChannelV2;
import app.model.PlayDetail;
import app.model.NeighborVideos;
import app.model.CharacterData;
import app.model.PenaltyInfo;
import app.model.ChromeCastSupport;
import app.model.VideoListing;
import app.model.VideoProduct;
import app.model.MemberAuthInfo;
import app.model.CompleteExtPaymentData;
import app.model.MultiSeasonVideo;
import app.model.ContactInfo;
import app.model.PromotionList;
import app.model.PrePurchaseInfo;
import app.model.ContentDetail;
import app.model.IconConfig;
import app.model.RentalInfo;
import app.model.PayTypeResponse;
import app.model.CommodityInfo;
import app.model.SubAccountList;
import app.model.KeywordSearchResult;
import app.model.NoteRequest;
import app.model.SessionInfo;
import app.model.SequenceInfo;
import app.model.ServerKeyResponse;

import org.json.JSONException;

import app.model2.DeviceAppDetail;

/**
 * Abstract contract with no fields; its few bodies only pass a call on under another name, so
 * handling of nulls, threads and failures is up to the subclass. Nearly every parameter is a
 * positional String, so swapped arguments still compile. Match each call to the parameter names
 * here.
 */
public abstract class DataStore {
    /**
     * Returns nothing and declares no checked exception, so callers get no result to check.
     */
    public abstract void updateInboxMessageStatusV2(String uId, String inboxMessageId, String status, String ssoSession);
    /**
     * Returns a boolean and declares plain Exception, so callers need a catch-all.
     * verifyMyVideoOtp takes no actionType, returns ApiResponse and declares only JSONException.
     */
    public abstract boolean verifyOtp(String uId, String ssoSession, String seqId, String actionType, String authCode) throws Exception;

    public abstract boolean appShowLiveBanner();

    /**
     * The only method here that declares TransformerException. The platform is named os here,
     * while other methods call it devOS or osType.
     */
    public abstract DeviceAppDetail findAppDetail(String os, String devModelId, String devType, String currentVersion, String dmsId) throws TransformerException;

    public abstract ConfigData findGroupWording(String groupCode, String devOS, String devType, String appVersion) throws JSONException;

    /**
     * isSeries is a boolean here but maxRecord is a String, so the argument types must be matched
     * to this signature.
     */
    public abstract PromotionList findPromotionListInContentPage(String contentId, boolean isSeries, String maxRecord);

    public abstract PurchaseResult purchaseServiceCm(InvoiceInfo request) throws JSONException;

    public abstract EncryptedResponse queryInvoice(String uId, String ssoSession, String seqId, String clientPK) throws JSONException;

    /**
     * Paging arguments are ints here, whereas findInboxMessageListV2 and the menu and recommend
     * lookups take startIndex and maxRecord as Strings.
     */
    public abstract HashtagVideoListData filterHashtagVideoList(String tagName, String mainCategoryId, String orderById, int startIndex, int maxRecord, String devType, String dmsId, boolean supportMultiSeason) throws JSONException, UnsupportedEncodingException;

    public abstract InboxResponse findInboxMessageListV2(String uId, String ssoSession, String startIndex, String maxRecord);

    /**
     * Returns nothing, so returnException is the only declared failure a caller sees.
     */
    public abstract void insertRoyaltyReportV2(String uId, String deviceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String ssoSession) throws returnException;

    /**
     * Starts with clientPK and has uId fourth, unlike most methods, which lead with uId. The order
     * details come in a NoteRequest object.
     */
    public abstract CommodityInfo notePurchaseAndGetKey(String clientPK, String ssoSession, String reportChannel, String uId, String promotionId, NoteRequest order);

    /**
     * Takes twelve arguments, with isSeries the only boolean and last. transType is fourth here
     * but seventh in completeExtPayment.
     */
    public abstract ExtPaymentData noteExtPayment(String devType, String uId, String ssoSession, String transType, String type, String extPayment, String productId, String storeServiceId, String packageId, String contentId, String contentSourceId, boolean isSeries) throws JSONException;

    public abstract Recommendation findTvRecommendListV2(String dmsId, String launcherChannelId, String uId, String ssoSession);

    public abstract LiveSwitchData getLiveSwitch() throws JSONException;

    public abstract PushNotificationLayout findPushNotificationLayoutInfo(String notId, String dpi) throws JSONException, returnException, IOException;

    /**
     * Takes an ssoSession only for the previous account and none for newUid, and returns a
     * SessionInfo.
     */
    public abstract SessionInfo changeSubAccount(String prevUid, String prevSsoSession, String newUid, String deviceId, String deviceToken, String osType) throws JSONException;

    public abstract MultiSeasonVideo findMultiSeasonVideo(String contentId, String uId, String ssoSession) throws JSONException;

    public abstract MenuData findContentSubVideoList(String contentId, String isSeries, String videoCount, String luxuryService);

    public abstract MenuData findMyVideoMenu(String menuType, String menuId, String videoCount);

    public abstract KbroPromoData fetchKbroPromo(String uId, String ssoSession) throws JSONException;

    public abstract CreditOrder videoCreditExchange(String uId, String contentId, String storeServiceId, String ssoSession);

    /**
     * videoCount is a String here and in findMyVideoMenu, but an int in findMyVideoRankMenu.
     */
    public abstract MenuConfig findMyVideoGroup(String groupId, String videoCount, String devType, String uxCategoryId, String luxuryService, String dmsId, boolean supportMultiSeason);

    public abstract IconConfig findSubAccountIconAndWordingV2() throws JSONException;

    public abstract Menu findMyVideoHomeData2(String devType) throws JSONException;

    /**
     * Takes thirteen String arguments, including supportMultiSeason, which
     * findMyVideoListByKeyword takes as a boolean. The same applies to the withYoutube,
     * withMultiChannelV2 and withMultiSource flags.
     */
    public abstract KeywordSearchResult findMyVideoListByKeywordV2(String keyword, String devType, String dmsId, String uId, String ssoSession, String luxuryService, String extPayment, String supportMultiSeason, String retVideoCount, String valueService, String withYoutube, String withMultiChannelV2, String withMultiSource);

    public abstract ChannelV2 findChannelV2(String channelId, String devType, String withYoutube, String dmsId, String uId, String ssoSession);

    /**
     * Declares plain Exception, like verifyOtp.
     */
    public abstract SequenceInfo sendOtpNu(String uId, String ssoSession, String queryType) throws Exception;

    /**
     * otpType is the only non-String parameter. mobile precedes email, while updateContactInfo
     * takes email before mobile.
     */
    public abstract ApiResponse sendMyVideoOtp(String uId, String ssoSession, String mobile, String email, String checkEmailRegistered, int otpType) throws JSONException, UnsupportedEncodingException;

    public abstract RankMenuData findMyVideoRankMenu(String devType, int videoCount, String dmsId, String uId, String ssoSession, boolean supportMultiSeason);

    /**
     * Takes no uId or ssoSession; the request is identified only by seqId and encData.
     */
    public abstract MemberAuthInfo verifyMemberInfo(String devType, String seqId, String encData) throws JSONException;

    public abstract Recommendation findVideoForHotKeyword(String devType, String dmsId, String luxuryService, String extPayment, String supportMultiSeason);

    public abstract String getRedirectToken(String uId, String ssoSession, String devType) throws JSONException;

    /**
     * Takes twelve arguments, with saveDefaultPayType the tenth and the only boolean.
     * transactionId, receiptData, purchaseToken and packageName are all positional Strings.
     */
    public abstract CompleteExtPaymentData completeExtPayment(String devType, String uId, String ssoSession, String extPayment, String seqId, String productId, String transType, String transactionId, String receiptData, boolean saveDefaultPayType, String purchaseToken, String packageName) throws JSONException;

    /**
     * ssoSession comes third, after sourceId, not directly after uId.
     */
    public abstract NeighborVideos findNextOrPrevVideo(String uId, String sourceId, String ssoSession);

    public abstract PayTypeResponse getDefaultPayType(String uId, String ssoSession) throws JSONException, returnException;

    public abstract CharacterData fetchCharacterData(String devType, String characterGroup, String startIndex, String maxRecord);

    public abstract ServiceInfo findTeleChargeSubscrInfo(String uId, String ssoSession, String storeServiceId);

    /**
     * ssoSession comes third, after checkSingleVideo.
     */
    public abstract ServiceStatus findMyVideoProperties2(String uId, String checkSingleVideo, String ssoSession, String devType);

    public abstract ApiResponse notifyVastPlayed(String vastSeqId, String type) throws JSONException;

    public abstract SubAccountList findSubAccount(String uId, String ssoSession, String devType, String osType, String dmsId) throws JSONException;

    /**
     * The filter criteria arrive bundled in a CategoryFilter object, unlike the other list
     * lookups, which take them as separate Strings.
     */
    public abstract Recommendation filterCategoryVideoList(CategoryFilter filter, String devType, String luxuryService, String dmsId, boolean supportMultiSeason) throws returnException, IOException;

    public abstract Recommendation findMyVideoRecommendList(String contentId, String isSeries);

    /**
     * Takes eleven arguments, with uId directly after maxRecord and ssoSession tenth.
     * findMyVideoListByMenu instead puts uId and ssoSession last.
     */
    public abstract Recommendation findMyVideoListByRecommendMenu(String menuType, String menuId, String startIndex, String maxRecord, String uId, String devType, String uxCategoryId, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason) throws returnException;

    /**
     * Returns a plain String rather than a model object. needOtp is passed as a String.
     */
    public abstract String notePurchaseData(String uId, String promotionId, String contentId, String contentSourceId, boolean isSeries, String ssoSession, String needOtp);

    public abstract SeriesDetail findMyVideoSeriesList(String seriesContentId, String excludeVideoList);

    /**
     * Overloaded by the next declaration, which adds devType. Since every parameter is a String,
     * only the argument count selects the overload.
     */
    public abstract RentalInfo findRentalVideoList2(String uId, String ssoSession, String deviceId);

    public abstract RentalInfo findRentalVideoList2(String uId, String ssoSession, String deviceId, String devType);

    public abstract ContactInfo fetchContactInfo(String uId, String ssoSession, String checkOtp) throws JSONException;

    public abstract SeriesDetail findMyVideoSeriesList2(String seriesContentId, String excludeVideoList, String uId, String devType, String dmsId, String ssoSession);
    /**
     * Callers of this wrapper must handle returnException and IOException even though
     * findMyVideoSeriesList2 declares neither. Calling the delegate directly avoids those catch
     * blocks.
     */
    public SeriesDetail getSeriesDetail(String seriesContentId, String excludeVideoList, String uId, String devType, String dmsId, String ssoSession) throws returnException, IOException { return findMyVideoSeriesList2(seriesContentId, excludeVideoList, uId, devType, dmsId, ssoSession); }

    public abstract Recommendation findMyVideoRecommendList4(String contentId, String isSeries, String uId, String devType, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason);

    public abstract ApiResponse updateContactInfo(String uId, String ssoSession, String email, String mobile, String birthday) throws UnsupportedEncodingException, JSONException;

    public abstract ServiceInfoList findServiceInfoV2(String uId, String ssoSession);

    public abstract ChromeCastSupport supportChromeCast(String contentId, String isSeries);

    public abstract SeasonListResult findBundleVideoList5(String contentId, String uId, String devType, String uxCategoryId, String ssoSession, String filterFree, String bundleType);

    /**
     * Takes twelve arguments; includePurchaseInfo, is4K, supportDolbyVision and supportDolbyAtmos
     * are flags passed as Strings.
     */
    public abstract ContentDetail getContentDetailSkipUpsell(String contentId, String isSeries, String uId, String deviceId, String devType, String includePurchaseInfo, String dmsId, String is4K, String ssoSession, String extPayment, String supportDolbyVision, String supportDolbyAtmos) throws returnException;

    /**
     * isSeries precedes uId here, whereas findTvVideoPrice and getPriceListWithoutVideo take uId
     * before isSeries.
     */
    public abstract PlayDetail findVideoPlayRight(String contentId, String isSeries, String uId, String ssoSession, String deviceId, String devType) throws JSONException;

    public abstract VideoListing findSeriesType2Content(String seriesContentId, String uId, String devType, String luxuryService, String dmsId, String ssoSession) throws JSONException;

    public abstract PrePurchaseInfo findTvVideoPrice(String contentId, String uId, String isSeries, String devType, String ssoSession, String purchaseType, String token, String extPayment) throws JSONException;

    /**
     * Takes a count and a lastId rather than a startIndex and maxRecord, with isSeries as a
     * boolean.
     */
    public abstract VideoHashtagData findVideoHashtag(String devType, String contentId, boolean isSeries, int count, String lastId) throws JSONException;

    public abstract LikeCounts updateLikeList(String uId, String ssoSession, String contentId, String likeType, String isSeries) throws JSONException;

    public abstract Recommendation findMyVideoListFreeChoose(String menuId, String startIndex, String maxRecord, String uId, String devType, String uxCategoryId, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason);

    public abstract Recommendation findTvRecommendList(String dmsId);

    public abstract PenaltyInfo queryPenalty(String uId, String storeServiceId, String ssoSession);

    public abstract ServerKeyResponse getEncryptionInfo(String action) throws JSONException;

    /**
     * Takes thirteen arguments: uId fifth, the two filter flags sixth and seventh, and ssoSession
     * twelfth.
     */
    public abstract Recommendation findMyVideoListByMenuFiltered(String menuType, String menuId, String startIndex, String maxRecord, String uId, String filterSexual, String filterRestrict, String devType, String uxCategoryId, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason) throws returnException;

    /**
     * Has exactly the same parameter list as findVideoUrlV3. findVideoUrlForMultiScene swaps
     * sourceId and deviceId and replaces supportDolby and qualityLevel with sceneIndex.
     */
    public abstract VideoItem findVideoUrlV3Sgw4(String uId, String ssoSession, String deviceId, String sourceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String playRightType, String supportDolby, String qualityLevel) throws returnException;

    public abstract VideoItem findVideoUrlForMultiScene(String uId, String ssoSession, String sourceId, String deviceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String playRightType, String sceneIndex) throws returnException;

    public abstract Recommendation findMyVideoListBySearch(String keyword, String categoryId, String startIndex, String maxRecord, String devType, String searchField, String uxCategoryId, String showHighlight, String luxuryService, String dmsId, boolean supportMultiSeason);

    public abstract VideoProduct getPriceListWithoutVideo(String contentId, String uId, String isSeries, String ssoSession);

    public abstract VideoItem findVideoUrlV3(String uId, String ssoSession, String deviceId, String sourceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String playRightType, String supportDolby, String qualityLevel) throws returnException;

    /**
     * uId and ssoSession come last, after the boolean supportMultiSeason.
     */
    public abstract Recommendation findMyVideoListByMenu(String menuType, String menuId, String startIndex, String maxRecord, String devType, String uxCategoryId, String luxuryService, String dmsId, boolean supportMultiSeason, String uId, String ssoSession) throws returnException;

    /**
     * searchField precedes uId here, while findMyVideoListBySearch places searchField after
     * devType.
     */
    public abstract KeywordSearchResult findMyVideoListByKeyword(String keyword, String categoryId, String startIndex, String maxRecord, String searchField, String uId, String devType, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason);

    /**
     * Takes no uId or ssoSession, unlike the other menu list lookups.
     */
    public abstract Recommendation findMyVideoListByMenuCategory(String menuType, String menuId, String categoryId, String startIndex, String maxRecord, String devType, String uxCategoryId, String luxuryService, String dmsId, boolean supportMultiSeason) throws returnException;

    /**
     * The only one of the three coupon and no-pay purchase methods that declares checked
     * exceptions. noPayPurchaseByPromotion inserts promotionId as its third argument.
     */
    public abstract ApiResponse redeemCoupon(String uId, String contentId, boolean isSeries, String ssoSession, String contentSourceId, String redeemCode) throws returnException, IOException;

    public abstract ApiResponse noPayPurchase(String uId, String contentId, boolean isSeries, String ssoSession, String contentSourceId);

    public abstract ApiResponse updateViewRecord(String uId, String ssoSession, String contentSourceId, String playSecond, String playRightType) throws JSONException;

    /**
     * contentId comes first and uId second, unlike updateLikeList, which leads with uId.
     */
    public abstract ApiResponse updateToViewList(String contentId, String uId, String actionType, String isSeries, String ssoSession) throws JSONException, returnException;

    public abstract ApiResponse noPayPurchaseByPromotion(String uId, String contentId, String promotionId, boolean isSeries, String ssoSession, String contentSourceId);

    public abstract ApiResponse verifyMyVideoOtp(String uId, String ssoSession, String seqId, String authCode) throws JSONException;

    public abstract KeywordList findMyVideoHotKeyword();

    /**
     * targetUid names the account to change, while uId and ssoSession identify the caller.
     * targetKidMode is a String.
     */
    public abstract SubAccountList updateSubAccount(String uId, String ssoSession, String targetUid, String iconIdx, String nickname, String targetKidMode, String actionType) throws UnsupportedEncodingException, JSONException;
}
