/*
 * Builds request URLs for a remote video-service gateway, fetches each one as XML or JSON through
 * ApiClient, checks the response status and turns the payload into model objects. Each method
 * fills a MessageFormat template from element 2 of an endpoint array, the fixed channel value
 * "android" and the shared checkCode, then appends optional parameters only when they are
 * non-empty. XML replies go through checkXmlStatus and getLastNodeByTag, JSON replies through
 * checkJsonStatus; a status code other than success becomes a returnException, passed out through
 * sneakyThrow even from methods that do not declare it. The static block sets checkCode before the
 * single instance is built, and getInstance hands that instance out as a DataStore.
 */
package app.api2;

import android.text.TextUtils;

import com.solnonia.MLB_lib.domain.returnException;
import com.solnonia.andromedo.core.application.LibApplication;

import app.livescore.ApiResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import app.model.ExtPaymentData;
import app.model.SeriesDetail;
import app.model.CategoryFilter;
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

import app.model2.DeviceAppDetail;

import model.ConfigData;

import app.xml.AppVersionXmlParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import remote.AesCipher;
import remote.ApiClient;

/**
 * Holds no per-request state in fields: the only shared values are the static checkCode and the
 * singleton, so each call builds its own URL from its arguments and calls can come in any order. A
 * null argument placed into a template is written by MessageFormat as the text "null", which is
 * why several methods swap null inputs for "" before formatting.
 */
public class VideoApiService extends DataStore {

    private static final String[] searchUrls = {"/twmsgw.api/mock/FindMyVideoList", "/twmsgw.api/FindMyVideoList", "/twmsgw.api/FindMyVideoList", ""};
    private static final String[] hotKeywordUrls = {"/twmsgw.api/mock/FindMyVideoHotKeyword", "/twmsgw.api/FindMyVideoHotKeyword", "/twmsgw.api/FindMyVideoHotKeyword", ""};
    private static final String[] menuUrls = {"/twmsgw.api/mock/FindMyVideoMenu", "/twmsgw.api/FindMyVideoMenu", "/twmsgw.api/FindMyVideoMenu", "/twmsgw.api/mock/FindMyVideoMenu"};
    private static final String[] contentSubVideoListUrls = {"/twmsgw.api/mock/FindContentSubVideoList", "/twmsgw.api/FindContentSubVideoList", "/twmsgw.api/FindContentSubVideoList", "/twmsgw.api/mock/FindContentSubVideoList"};
    private static final String[] homeDataUrls = {"/twmsgw.api/mock/FindMyVideoHomeData", "/twmsgw.api/FindMyVideoHomeData", "/twmsgw.api/FindMyVideoHomeData", "/twmsgw.api/mock/FindMyVideoHomeData"};
    private static final String[] seriesListUrls = {"/twmsgw.api/mock/FindMyVideoSeriesList", "/twmsgw.api/FindMyVideoSeriesList", "/twmsgw.api/FindMyVideoSeriesList", ""};
    private static final String[] priceListUrls = {"/twmsgw.api/mock/FindMyVideoPriceList", "/twmsgw.api/FindMyVideoPriceList", "/twmsgw.api/FindMyVideoPriceList", ""};
    private static final String[] commonKeywordUrls = {"/twmsgw.api/mock/FindMyVideoCommonKeyword", "/twmsgw.api/FindMyVideoCommonKeyword", "/twmsgw.api/FindMyVideoCommonKeyword", ""};
    private static final String[] recommendListUrls = {"/twmsgw.api/mock/FindMyVideoRecommendList", "/twmsgw.api/FindMyVideoRecommendList", "/twmsgw.api/FindMyVideoRecommendList", ""};
    private static final String[] menuAltUrls = {"/twmsgw.api/mock/FindMyVideoMenu", "/twmsgw.api/FindMyVideoMenu", "/twmsgw.api/FindMyVideoMenu", "/twmsgw.api/FindMyVideoMenu"};
    private static final String[] creditExchangeUrls = {"/twmsgw.api/mock/VideoCreditExchange", "/twmsgw.api/VideoCreditExchange", "/twmsgw.api/VideoCreditExchange", "/twmsgw.api/VideoCreditExchange"};
    private static final String[] queryCreditExchangeUrls = {"/twmsgw.api/mock/QueryVideoCreditExchange", "/twmsgw.api/QueryVideoCreditExchange", "/twmsgw.api/QueryVideoCreditExchange", "/twmsgw.api/QueryVideoCreditExchange"};
    private static final String[] adsUrls = {"/twmsgw.api.test/mock/FindADs", "/twmsgw.api/FindADs", "/twmsgw.api/FindADs", "/twmsgw.api/FindADs"};
    private static final String[] groupUrls = {"/twmsgw.api/mock/FindMyVideoGroup", "/twmsgw.api/FindMyVideoGroup", "/twmsgw.api/FindMyVideoGroup", "/twmsgw.api/mock/FindMyVideoGroup"};
    private static final String[] messageTypeUrls = {"/twmsgw.api/mock/FindMessageType", "/twmsgw.api/FindMessageType", "/twmsgw.api/FindMessageType", "/twmsgw.api/mock/FindMessageType"};
    private static final String[] messageUrls = {"/twmsgw.api/mock/FindMessage", "/twmsgw.api/FindMessage", "/twmsgw.api/FindMessage", "/twmsgw.api/mock/FindMessage"};
    private static final String[] insertMessageUrls = {"/twmsgw.api/mock/InsertMessage", "/twmsgw.api/InsertMessage", "/twmsgw.api/InsertMessage", "/twmsgw.api/mock/InsertMessage"};
    private static final String[] memberInfoUrls = {"/twmsgw.api/mock/FindMemberInfoByUid", "/twmsgw.api/FindMemberInfoByUid", "/twmsgw.api/FindMemberInfoByUid", "/twmsgw.api/mock/FindMemberInfoByUid"};
    private static final String[] notePurchaseDataUrls = {"/twmsgw.api/mock/NotePurchaseData", "/twmsgw.api/NotePurchaseData", "/twmsgw.api/NotePurchaseData", "/twmsgw.api/mock/NotePurchaseData"};
    /**
     * These entries are complete URLs, and getPurchaseServiceUrl returns element 2 exactly as
     * written, with no host prefix and no query string added.
     */
    private static final String[] purchaseServiceUrls = {"https://sgw.streamhub.example/twmsgw.api/mock/PurchaseService", "https://sgw.streamhub.example/twmsgw.api/PurchaseService", "https://mgw.streamhub.example/twmsgw.api/PurchaseService", "https://sgw.streamhub.example/twmsgw.api/mock/PurchaseService"};
    private static final String[] purchaseServiceV2Urls = {"https://sgw.streamhub.example/twmsgw.api/mock/PurchaseServiceV2", "https://sgw.streamhub.example/twmsgw.api/PurchaseServiceV2", "https://mgw.streamhub.example/twmsgw.api/PurchaseServiceV2", "https://sgw.streamhub.example/twmsgw.api/mock/PurchaseServiceV2"};
    private static final String[] penaltyUrls = {"/twmsgw.api/mock/QueryPenalty", "/twmsgw.api/QueryPenalty", "/twmsgw.api/QueryPenalty", "/twmsgw.api/mock/QueryPenalty"};
    private static final String[] unsubscrServiceUrls = {"https://sgw.streamhub.example/twmsgw.api/mock/UnSubscrService", "https://sgw.streamhub.example/twmsgw.api/UnSubscrService", "https://mgw.streamhub.example/twmsgw.api/UnSubscrService", "https://sgw.streamhub.example/twmsgw.api/mock/UnSubscrService"};
    private static final String[] contentPagePromotionUrls = {"/twmsgw.api/mock/FindPromotionListInContentPage", "/twmsgw.api/FindPromotionListInContentPage", "/twmsgw.api/FindPromotionListInContentPage", "/twmsgw.api/mock/FindPromotionListInContentPage"};
    private static final String[] actPagePromotionUrls = {"/twmsgw.api/mock/FindPromotionListInActPage", "/twmsgw.api/FindPromotionListInActPage", "/twmsgw.api/FindPromotionListInActPage", "/twmsgw.api/mock/FindPromotionListInActPage"};
    private static final String[] promotionUrls = {"/twmsgw.api/mock/FindPromotion", "/twmsgw.api/FindPromotion", "/twmsgw.api/FindPromotion", "/twmsgw.api/mock/FindPromotion"};
    private static final String[] zeroPurchaseUrls = {"/twmsgw.api/mock/ZeroPurchaseService", "/twmsgw.api/ZeroPurchaseService", "/twmsgw.api/ZeroPurchaseService", "/twmsgw.api/mock/ZeroPurchaseService"};
    private static final String[] promotionVideoListUrls = {"/twmsgw.api/mock/FindVideoListInPromotion", "/twmsgw.api/FindVideoListInPromotion", "/twmsgw.api/FindVideoListInPromotion", "/twmsgw.api/mock/FindVideoListInPromotion"};
    private static final String[] promotionVideoDataUrls = {"/twmsgw.api/mock/FindVideoDataInPromotion", "/twmsgw.api/FindVideoDataInPromotion", "/twmsgw.api/FindVideoDataInPromotion", "/twmsgw.api/mock/FindVideoDataInPromotion"};
    private static final String[] forceUpdateCheckUrls = {"/twmsgw.api/mock/ZeroPurchaseService", "/twmsgw.api/CheckByPassForce2Update", "/twmsgw.api/CheckByPassForce2Update", "/twmsgw.api/mock/CheckByPassForce2Update"};
    private static final String[] liveBannerUrls = {"/twmsgw.api/mock/AppShowLiveBanner", "/twmsgw.api/AppShowLiveBanner", "/twmsgw.api/AppShowLiveBanner", "/twmsgw.api/mock/AppShowLiveBanner"};
    private static final String[] chromecastSupportUrls = {"/twmsgw.api/mock/SupportChromeCast", "/twmsgw.api/SupportChromeCast", "/twmsgw.api/SupportChromeCast", "/twmsgw.api/mock/SupportChromeCast"};
    private static final String[] autoCompleteUrls = {"/twmsgw.api/mock/FindAutoCompleteKeyword", "/twmsgw.api/FindAutoCompleteKeyword", "/twmsgw.api/FindAutoCompleteKeyword", ""};
    private static final String[] purchaseRecordV2Urls = {"/twmsgw.api.part/mock/FindPurchaseVideoRecordV2", "/twmsgw.api/FindPurchaseVideoRecordV2", "/twmsgw.api/FindPurchaseVideoRecordV2", ""};
    private static final String[] subscrServiceUrls = {"https://sgw.streamhub.example/myVideo.api.part/mock/SubscrService", "https://sgw.streamhub.example/myVideo.api/SubscrService", "https://mgw.streamhub.example/myVideo.api/SubscrService", ""};
    private static final String[] subscrService2Urls = {"https://sgw.streamhub.example/twmsgw.api.part/mock/SubscrService2", "https://sgw.streamhub.example/twmsgw.api/SubscrService2", "https://mgw.streamhub.example/twmsgw.api/SubscrService2", ""};
    private static final String[] liveChannelLimitUrls = {"/twmsgw.api.part/mock/LiveChannelLimitExceed", "/twmsgw.api/LiveChannelLimitExceed", "/twmsgw.api/LiveChannelLimitExceed", ""};
    private static final String[] royaltyReportUrls = {"/twmsgw.api.part/mock/LiveChannelLimitExceed", "/twmsgw.api/InsertRoyaltyReportV2", "/twmsgw.api/InsertRoyaltyReportV2", ""};
    private static final String[] accountDeviceCheckUrls = {"/twmsgw.api.part/mock/QueryAccountDeviceBeforePlay", "/twmsgw.api/QueryAccountDeviceBeforePlay", "/twmsgw.api/QueryAccountDeviceBeforePlay", ""};
    private static final String[] inboxUnreadCountUrls = {"/twmsgw.api/mock/FindInboxUnreadCount", "/twmsgw.api/FindInboxUnreadCount", "/twmsgw.api/FindInboxUnreadCount", ""};
    private static final String[] inboxUnreadCountV2Urls = {"/twmsgw.api/mock/FindInboxUnreadCountV2", "/twmsgw.api/FindInboxUnreadCountV2", "/twmsgw.api/FindInboxUnreadCountV2", ""};
    private static final String[] inboxMessageListUrls = {"/twmsgw.api/mock/FindInboxMessageList", "/twmsgw.api/FindInboxMessageList", "/twmsgw.api/FindInboxMessageList", ""};
    private static final String[] inboxMessageListV2Urls = {"/twmsgw.api/mock/FindInboxMessageListV2", "/twmsgw.api/FindInboxMessageListV2", "/twmsgw.api/FindInboxMessageListV2", ""};
    private static final String[] updateInboxStatusUrls = {"/twmsgw.api/mock/UpdateInboxMessageStatus", "/twmsgw.api/UpdateInboxMessageStatus", "/twmsgw.api/UpdateInboxMessageStatus", ""};
    private static final String[] updateInboxStatusV2Urls = {"/twmsgw.api/mock/UpdateInboxMessageStatusV2", "/twmsgw.api/UpdateInboxMessageStatusV2", "/twmsgw.api/UpdateInboxMessageStatusV2", ""};
    private static final String[] communityVoucherUrls = {"/twmsgw.api/mock/FindCommunityVoucher", "/twmsgw.api/FindCommunityVoucher", "/twmsgw.api/FindCommunityVoucher", ""};
    private static final String[] inboxMessageUrls = {"/twmsgw.api/mock/FindInboxMessage", "/twmsgw.api/FindInboxMessage", "/twmsgw.api/FindInboxMessage", ""};
    private static final String[] inboxMessageV2Urls = {"/twmsgw.api/mock/FindInboxMessageV2", "/twmsgw.api/FindInboxMessageV2", "/twmsgw.api/FindInboxMessageV2", ""};
    private static final String[] notAllowReturnUrls = {"/twmsgw.api/mock/SetPurchaseNotAllowReturn", "/twmsgw.api/SetPurchaseNotAllowReturn", "/twmsgw.api/SetPurchaseNotAllowReturn", ""};
    private static final String[] contentUrls = {"/twmsgw.api/mock/FindMyVideoContent6", "/twmsgw.api/FindMyVideoContent6", "/twmsgw.api/FindMyVideoContent6", ""};
    private static final String[] rentalVideoListUrls = {"/twmsgw.api/mock/FindRentalVideoList2", "/twmsgw.api/FindRentalVideoList2", "/twmsgw.api/FindRentalVideoList2", ""};
    private static final String[] videoUrlV2Urls = {"/twmsgw.api/mock/FindVideoUrlV2", "/twmsgw.api/FindVideoUrlV2", "/twmsgw.api/FindVideoUrlV2", ""};
    private static final String[] videoUrlV3Urls = {"/twmsgw.api/mock/FindVideoUrlV3", "/twmsgw.api/FindVideoUrlV3", "/twmsgw.api/FindVideoUrlV3", ""};
    private static final String[] videoUrlV3SgwUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/FindVideoUrlV3", "https://sgw4.streamhub.example/twmsgw.api/FindVideoUrlV3", "https://mgw4.streamhub.example/twmsgw.api/FindVideoUrlV3", ""};
    private static final String[] nextPrevVideoUrls = {"/twmsgw.api/mock/FindNextOrPrevVideo", "/twmsgw.api/FindNextOrPrevVideo", "/twmsgw.api/FindNextOrPrevVideo", ""};
    private static final String[] priceList2Urls = {"/twmsgw.api/mock/FindMyVideoPriceList2", "/twmsgw.api/FindMyVideoPriceList2", "/twmsgw.api/FindMyVideoPriceList2", ""};
    private static final String[] priceList3Urls = {"/twmsgw.api/mock/FindMyVideoPriceList3", "/twmsgw.api/FindMyVideoPriceList3", "/twmsgw.api/FindMyVideoPriceList3", ""};
    private static final String[] priceList4Urls = {"/twmsgw.api/mock/FindMyVideoPriceList4", "/twmsgw.api/FindMyVideoPriceList4", "/twmsgw.api/FindMyVideoPriceList4", ""};
    private static final String[] tvVideoPriceUrls = {"/twmsgw.api/mock/FindTVVideoPrice", "/twmsgw.api/FindTVVideoPrice", "/twmsgw.api/FindTVVideoPrice", ""};
    private static final String[] updateDownloadedUrls = {"/twmsgw.api/mock/UpdateDownloaded", "/twmsgw.api/UpdateDownloaded", "/twmsgw.api/UpdateDownloaded", ""};
    private static final String[] recommendList2Urls = {"/twmsgw.api/mock/FindMyVideoRecommendList", "/twmsgw.api/FindMyVideoRecommendList2", "/twmsgw.api/FindMyVideoRecommendList2", ""};
    private static final String[] recommendList3Urls = {"/twmsgw.api/mock/FindMyVideoRecommendList", "/twmsgw.api/FindMyVideoRecommendList3", "/twmsgw.api/FindMyVideoRecommendList3", ""};
    private static final String[] recommendList4Urls = {"/twmsgw.api/mock/FindMyVideoRecommendList4", "/twmsgw.api/FindMyVideoRecommendList4", "/twmsgw.api/FindMyVideoRecommendList4", ""};
    private static final String[] seriesList2Urls = {"/twmsgw.api/mock/FindMyVideoSeriesList2", "/twmsgw.api/FindMyVideoSeriesList2", "/twmsgw.api/FindMyVideoSeriesList2", ""};
    private static final String[] seriesDownloadListUrls = {"/twmsgw.api/mock/FindSeriesDownloadList", "/twmsgw.api/FindSeriesDownloadList", "/twmsgw.api/FindSeriesDownloadList", ""};
    private static final String[] noPayPurchaseUrls = {"/twmsgw.api/mock/NoPayPurchaseService", "/twmsgw.api/NoPayPurchaseService", "/twmsgw.api/NoPayPurchaseService", ""};
    private static final String[] purchaseReturnUrls = {"/twmsgw.api/mock/PurchaseReturn", "/twmsgw.api/PurchaseReturn", "/twmsgw.api/PurchaseReturn", ""};
    private static final String[] downloadFileSizeUrls = {"/twmsgw.api/mock/FindDownloadFileSize", "/twmsgw.api/FindDownloadFileSize", "/twmsgw.api/FindDownloadFileSize", ""};
    private static final String[] appDetailUrls = {"/twmsgw.api/mock/FindAppDetail", "/twmsgw.api/FindAppDetail", "/twmsgw.api/FindAppDetail", ""};
    private static final String[] likeChannelUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/LikeChannel", "https://sgw4.streamhub.example/twmsgw.api/LikeChannel", "https://mgw4.streamhub.example/twmsgw.api/LikeChannel", ""};
    private static final String[] likeCountUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/FindLikeCount", "https://sgw4.streamhub.example/twmsgw.api/FindLikeCount", "https://mgw4.streamhub.example/twmsgw.api/FindLikeCount", ""};
    private static final String[] homeData2Urls = {"/twmsgw.api/mock/FindMyVideoHomeData2", "/twmsgw.api/FindMyVideoHomeData2", "/twmsgw.api/FindMyVideoHomeData2", "/twmsgw.api/mock/FindMyVideoHomeData2"};
    private static final String[] actAnnounceQueueUrls = {"/twmsgw.api/mock/FindActAnnounceQueue", "/twmsgw.api/FindActAnnounceQueue", "/twmsgw.api/FindActAnnounceQueue", "/twmsgw.api/mock/FindActAnnounceQueue"};
    private static final String[] drawActivityUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/FindDrawActivity", "https://sgw4.streamhub.example/twmsgw.api/FindDrawActivity", "https://mgw4.streamhub.example/twmsgw.api/FindDrawActivity", "https://sgw4.streamhub.example/twmsgw.api/mock/FindDrawActivity"};
    private static final String[] drawUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/DrawActivity", "https://sgw4.streamhub.example/twmsgw.api/DrawActivity", "https://mgw4.streamhub.example/twmsgw.api/DrawActivity", "https://sgw4.streamhub.example/twmsgw.api/mock/DrawActivity"};
    private static final String[] onlineCountUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/FindOnlineCount.json", "https://sgw4.streamhub.example/twmsgw.api/FindOnlineCount.json", "https://mgw4.streamhub.example/twmsgw.api/FindOnlineCount.json", ""};
    private static final String[] traceChannelUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/TraceChannel.json", "https://sgw4.streamhub.example/twmsgw.api/TraceChannel.json", "https://mgw4.streamhub.example/twmsgw.api/TraceChannel.json", ""};
    /**
     * This array has only three entries, so index 2 is its last valid slot; findChannelV2 reads it
     * as a complete URL and adds no host in front.
     */
    private static final String[] channelV2Urls = {"https://sgw4.streamhub.example/twmsgw.api/mock/FindChannelV2.json", "https://sgw4.streamhub.example/twmsgw.api/FindChannelV2.json", "https://mgw4.streamhub.example/twmsgw.api/FindChannelV2.json"};
    private static final String[] channelV2ListUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/FindChannelV2List.json", "https://sgw4.streamhub.example/twmsgw.api/FindChannelV2List.json", "https://mgw4.streamhub.example/twmsgw.api/FindChannelV2List.json"};
    private static final String[] newsScheduleUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/FindNewsSchedule.json", "https://sgw4.streamhub.example/twmsgw.api/FindNewsSchedule.json", "https://mgw4.streamhub.example/twmsgw.api/FindNewsSchedule.json"};
    private static final String[] checkTraceChannelUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/CheckTraceChannel.json", "https://sgw4.streamhub.example/twmsgw.api/CheckTraceChannel.json", "https://mgw4.streamhub.example/twmsgw.api/CheckTraceChannel.json", ""};
    private static final String[] pushLayoutInfoUrls = {"https://sgw2.streamhub.example/twmsgw.api/mock/FindPushNotificationLayoutInfo.json", "https://sgw2.streamhub.example/twmsgw.api/FindPushNotificationLayoutInfo.json", "https://mgw2.streamhub.example/twmsgw.api/FindPushNotificationLayoutInfo.json"};
    private static final String[] wordingUrls = {"/twmsgw.api/mock/FindWording.json", "/twmsgw.api/FindWording.json", "/twmsgw.api/FindWording.json"};
    private static final String[] groupWordingUrls = {"/twmsgw.api/mock/FindGroupWording.json", "/twmsgw.api/FindGroupWording.json", "/twmsgw.api/FindGroupWording.json"};
    private static final String[] listByKeywordUrls = {"/twmsgw.api/mock/FindMyVideoListByKeyWord", "/twmsgw.api/FindMyVideoListByKeyWord", "/twmsgw.api/FindMyVideoListByKeyWord"};
    private static final String[] tvRecommendListUrls = {"/twmsgw.api/mock/FindTVRecommendList", "/twmsgw.api/FindTVRecommendList", "/twmsgw.api/FindTVRecommendList"};
    private static final String[] tvRecommendList2Urls = {"/twmsgw.api/mock/FindTVRecommendListV2", "/twmsgw.api/FindTVRecommendListV2", "/twmsgw.api/FindTVRecommendListV2"};
    private static final String[] bundleVideoList3Urls = {"/twmsgw.api/mock/FindBundleVideoList3", "/twmsgw.api/FindBundleVideoList3", "/twmsgw.api/FindBundleVideoList3", ""};
    private static final String[] bundleVideoList5Urls = {"/twmsgw.api/mock/FindBundleVideoList5", "/twmsgw.api/FindBundleVideoList5", "/twmsgw.api/FindBundleVideoList5", ""};
    private static final String[] seriesType2ContentUrls = {"/twmsgw.api/mock/FindSeriesType2Content", "/twmsgw.api/FindSeriesType2Content", "/twmsgw.api/FindSeriesType2Content", ""};
    private static final String[] filterCategoryUrls = {"/twmsgw.api/mock/FilterCategoryVideoList", "/twmsgw.api/FilterCategoryVideoList", "/twmsgw.api/FilterCategoryVideoList", ""};
    private static final String[] supportedDeviceUrls = {"/twmsgw.api/mock/FindSupportedDevice", "/twmsgw.api/FindSupportedDevice", "/twmsgw.api/FindSupportedDevice", ""};
    private static final String[] bindingInfoUrls = {"/twmsgw.api/mock/kbro/GetBindingInfoByUId", "/twmsgw.api/kbro/GetBindingInfoByUId", "/twmsgw.api/kbro/GetBindingInfoByUId", ""};
    private static final String[] tokenBindingUrls = {"/twmsgw.api/mock/kbro/TokenBinding", "/twmsgw.api/kbro/TokenBinding", "/twmsgw.api/kbro/TokenBinding", ""};
    private static final String[] defaultPayTypeUrls = {"/twmsgw.api/DefaultPayType", "/twmsgw.api/DefaultPayType", "/twmsgw.api/DefaultPayType", ""};
    private static final String[] cbgByUserIpUrls = {"/twmsgw.api/mock/FindCBGByUserIP", "/twmsgw.api/FindCBGByUserIP", "/twmsgw.api/FindCBGByUserIP", ""};
    private static final String[] loginByUserIpUrls = {"/twmsgw.api/mock/LoginByUserIP", "/twmsgw.api/LoginByUserIP", "/twmsgw.api/LoginByUserIP", ""};
    private static final String[] encryptionInfoUrls = {"/twmsgw.api/mock/GetEncryptionInfo", "/twmsgw.api/GetEncryptionInfo", "/twmsgw.api/GetEncryptionInfo", ""};
    private static final String[] requestRegUrls = {"/twmsgw.api/mock/RequestReg", "/twmsgw.api/RequestReg", "/twmsgw.api/RequestReg", ""};
    private static final String[] sendAuthCodeUrls = {"/twmsgw.api/mock/SendAuthCode", "/twmsgw.api/SendAuthCode", "/twmsgw.api/SendAuthCode", ""};
    private static final String[] confirmAuthCodeUrls = {"/twmsgw.api/mock/ConfirmAuthCode", "/twmsgw.api/ConfirmAuthCode", "/twmsgw.api/ConfirmAuthCode", ""};
    private static final String[] authByRocIdUrls = {"/twmsgw.api/mock/AuthByRocId", "/twmsgw.api/AuthByRocId", "/twmsgw.api/AuthByRocId", ""};
    private static final String[] verifyMemberInfoUrls = {"/twmsgw.api/mock/VerifyMemberInfo", "/twmsgw.api/VerifyMemberInfo", "/twmsgw.api/VerifyMemberInfo", ""};
    private static final String[] recoverAccountUrls = {"/twmsgw.api/mock/RecoverTWMAccount", "/twmsgw.api/RecoverTWMAccount", "/twmsgw.api/RecoverTWMAccount", ""};
    private static final String[] checkVerifyCodeUrls = {"/twmsgw.api/mock/CheckVerifyCode", "/twmsgw.api/CheckVerifyCode", "/twmsgw.api/CheckVerifyCode", ""};
    private static final String[] forgetPasswordUrls = {"/twmsgw.api/mock/ForgetPassword", "/twmsgw.api/ForgetPassword", "/twmsgw.api/ForgetPassword", ""};
    private static final String[] confirmForgetPasswordUrls = {"/twmsgw.api/mock/ConfirmForgetPassword", "/twmsgw.api/ConfirmForgetPassword", "/twmsgw.api/ConfirmForgetPassword", ""};
    private static final String[] changePasswordUrls = {"/twmsgw.api/mock/ChangePassword", "/twmsgw.api/ChangePassword", "/twmsgw.api/ChangePassword", ""};
    private static final String[] googleLoginUrls = {"/twmsgw.api/mock/CompleteGoogleLogin", "/twmsgw.api/CompleteGoogleLogin", "/twmsgw.api/CompleteGoogleLogin", ""};
    private static final String[] facebookLoginUrls = {"/twmsgw.api/mock/CompleteFacebookLogin", "/twmsgw.api/CompleteFacebookLogin", "/twmsgw.api/CompleteFacebookLogin", ""};
    private static final String[] notePurchaseKeyUrls = {"/twmsgw.api/mock/NotePurchaseAndGetKey", "/twmsgw.api/NotePurchaseAndGetKey", "/twmsgw.api/NotePurchaseAndGetKey", ""};
    private static final String[] creditCardUrls = {"/twmsgw.api/mock/QueryCommonCreditCard", "/twmsgw.api/QueryCommonCreditCard", "/twmsgw.api/QueryCommonCreditCard", ""};
    private static final String[] invoiceUrls = {"/twmsgw.api/mock/QueryInvoice", "/twmsgw.api/QueryInvoice", "/twmsgw.api/QueryInvoice", ""};
    private static final String[] purchaseServiceCmUrls = {"/twmsgw.api/mock/PurchaseServiceCM", "/twmsgw.api/PurchaseServiceCM", "/twmsgw.api/PurchaseServiceCM", ""};
    private static final String[] vastPlayedUrls = {"/twmsgw.api/mock/NotifyVastPlayed", "/twmsgw.api/NotifyVastPlayed", "/twmsgw.api/NotifyVastPlayed", ""};
    private static final String[] updateViewListUrls = {"/twmsgw.api/mock/UpdateToViewList", "/twmsgw.api/UpdateToViewList", "/twmsgw.api/UpdateToViewList", ""};
    private static final String[] userConfigUrls = {"/twmsgw.api/mock/FindUserConfig", "/twmsgw.api/FindUserConfig", "/twmsgw.api/FindUserConfig", ""};
    private static final String[] twitchContentUrls = {"https://sgw4.streamhub.example/twmsgw.api.ux/mock/FindTwitchContent", "https://sgw4.streamhub.example/twmsgw.api/FindTwitchContent", "https://mgw4.streamhub.example/twmsgw.api/FindTwitchContent"};
    private static final String[] contentBriefUrls = {"/twmsgw.api/mock/FindMyVideoContentBrief", "/twmsgw.api/FindMyVideoContentBrief", "/twmsgw.api/FindMyVideoContentBrief", ""};
    private static final String[] propertiesUrls = {"/twmsgw.api/mock/FindMyVideoProperties", "/twmsgw.api/FindMyVideoProperties", "/twmsgw.api/FindMyVideoProperties", ""};
    private static final String[] chatroomUserUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/QueryChatroomUser", "https://sgw4.streamhub.example/twmsgw.api/QueryChatroomUser", "https://mgw4.streamhub.example/twmsgw.api/QueryChatroomUser", ""};
    private static final String[] updateChatroomUserUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/UpdateChatroomUser", "https://sgw4.streamhub.example/twmsgw.api/UpdateChatroomUser", "https://mgw4.streamhub.example/twmsgw.api/UpdateChatroomUser", ""};
    private static final String[] subAccountUrls = {"/twmsgw.api/mock/FindSubAccount", "/twmsgw.api/FindSubAccount", "/twmsgw.api/FindSubAccount", ""};
    private static final String[] updateSubAccountUrls = {"/twmsgw.api/mock/UpdateSubAccount", "/twmsgw.api/UpdateSubAccount", "/twmsgw.api/UpdateSubAccount", ""};
    private static final String[] subAccountIconWordingUrls = {"/twmsgw.api/mock/FindSubAccountIconAndWordingV2", "/twmsgw.api/FindSubAccountIconAndWordingV2", "/twmsgw.api/FindSubAccountIconAndWordingV2", ""};
    private static final String[] changeSubAccountUrls = {"/twmsgw.api/mock/ChangeSubAccount", "/twmsgw.api/ChangeSubAccount", "/twmsgw.api/ChangeSubAccount", ""};
    private static final String[] addSubAccountUserUrls = {"/twmsgw.api/mock/AddSubAccountUserInfo", "/twmsgw.api/AddSubAccountUserInfo", "/twmsgw.api/AddSubAccountUserInfo", ""};
    /**
     * Public, unlike most arrays above, so code outside this class can read it; the block of
     * arrays that begins with sendMyVideoOtpUrls is public for the same reason.
     */
    public static final String[] sendOtpUrls = {"/twmsgw.api/mock/SendOTP", "/twmsgw.api/SendOTP", "/twmsgw.api/SendOTP", ""};
    private static final String[] sendOtpNuUrls = {"/twmsgw.api/mock/SendOTPNU", "/twmsgw.api/SendOTPNU", "/twmsgw.api/SendOTPNU", ""};
    private static final String[] verifyOtpUrls = {"/twmsgw.api/mock/VerifyOTP", "/twmsgw.api/VerifyOTP", "/twmsgw.api/VerifyOTP", ""};
    private static final String[] updateLikeListUrls = {"/twmsgw.api/mock/UpdateLikeList", "/twmsgw.api/UpdateLikeList", "/twmsgw.api/UpdateLikeList", ""};
    private static final String[] remainCreditCountUrls = {"/twmsgw.api/mock/FindRemainCreditCount", "/twmsgw.api/FindRemainCreditCount", "/twmsgw.api/FindRemainCreditCount", ""};
    private static final String[] updateViewRecordUrls = {"/twmsgw.api/mock/UpdateViewRecord", "/twmsgw.api/UpdateViewRecord", "/twmsgw.api/UpdateViewRecord", ""};
    private static final String[] noteExtPaymentUrls = {"/twmsgw.api/mock/NoteExtPayment", "/twmsgw.api/NoteExtPayment", "/twmsgw.api/NoteExtPayment", ""};
    private static final String[] completeExtPaymentUrls = {"/twmsgw.api/mock/CompleteExtPayment", "/twmsgw.api/CompleteExtPayment", "/twmsgw.api/CompleteExtPayment", ""};
    private static final String[] updateDefaultPayTypeUrls = {"/twmsgw.api/mock/UpdateDefaultPayType", "/twmsgw.api/UpdateDefaultPayType", "/twmsgw.api/UpdateDefaultPayType", ""};
    private static final String[] uxCharacterUrls = {"/twmsgw.api/mock/FindUxCharacter", "/twmsgw.api/FindUxCharacter", "/twmsgw.api/FindUxCharacter", ""};
    private static final String[] linePayResultUrls = {"/twmsgw.api/mock/LinePay/Result", "/twmsgw.api/LinePay/Result", "/twmsgw.api/LinePay/Result", ""};
    private static final String[] linePayResultV2Urls = {"/twmsgw.api/mock/LinePay/ResultV2", "/twmsgw.api/LinePay/ResultV2", "/twmsgw.api/LinePay/ResultV2", ""};
    private static final String[] videoHashtagUrls = {"/twmsgw.api/mock/FindVideoHashtag", "/twmsgw.api/FindVideoHashtag", "/twmsgw.api/FindVideoHashtag", ""};
    private static final String[] hashtagVideoListUrls = {"/twmsgw.api/mock/FilterHashtagVideoList", "/twmsgw.api/FilterHashtagVideoList", "/twmsgw.api/FilterHashtagVideoList", ""};
    private static final String[] rankMenuUrls = {"/twmsgw.api/mock/FindMyVideoRankMenu", "/twmsgw.api/FindMyVideoRankMenu", "/twmsgw.api/FindMyVideoRankMenu", ""};
    private static final String[] multiSeasonVideoUrls = {"/twmsgw.api/mock/FindMultiSeasonVideo", "/twmsgw.api/FindMultiSeasonVideo", "/twmsgw.api/FindMultiSeasonVideo", ""};
    /**
     * Points at a static JSON document rather than a gateway path: getLiveSwitch fetches element 2
     * as is, with no host prefix, no query string and no status check.
     */
    private static final String[] liveSwitchUrls = {"https://blobstore.example/contentblob/Prod/live_switch_prod.json", "https://blobstore.example/contentblob/Stag/live_switch_stag.json", "https://blobstore.example/contentblob/Prod/live_switch_prod.json", ""};
    private static final String[] redirectTokenUrls = {"/twmsgw.api/mock/GetRedirectToken", "/twmsgw.api/GetRedirectToken", "/twmsgw.api/GetRedirectToken", ""};
    private static final String[] properties2Urls = {"/twmsgw.api/mock/FindMyVideoProperties2", "/twmsgw.api/FindMyVideoProperties2", "/twmsgw.api/FindMyVideoProperties2", ""};
    private static final String[] viewRecordUrls = {"/twmsgw.api/mock/FindViewRecord", "/twmsgw.api/FindViewRecord", "/twmsgw.api/FindViewRecord", ""};
    private static final String[] listCountUrls = {"/twmsgw.api/mock/FindMyVideoListCount", "/twmsgw.api/FindMyVideoListCount", "/twmsgw.api/FindMyVideoListCount", ""};
    private static final String[] multiChannelBlacklistUrls = {"https://sgw4.streamhub.example/twmsgw.api/mock/CheckMultiChannelBlacklist", "https://sgw4.streamhub.example/twmsgw.api/CheckMultiChannelBlacklist", "https://mgw4.streamhub.example/twmsgw.api/CheckMultiChannelBlacklist", ""};
    private static final String[] serviceInfoV2Urls = {"/twmsgw.api/mock/FindServiceInfoV2", "/twmsgw.api/FindServiceInfoV2", "/twmsgw.api/FindServiceInfoV2", ""};
    public static final String[] sendMyVideoOtpUrls = {"/twmsgw.api/mock/SendMyVideoOTP", "/twmsgw.api/SendMyVideoOTP", "/twmsgw.api/SendMyVideoOTP", ""};
    public static final String[] verifyMyVideoOtpUrls = {"/twmsgw.api/mock/VerifyMyVideoOTP", "/twmsgw.api/VerifyMyVideoOTP", "/twmsgw.api/VerifyMyVideoOTP", ""};
    public static final String[] contactInfoUrls = {"/twmsgw.api/mock/FindContactInfo", "/twmsgw.api/FindContactInfo", "/twmsgw.api/FindContactInfo", ""};
    public static final String[] updateContactInfoUrls = {"/twmsgw.api/mock/UpdateContactInfo", "/twmsgw.api/UpdateContactInfo", "/twmsgw.api/UpdateContactInfo", ""};
    public static final String[] purchaseRecordV4Urls = {"/twmsgw.api/mock/FindPurchaseVideoRecordV4", "/twmsgw.api/FindPurchaseVideoRecordV4", "/twmsgw.api/FindPurchaseVideoRecordV4", ""};
    public static final String[] multiSceneVideoUrls = {"/twmsgw.api/mock/FindVideoUrlForMultiScene", "/twmsgw.api/FindVideoUrlForMultiScene", "/twmsgw.api/FindVideoUrlForMultiScene", ""};
    public static final String[] momoBindingStatusUrls = {"/twmsgw.api/mock/CheckBindingMoMoStatus", "/twmsgw.api/CheckBindingMoMoStatus", "/twmsgw.api/CheckBindingMoMoStatus", ""};
    public static final String[] teleChargeSubscrInfoUrls = {"/twmsgw.api/mock/FindTeleChargeSubscrInfo", "/twmsgw.api/FindTeleChargeSubscrInfo", "/twmsgw.api/FindTeleChargeSubscrInfo", ""};
    public static final String[] officialNumberUrls = {"/twmsgw.api/mock/CheckOfficialNumber", "/twmsgw.api/CheckOfficialNumber", "/twmsgw.api/CheckOfficialNumber", ""};
    public static final String[] changeSubscrPayTypeUrls = {"/twmsgw.api/mock/ChangeSubscrPayType", "/twmsgw.api/ChangeSubscrPayType", "/twmsgw.api/ChangeSubscrPayType", ""};
    public static final String[] rebateInfoNewsUrls = {"/twmsgw.api/mock/FindUserRebateInfoAndNews", "/twmsgw.api/FindUserRebateInfoAndNews", "/twmsgw.api/FindUserRebateInfoAndNews", ""};
    public static final String[] rebateRecordUrls = {"/twmsgw.api/mock/FindRebateRecord", "/twmsgw.api/FindRebateRecord", "/twmsgw.api/FindRebateRecord", ""};
    public static final String[] registerActivityEntryUrls = {"/twmsgw.api/mock/FindRegisterActivityEntry", "/twmsgw.api/FindRegisterActivityEntry", "/twmsgw.api/FindRegisterActivityEntry", ""};
    public static final String[] registerActivityUrls = {"/twmsgw.api/mock/FindRegisterActivity", "/twmsgw.api/FindRegisterActivity", "/twmsgw.api/FindRegisterActivity", ""};
    public static final String[] signupRegisterActivityUrls = {"/twmsgw.api/mock/SignupRegisterActivity", "/twmsgw.api/SignupRegisterActivity", "/twmsgw.api/SignupRegisterActivity", ""};
    public static final String[] videoArticlesUrls = {"/twmsgw.api/mock/FindVideoArticles", "/twmsgw.api/FindVideoArticles", "/twmsgw.api/FindVideoArticles", ""};
    public static final String[] videoPlayRightUrls = {"/twmsgw.api/mock/FindVideoPlayRight", "/twmsgw.api/FindVideoPlayRight", "/twmsgw.api/FindVideoPlayRight", ""};
    public static final String[] playerMessageTypeUrls = {"/twmsgw.api/mock/FindPlayerMessageType", "/twmsgw.api/FindPlayerMessageType", "/twmsgw.api/FindPlayerMessageType", ""};
    public static final String[] addPlayerMessageUrls = {"/twmsgw.api/mock/AddPlayerMessage", "/twmsgw.api/AddPlayerMessage", "/twmsgw.api/AddPlayerMessage", ""};
    public static final String[] kbroPromoUrls = {"/twmsgw.api/mock/GetKbroPromo", "/twmsgw.api/GetKbroPromo", "/twmsgw.api/GetKbroPromo", ""};
    public static final String[] hotKeywordVideoUrls = {"/twmsgw.api/mock/FindVideoForHotKeyword", "/twmsgw.api/FindVideoForHotKeyword", "/twmsgw.api/FindVideoForHotKeyword", ""};
    public static final String[] listByKeywordV2Urls = {"/twmsgw.api/mock/FindMyVideoListByKeyWordV2", "/twmsgw.api/FindMyVideoListByKeyWordV2", "/twmsgw.api/FindMyVideoListByKeyWordV2", ""};

    /**
     * Sent as the chk parameter of every request and URL built in this class; it keeps its initial
     * empty value unless the static block below replaces it.
     */
    private static String checkCode = "";
    static {
        try {
            // Runs once when the class loads, before the instance field below is set up, because
            // static initialisers run in the order they are written. If decryption throws, the
            // stack trace is printed and checkCode keeps its initial value, so later requests
            // still go out with that value as chk.
            checkCode = AesCipher.decrypt("An63upu05REYc4zwMaT6HQ==");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once while the class loads, after checkCode has been set; getInstance returns this
     * same object under the DataStore type.
     */
    private static final DataStore instance = new VideoApiService();

    /**
     * Checks an XML reply and returns its status only when the code is exactly "0". A null parse
     * result becomes returnException("99", "no return info"). For any other code the display
     * message is preferred and the plain message used only when the display message is null or
     * empty, so code "3" with display "" and message "busy" throws returnException("3", "busy").
     * The catch passes every throwable, including the checked returnException, out unchanged
     * through sneakyThrow.
     */
    private ApiResponse checkXmlStatus(Document document) {
        try {
            // getStatusNodeByTag throws returnException("999", "no return node") when the reply
            // has no status element at all, and that exception leaves this method through the
            // catch below.
            ApiResponse apiResponse = ApiResponse.parseXml(getStatusNodeByTag(document, "status"));
            if (apiResponse == null) {
                throw new returnException("99", "no return info");
            }
            if (!apiResponse.getCode().equals("0")) {
                if (apiResponse.getDisplayMessage() == null || apiResponse.getDisplayMessage().equals("")) {
                    throw new returnException(apiResponse.getCode(), apiResponse.getMessage());
                }
                throw new returnException(apiResponse.getCode(), apiResponse.getDisplayMessage());
            }
            return apiResponse;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * JSON counterpart of checkXmlStatus with the same rules for the code and the message. A
     * missing "status" key, a JSON-null one, or a status object whose parsing throws JSONException
     * (the trace is only printed) all end in returnException("99", "no return info"), because
     * apiResponse is still null at the check.
     */
    private ApiResponse checkJsonStatus(JSONObject jsonObject) {
        try {
            ApiResponse apiResponse = null;
            // isNull is true both for an absent key and for an explicit JSON null, so either case
            // skips parsing.
            if (!jsonObject.isNull("status")) {
                try {
                    apiResponse = ApiResponse.parseJson(jsonObject.getJSONObject("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    apiResponse = null;
                }
            }
            if (apiResponse == null) {
                throw new returnException("99", "no return info");
            }
            if (!apiResponse.getCode().equals("0")) {
                if (apiResponse.getDisplayMessage() == null || apiResponse.getDisplayMessage().equals("")) {
                    throw new returnException(apiResponse.getCode(), apiResponse.getMessage());
                }
                throw new returnException(apiResponse.getCode(), apiResponse.getDisplayMessage());
            }
            return apiResponse;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Only builds and returns the URL for a LinePay result; nothing is fetched here and no status
     * is checked. Unlike the fetching methods it adds the current kid mode and checks the API
     * version before using it.
     */
    public static String getLinePayResultUrl(String seqId, String transactionId, String actionType) {
        String apiUrl = "https://" + ApiClient.getApiHost() + linePayResultUrls[2] + "?chl={0}&chk={1}&seqId={2}&transactionId={3}&actionType={4}&apiVersion={5}&kidMode={6}";
        // The version is used only when the whole string is digits: "101" passes, while "10.1",
        // "v2" or "" fail the full-string match, and "97" is sent in their place.
        String apiVersion = Pattern.compile("[0-9]+").matcher(LibApplication.getApiVersion()).matches() ? LibApplication.getApiVersion() : "97";
        String kidMode = LibApplication.getCurrentKidMode();
        return MessageFormat.format(apiUrl, new Object[]{"android", checkCode, seqId, transactionId, actionType, apiVersion, kidMode});
    }

    /**
     * Returns element 2 of purchaseServiceUrls unchanged; it is already an absolute URL, so no
     * host or query string is added.
     */
    public static String getPurchaseServiceUrl() {
        return purchaseServiceUrls[2];
    }

    /**
     * Returns element 2 of subscrService2Urls unchanged; like getPurchaseServiceUrl it adds no
     * host and no query string.
     */
    public static String getSubscrService2Url() {
        return subscrService2Urls[2];
    }

    /**
     * Always returns the one instance created during class loading; no new object is made per
     * call.
     */
    public static DataStore getInstance() {
        return instance;
    }

    /**
     * getElementsByTagName searches the whole document in document order, nested elements
     * included, and the loop keeps overwriting, so the result is the last element with that name
     * anywhere. With <data>A</data> followed later by <data>B</data>, the node for B comes back.
     * When no element matches, returnException("999", "no return node") is thrown; callers such as
     * getVideoUrlFull catch that type to tell an absent optional section from a real failure.
     */
    private Node getLastNodeByTag(Document document, String tag) {
        try {
            NodeList nodeList = document.getElementsByTagName(tag);
            int length = nodeList.getLength();
            // A zero length is the only way this method fails on its own; with at least one match
            // the loop always assigns a node, so the return value is never null.
            if (length <= 0) {
                throw new returnException("999", "no return node");
            }
            Node last = null;
            for (int i = 0; i < length; i++) {
                last = nodeList.item(i);
            }
            return last;
        } catch (Throwable th) {
            // Rethrows the checked returnException without a throws clause, so callers can still
            // catch it by type even though the signature does not list it.
            throw sneakyThrow(th);
        }
    }

    /**
     * Picks the status element for checkXmlStatus. For the tag "status" only elements whose
     * child-node list has more than one entry count, and the last such element wins; whitespace
     * text nodes count toward that total. A status element holding a single text node is therefore
     * skipped, and when none qualifies the method returns null, which checkXmlStatus hands to
     * ApiResponse.parseXml. Any other tag behaves like getLastNodeByTag.
     */
    private Node getStatusNodeByTag(Document document, String tag) throws returnException {
        Node result = null;
        NodeList nodeList = document.getElementsByTagName(tag);
        int length = nodeList.getLength();
        // Unlike getLastNodeByTag, this throws returnException directly and declares it, since
        // there is no catch around it.
        if (length <= 0) {
            throw new returnException("999", "no return node");
        }
        if (tag != null && tag.equals("status")) {
            for (int i = 0; i < length; i++) {
                Node child = nodeList.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getChildNodes().getLength() > 1) {
                    result = nodeList.item(i);
                }
            }
        } else {
            for (int i = 0; i < length; i++) {
                result = nodeList.item(i);
            }
        }
        return result;
    }

    /**
     * Delegates to getPriceList with includeVideo fixed at "0"; the other four values pass through
     * untouched.
     */
    @Override
    public VideoProduct getPriceListWithoutVideo(String contentId, String uId, String isSeries, String ssoSession) {
        return getPriceList(contentId, uId, isSeries, "0", ssoSession);
    }

    /**
     * Fetches the sub-video list of one content item as XML and parses the last data element into
     * MenuData.
     */
    @Override
    public MenuData findContentSubVideoList(String contentId, String isSeries, String videoCount, String luxuryService) {
        String apiUrl = "https://" + ApiClient.getApiHost() + contentSubVideoListUrls[2] + "?chl={0}&chk={1}&contentId={2}&isSeries={3}&videoCount={4}&apiVersion={5}&luxuryService={6}";
        String apiVersion = LibApplication.getApiVersion();
        // None of these arguments is null-checked, so a null one would appear in the URL as the
        // text "null".
        Document xml = ApiClient.getXml(MessageFormat.format(apiUrl,
                new Object[]{"android", checkCode, contentId, isSeries, videoCount, apiVersion, luxuryService}));
        checkXmlStatus(xml);
        // A reply without a data element fails here with returnException "999" rather than
        // returning an empty MenuData.
        return MenuData.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Fetches service status as JSON and hands the parsed result to ApiClient before returning it.
     */
    @Override
    public ServiceStatus findMyVideoProperties2(String uId, String checkSingleVideo, String ssoSession, String devType) {
        try {
            // Replaced so MessageFormat does not write the text "null" into the uId parameter.
            if (uId == null) {
                uId = "";
            }
            // The JSON endpoints in this class are the same gateway paths with ".json" added
            // before the query string.
            String sb = "https://" + ApiClient.getApiHost() + properties2Urls[2] + ".json?chl={0}&chk={1}&uId={2}&apiVersion={3}&checkSingleVideo={4}&devType={5}";
            String apiVersion = LibApplication.getApiVersion();
            String sb2 = MessageFormat.format(sb, new Object[]{"android", checkCode, uId, apiVersion, checkSingleVideo, devType});
            // ssoSession is appended only when it is neither null nor empty, so an anonymous call
            // carries no ssoSession parameter at all.
            if (!TextUtils.isEmpty(ssoSession)) {
                sb2 = sb2 + "&ssoSession=" + ssoSession;
            }
            JSONObject apiJson = new JSONObject(ApiClient.fetchUrl(sb2));
            checkJsonStatus(apiJson);
            ServiceStatus serviceStatus = ServiceStatus.parse(apiJson.getJSONObject("data"));
            // ApiClient.handleServiceStatus receives the parsed object before the caller does, so
            // whatever it does happens even if the caller discards the result.
            ApiClient.handleServiceStatus(serviceStatus);
            return serviceStatus;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Declares only JSONException, yet a failing status still escapes as returnException through
     * checkJsonStatus and sneakyThrow. Only uId is null-checked; ssoSession, devType, osType and
     * dmsId go into the template as given.
     */
    @Override
    public SubAccountList findSubAccount(String uId, String ssoSession, String devType, String osType, String dmsId) throws JSONException {
        if (uId == null) {
            uId = "";
        }
        String sb = "https://" + ApiClient.getApiHost() + subAccountUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&devType={4}&osType={5}&dmsId={6}";
        String sb2 = MessageFormat.format(sb, new Object[]{"android", checkCode, uId, ssoSession, devType, osType, dmsId});
        JSONObject apiJson = new JSONObject(ApiClient.fetchUrl(sb2));
        checkJsonStatus(apiJson);
        return SubAccountList.Companion.fromJson(apiJson.getJSONObject("data"));
    }

    /**
     * Builds the rank-menu request from two fixed parameters and four optional ones, each added
     * only when usable.
     */
    @Override
    public RankMenuData findMyVideoRankMenu(String devType, int videoCount, String dmsId, String uId, String ssoSession, boolean supportMultiSeason) {
        try {
            String sb2 = "https://" + ApiClient.getApiHost() + rankMenuUrls[2] + ".json?chl={0}&chk={1}&devType={2}&supportMultiSeason={3}";
            // The boolean becomes "Y" or "N" because the server parameter is a flag string, not
            // true or false.
            String sb3 = MessageFormat.format(sb2, new Object[]{"android", checkCode, devType, supportMultiSeason ? "Y" : "N"});
            // A negative videoCount leaves the parameter out, while 0 and above are sent; for
            // example 12 gives "&videoCount=12". String concatenation writes the int as plain
            // digits with no grouping separators, unlike MessageFormat with a number.
            if (videoCount >= 0) {
                sb3 = sb3 + "&videoCount=" + videoCount;
            }
            if (!TextUtils.isEmpty(dmsId)) {
                sb3 = sb3 + "&dmsId=" + dmsId;
            }
            if (!TextUtils.isEmpty(uId)) {
                sb3 = sb3 + "&uId=" + uId;
            }
            if (!TextUtils.isEmpty(ssoSession)) {
                sb3 = sb3 + "&ssoSession=" + ssoSession;
            }
            JSONObject apiJson = new JSONObject(ApiClient.fetchUrl(sb3));
            checkJsonStatus(apiJson);
            // A missing "data" key makes getJSONObject throw JSONException, which leaves through
            // the sneakyThrow catch.
            return new RankMenuData(apiJson.getJSONObject("data"));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Takes no inputs beyond the channel and checkCode, so every call requests the same resource.
     */
    @Override
    public IconConfig findSubAccountIconAndWordingV2() throws JSONException {
        String sb = "https://" + ApiClient.getApiHost() + subAccountIconWordingUrls[2] + ".json?chl={0}&chk={1}";
        JSONObject apiJson = new JSONObject(ApiClient.fetchUrl(MessageFormat.format(sb, new Object[]{"android", checkCode})));
        checkJsonStatus(apiJson);
        return IconConfig.Companion.fromJson(apiJson.getJSONObject("data"));
    }

    /**
     * Fetches recommendations for one content item as XML and stores the paging counts from the
     * status on the result.
     */
    @Override
    public Recommendation findMyVideoRecommendList(String contentId, String isSeries) {
        Recommendation sequenceInfo;
        String sb = "https://" + ApiClient.getApiHost() + recommendListUrls[2] + "?chl={0}&chk={1}&contentId={2}&isSeries={3}&apiVersion={4}";
        String apiVersion = LibApplication.getApiVersion();
        Document xml = ApiClient.getXml(MessageFormat.format(sb, new Object[]{"android", checkCode, contentId, isSeries, apiVersion}));
        ApiResponse checkXmlStatus = checkXmlStatus(xml);
        // With a record count of 0 the data element is never looked up, so an empty reply does not
        // fail with "999". Both branches store the record count as the index and the total count
        // as the count; for record count 0 and total 40, the empty result carries 0 and 40.
        if (checkXmlStatus.getRecordCount() == 0) {
            sequenceInfo = new Recommendation();
            sequenceInfo.setIndex(checkXmlStatus.getRecordCount());
            sequenceInfo.setCount(checkXmlStatus.getTotalCount());
        } else {
            sequenceInfo = Recommendation.parse(getLastNodeByTag(xml, "data"));
            sequenceInfo.setIndex(checkXmlStatus.getRecordCount());
            sequenceInfo.setCount(checkXmlStatus.getTotalCount());
        }
        return sequenceInfo;
    }

    /**
     * Changes one sub-account and returns the refreshed list; only the nickname is encoded, the
     * other values go into the URL as given.
     */
    @Override
    public SubAccountList updateSubAccount(String uId, String ssoSession, String targetUid, String iconIdx, String nickname, String targetKidMode, String actionType) throws UnsupportedEncodingException, JSONException {
        if (uId == null) {
            uId = "";
        }
        String sb = "https://" + ApiClient.getApiHost() + updateSubAccountUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&targetUid={4}&iconIdx={5}&nickname={6}&targetKidMode={7}&actionType={8}";
        // Form encoding keeps the nickname inside one query parameter: a space becomes "+" and "&"
        // becomes "%26". A null nickname makes URLEncoder.encode throw NullPointerException before
        // any request is sent.
        String encodedNickname = URLEncoder.encode(nickname, "UTF-8");
        String sb2 = MessageFormat.format(sb, new Object[]{"android", checkCode, uId, ssoSession, targetUid, iconIdx, encodedNickname, targetKidMode, actionType});
        JSONObject apiJson = new JSONObject(ApiClient.fetchUrl(sb2));
        checkJsonStatus(apiJson);
        SubAccountList subAccountList = SubAccountList.Companion.fromJson(apiJson.getJSONObject("data"));
        // The parsed list is marked as not closed before it is returned.
        subAccountList.setClosed(false);
        return subAccountList;
    }

    /**
     * Fetches the fourth recommendation list variant as XML, with multi-season support sent as "Y"
     * or "N".
     */
    @Override
    public Recommendation findMyVideoRecommendList4(String contentId, String isSeries, String uId, String devType, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason) {
        // uId and devType are blanked when null so the URL never carries the text "null" for them;
        // luxuryService and dmsId are inserted as given.
        if (uId == null) {
            uId = "";
        }
        if (devType == null) {
            devType = "";
        }
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + recommendList4Urls[2] + "?chl={0}&chk={1}&contentId={2}&isSeries={3}&uId={4}&apiVersion={5}&devType={6}&luxuryService={7}&dmsId={8}&supportMultiSeason={9}",
                new Object[]{"android", checkCode, contentId, isSeries, uId, LibApplication.getApiVersion(), devType, luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        // ssoSession is added after formatting and only when non-empty.
        Document xml = ApiClient.getXml(!TextUtils.isEmpty(ssoSession) ? url + "&ssoSession=" + ssoSession : url);
        checkXmlStatus(xml);
        return Recommendation.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Fetches the full JSON detail of one content item; getContentDetailSkipUpsell reaches the
     * same request with skipUpsellInfo fixed at "Y".
     */
    public ContentDetail getContentDetail(String contentId, String isSeries, String uId, String deviceId, String devType, String includePurchaseInfo, String dmsId, String is4K, String ssoSession, String extPayment, String skipUpsellInfo, String supportDolbyVision, String supportDolbyAtmos) {
        try {
            // Six inputs (uId, ssoSession, deviceId, dmsId, is4K, extPayment) are blanked when
            // null so they never read "null" in the URL; contentId, isSeries, devType and
            // includePurchaseInfo go in as given.
            if (uId == null) {
                uId = "";
            }
            if (ssoSession == null) {
                ssoSession = "";
            }
            if (deviceId == null) {
                deviceId = "";
            }
            if (dmsId == null) {
                dmsId = "";
            }
            if (is4K == null) {
                is4K = "";
            }
            if (extPayment == null) {
                extPayment = "";
            }
            String host = "https://" + ApiClient.getApiHost() + contentUrls[2] + ".json?chl={0}&chk={1}&contentId={2}&isSeries={3}&uId={4}&ssoSession={5}&deviceId={6}&apiVersion={7}&devType={8}&includePurchaseInfo={9}&dmsId={10}&is4K={11}&extPayment={12}";
            String apiVersion = LibApplication.getApiVersion();
            String apiUrl = MessageFormat.format(host,
                    new Object[]{"android", checkCode, contentId, isSeries, uId, ssoSession, deviceId, apiVersion, devType, includePurchaseInfo, dmsId, is4K, extPayment});
            // excludeAVOD=Y is added only when the app-wide AVOD support setting is "N" in any
            // letter case; any other value leaves the parameter out.
            if (LibApplication.getSupportAVOD().equalsIgnoreCase("N")) {
                apiUrl = apiUrl + "&excludeAVOD=Y";
            }
            // The three trailing options are appended only when non-empty, so an empty value and
            // an absent one produce the same URL.
            if (!TextUtils.isEmpty(skipUpsellInfo)) {
                apiUrl = apiUrl + "&skipUpsellInfo=" + skipUpsellInfo;
            }
            if (!TextUtils.isEmpty(supportDolbyVision)) {
                apiUrl = apiUrl + "&supportDolbyVision=" + supportDolbyVision;
            }
            if (!TextUtils.isEmpty(supportDolbyAtmos)) {
                apiUrl = apiUrl + "&supportDolbyAtmos=" + supportDolbyAtmos;
            }
            JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(apiUrl));
            checkJsonStatus(jsonObject);
            ContentDetail contentDetail;
            // A missing or JSON-null data key gives a null result, and that null is still passed
            // to ApiClient.handleOrderResponse before being returned.
            if (!jsonObject.isNull("data")) {
                contentDetail = ContentDetail.fromJson(jsonObject.getJSONObject("data"));
            } else {
                contentDetail = null;
            }
            ApiClient.handleOrderResponse(contentDetail);
            return contentDetail;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Fetches a series and its episodes as XML; excludeVideoList and the other inputs go into the
     * template as given.
     */
    @Override
    public SeriesDetail findMyVideoSeriesList(String seriesContentId, String excludeVideoList) {
        SeriesDetail series;
        String sb = "https://" + ApiClient.getApiHost() + seriesListUrls[2] + "?chl={0}&chk={1}&seriesContentId={2}&excludeVideoList={3}&apiVersion={4}";
        String apiVersion = LibApplication.getApiVersion();
        Document xml = ApiClient.getXml(MessageFormat.format(sb, new Object[]{"android", checkCode, seriesContentId, excludeVideoList, apiVersion}));
        checkXmlStatus(xml);
        ApiResponse checkXmlStatus = checkXmlStatus(xml);
        series = SeriesDetail.fromXml(getLastNodeByTag(xml, "data"));
        // The status's total count, not its record count, becomes the sequence value of the
        // series.
        series.setSequence(checkXmlStatus.getTotalCount());
        return series;
    }

    /**
     * Fetches prices for one content item as XML; getPriceListWithoutVideo calls it with
     * includeVideo "0".
     */
    public VideoProduct getPriceList(String contentId, String uId, String isSeries, String includeVideo, String ssoSession) {
        String sb = "https://" + ApiClient.getApiHost() + priceListUrls[2] + "?chl={0}&chk={1}&contentId={2}&uId={3}&isSeries={4}&includeVideo={5}";
        String sb2 = MessageFormat.format(sb, new Object[]{"android", checkCode, contentId, uId, isSeries, includeVideo});
        // ssoSession is appended only when non-empty; the other five values are placed in the
        // template as given.
        if (!TextUtils.isEmpty(ssoSession)) {
            sb2 = sb2 + "&ssoSession=" + ssoSession;
        }
        Document xml = ApiClient.getXml(sb2);
        checkXmlStatus(xml);
        return VideoProduct.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Second series-list variant: the request always carries type=2, and the total count from the
     * status becomes the sequence value.
     */
    @Override
    public SeriesDetail findMyVideoSeriesList2(String seriesContentId, String excludeVideoList, String uId, String devType, String dmsId, String ssoSession) {
        if (uId == null) {
            uId = "";
        }
        String sb = "https://" + ApiClient.getApiHost() + seriesList2Urls[2] + "?chl={0}&chk={1}&seriesContentId={2}&excludeVideoList={3}&type=2&uId={4}&apiVersion={5}&dmsId={6}";
        String apiVersion = LibApplication.getApiVersion();
        String sb2 = MessageFormat.format(sb, new Object[]{"android", checkCode, seriesContentId, excludeVideoList, uId, apiVersion, dmsId});
        if (!TextUtils.isEmpty(ssoSession)) {
            sb2 = sb2 + "&ssoSession=" + ssoSession;
        }
        // devType is added only when it is neither null nor empty; its length check does the same
        // job as TextUtils.isEmpty.
        if (devType != null && devType.length() != 0) {
            sb2 = sb2 + "&devType=" + devType;
        }
        Document xml = ApiClient.getXml(sb2);
        checkXmlStatus(xml);
        ApiResponse checkXmlStatus = checkXmlStatus(xml);
        SeriesDetail series = SeriesDetail.fromXml(getLastNodeByTag(xml, "data"));
        series.setSequence(checkXmlStatus.getTotalCount());
        return series;
    }

    /**
     * Requests a playable source as XML and decorates it with optional sections from the same
     * reply. The source element is required: if it is absent, the returnException from
     * getLastNodeByTag reaches the caller. Each later section has its own lookup and try block, so
     * the absence of one does not keep the others from being applied. findVideoUrlV3 calls this
     * with format set to "".
     */
    public VideoItem getVideoUrlFull(String uId, String ssoSession, String deviceId, String sourceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String playRightType, String supportDolby, String qualityLevel, String format) {
        try {
            if (uId == null) {
                uId = "";
            }
            String sb = "https://" + ApiClient.getApiHost() + videoUrlV3Urls[2] + "?chl={0}&chk={1}&uId={2}&ssoSession={3}&deviceId={4}&sourceId={5}&dmsId={6}&devType={7}&devOS={8}&devToken={9}&appVersion={10}&apiVersion={11}&playRightType={12}&supportDolby={13}&qualityLevel={14}&format={15}";
            // supportDolby, qualityLevel and format are blanked when null; ssoSession, deviceId
            // and the other device fields are inserted as given.
            if (supportDolby == null) {
                supportDolby = "";
            }
            if (qualityLevel == null) {
                qualityLevel = "";
            }
            if (format == null) {
                format = "";
            }
            String apiVersion = LibApplication.getApiVersion();
            Document xml = ApiClient.getXml(MessageFormat.format(sb, new Object[]{"android", checkCode, uId, ssoSession, deviceId, sourceId, dmsId, devType, devOS, devToken, appVersion, apiVersion, playRightType, supportDolby, qualityLevel, format}));
            checkXmlStatus(xml);
            // If VideoItem.parse returns null, every decorating step is bypassed and null is
            // returned.
            VideoItem contentItem = VideoItem.parse(getLastNodeByTag(xml, "source"));
            // Optional parts: a missing node is logged and skipped, any other failure aborts.
            if (contentItem != null) {
                try {
                    contentItem.setAdConfig(VideoItem.parseAdConfig(getLastNodeByTag(xml, "vastInfo")));
                } catch (Exception e) {
                    // returnException is the type getLastNodeByTag throws for an absent tag, which
                    // is why only that type is tolerated; any other exception is rethrown and ends
                    // the call through the outer catch.
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setSkipTimes(VideoItem.parseSkipTimes(getLastNodeByTag(xml, "passInfo")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setExtraUrl(VideoItem.parseEncCT(getLastNodeByTag(xml, "encCT")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setExtraInfo(VideoItem.parseEncWV(getLastNodeByTag(xml, "encWV")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setExtraList(VideoItem.parseMultiChannels(getLastNodeByTag(xml, "multiChannelList")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            try {
                // Unlike the other sections, this lookup runs even when contentItem is null; only
                // the setter waits for a non-null item. An empty widevineLicenseUrl element has no
                // first child, so the flag is set to "" instead of failing.
                Node node = getLastNodeByTag(xml, "widevineLicenseUrl");
                if (contentItem != null && node != null) {
                    contentItem.setSubDashFlag(node.getFirstChild() != null ? node.getFirstChild().getNodeValue() : "");
                }
            } catch (Exception e) {
                if (!(e instanceof returnException)) {
                    throw e;
                }
                e.printStackTrace();
            }
            if (contentItem != null) {
                try {
                    contentItem.setSponsorLogo(VideoItem.parseSponsorLogo(getLastNodeByTag(xml, "sponsorLogo")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            return contentItem;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Fetches the neighbouring videos of one source as XML, always asking for returnType=A.
     */
    @Override
    public NeighborVideos findNextOrPrevVideo(String uId, String sourceId, String ssoSession) {
        try {
            if (uId == null) {
                uId = "";
            }
            String url = MessageFormat.format("https://" + ApiClient.getApiHost() + nextPrevVideoUrls[2] + "?chl={0}&chk={1}&uId={2}&sourceId={3}&returnType=A", new Object[]{"android", checkCode, uId, sourceId});
            Document xml = ApiClient.getXml(!TextUtils.isEmpty(ssoSession) ? url + "&ssoSession=" + ssoSession : url);
            checkXmlStatus(xml);
            NeighborVideos neighborVideos = null;
            try {
                // When the reply has no videoList element, neighborVideos stays null and the
                // method returns null instead of failing.
                neighborVideos = NeighborVideos.parse(getLastNodeByTag(xml, "videoList"));
            } catch (Exception e) {
                // A missing video list leaves the result empty.
                if (!(e instanceof returnException)) {
                    throw e;
                }
            }
            return neighborVideos;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Fetches promotions shown on a content page; the boolean isSeries is sent as "1" or "0", and
     * maxRecord goes in as given.
     */
    @Override
    public PromotionList findPromotionListInContentPage(String contentId, boolean isSeries, String maxRecord) {
        String str = isSeries ? "1" : "0";
        String sb = "https://" + ApiClient.getApiHost() + contentPagePromotionUrls[2] + "?chl={0}&chk={1}&contentId={2}&isSeries={3}&maxRecord={4}&&apiVersion={5}";
        String apiVersion = LibApplication.getApiVersion();
        Document xml = ApiClient.getXml(MessageFormat.format(sb, new Object[]{"android", checkCode, contentId, str, maxRecord, apiVersion}));
        checkXmlStatus(xml);
        return PromotionList.fromXml(getLastNodeByTag(xml, "data"));
    }

    /**
     * Fetches the layout of one push notification as JSON from an absolute URL.
     */
    @Override
    public PushNotificationLayout findPushNotificationLayoutInfo(String notId, String dpi) throws JSONException, java.io.IOException {
        // Element 2 here is already a full URL, so no host is prepended; notId and dpi are
        // inserted as given.
        String url = MessageFormat.format(pushLayoutInfoUrls[2] + "?chl={0}&chk={1}&notId={2}&dpi={3}", new Object[]{"android", checkCode, notId, dpi});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        // A missing or JSON-null data key returns null instead of throwing.
        if (!jsonObject.isNull("data")) {
            return PushNotificationLayout.fromJson(jsonObject.getJSONObject("data"));
        }
        return null;
    }

    /**
     * Fetches the TV recommendation list for one dmsId as XML and parses the last data element.
     */
    @Override
    public Recommendation findTvRecommendList(String dmsId) {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + tvRecommendListUrls[2] + "?chl={0}&chk={1}&dmsId={2}", new Object[]{"android", checkCode, dmsId});
        Document xml = ApiClient.getXml(url);
        checkXmlStatus(xml);
        return Recommendation.parse(getLastNodeByTag(xml, "data"));
    }

    @Override
    public RentalInfo findRentalVideoList2(String uId, String ssoSession, String deviceId) {
        // Passes devType as "", which the four-argument findRentalVideoList2 treats as absent, so
        // no devType parameter is sent.
        return findRentalVideoList2(uId, ssoSession, deviceId, "");
    }

    /**
     * Fetches rental information as XML and passes the parsed result to ApiClient.handleRentalInfo
     * before returning it.
     */
    @Override
    public RentalInfo findRentalVideoList2(String uId, String ssoSession, String deviceId, String devType) {
        RentalInfo rentalInfo;
        String sb = MessageFormat.format("https://" + ApiClient.getApiHost() + rentalVideoListUrls[2] + "?chl={0}&chk={1}&uId={2}&ssoSession={3}&deviceId={4}",
                new Object[]{"android", checkCode, uId, ssoSession, deviceId});
        // devType is appended only when it is neither null nor empty, so the three-argument
        // overload's "" sends no devType.
        if (devType != null && devType.length() != 0) {
            sb = sb + "&devType=" + devType;
        }
        Document xml = ApiClient.getXml(sb);
        checkXmlStatus(xml);
        rentalInfo = RentalInfo.fromNode(getLastNodeByTag(xml, "data"));
        ApiClient.handleRentalInfo(rentalInfo);
        return rentalInfo;
    }

    /**
     * Fetches type-2 series content as JSON, blanking a null seriesContentId or uId first.
     */
    @Override
    public VideoListing findSeriesType2Content(String seriesContentId, String uId, String devType, String luxuryService, String dmsId, String ssoSession) throws JSONException {
        if (seriesContentId == null) {
            seriesContentId = "";
        }
        if (uId == null) {
            uId = "";
        }
        String sb = "https://" + ApiClient.getApiHost() + seriesType2ContentUrls[2] + ".json?chl={0}&chk={1}&seriesContentId={2}&uId={3}&devType={4}&apiVersion={5}&luxuryService={6}&dmsId={7}";
        String apiVersion = LibApplication.getApiVersion();
        String sb2 = MessageFormat.format(sb, new Object[]{"android", checkCode, seriesContentId, uId, devType, apiVersion, luxuryService, dmsId});
        if (!TextUtils.isEmpty(ssoSession)) {
            sb2 = sb2 + "&ssoSession=" + ssoSession;
        }
        JSONObject object = new JSONObject(ApiClient.fetchUrl(sb2));
        checkJsonStatus(object);
        // Returns null when the data key is absent or JSON null, after the status has already
        // passed.
        if (!object.isNull("data")) {
            return VideoListing.parse(object.getJSONObject("data"));
        }
        return null;
    }

    /**
     * Fetches the user's service list as JSON; uId and ssoSession are inserted as given.
     */
    @Override
    public ServiceInfoList findServiceInfoV2(String uId, String ssoSession) {
        try {
            String sb = MessageFormat.format("https://" + ApiClient.getApiHost() + serviceInfoV2Urls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}",
                    new Object[]{"android", checkCode, uId, ssoSession});
            JSONObject apiJson = new JSONObject(ApiClient.fetchUrl(sb));
            checkJsonStatus(apiJson);
            ServiceInfoList itemListResponse = ServiceInfoList.fromJson(apiJson.getJSONObject("data"));
            // ApiClient.handleServiceInfoList receives the parsed list before the caller does.
            ApiClient.handleServiceInfoList(itemListResponse);
            return itemListResponse;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Fetches TV pricing for a content item as JSON; the request always carries includeVideo=1 and
     * devOS=android.
     */
    @Override
    public PrePurchaseInfo findTvVideoPrice(String contentId, String uId, String isSeries, String devType, String ssoSession, String purchaseType, String token, String extPayment) throws JSONException {
        PrePurchaseInfo fromJson;
        if (uId == null) {
            uId = "";
        }
        String url = "https://" + ApiClient.getApiHost() + tvVideoPriceUrls[2] + ".json?chl={0}&chk={1}&uId={2}&isSeries={3}&includeVideo=1&devType={4}&devOS=android&apiVersion={5}&purchaseType={6}";
        String apiVersion = LibApplication.getApiVersion();
        String sb = MessageFormat.format(url, new Object[]{"android", checkCode, uId, isSeries, devType, apiVersion, purchaseType});
        // contentId, ssoSession, token and extPayment are appended after formatting and only when
        // non-empty, so a call without contentId still goes out without it.
        if (!TextUtils.isEmpty(contentId)) {
            sb = sb + "&contentId=" + contentId;
        }
        if (!TextUtils.isEmpty(ssoSession)) {
            sb = sb + "&ssoSession=" + ssoSession;
        }
        if (!TextUtils.isEmpty(token)) {
            sb = sb + "&token=" + token;
        }
        if (!TextUtils.isEmpty(extPayment)) {
            sb = sb + "&extPayment=" + extPayment;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(sb));
        checkJsonStatus(jsonObject);
        // A missing or JSON-null data key gives a null result rather than an exception.
        if (!jsonObject.isNull("data")) {
            fromJson = PrePurchaseInfo.fromJson(jsonObject.getJSONObject("data"));
        } else {
            fromJson = null;
        }
        return fromJson;
    }

    /**
     * Fetches subscription info for one store service as JSON and parses the data object; a
     * missing data key throws JSONException through sneakyThrow.
     */
    @Override
    public ServiceInfo findTeleChargeSubscrInfo(String uId, String ssoSession, String storeServiceId) {
        try {
            String sb = MessageFormat.format("https://" + ApiClient.getApiHost() + teleChargeSubscrInfoUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&storeServiceId={4}",
                    new Object[]{"android", checkCode, uId, ssoSession, storeServiceId});
            JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(sb));
            checkJsonStatus(jsonObject);
            return ServiceInfo.parse(jsonObject.getJSONObject("data"));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Fetches one group of characters as JSON; startIndex and maxRecord are paging options added
     * only when non-empty.
     */
    @Override
    public CharacterData fetchCharacterData(String devType, String characterGroup, String startIndex, String maxRecord) {
        try {
            String sb2 = MessageFormat.format("https://" + ApiClient.getApiHost() + uxCharacterUrls[2] + ".json?chl={0}&chk={1}&devType={2}&characterGroup={3}",
                    new Object[]{"android", checkCode, devType, characterGroup});
            if (!TextUtils.isEmpty(startIndex)) {
                sb2 = sb2 + "&startIndex=" + startIndex;
            }
            if (!TextUtils.isEmpty(maxRecord)) {
                sb2 = sb2 + "&maxRecord=" + maxRecord;
            }
            JSONObject apiJson = new JSONObject(ApiClient.fetchUrl(sb2));
            checkJsonStatus(apiJson);
            CharacterData characterData = new CharacterData(apiJson.getJSONObject("data"));
            return characterData;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Fetches the videos shown for hot keywords as XML; the current kid mode is read from
     * LibApplication for each call, and every argument goes in as given.
     */
    @Override
    public Recommendation findVideoForHotKeyword(String devType, String dmsId, String luxuryService, String extPayment, String supportMultiSeason) {
        String url = "https://" + ApiClient.getApiHost() + hotKeywordVideoUrls[2] + "?chl={0}&chk={1}&devType={2}&dmsId={3}&apiVersion={4}&kidMode={5}&luxuryService={6}&extPayment={7}&supportMultiSeason={8}";
        String apiVersion = LibApplication.getApiVersion();
        String kidMode = LibApplication.getCurrentKidMode();
        Document xml = ApiClient.getXml(MessageFormat.format(url,
                new Object[]{"android", checkCode, devType, dmsId, apiVersion, kidMode, luxuryService, extPayment, supportMultiSeason}));
        checkXmlStatus(xml);
        return Recommendation.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Fetches hashtags for a content item as JSON, sending isSeries as "1" or "0".
     */
    @Override
    public VideoHashtagData findVideoHashtag(String devType, String contentId, boolean isSeries, int count, String lastId) throws JSONException {
        String sb2 = MessageFormat.format("https://" + ApiClient.getApiHost() + videoHashtagUrls[2] + ".json?chl={0}&chk={1}&devType={2}&contentId={3}&isSeries={4}",
                new Object[]{"android", checkCode, devType, contentId, isSeries ? "1" : "0"});
        // A count of 0 or less leaves maxRecord out; 8 gives "&maxRecord=8".
        if (count > 0) {
            sb2 = sb2 + "&maxRecord=" + count;
        }
        if (!TextUtils.isEmpty(lastId)) {
            // lastId is sent under the parameter name clickTag.
            sb2 = sb2 + "&clickTag=" + lastId;
        }
        JSONObject apiJson = new JSONObject(ApiClient.fetchUrl(sb2));
        checkJsonStatus(apiJson);
        return new VideoHashtagData(apiJson.getJSONObject("data"));
    }

    /**
     * Fetches the play right for a content item as JSON; a missing or JSON-null data key returns
     * null.
     */
    @Override
    public PlayDetail findVideoPlayRight(String contentId, String isSeries, String uId, String ssoSession, String deviceId, String devType) throws JSONException {
        PlayDetail fromJson;
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + videoPlayRightUrls[2] + ".json?chl={0}&chk={1}&contentId={2}&isSeries={3}&uId={4}&ssoSession={5}&deviceId={6}&devType={7}",
                new Object[]{"android", checkCode, contentId, isSeries, uId, ssoSession, deviceId, devType});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        if (!jsonObject.isNull("data")) {
            fromJson = PlayDetail.fromJson(jsonObject.getJSONObject("data"));
        } else {
            fromJson = null;
        }
        return fromJson;
    }

    /**
     * Variant of getVideoUrlFull that uses element 2 as an absolute URL with no host prefix. It
     * applies only the ad, multi-channel and sponsor-logo sections, and it does not blank null
     * supportDolby or qualityLevel, so MessageFormat writes them as "null". A missing source
     * element still ends the call with returnException.
     */
    @Override
    public VideoItem findVideoUrlV3Sgw4(String uId, String ssoSession, String deviceId, String sourceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String playRightType, String supportDolby, String qualityLevel) {
        try {
            if (uId == null) {
                uId = "";
            }
            String sb = videoUrlV3SgwUrls[2] + "?chl={0}&chk={1}&uId={2}&ssoSession={3}&deviceId={4}&sourceId={5}&dmsId={6}&devType={7}&devOS={8}&devToken={9}&appVersion={10}&apiVersion={11}&playRightType={12}&supportDolby={13}&qualityLevel={14}";
            String apiVersion = LibApplication.getApiVersion();
            Document xml = ApiClient.getXml(MessageFormat.format(sb, new Object[]{"android", checkCode, uId, ssoSession, deviceId, sourceId, dmsId, devType, devOS, devToken, appVersion, apiVersion, playRightType, supportDolby, qualityLevel}));
            checkXmlStatus(xml);
            VideoItem contentItem = VideoItem.parse(getLastNodeByTag(xml, "source"));
            if (contentItem != null) {
                try {
                    contentItem.setAdConfig(VideoItem.parseAdConfig(getLastNodeByTag(xml, "vastInfo")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setExtraList(VideoItem.parseMultiChannels(getLastNodeByTag(xml, "multiChannelList")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setSponsorLogo(VideoItem.parseSponsorLogo(getLastNodeByTag(xml, "sponsorLogo")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            return contentItem;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Fetches the source of one scene of a multi-scene video as XML. It applies the ad, skip-time,
     * encCT, encWV and multi-channel sections, but not the sponsor logo or widevineLicenseUrl;
     * sceneIndex goes in as given.
     */
    @Override
    public VideoItem findVideoUrlForMultiScene(String uId, String ssoSession, String sourceId, String deviceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String playRightType, String sceneIndex) {
        try {
            if (uId == null) {
                uId = "";
            }
            String sb = "https://" + ApiClient.getApiHost() + multiSceneVideoUrls[2] + "?chl={0}&chk={1}&uId={2}&ssoSession={3}&sourceId={4}&deviceId={5}&dmsId={6}&devType={7}&devOS={8}&devToken={9}&appVersion={10}&apiVersion={11}&playRightType={12}&sceneIndex={13}";
            String apiVersion = LibApplication.getApiVersion();
            Document xml = ApiClient.getXml(MessageFormat.format(sb, new Object[]{"android", checkCode, uId, ssoSession, sourceId, deviceId, dmsId, devType, devOS, devToken, appVersion, apiVersion, playRightType, sceneIndex}));
            checkXmlStatus(xml);
            VideoItem contentItem = VideoItem.parse(getLastNodeByTag(xml, "source"));
            if (contentItem != null) {
                try {
                    contentItem.setAdConfig(VideoItem.parseAdConfig(getLastNodeByTag(xml, "vastInfo")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setSkipTimes(VideoItem.parseSkipTimes(getLastNodeByTag(xml, "passInfo")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setExtraUrl(VideoItem.parseEncCT(getLastNodeByTag(xml, "encCT")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setExtraInfo(VideoItem.parseEncWV(getLastNodeByTag(xml, "encWV")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            if (contentItem != null) {
                try {
                    contentItem.setExtraList(VideoItem.parseMultiChannels(getLastNodeByTag(xml, "multiChannelList")));
                } catch (Exception e) {
                    if (!(e instanceof returnException)) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
            return contentItem;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Delegates to getVideoUrlFull with format set to "", which that method sends as an empty
     * format parameter.
     */
    @Override
    public VideoItem findVideoUrlV3(String uId, String ssoSession, String deviceId, String sourceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String playRightType, String supportDolby, String qualityLevel) {
        return getVideoUrlFull(uId, ssoSession, deviceId, sourceId, dmsId, devType, devOS, devToken, appVersion, playRightType, supportDolby, qualityLevel, "");
    }

    /**
     * Fetches the default pay type as JSON; ssoSession is appended only when non-empty.
     */
    @Override
    public PayTypeResponse getDefaultPayType(String uId, String ssoSession) throws JSONException, returnException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + defaultPayTypeUrls[2] + ".json?chl={0}&chk={1}&uId={2}", new Object[]{"android", checkCode, uId});
        if (!TextUtils.isEmpty(ssoSession)) {
            url = url + "&ssoSession=" + ssoSession;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        // The whole reply, status included, is passed to PayTypeResponse.fromJson rather than only
        // its data object.
        return PayTypeResponse.fromJson(jsonObject);
    }

    /**
     * Fetches encryption info for one action as JSON and copies the status into the result.
     */
    @Override
    public ServerKeyResponse getEncryptionInfo(String action) throws JSONException {
        String apiUrl = "https://" + ApiClient.getApiHost() + encryptionInfoUrls[2] + ".json?chl={0}&chk={1}&action={2}&apiVersion={3}";
        String apiVersion = LibApplication.getApiVersion();
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, action, apiVersion});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        ApiResponse apiResponse = checkJsonStatus(jsonObject);
        ServerKeyResponse serverKeyResponse = ServerKeyResponse.parse(jsonObject);
        // checkJsonStatus has already thrown for any other code, so code is always "0" here;
        // message is the plain status message, never the display message.
        serverKeyResponse.code = apiResponse.getCode();
        serverKeyResponse.message = apiResponse.getMessage();
        return serverKeyResponse;
    }

    /**
     * Asks whether the live banner should show; returns true only when the data element holds a
     * direct child element named show whose text is "Y".
     */
    @Override
    public boolean appShowLiveBanner() {
        String apiUrl = "https://" + ApiClient.getApiHost() + liveBannerUrls[2] + "?chl={0}&chk={1}";
        Document xml = ApiClient.getXml(MessageFormat.format(apiUrl, new Object[]{"android", checkCode}));
        checkXmlStatus(xml);
        Node dataNode = getLastNodeByTag(xml, "data");
        boolean show = false;
        // Only direct children of the last data element are checked; <data><show>y</show></data>
        // returns true because of the case-insensitive match, while an empty <show/> reads as ""
        // and leaves false.
        if (dataNode.getNodeType() == Node.ELEMENT_NODE) {
            NodeList childNodes = dataNode.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node child = childNodes.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("show")
                        && (child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "").equalsIgnoreCase("Y")) {
                    show = true;
                }
            }
        }
        return show;
    }

    /**
     * No status check is made: the whole JSON document from the static file goes to
     * LiveSwitchData, and malformed text throws JSONException from the JSONObject constructor.
     */
    @Override
    public LiveSwitchData getLiveSwitch() throws JSONException {
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(liveSwitchUrls[2]));
        return new LiveSwitchData(jsonObject);
    }

    /**
     * Reports a completed external payment as JSON; saveDefaultPayType is sent as "Y" or "N".
     */
    @Override
    public CompleteExtPaymentData completeExtPayment(String devType, String uId, String ssoSession, String extPayment, String seqId, String productId, String transType, String transactionId, String receiptData, boolean saveDefaultPayType, String purchaseToken, String packageName) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + completeExtPaymentUrls[2] + ".json?chl={0}&chk={1}&devType={2}&uId={3}&ssoSession={4}&extPayment={5}&seqId={6}&productId={7}&transType={8}&saveDefaultPayType={9}",
                new Object[]{"android", checkCode, devType, uId, ssoSession, extPayment, seqId, productId, transType, saveDefaultPayType ? "Y" : "N"});
        // transactionId, receiptData, purchaseToken and packageName are appended only when
        // non-empty and are not URL-encoded.
        if (!TextUtils.isEmpty(transactionId)) {
            url = url + "&transactionId=" + transactionId;
        }
        if (!TextUtils.isEmpty(receiptData)) {
            url = url + "&receiptData=" + receiptData;
        }
        if (!TextUtils.isEmpty(purchaseToken)) {
            url = url + "&purchaseToken=" + purchaseToken;
        }
        if (!TextUtils.isEmpty(packageName)) {
            url = url + "&packageName=" + packageName;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        return new CompleteExtPaymentData(jsonObject.getJSONObject("data"));
    }

    /**
     * Fetches a redirect token as JSON; devType is appended only when non-empty.
     */
    @Override
    public String getRedirectToken(String uId, String ssoSession, String devType) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + redirectTokenUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}", new Object[]{"android", checkCode, uId, ssoSession});
        if (!TextUtils.isEmpty(devType)) {
            url = url + "&devType=" + devType;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        // Returns "" when the data object or its redirectToken is absent or JSON null, so callers
        // get an empty string rather than null.
        if (!jsonObject.isNull("data")) {
            JSONObject data = jsonObject.getJSONObject("data");
            if (!data.isNull("redirectToken")) {
                return data.getString("redirectToken");
            }
        }
        return "";
    }

    /**
     * Filters the video catalogue by category as XML and numbers the returned videos from the
     * filter's start index.
     */
    @Override
    public Recommendation filterCategoryVideoList(CategoryFilter filter, String devType, String luxuryService, String dmsId, boolean supportMultiSeason) throws returnException, IOException {
        // A null filter returns null before any request is made.
        if (filter == null) {
            return null;
        }
        // The encoded country is written back into the caller's filter object, and a null country
        // makes URLEncoder.encode throw NullPointerException.
        filter.country = URLEncoder.encode(filter.country, "UTF-8");
        String apiUrl = "https://" + ApiClient.getApiHost() + filterCategoryUrls[2] + "?chl={0}&chk={1}&mainCategoryId={2}&subcategoryId={3}&year={4}&country={5}&orderBy={6}&sellType={7}&startIndex={8}&maxRecord={9}&apiVersion={10}&luxuryService={11}&dmsId={12}&supportMultiSeason={13}";
        // startIndex and maxRecord are inserted as given. The startIndex text must
        // parse as an integer for the position loop below.
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, filter.mainCategoryId, filter.subcategoryId, filter.year, filter.country, filter.orderBy, filter.sellType, filter.startIndex, filter.maxRecord, LibApplication.getApiVersion(), luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        if (!TextUtils.isEmpty(devType)) {
            url = url + "&devType=" + devType;
        }
        try {
            Document xml = ApiClient.getXml(url);
            ApiResponse apiResponse = checkXmlStatus(xml);
            Recommendation recommendation;
            // Both counts must be non-zero for the data element to be parsed; with total 50 and
            // record count 0, an empty Recommendation still carries 0 as index and 50 as count.
            if (apiResponse.getTotalCount() != 0 && apiResponse.getRecordCount() != 0) {
                recommendation = Recommendation.parse(getLastNodeByTag(xml, "data"));
                recommendation.setIndex(apiResponse.getRecordCount());
                recommendation.setCount(apiResponse.getTotalCount());
            } else {
                recommendation = new Recommendation();
                recommendation.setIndex(apiResponse.getRecordCount());
                recommendation.setCount(apiResponse.getTotalCount());
            }
            if (recommendation.getVideos() != null) {
                // Display positions continue from startIndex: with startIndex "20" and three
                // videos, they get 20, 21 and 22.
                for (int i = 0; i < recommendation.getVideos().length; i++) {
                    recommendation.getVideos()[i].setDisplayIndex(Integer.parseInt(filter.startIndex) + i);
                }
            }
            return recommendation;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Redeems a code against a content item through the no-pay purchase endpoint with type=3; the
     * returned ApiResponse is the success status.
     */
    @Override
    public ApiResponse redeemCoupon(String uId, String contentId, boolean isSeries, String ssoSession, String contentSourceId, String redeemCode) {
        String isSeriesValue;
        if (isSeries) {
            isSeriesValue = "1";
        } else {
            isSeriesValue = "0";
        }
        // The template is chosen rather than appended to: contentSourceId appears only when
        // non-empty, and redeemCode is always the last parameter.
        return checkXmlStatus(ApiClient.getXml(!TextUtils.isEmpty(contentSourceId)
                ? MessageFormat.format("https://" + ApiClient.getApiHost() + noPayPurchaseUrls[2] + "?chl={0}&chk={1}&uId={2}&contentId={3}&isSeries={4}&ssoSession={5}&type=3&contentSourceId={6}&redeemCode={7}",
                new Object[]{"android", checkCode, uId, contentId, isSeriesValue, ssoSession, contentSourceId, redeemCode})
                : MessageFormat.format("https://" + ApiClient.getApiHost() + noPayPurchaseUrls[2] + "?chl={0}&chk={1}&uId={2}&contentId={3}&isSeries={4}&ssoSession={5}&type=3&redeemCode={6}",
                new Object[]{"android", checkCode, uId, contentId, isSeriesValue, ssoSession, redeemCode})));
    }

    @Override
    public HashtagVideoListData filterHashtagVideoList(String tagName, String mainCategoryId, String orderById, int startIndex, int maxRecord, String devType, String dmsId, boolean supportMultiSeason) throws UnsupportedEncodingException, JSONException {
        // startIndex and maxRecord are passed as strings, so MessageFormat writes them as plain
        // digits without the locale's grouping separators. URLEncoder.encode throws
        // NullPointerException for a null tagName.
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + hashtagVideoListUrls[2] + ".json?chl={0}&chk={1}&tagName={2}&startIndex={3}&maxRecord={4}&supportMultiSeason={5}",
                new Object[]{"android", checkCode, URLEncoder.encode(tagName, "UTF-8"), String.valueOf(startIndex), String.valueOf(maxRecord), supportMultiSeason ? "Y" : "N"});
        if (!TextUtils.isEmpty(mainCategoryId)) {
            url = url + "&mainCategoryId=" + mainCategoryId;
        }
        if (!TextUtils.isEmpty(orderById)) {
            url = url + "&orderById=" + orderById;
        }
        if (!TextUtils.isEmpty(devType)) {
            url = url + "&devType=" + devType;
        }
        if (!TextUtils.isEmpty(dmsId)) {
            url = url + "&dmsId=" + dmsId;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        ApiResponse apiResponse = checkJsonStatus(jsonObject);
        // Both counts from the status go to HashtagVideoListData along with the data object; a
        // missing data key throws JSONException.
        return new HashtagVideoListData(apiResponse.getTotalCount(), apiResponse.getRecordCount(), jsonObject.getJSONObject("data"));
    }

    /**
     * Sends a no-pay purchase with type=2; contentSourceId is always part of the URL, even when
     * null or empty.
     */
    @Override
    public ApiResponse noPayPurchase(String uId, String contentId, boolean isSeries, String ssoSession, String contentSourceId) {
        String isSeriesValue = isSeries ? "1" : "0";
        return checkXmlStatus(ApiClient.getXml(MessageFormat.format("https://" + ApiClient.getApiHost() + noPayPurchaseUrls[2] + "?chl={0}&chk={1}&uId={2}&contentId={3}&isSeries={4}&ssoSession={5}&type=2&contentSourceId={6}",
                new Object[]{"android", checkCode, uId, contentId, isSeriesValue, ssoSession, contentSourceId})));
    }

    /**
     * Fetches app version details as XML without a status check: the document is turned back into
     * text by ApiClient.documentToString and handed to AppVersionXmlParser, which is where
     * TransformerException can come from.
     */
    @Override
    public DeviceAppDetail findAppDetail(String os, String devModelId, String devType, String currentVersion, String dmsId) throws TransformerException {
        return AppVersionXmlParser.parseAppVersion(ApiClient.documentToString(ApiClient.getXml(MessageFormat.format("https://" + ApiClient.getApiHost() + appDetailUrls[2] + "?chl={0}&chk={1}&os={2}&devModelId={3}&devType={4}&currentVersion={5}&dmsId={6}",
                new Object[]{"android", checkCode, os, devModelId, devType, currentVersion, dmsId}))));
    }

    /**
     * Registers an external payment as JSON; storeServiceId, packageId, contentId and
     * contentSourceId are optional and appended only when non-empty.
     */
    @Override
    public ExtPaymentData noteExtPayment(String devType, String uId, String ssoSession, String transType, String type, String extPayment, String productId, String storeServiceId, String packageId, String contentId, String contentSourceId, boolean isSeries) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + noteExtPaymentUrls[2] + ".json?chl={0}&chk={1}&devType={2}&uId={3}&ssoSession={4}&transType={5}&type={6}&extPayment={7}&productId={8}",
                new Object[]{"android", checkCode, devType, uId, ssoSession, transType, type, extPayment, productId});
        if (!TextUtils.isEmpty(storeServiceId)) {
            url = url + "&storeServiceId=" + storeServiceId;
        }
        if (!TextUtils.isEmpty(packageId)) {
            url = url + "&packageId=" + packageId;
        }
        // isSeries is sent only together with contentId, as "1" or "0"; without a contentId the
        // boolean is ignored.
        if (!TextUtils.isEmpty(contentId)) {
            url = url + "&contentId=" + contentId + "&isSeries=" + (isSeries ? "1" : "0");
        }
        if (!TextUtils.isEmpty(contentSourceId)) {
            url = url + "&contentSourceId=" + contentSourceId;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        return new ExtPaymentData(jsonObject.getJSONObject("data"));
    }

    /**
     * Fetches a bundle's season list as JSON; contentId is sent under the parameter name
     * twmContentId.
     */
    @Override
    public SeasonListResult findBundleVideoList5(String contentId, String uId, String devType, String uxCategoryId, String ssoSession, String filterFree, String bundleType) {
        try {
            // Four inputs are blanked when null; devType and bundleType go in as given.
            if (uId == null) {
                uId = "";
            }
            if (uxCategoryId == null) {
                uxCategoryId = "";
            }
            if (ssoSession == null) {
                ssoSession = "";
            }
            if (filterFree == null) {
                filterFree = "";
            }
            String url = MessageFormat.format("https://" + ApiClient.getApiHost() + bundleVideoList5Urls[2] + ".json?chl={0}&chk={1}&twmContentId={2}&uId={3}&devType={4}&uxCategoryId={5}&ssoSession={6}&filterFree={7}&bundleType={8}",
                    new Object[]{"android", checkCode, contentId, uId, devType, uxCategoryId, ssoSession, filterFree, bundleType});
            // supportAVOD is appended only when the app-wide setting is non-empty, as it is in the
            // menu and search methods.
            String supportAvod = LibApplication.getSupportAVOD();
            if (!TextUtils.isEmpty(supportAvod)) {
                url = url + "&supportAVOD=" + supportAvod;
            }
            JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
            checkJsonStatus(jsonObject);
            // A missing or JSON-null data key gives null.
            return !jsonObject.isNull("data") ? SeasonListResult.fromJson(jsonObject.getJSONObject("data")) : null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Posts an XML order and returns the commodity info parsed from the reply; clientPK,
     * ssoSession and reportChannel go in the query string, the order in the body.
     */
    @Override
    public CommodityInfo notePurchaseAndGetKey(String clientPK, String ssoSession, String reportChannel, String uId, String promotionId, NoteRequest order) {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + notePurchaseKeyUrls[2] + "?chl={0}&chk={1}&clientPK={2}&ssoSession={3}&reportChannel={4}",
                new Object[]{"android", checkCode, clientPK, ssoSession, reportChannel});
        // The body is built by string concatenation, so a null uId, productType or packageId
        // appears as the text "null". Element order is uId, optional promotionId, then one order
        // with type, optional storeServiceId, packageId, then optional freeChoosePromotionId,
        // contentId, contentSourceId and isSeries.
        String body = "<input><uId>" + uId + "</uId>";
        if (!TextUtils.isEmpty(promotionId)) {
            body = body + "<promotionId>" + promotionId + "</promotionId>";
        }
        body = body + "<orderList><order><type>" + order.productType + "</type>";
        if (!TextUtils.isEmpty(order.storeServiceId)) {
            body = body + "<storeServiceId>" + order.storeServiceId + "</storeServiceId>";
        }
        body = body + "<packageId>" + order.packageId + "</packageId>";
        if (!TextUtils.isEmpty(order.freeChoosePromotionId)) {
            body = body + "<freeChoosePromotionId>" + order.freeChoosePromotionId + "</freeChoosePromotionId>";
        }
        if (!TextUtils.isEmpty(order.contentId)) {
            body = body + "<contentId>" + order.contentId + "</contentId>";
        }
        if (!TextUtils.isEmpty(order.contentSourceId)) {
            body = body + "<contentSourceId>" + order.contentSourceId + "</contentSourceId>";
        }
        if (!TextUtils.isEmpty(order.isSeries)) {
            body = body + "<isSeries>" + order.isSeries + "</isSeries>";
        }
        // The closing tags are added here, so the body is only complete at the moment it is
        // posted; the reply goes through the same XML status check as the GET methods.
        Document xml = ApiClient.postXml(url, body + "</order></orderList></input>");
        checkXmlStatus(xml);
        return CommodityInfo.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Fetches one channel as JSON from an absolute URL and returns only its channelV2 object.
     */
    @Override
    public ChannelV2 findChannelV2(String channelId, String devType, String withYoutube, String dmsId, String uId, String ssoSession) {
        try {
            // An empty or null withYoutube is sent as "N".
            if (TextUtils.isEmpty(withYoutube)) {
                withYoutube = "N";
            }
            // The query parameter here is spelled dmsID, not dmsId as in the other requests.
            String apiUrl = channelV2Urls[2] + "?chl={0}&chk={1}&devType={2}&channelId={3}&withYoutube={4}&apiVersion={5}&dmsID={6}";
            String apiVersion = LibApplication.getApiVersion();
            String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, devType, channelId, withYoutube, apiVersion, dmsId});
            if (!TextUtils.isEmpty(uId)) {
                url = url + "&uId=" + uId;
            }
            if (!TextUtils.isEmpty(ssoSession)) {
                url = url + "&ssoSession=" + ssoSession;
            }
            // Both flags are sent as "Y" on every call, after the optional uId and ssoSession.
            url = url + "&withMultiChannelV2=Y";
            url = url + "&withMultiSource=Y";
            JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
            checkJsonStatus(jsonObject);
            // Returns null when data or its channelV2 entry is missing or JSON null.
            return !jsonObject.isNull("data") && !jsonObject.getJSONObject("data").isNull("channelV2")
                    ? ChannelV2.fromJson(jsonObject.getJSONObject("data").getJSONObject("channelV2")) : null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Posts a content purchase as XML and returns the seqId from the reply.
     */
    @Override
    public String notePurchaseData(String uId, String promotionId, String contentId, String contentSourceId, boolean isSeries, String ssoSession, String needOtp) {
        String apiUrl = "https://" + ApiClient.getApiHost() + notePurchaseDataUrls[2] + "?chl={0}&chk={1}";
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode});
        String isSeriesValue = isSeries ? "1" : "0";
        // An empty or null needOtp is sent as "N".
        if (TextUtils.isEmpty(needOtp)) {
            needOtp = "N";
        }
        String body;
        if (uId == "" && promotionId == "" && contentId == "" && !isSeries) {
            body = "<input>\t<uId>110177</uId>\t<promotionId>PTA_1405291354376650</promotionId>\t<orderList>\t\t<order>  -- \u6708\u79df\t\t\t<type>1</type>\t\t\t<storeServiceId>TWM0113902</storeServiceId>\t\t\t<packageId>PPI_1405291354376651</packageId>\t\t</order>\t</orderList></input>";
        } else {
            // A null promotionId or contentSourceId becomes an empty element; the order type is
            // fixed at 2 and isSeries is "1" or "0". Other values are concatenated as they are, so
            // a null uId or contentId would read "null".
            body = "<input><uId>" + uId + "</uId>"
                    + "<ssoSession>" + ssoSession + "</ssoSession>"
                    + "<needOTP>" + needOtp + "</needOTP>"
                    + "<promotionId>" + (promotionId == null ? "" : promotionId) + "</promotionId>"
                    + "<orderList><order><type>2</type>"
                    + "<contentId>" + contentId + "</contentId>"
                    + "<contentSourceId>" + (contentSourceId == null ? "" : contentSourceId) + "</contentSourceId>"
                    + "<isSeries>" + isSeriesValue + "</isSeries>"
                    + "</order></orderList></input>";
        }
        Document xml = ApiClient.postXml(url, body);
        checkXmlStatus(xml);
        Node dataNode = getLastNodeByTag(xml, "data");
        String seqId = null;
        // Scans the direct children of the last data element; the last seqId child wins, an empty
        // one gives "", and no seqId child leaves the result null.
        if (dataNode.getNodeType() == Node.ELEMENT_NODE) {
            NodeList childNodes = dataNode.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node child = childNodes.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("seqId")) {
                    seqId = child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "";
                }
            }
        }
        return seqId;
    }

    /**
     * Fetches contact info as JSON; checkOtp is appended only when non-empty.
     */
    @Override
    public ContactInfo fetchContactInfo(String uId, String ssoSession, String checkOtp) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + contactInfoUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}", new Object[]{"android", checkCode, uId, ssoSession});
        if (!TextUtils.isEmpty(checkOtp)) {
            url = url + "&checkOtp=" + checkOtp;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        return ContactInfo.fromJson(jsonObject.getJSONObject("data"));
    }

    /**
     * Reports an ad play as JSON and returns the success status; there is no payload to parse.
     */
    @Override
    public ApiResponse notifyVastPlayed(String vastSeqId, String type) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + vastPlayedUrls[2] + ".json?chl={0}&chk={1}&vastSeqId={2}&type={3}", new Object[]{"android", checkCode, vastSeqId, type});
        return checkJsonStatus(new JSONObject(ApiClient.fetchUrl(url)));
    }

    /**
     * Fetches promotion data for one user as JSON and builds KbroPromoData from the data object; a
     * missing data key throws JSONException.
     */
    @Override
    public KbroPromoData fetchKbroPromo(String uId, String ssoSession) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + kbroPromoUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}", new Object[]{"android", checkCode, uId, ssoSession});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        return new KbroPromoData(jsonObject.getJSONObject("data"));
    }

    /**
     * Submits a purchase with up to two subscription payments as JSON; every field of the request
     * object goes into the URL as given.
     */
    @Override
    public PurchaseResult purchaseServiceCm(InvoiceInfo request) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + purchaseServiceCmUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&seqId={4}&subscrPayType={5}&subscrPayAmount={6}&subscrPayType2={7}&subscrPayAmount2={8}&payType={9}&encData={10}",
                new Object[]{"android", checkCode, request.uId, request.ssoSession, request.seqId, request.subscrPayType, request.subscrPayAmount, request.subscrPayType2, request.subscrPayAmount2, request.payType, request.encData});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        ApiResponse apiResponse = checkJsonStatus(jsonObject);
        PurchaseResult purchaseResult = PurchaseResult.fromJson(jsonObject);
        // Because checkJsonStatus only returns on success, reserved is always "0" and reserved2
        // holds the plain status message.
        purchaseResult.reserved = apiResponse.getCode();
        purchaseResult.reserved2 = apiResponse.getMessage();
        return purchaseResult;
    }

    /**
     * Fetches grouped wording as JSON and, as a side effect, hands any non-empty setting value to
     * LibApplication.setEnabledFeatures.
     */
    @Override
    public ConfigData findGroupWording(String groupCode, String devOS, String devType, String appVersion) throws JSONException {
        // Null groupCode and devOS are blanked; devType and appVersion go in as given.
        String groupCodeValue = groupCode == null ? "" : groupCode;
        String devOsValue = devOS == null ? "" : devOS;
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + groupWordingUrls[2] + "?chl={0}&chk={1}&groupCode={2}&devOS={3}&devType={4}&appVersion={5}",
                new Object[]{"android", checkCode, groupCodeValue, devOsValue, devType, appVersion});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        ConfigData channelConfig = ConfigData.fromJson(jsonObject);
        // An empty or null setting value leaves the enabled features as they were.
        if (!TextUtils.isEmpty(channelConfig.getSettingValue())) {
            LibApplication.setEnabledFeatures(channelConfig.getSettingValue());
        }
        return channelConfig;
    }

    /**
     * Fetches an invoice as JSON; the result's code is always "0" here, and its message is the
     * plain status message.
     */
    @Override
    public EncryptedResponse queryInvoice(String uId, String ssoSession, String seqId, String clientPK) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + invoiceUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&seqId={4}&clientPK={5}",
                new Object[]{"android", checkCode, uId, ssoSession, seqId, clientPK});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        ApiResponse apiResponse = checkJsonStatus(jsonObject);
        EncryptedResponse encryptedResponse = EncryptedResponse.fromJson(jsonObject);
        encryptedResponse.code = apiResponse.getCode();
        encryptedResponse.message = apiResponse.getMessage();
        return encryptedResponse;
    }

    /**
     * Fetches a page of inbox messages as XML and records paging counts from the status.
     */
    @Override
    public InboxResponse findInboxMessageListV2(String uId, String ssoSession, String startIndex, String maxRecord) {
        Document xml = ApiClient.getXml(MessageFormat.format("https://" + ApiClient.getApiHost() + inboxMessageListV2Urls[2] + "?chl={0}&chk={1}&uId={2}&ssoSession={3}&startIndex={4}&maxRecord={5}",
                new Object[]{"android", checkCode, uId, ssoSession, startIndex, maxRecord}));
        ApiResponse apiResponse = checkXmlStatus(xml);
        InboxResponse inboxResponse;
        // Both counts must be non-zero to parse the data element; the unread count is stored as
        // the next token only in that branch, so an empty page carries no token.
        if (apiResponse.getTotalCount() != 0 && apiResponse.getRecordCount() != 0) {
            inboxResponse = InboxResponse.parse(getLastNodeByTag(xml, "data"));
            inboxResponse.setOffset(apiResponse.getRecordCount());
            inboxResponse.setCount(apiResponse.getTotalCount());
            inboxResponse.setNextToken(apiResponse.getUnreadCount());
        } else {
            inboxResponse = new InboxResponse();
            inboxResponse.setOffset(apiResponse.getRecordCount());
            inboxResponse.setCount(apiResponse.getTotalCount());
        }
        return inboxResponse;
    }

    /**
     * Fetches penalty info for one store service as XML; ssoSession is appended only when
     * non-empty.
     */
    @Override
    public PenaltyInfo queryPenalty(String uId, String storeServiceId, String ssoSession) {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + penaltyUrls[2] + "?chl={0}&chk={1}&uId={2}&storeServiceId={3}",
                new Object[]{"android", checkCode, uId, storeServiceId});
        Document xml = ApiClient.getXml(!TextUtils.isEmpty(ssoSession) ? url + "&ssoSession=" + ssoSession : url);
        checkXmlStatus(xml);
        return PenaltyInfo.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Fetches the second TV recommendation variant as XML; ssoSession and then uId are appended,
     * each only when non-empty.
     */
    @Override
    public Recommendation findTvRecommendListV2(String dmsId, String launcherChannelId, String uId, String ssoSession) {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + tvRecommendList2Urls[2] + "?chl={0}&chk={1}&dmsId={2}&launcherChannelId={3}",
                new Object[]{"android", checkCode, dmsId, launcherChannelId});
        if (!TextUtils.isEmpty(ssoSession)) {
            url = url + "&ssoSession=" + ssoSession;
        }
        Document xml = ApiClient.getXml(!TextUtils.isEmpty(uId) ? url + "&uId=" + uId : url);
        checkXmlStatus(xml);
        return Recommendation.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Reports a royalty event as XML and returns nothing; a failing status reaches the caller only
     * as a thrown returnException.
     */
    @Override
    public void insertRoyaltyReportV2(String uId, String deviceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String ssoSession) {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + royaltyReportUrls[2] + "?chl={0}&chk={1}&uId={2}&deviceId={3}&dmsId={4}&devType={5}&devOS={6}&devToken={7}&appVersion={8}",
                new Object[]{"android", checkCode, uId, deviceId, dmsId, devType, devOS, devToken, appVersion});
        checkXmlStatus(ApiClient.getXml(!TextUtils.isEmpty(ssoSession) ? url + "&ssoSession=" + ssoSession : url));
    }

    /**
     * Fetches the displayed video of a multi-season item as JSON; uId and ssoSession are appended
     * only when non-empty.
     */
    @Override
    public MultiSeasonVideo findMultiSeasonVideo(String contentId, String uId, String ssoSession) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + multiSeasonVideoUrls[2] + ".json?chl={0}&chk={1}&contentId={2}",
                new Object[]{"android", checkCode, contentId});
        if (!TextUtils.isEmpty(uId)) {
            url = url + "&uId=" + uId;
        }
        if (!TextUtils.isEmpty(ssoSession)) {
            url = url + "&ssoSession=" + ssoSession;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        JSONObject data = jsonObject.getJSONObject("data");
        // data and its displayVideo object are both required; either missing throws JSONException.
        return new MultiSeasonVideo(data.getJSONObject("displayVideo"));
    }

    /**
     * Requests a one-time password by JSON and returns the success status with the server's seqId
     * attached.
     */
    @Override
    public ApiResponse sendMyVideoOtp(String uId, String ssoSession, String mobile, String email, String checkEmailRegistered, int otpType) throws UnsupportedEncodingException, JSONException {
        if (uId == null) {
            uId = "";
        }
        // Empty or null mobile and email are sent as "" under mh and em; others are form-encoded,
        // so "a+b@x" becomes "a%2Bb%40x".
        String encodedMobile = TextUtils.isEmpty(mobile) ? "" : URLEncoder.encode(mobile, "UTF-8");
        String encodedEmail = TextUtils.isEmpty(email) ? "" : URLEncoder.encode(email, "UTF-8");
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + sendMyVideoOtpUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&mh={4}&em={5}",
                new Object[]{"android", checkCode, uId, ssoSession, encodedMobile, encodedEmail});
        if (!TextUtils.isEmpty(checkEmailRegistered)) {
            url = url + "&checkEmailRegistered=" + checkEmailRegistered;
        }
        // A negative otpType leaves the parameter out; 0 and above are appended as digits.
        if (otpType >= 0) {
            url = url + "&otpType=" + otpType;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        ApiResponse apiResponse = checkJsonStatus(jsonObject);
        JSONObject data = jsonObject.getJSONObject("data");
        // The seqId is "" when data has no seqId or it is JSON null; a missing data object throws
        // JSONException.
        apiResponse.setSeqId(!data.isNull("seqId") ? data.getString("seqId") : "");
        return apiResponse;
    }

    @Override
    public ContentDetail getContentDetailSkipUpsell(String contentId, String isSeries, String uId, String deviceId, String devType, String includePurchaseInfo, String dmsId, String is4K, String ssoSession, String extPayment, String supportDolbyVision, String supportDolbyAtmos) {
        return getContentDetail(contentId, isSeries, uId, deviceId, devType, includePurchaseInfo, dmsId, is4K, ssoSession, extPayment, "Y", supportDolbyVision, supportDolbyAtmos);
    }

    /**
     * Requests a one-time password by JSON and returns the sequence info from the data object,
     * checking the status itself instead of through checkJsonStatus.
     */
    @Override
    public SequenceInfo sendOtpNu(String uId, String ssoSession, String queryType) throws Exception {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + sendOtpNuUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}",
                new Object[]{"android", checkCode, uId, ssoSession});
        if (!TextUtils.isEmpty(queryType)) {
            url = url + "&queryType=" + queryType;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        // Success here is code "00" in any case; a reply with no status, or a status with no code,
        // passes. Any other code throws a plain Exception carrying the status message, so callers
        // do not get a returnException.
        if (jsonObject.has("status")) {
            JSONObject status = jsonObject.getJSONObject("status");
            if (status.has("code") && !"00".equalsIgnoreCase(status.getString("code"))) {
                throw new Exception(status.getString("message"));
            }
        }
        return SequenceInfo.Companion.fromJson(jsonObject.getJSONObject("data"));
    }

    /**
     * Fetches one menu group as XML with type fixed at "2"; supportAVOD, devType and uxCategoryId
     * are added only when non-empty.
     */
    @Override
    public MenuConfig findMyVideoGroup(String groupId, String videoCount, String devType, String uxCategoryId, String luxuryService, String dmsId, boolean supportMultiSeason) {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + groupUrls[2] + "?chl={0}&chk={1}&groupId={2}&type={3}&videoCount={4}&apiVersion={5}&luxuryService={6}&dmsId={7}&supportMultiSeason={8}",
                new Object[]{"android", checkCode, groupId, "2", videoCount, LibApplication.getApiVersion(), luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        String supportAvod = LibApplication.getSupportAVOD();
        if (!TextUtils.isEmpty(supportAvod)) {
            url = url + "&supportAVOD=" + supportAvod;
        }
        if (!TextUtils.isEmpty(devType)) {
            url = url + "&devType=" + devType;
        }
        Document xml = ApiClient.getXml(!TextUtils.isEmpty(uxCategoryId) ? url + "&uxCategoryId=" + uxCategoryId : url);
        checkXmlStatus(xml);
        return MenuConfig.fromNode(getLastNodeByTag(xml, "data"));
    }

    /**
     * Fetches Chromecast support for a content item as XML and parses the last data element.
     */
    @Override
    public ChromeCastSupport supportChromeCast(String contentId, String isSeries) {
        Document xml = ApiClient.getXml(MessageFormat.format("https://" + ApiClient.getApiHost() + chromecastSupportUrls[2] + "?chl={0}&chk={1}&contentId={2}&isSeries={3}",
                new Object[]{"android", checkCode, contentId, isSeries}));
        checkXmlStatus(xml);
        return ChromeCastSupport.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Fetches home data as JSON with type=2 and devOS=android fixed; a missing or JSON-null data
     * key returns null.
     */
    @Override
    public Menu findMyVideoHomeData2(String devType) throws JSONException {
        String apiUrl = "https://" + ApiClient.getApiHost() + homeData2Urls[2] + ".json?chl={0}&chk={1}&type=2&devType={2}&devOS=android&apiVersion={3}";
        String apiVersion = LibApplication.getApiVersion();
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, devType, apiVersion});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        return !jsonObject.isNull("data") ? Menu.parseJson(jsonObject.getJSONObject("data")) : null;
    }

    /**
     * Updates contact details as JSON; email, mobile and birthday are sent under em, mh and bd.
     */
    @Override
    public ApiResponse updateContactInfo(String uId, String ssoSession, String email, String mobile, String birthday) throws UnsupportedEncodingException, JSONException {
        if (uId == null) {
            uId = "";
        }
        String apiUrl = "https://" + ApiClient.getApiHost() + updateContactInfoUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&em={4}&mh={5}&bd={6}";
        // Only non-empty values are form-encoded; an empty one goes in as "", and a null one goes
        // to MessageFormat as null, which writes "null".
        String encodedEmail = !TextUtils.isEmpty(email) ? URLEncoder.encode(email, "UTF-8") : email;
        String encodedMobile = !TextUtils.isEmpty(mobile) ? URLEncoder.encode(mobile, "UTF-8") : mobile;
        String encodedBirthday = !TextUtils.isEmpty(birthday) ? URLEncoder.encode(birthday, "UTF-8") : birthday;
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, uId, ssoSession, encodedEmail, encodedMobile, encodedBirthday});
        return checkJsonStatus(new JSONObject(ApiClient.fetchUrl(url)));
    }

    /**
     * Fetches hot keywords as XML and parses the last keywordList element, not a data element.
     */
    @Override
    public KeywordList findMyVideoHotKeyword() {
        Document xml = ApiClient.getXml(MessageFormat.format("https://" + ApiClient.getApiHost() + hotKeywordUrls[2] + "?chl={0}&chk={1}",
                new Object[]{"android", checkCode}));
        checkXmlStatus(xml);
        return KeywordList.parse(getLastNodeByTag(xml, "keywordList"));
    }

    /**
     * Sets the status of one inbox message and returns nothing; failure reaches the caller only as
     * a thrown returnException.
     */
    @Override
    public void updateInboxMessageStatusV2(String uId, String inboxMessageId, String status, String ssoSession) {
        checkXmlStatus(ApiClient.getXml(MessageFormat.format("https://" + ApiClient.getApiHost() + updateInboxStatusV2Urls[2] + "?chl={0}&chk={1}&uId={2}&inboxMessageId={3}&status={4}&ssoSession={5}",
                new Object[]{"android", checkCode, uId, inboxMessageId, status, ssoSession})));
    }

    /**
     * Searches by keyword with the second variant as XML; all inputs and the current kid mode go
     * into the template as given, with no encoding of the keyword.
     */
    @Override
    public KeywordSearchResult findMyVideoListByKeywordV2(String keyword, String devType, String dmsId, String uId, String ssoSession, String luxuryService, String extPayment, String supportMultiSeason, String retVideoCount, String valueService, String withYoutube, String withMultiChannelV2, String withMultiSource) {
        String apiUrl = "https://" + ApiClient.getApiHost() + listByKeywordV2Urls[2] + "?chl={0}&chk={1}&keyword={2}&devType={3}&dmsId={4}&uId={5}&apiVersion={6}&ssoSession={7}&kidMode={8}&luxuryService={9}&extPayment={10}&supportMultiSeason={11}&retVideoCount={12}&valueService={13}&withYoutube={14}&withMultiChannelV2={15}&withMultiSource={16}";
        String apiVersion = LibApplication.getApiVersion();
        String kidMode = LibApplication.getCurrentKidMode();
        Document xml = ApiClient.getXml(MessageFormat.format(apiUrl, new Object[]{"android", checkCode, keyword, devType, dmsId, uId, apiVersion, ssoSession, kidMode, luxuryService, extPayment, supportMultiSeason, retVideoCount, valueService, withYoutube, withMultiChannelV2, withMultiSource}));
        checkXmlStatus(xml);
        return KeywordSearchResult.fromXml(getLastNodeByTag(xml, "data"));
    }

    /**
     * Updates the like list as JSON and parses counts from the whole reply, not only its data
     * object.
     */
    @Override
    public LikeCounts updateLikeList(String uId, String ssoSession, String contentId, String likeType, String isSeries) throws JSONException {
        if (uId == null) {
            uId = "";
        }
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + updateLikeListUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&contentId={4}&likeType={5}&isSeries={6}",
                new Object[]{"android", checkCode, uId, ssoSession, contentId, likeType, isSeries});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        return LikeCounts.LikeCountsParser.parse(jsonObject);
    }

    /**
     * Runs a keyword search with queryType "search" through the same endpoint the menu listings
     * use, then numbers the results.
     */
    @Override
    public Recommendation findMyVideoListBySearch(String keyword, String categoryId, String startIndex, String maxRecord, String devType, String searchField, String uxCategoryId, String showHighlight, String luxuryService, String dmsId, boolean supportMultiSeason) {
        String apiUrl = "https://" + ApiClient.getApiHost() + searchUrls[2] + "?chl={0}&chk={1}&queryType={2}&keyword={3}&showHighlight={4}&categoryId={5}&startIndex={6}&maxRecord={7}&searchField={8}&apiVersion={9}&luxuryService={10}&dmsId={11}&supportMultiSeason={12}";
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, "search", keyword, showHighlight, categoryId, startIndex, maxRecord, searchField, LibApplication.getApiVersion(), luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        // devType, supportAVOD and uxCategoryId are appended only when non-empty.
        if (devType != null && !devType.equals("")) {
            url = url + "&devType=" + devType;
        }
        String supportAvod = LibApplication.getSupportAVOD();
        if (!TextUtils.isEmpty(supportAvod)) {
            url = url + "&supportAVOD=" + supportAvod;
        }
        Document xml = ApiClient.getXml(!TextUtils.isEmpty(uxCategoryId) ? url + "&uxCategoryId=" + uxCategoryId : url);
        ApiResponse apiResponse = checkXmlStatus(xml);
        Recommendation recommendation;
        if (apiResponse.getTotalCount() != 0 && apiResponse.getRecordCount() != 0) {
            recommendation = Recommendation.parse(getLastNodeByTag(xml, "data"));
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        } else {
            recommendation = new Recommendation();
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        }
        // Display positions start at startIndex, so "0" numbers three videos 0, 1 and 2;
        // startIndex must parse as an integer or NumberFormatException is thrown after the
        // request.
        if (recommendation.getVideos() != null) {
            for (int i = 0; i < recommendation.getVideos().length; i++) {
                recommendation.getVideos()[i].setDisplayIndex(Integer.parseInt(startIndex) + i);
            }
        }
        return recommendation;
    }

    /**
     * Adds to or removes from the to-view list as JSON, depending on actionType, and returns the
     * success status; ssoSession is appended only when non-empty.
     */
    @Override
    public ApiResponse updateToViewList(String contentId, String uId, String actionType, String isSeries, String ssoSession) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + updateViewListUrls[2] + ".json?chl={0}&chk={1}&uId={2}&contentId={3}&actionType={4}&isSeries={5}",
                new Object[]{"android", checkCode, uId, contentId, actionType, isSeries});
        if (!TextUtils.isEmpty(ssoSession)) {
            url = url + "&ssoSession=" + ssoSession;
        }
        return checkJsonStatus(new JSONObject(ApiClient.fetchUrl(url)));
    }

    /**
     * Searches by keyword as XML with showHighlight=Y, type=2 and includeRecommend=Y fixed; uId,
     * devType and ssoSession are appended only when non-empty.
     */
    @Override
    public KeywordSearchResult findMyVideoListByKeyword(String keyword, String categoryId, String startIndex, String maxRecord, String searchField, String uId, String devType, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason) {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + listByKeywordUrls[2] + "?chl={0}&chk={1}&keyword={2}&showHighlight=Y&categoryId={3}&startIndex={4}&maxRecord={5}&searchField={6}&type=2&includeRecommend=Y&apiVersion={7}&luxuryService={8}&dmsId={9}&supportMultiSeason={10}",
                new Object[]{"android", checkCode, keyword, categoryId, startIndex, maxRecord, searchField, LibApplication.getApiVersion(), luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        if (!TextUtils.isEmpty(uId)) {
            url = url + "&uId=" + uId;
        }
        if (!TextUtils.isEmpty(devType)) {
            url = url + "&devType=" + devType;
        }
        Document xml = ApiClient.getXml(!TextUtils.isEmpty(ssoSession) ? url + "&ssoSession=" + ssoSession : url);
        ApiResponse apiResponse = checkXmlStatus(xml);
        KeywordSearchResult keywordSearchResult;
        // The result always carries the record count as index and the total count as count.
        if (apiResponse.getTotalCount() != 0 && apiResponse.getRecordCount() != 0) {
            keywordSearchResult = KeywordSearchResult.fromXml(getLastNodeByTag(xml, "data"));
            keywordSearchResult.setIndex(apiResponse.getRecordCount());
            keywordSearchResult.setCount(apiResponse.getTotalCount());
        } else {
            keywordSearchResult = KeywordSearchResult.fromXml(getLastNodeByTag(xml, "data"));
            keywordSearchResult.setIndex(apiResponse.getRecordCount());
            keywordSearchResult.setCount(apiResponse.getTotalCount());
        }
        return keywordSearchResult;
    }

    /**
     * Records playback progress for one source as JSON and returns the success status; playSecond
     * goes in as given.
     */
    @Override
    public ApiResponse updateViewRecord(String uId, String ssoSession, String contentSourceId, String playSecond, String playRightType) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + updateViewRecordUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&contentSourceId={4}&playSecond={5}&playRightType={6}",
                new Object[]{"android", checkCode, uId, ssoSession, contentSourceId, playSecond, playRightType});
        return checkJsonStatus(new JSONObject(ApiClient.fetchUrl(url)));
    }

    /**
     * Lists the videos of one menu through the search endpoint with queryType "menu" and blank
     * keyword and categoryId, then numbers and flags each video.
     */
    @Override
    public Recommendation findMyVideoListByMenu(String menuType, String menuId, String startIndex, String maxRecord, String devType, String uxCategoryId, String luxuryService, String dmsId, boolean supportMultiSeason, String uId, String ssoSession) {
        String apiUrl = "https://" + ApiClient.getApiHost() + searchUrls[2] + "?chl={0}&chk={1}&queryType={2}&menuType={3}&menuId={4}&keyword={5}&categoryId={6}&startIndex={7}&maxRecord={8}&apiVersion={9}&luxuryService={10}&dmsId={11}&supportMultiSeason={12}";
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, "menu", menuType, menuId, "", "", startIndex, maxRecord, LibApplication.getApiVersion(), luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        if (!TextUtils.isEmpty(devType)) {
            url = url + "&devType=" + devType;
        }
        String supportAvod = LibApplication.getSupportAVOD();
        if (!TextUtils.isEmpty(supportAvod)) {
            url = url + "&supportAVOD=" + supportAvod;
        }
        if (!TextUtils.isEmpty(uxCategoryId)) {
            url = url + "&uxCategoryId=" + uxCategoryId;
        }
        if (!TextUtils.isEmpty(uId)) {
            url = url + "&uId=" + uId;
        }
        if (!TextUtils.isEmpty(ssoSession)) {
            url = url + "&ssoSession=" + ssoSession;
        }
        // Whether the menu type is an enabled feature is read once before the request, and that
        // single flag is applied to every returned video as its trial setting.
        boolean specialMenu = LibApplication.containsFeature(menuType);
        Document xml = ApiClient.getXml(url);
        ApiResponse apiResponse = checkXmlStatus(xml);
        Recommendation recommendation;
        if (apiResponse.getTotalCount() != 0 && apiResponse.getRecordCount() != 0) {
            recommendation = Recommendation.parse(getLastNodeByTag(xml, "data"));
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        } else {
            recommendation = new Recommendation();
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        }
        // Each video gets its position from startIndex plus its array index and the same trial
        // flag; with startIndex "10" and the feature enabled, the first video is 10 and marked as
        // trial.
        if (recommendation.getVideos() != null) {
            for (int i = 0; i < recommendation.getVideos().length; i++) {
                recommendation.getVideos()[i].setDisplayIndex(Integer.parseInt(startIndex) + i);
                recommendation.getVideos()[i].setTrial(specialMenu);
            }
        }
        return recommendation;
    }

    /**
     * Verifies member info as JSON; the copied statusCode is always "0", because checkJsonStatus
     * throws for any other code.
     */
    @Override
    public MemberAuthInfo verifyMemberInfo(String devType, String seqId, String encData) throws JSONException {
        String apiUrl = "https://" + ApiClient.getApiHost() + verifyMemberInfoUrls[2] + ".json?chl={0}&chk={1}&seqId={2}&encData={3}&apiVersion={4}";
        String apiVersion = LibApplication.getApiVersion();
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, seqId, encData, apiVersion});
        if (devType != null && !devType.equals("")) {
            url = url + "&devType=" + devType;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        ApiResponse apiResponse = checkJsonStatus(jsonObject);
        MemberAuthInfo memberAuthInfo = MemberAuthInfo.fromJson(jsonObject);
        memberAuthInfo.statusCode = apiResponse.getCode();
        memberAuthInfo.statusMessage = apiResponse.getMessage();
        return memberAuthInfo;
    }

    /**
     * Menu listing with optional content filters: uId is part of the template, while filterSexual,
     * filterRestrict and the other options are appended only when non-empty.
     */
    @Override
    public Recommendation findMyVideoListByMenuFiltered(String menuType, String menuId, String startIndex, String maxRecord, String uId, String filterSexual, String filterRestrict, String devType, String uxCategoryId, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason) {
        String apiUrl = "https://" + ApiClient.getApiHost() + searchUrls[2] + "?chl={0}&chk={1}&queryType={2}&menuType={3}&menuId={4}&keyword={5}&categoryId={6}&startIndex={7}&maxRecord={8}&apiVersion={9}&uId={10}&luxuryService={11}&dmsId={12}&supportMultiSeason={13}";
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, "menu", menuType, menuId, "", "", startIndex, maxRecord, LibApplication.getApiVersion(), uId, luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        if (!TextUtils.isEmpty(filterSexual)) {
            url = url + "&filterSexual=" + filterSexual;
        }
        String supportAvod = LibApplication.getSupportAVOD();
        if (!TextUtils.isEmpty(supportAvod)) {
            url = url + "&supportAVOD=" + supportAvod;
        }
        if (!TextUtils.isEmpty(filterRestrict)) {
            url = url + "&filterRestrict=" + filterRestrict;
        }
        if (!TextUtils.isEmpty(devType)) {
            url = url + "&devType=" + devType;
        }
        if (!TextUtils.isEmpty(uxCategoryId)) {
            url = url + "&uxCategoryId=" + uxCategoryId;
        }
        if (!TextUtils.isEmpty(ssoSession)) {
            url = url + "&ssoSession=" + ssoSession;
        }
        boolean specialMenu = LibApplication.containsFeature(menuType);
        Document xml = ApiClient.getXml(url);
        ApiResponse apiResponse = checkXmlStatus(xml);
        Recommendation recommendation;
        if (apiResponse.getTotalCount() != 0 && apiResponse.getRecordCount() != 0) {
            recommendation = Recommendation.parse(getLastNodeByTag(xml, "data"));
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        } else {
            recommendation = new Recommendation();
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        }
        // Numbering and trial flags follow the same rule as findMyVideoListByMenu.
        if (recommendation.getVideos() != null) {
            for (int i = 0; i < recommendation.getVideos().length; i++) {
                recommendation.getVideos()[i].setDisplayIndex(Integer.parseInt(startIndex) + i);
                recommendation.getVideos()[i].setTrial(specialMenu);
            }
        }
        return recommendation;
    }

    /**
     * Verifies a one-time password as JSON and returns the success status; a null uId is sent as
     * empty.
     */
    @Override
    public ApiResponse verifyMyVideoOtp(String uId, String ssoSession, String seqId, String authCode) throws JSONException {
        if (uId == null) {
            uId = "";
        }
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + verifyMyVideoOtpUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&seqId={4}&authCode={5}",
                new Object[]{"android", checkCode, uId, ssoSession, seqId, authCode});
        return checkJsonStatus(new JSONObject(ApiClient.fetchUrl(url)));
    }

    /**
     * Same request shape as findMyVideoListByMenu, with uId appended when non-empty and the same
     * numbering and trial-flag step afterwards.
     */
    @Override
    public Recommendation findMyVideoListByRecommendMenu(String menuType, String menuId, String startIndex, String maxRecord, String uId, String devType, String uxCategoryId, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason) {
        String apiUrl = "https://" + ApiClient.getApiHost() + searchUrls[2] + "?chl={0}&chk={1}&queryType={2}&menuType={3}&menuId={4}&keyword={5}&categoryId={6}&startIndex={7}&maxRecord={8}&apiVersion={9}&luxuryService={10}&dmsId={11}&supportMultiSeason={12}";
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, "menu", menuType, menuId, "", "", startIndex, maxRecord, LibApplication.getApiVersion(), luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        if (!TextUtils.isEmpty(uId)) {
            url = url + "&uId=" + uId;
        }
        if (!TextUtils.isEmpty(devType)) {
            url = url + "&devType=" + devType;
        }
        String supportAvod = LibApplication.getSupportAVOD();
        if (!TextUtils.isEmpty(supportAvod)) {
            url = url + "&supportAVOD=" + supportAvod;
        }
        if (!TextUtils.isEmpty(uxCategoryId)) {
            url = url + "&uxCategoryId=" + uxCategoryId;
        }
        if (!TextUtils.isEmpty(ssoSession)) {
            url = url + "&ssoSession=" + ssoSession;
        }
        boolean specialMenu = LibApplication.containsFeature(menuType);
        Document xml = ApiClient.getXml(url);
        ApiResponse apiResponse = checkXmlStatus(xml);
        Recommendation recommendation;
        if (apiResponse.getTotalCount() != 0 && apiResponse.getRecordCount() != 0) {
            recommendation = Recommendation.parse(getLastNodeByTag(xml, "data"));
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        } else {
            recommendation = new Recommendation();
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        }
        if (recommendation.getVideos() != null) {
            for (int i = 0; i < recommendation.getVideos().length; i++) {
                recommendation.getVideos()[i].setDisplayIndex(Integer.parseInt(startIndex) + i);
                recommendation.getVideos()[i].setTrial(specialMenu);
            }
        }
        return recommendation;
    }

    /**
     * Verifies a one-time password with the "00" status rule used by sendOtpNu; returns true or
     * throws a plain Exception with the status message.
     */
    @Override
    public boolean verifyOtp(String uId, String ssoSession, String seqId, String actionType, String authCode) throws Exception {
        if (uId == null) {
            uId = "";
        }
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + verifyOtpUrls[2] + ".json?chl={0}&chk={1}&uId={2}&ssoSession={3}&seqId={4}&actionType={5}",
                new Object[]{"android", checkCode, uId, ssoSession, seqId, actionType});
        // authCode is appended only when non-empty, so a call without one still reaches the
        // server.
        if (!TextUtils.isEmpty(authCode)) {
            url = url + "&authCode=" + authCode;
        }
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        if (jsonObject.has("status")) {
            JSONObject status = jsonObject.getJSONObject("status");
            if (status.has("code") && !"00".equalsIgnoreCase(status.getString("code"))) {
                throw new Exception(status.getString("message"));
            }
        }
        return true;
    }

    /**
     * Lists a free-choose menu with menuType fixed at "FreeChoose"; unlike the other menu
     * listings, videos are not numbered or flagged, and uId and devType always go into the
     * template.
     */
    @Override
    public Recommendation findMyVideoListFreeChoose(String menuId, String startIndex, String maxRecord, String uId, String devType, String uxCategoryId, String luxuryService, String dmsId, String ssoSession, boolean supportMultiSeason) {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + searchUrls[2] + "?chl={0}&chk={1}&queryType={2}&menuType={3}&menuId={4}&keyword={5}&categoryId={6}&uId={7}&startIndex={8}&maxRecord={9}&apiVersion={10}&devType={11}&luxuryService={12}&dmsId={13}&supportMultiSeason={14}",
                new Object[]{"android", checkCode, "menu", "FreeChoose", menuId, "", "", uId, startIndex, maxRecord, LibApplication.getApiVersion(), devType, luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        String supportAvod = LibApplication.getSupportAVOD();
        if (!TextUtils.isEmpty(supportAvod)) {
            url = url + "&supportAVOD=" + supportAvod;
        }
        if (!TextUtils.isEmpty(uxCategoryId)) {
            url = url + "&uxCategoryId=" + uxCategoryId;
        }
        Document xml = ApiClient.getXml(!TextUtils.isEmpty(ssoSession) ? url + "&ssoSession=" + ssoSession : url);
        ApiResponse apiResponse = checkXmlStatus(xml);
        Recommendation recommendation;
        if (apiResponse.getTotalCount() != 0 && apiResponse.getRecordCount() != 0) {
            recommendation = Recommendation.parse(getLastNodeByTag(xml, "data"));
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        } else {
            recommendation = new Recommendation();
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        }
        return recommendation;
    }

    /**
     * Exchanges credit for a content item as XML and parses the order from the last data element.
     */
    @Override
    public CreditOrder videoCreditExchange(String uId, String contentId, String storeServiceId, String ssoSession) {
        Document xml = ApiClient.getXml(MessageFormat.format("https://" + ApiClient.getApiHost() + creditExchangeUrls[2] + "?chl={0}&chk={1}&uId={2}&contentId={3}&storeServiceId={4}&ssoSession={5}",
                new Object[]{"android", checkCode, uId, contentId, storeServiceId, ssoSession}));
        checkXmlStatus(xml);
        return CreditOrder.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Menu listing filtered by categoryId, with the same numbering and trial-flag step as
     * findMyVideoListByMenu.
     */
    @Override
    public Recommendation findMyVideoListByMenuCategory(String menuType, String menuId, String categoryId, String startIndex, String maxRecord, String devType, String uxCategoryId, String luxuryService, String dmsId, boolean supportMultiSeason) {
        String apiUrl = "https://" + ApiClient.getApiHost() + searchUrls[2] + "?chl={0}&chk={1}&queryType={2}&menuType={3}&menuId={4}&keyword={5}&categoryId={6}&startIndex={7}&maxRecord={8}&apiVersion={9}&luxuryService={10}&dmsId={11}&supportMultiSeason={12}";
        String url = MessageFormat.format(apiUrl, new Object[]{"android", checkCode, "menu", menuType, menuId, "", categoryId, startIndex, maxRecord, LibApplication.getApiVersion(), luxuryService, dmsId, supportMultiSeason ? "Y" : "N"});
        if (!TextUtils.isEmpty(devType)) {
            url = url + "&devType=" + devType;
        }
        String supportAvod = LibApplication.getSupportAVOD();
        if (!TextUtils.isEmpty(supportAvod)) {
            url = url + "&supportAVOD=" + supportAvod;
        }
        if (!TextUtils.isEmpty(uxCategoryId)) {
            url = url + "&uxCategoryId=" + uxCategoryId;
        }
        boolean specialMenu = LibApplication.containsFeature(menuType);
        Document xml = ApiClient.getXml(url);
        ApiResponse apiResponse = checkXmlStatus(xml);
        Recommendation recommendation;
        if (apiResponse.getTotalCount() != 0 && apiResponse.getRecordCount() != 0) {
            recommendation = Recommendation.parse(getLastNodeByTag(xml, "data"));
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        } else {
            recommendation = new Recommendation();
            recommendation.setIndex(apiResponse.getRecordCount());
            recommendation.setCount(apiResponse.getTotalCount());
        }
        if (recommendation.getVideos() != null) {
            for (int i = 0; i < recommendation.getVideos().length; i++) {
                recommendation.getVideos()[i].setDisplayIndex(Integer.parseInt(startIndex) + i);
                recommendation.getVideos()[i].setTrial(specialMenu);
            }
        }
        return recommendation;
    }

    /**
     * Sends a no-pay purchase with type=1 and a promotionId; the returned ApiResponse is the
     * success status.
     */
    @Override
    public ApiResponse noPayPurchaseByPromotion(String uId, String contentId, String promotionId, boolean isSeries, String ssoSession, String contentSourceId) {
        String isSeriesValue = isSeries ? "1" : "0";
        return checkXmlStatus(ApiClient.getXml(MessageFormat.format("https://" + ApiClient.getApiHost() + noPayPurchaseUrls[2] + "?chl={0}&chk={1}&uId={2}&contentId={3}&promotionId={4}&isSeries={5}&ssoSession={6}&type=1&contentSourceId={7}",
                new Object[]{"android", checkCode, uId, contentId, promotionId, isSeriesValue, ssoSession, contentSourceId})));
    }

    /**
     * Fetches a menu as XML with type "2" and isNew=1 fixed; menuType, menuId and videoCount go in
     * as given.
     */
    @Override
    public MenuData findMyVideoMenu(String menuType, String menuId, String videoCount) {
        String apiUrl = "https://" + ApiClient.getApiHost() + menuUrls[2] + "?chl={0}&chk={1}&type={2}&menuType={3}&menuId={4}&videoCount={5}&isNew=1&apiVersion={6}";
        String apiVersion = LibApplication.getApiVersion();
        Document xml = ApiClient.getXml(MessageFormat.format(apiUrl, new Object[]{"android", checkCode, "2", menuType, menuId, videoCount, apiVersion}));
        checkXmlStatus(xml);
        return MenuData.parse(getLastNodeByTag(xml, "data"));
    }

    /**
     * Switches the session to another sub-account as JSON; the previous session is sent under the
     * parameter name prevSSOSession.
     */
    @Override
    public SessionInfo changeSubAccount(String prevUid, String prevSsoSession, String newUid, String deviceId, String deviceToken, String osType) throws JSONException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + changeSubAccountUrls[2] + ".json?chl={0}&chk={1}&prevUid={2}&prevSSOSession={3}&newUid={4}&deviceId={5}&deviceToken={6}&osType={7}",
                new Object[]{"android", checkCode, prevUid, prevSsoSession, newUid, deviceId, deviceToken, osType});
        JSONObject jsonObject = new JSONObject(ApiClient.fetchUrl(url));
        checkJsonStatus(jsonObject);
        return SessionInfo.Companion.fromJson(jsonObject.getJSONObject("data"));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased to Throwable at runtime, so the cast checks nothing and the original
        // exception object is thrown unchanged; the RuntimeException return type only lets callers
        // write "throw sneakyThrow(th)" to satisfy the compiler.
        throw (T) thrown;
    }
}
