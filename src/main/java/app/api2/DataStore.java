package app.api2;

import com.solnonia.MLB_lib.domain.returnException;

import app.livescore.ApiResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.TransformerException;

import app.model.ExtPaymentData;
import app.model.SeriesDetail;
import app.model.ButtonStyle;
import model.ConfigData;
import app.model.CreditOrder;
import app.model.HashtagVideoListData;
import app.model.ServiceInfo;
import app.model.Recommendation;
import app.model.ServiceStatus;
import app.model.ItemListResponse;
import app.model.VideoItem;
import app.model.InboxResponse;
import app.model.KeywordList;
import app.model.MenuData;
import app.model.PurchaseResult;
import app.model.MenuConfig;
import app.model.EncryptedResponse;
import app.model.InvoiceInfo;
import app.model.SeasonListResult;
import app.model.Banner;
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
import app.model.VideoStatus;
import app.model.VideoListing;
import app.model.VideoProduct;
import app.model.MemberAuthInfo;
import app.model.CompleteExtPaymentData;
import app.model.MultiSeasonVideo;
import app.model.OtpInfo;
import app.model.PromotionList;
import app.model.PrePurchaseInfo;
import app.model.ContentDetail;
import app.model.IconConfig;
import app.model.RentalInfo;
import app.model.PayTypeResponse;
import app.model.CommodityInfo;
import app.model.KidModeStatus;
import app.model.HomeData;
import app.model.NoteRequest;
import app.model.SessionInfo;
import app.model.SequenceInfo;
import app.model.ServerKeyResponse;

import org.json.JSONException;

import app.model2.DeviceAppDetail;

/**
 * Abstract contract with no fields; its few bodies only pass a call on under another name, so
 * handling of nulls, threads and failures is up to the subclass. Nearly every parameter is a positional String, so swapped arguments still compile.
 * Match each call to the parameter names here.
 */
public abstract class DataStore {
    /**
     * Like logLedgerEvent, this returns nothing and declares no checked exception, so callers get
     * no result to check.
     */
    public abstract void logQueryEvent(String first, String second, String third, String fourth);
    /**
     * Declares plain Exception, so callers must catch or rethrow the broadest checked type.
     */
    public abstract boolean checkWriteAccess(String first, String second, String third, String fourth, String fifth) throws Exception;

    /**
     * This is the only call here with no parameters, no checked exceptions and a boolean result.
     */
    public abstract boolean isConnected();

    /**
     * Takes the XML and the XSLT as Strings. Transform failures arrive as TransformerException,
     * not the JSONException most other calls declare.
     */
    public abstract DeviceAppDetail parseTransformResult(String xmlString, String xsltString, String featureNo, String requestId, String densityDPI) throws TransformerException;

    public abstract ConfigData queryJobStatus(String serialNo, String customerIdType, String deviceUuid, String timeStamp) throws JSONException;

    public abstract PromotionList queryInvoiceItems(String voucherNo, boolean pagination, String limitData);
    public PromotionList queryVodRecommend(String contentId, boolean isSeries, String maxRecord) { return queryInvoiceItems(contentId, isSeries, maxRecord); }

    public abstract PurchaseResult submitInputBatch(InvoiceInfo infoWrapper) throws JSONException;

    /**
     * customerIdType comes last here, while queryJobStatus takes it second.
     */
    public abstract EncryptedResponse queryJournalPage(String deviceUuid, String customerIdNo, String timeStamp, String customerIdType) throws JSONException;

    /**
     * isLast and dataFormat are adjacent ints, so swapping them compiles.
     */
    public abstract HashtagVideoListData createDocumentHandle(String signature, String timestamp, String deviceUuid, int isLast, int dataFormat, String subject, String channelUrl, boolean flag) throws JSONException, UnsupportedEncodingException;

    public abstract InboxResponse queryKeyRing(String deviceUuid, String authority, String documentType, String channelId);

    public abstract void logLedgerEvent(String serialNo, String customerIdType, String customerIdNo, String deviceUuid, String dataFormat, String subject, String timeStamp, String responseHead) throws returnException;

    public abstract CommodityInfo openFundSession(String appVersion, String uuid, String appBuild, String osVersion, String extra, NoteRequest deviceInfo);

    /**
     * Eleven Strings, then a boolean. The customerId pair follows cardNo in type-then-number
     * order.
     */
    public abstract ExtPaymentData openExchangeSession(String tradeTypeFeq, String clientExchangeRate, String tradeAmount, String exchangeType, String exactRemittance, String transFee, String optFlag, String clientIpAddr, String cardNo, String customerIdType, String customerIdNo, boolean isTradePlan) throws JSONException;

    public abstract Recommendation createLedgerRequest(String key, String xmlString, String interfaceNo, String encoding);

    public abstract LiveSwitchData getLiveSwitch() throws JSONException;

    public abstract Banner fetchJournalEntries(String deviceUuid, String appId) throws JSONException, returnException, IOException;

    public abstract SessionInfo queryZipCodes(String appVersion, String authority, String deviceUuid, String channelId, String queryVersion, String ackFlag) throws JSONException;

    public abstract MultiSeasonVideo queryMenuItems(String authority, String storageNo, String ackFlag) throws JSONException;

    public abstract MenuData queryAccountSummaries(String queryType, String categoryId, String isSearchButtonShow, String customerIdType);

    public abstract MenuData queryZeroBalance(String first, String second, String third);

    public abstract KbroPromoData queryIdentityRecord(String deviceUuid, String customerIdType) throws JSONException;

    public abstract CreditOrder queryXrefLinks(String functionId, String cardNo, String serviceCode, String function);

    public abstract MenuConfig createOrderRecord(String seasonNo, String categoryToken, String deviceUuid, String subject, String orderNo, String screenCode, boolean isNexttime);

    public abstract IconConfig readCurrentSession() throws JSONException;

    public abstract Menu queryPolicyRecord(String classToken) throws JSONException;

    /**
     * Thirteen String parameters. requestDataXml is first and requestDataXmlNoSource is tenth.
     */
    public abstract HomeData createReportRecord(String requestDataXml, String appUa, String deviceUuid, String timeStamp, String userAccount, String accessToken, String authority, String withdrawRetransfer, String signature, String requestDataXmlNoSource, String secCode, String actionMode, String extra);

    public abstract ChannelV2 createGatewayRequest(String authority, String accessToken, String actionMode, String customerIdNo, String clientIpAddr, String extPaymentFlag);

    /**
     * Declares plain Exception, like checkWriteAccess.
     */
    public abstract SequenceInfo queryNodeStatus(String clientIpAddr, String tokenResponse, String userToken) throws Exception;

    public abstract ApiResponse openMessageSession(String queryVersion, String signature, String extPaymentFlag, String requestDataXmlNoSource, String storageNo, int isLast) throws JSONException, UnsupportedEncodingException;

    /**
     * position is the only int, and the boolean comes last.
     */
    public abstract RankMenuData insertCardRecord(String authority, int position, String actionMode, String userToken, String categoryToken, boolean isRefreshFailMessage);

    public abstract MemberAuthInfo queryUserProfile(String deviceUuid, String documentType, String applicationCheckResult) throws JSONException;

    public abstract Recommendation fetchStatementFile(String authority, String tokenResponse, String accessToken, String termMonths, String actionMode);

    public abstract String readBillText(String password, String deviceUuid, String timeStamp) throws JSONException;

    /**
     * isNexttime is tenth here but last in createOrderRecord, so the two parameter lists do not
     * line up.
     */
    public abstract CompleteExtPaymentData createBillRecord(String deviceUuid, String authority, String termMonths, String activationCode, String deviceUA, String installationId, String expirationDate, String secCode, String displayMode, boolean isNexttime, String elapsedTime, String location) throws JSONException;

    public abstract NeighborVideos queryHistoryPage(String deviceUuid, String authority, String userToken);

    public abstract PayTypeResponse queryYieldRates(String tokenResponse, String termMonths) throws JSONException, returnException;

    public abstract CharacterData fetchCharacterData(String accessToken, String deviceUuid, String authority, String resultData);

    public abstract ServiceInfo queryQuotaLimits(String tokenResponse, String responseData, String accessToken);

    /**
     * customerIdNo comes before customerIdType here, the reverse of queryBranchTransfers.
     */
    public abstract ServiceStatus queryBalanceEntries(String deviceUuid, String customerIdNo, String customerIdType, String requestCode);

    public abstract ApiResponse notifyVastPlayed(String originalChoiceCode, String servingServicesServicecode) throws JSONException;

    public abstract KidModeStatus queryBranchTransfers(String deviceUuid, String customerIdType, String customerIdNo, String actionMode, String searchKeyword) throws JSONException;

    /**
     * This is the only method declaring returnException and IOException, so callers need handlers
     * for both.
     */
    public abstract Recommendation submitRequestPacket(ButtonStyle deviceInfo, String xmlything, String deviceType, String action, boolean isWifi) throws returnException, IOException;

    public abstract Recommendation fetchDeviceToken(String accessToken, String storageNo);

    /**
     * widthBlockDistance comes before heightBlockDistance. Both are Strings, so a swap compiles.
     */
    public abstract Recommendation createWithdrawRecord(String actionMode, String requestCode, String customerIdNo, String customerIdType, String deviceUuid, String amount, String currencyName, String consent, String widthBlockDistance, String heightBlockDistance, boolean flag) throws returnException;

    /**
     * successBlockWidth comes before successBlockHeight, the same order createSettlementRecord
     * uses.
     */
    public abstract String readGroupToken(String signature, String successBlockWidth, String successBlockHeight, String checkSignReturnFlag, boolean flag, String deviceType, String mywebCode);

    public abstract SeriesDetail fetchFeeSchedule(String token, String deviceType);

    public abstract RentalInfo listLoanRecords(String templateNo, String deviceUuid, String url);

    public abstract RentalInfo listMerchantRecords(String first, String second, String third, String fourth);

    public abstract OtpInfo fetchContactInfo(String customerIdType, String authority, String accessToken) throws JSONException;

    /**
     * enterDate comes before birthday. Both are Strings, so reversing them compiles.
     */
    public abstract SeriesDetail fetchGuarantorDetails(String customerIdType, String customerIdNo, String mobileNo, String enterDate, String birthday, String cardType);
    public SeriesDetail getSeriesDetail(String seriesContentId, String excludeVideoList, String uId, String devType, String dmsId, String ssoSession) throws returnException, IOException { return fetchGuarantorDetails(seriesContentId, excludeVideoList, uId, devType, dmsId, ssoSession); }

    public abstract Recommendation updateCustomerProfile(String serialNo, String securityCode, String cardNo, String customerIdNo, String customerIdType, String nickname, String action, boolean flag);

    public abstract ApiResponse openPaymentSession(String authority, String accessToken, String key, String deviceType, String orderNo) throws UnsupportedEncodingException, JSONException;

    public abstract ItemListResponse openOrderStream(String webToken, String accessToken);

    public abstract VideoStatus queryOwnerRecord(String first, String second);

    public abstract SeasonListResult createFormRequest(String signature, String timestamp, String deviceUuid, String terminalIp, String storageNo, String clientTransferRate, String exchangeKey);

    /**
     * There are two authority parameters, second and ninth. authority2 is the later one.
     */
    public abstract ContentDetail createNoticeRecord(String recordsession, String authority, String xyz, String deviceUuid, String webSessionId, String notes, String dateTime, String deviceInfo, String authority2, String signatureData, String timestamp, String sign) throws returnException;

    public abstract PlayDetail queryUserAccounts(String deviceUuid, String customerIdNo, String identificationNo, String customerIdType, String phoneNumber, String name) throws JSONException;

    public abstract VideoListing queryNotificationFeed(String first, String second, String third, String fourth, String fifth, String sixth) throws JSONException;

    public abstract PrePurchaseInfo queryPaymentRecords(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth) throws JSONException;

    /**
     * A boolean and then an int sit between the Strings, in the order flag, value.
     */
    public abstract VideoHashtagData queryTransactionPage(String first, String second, boolean flag, int value, String third) throws JSONException;

    public abstract LikeCounts submitRating(String first, String second, String third, String fourth, String fifth) throws JSONException;

    /**
     * Shares many names with createNoticeRecord but in a different order. Here authority is ninth
     * and a boolean comes last.
     */
    public abstract Recommendation createXmlRecord(String recordsession, String timestamp, String deviceUuid, String webSessionId, String notes, String deviceInfo, String signatureData, String sign, String authority, boolean signEszc);

    public abstract Recommendation fetchKeyAccount(String customerIdNo);

    public abstract PenaltyInfo queryKioskLayout(String signature, String storageNo, String autoPayFlag);

    public abstract ServerKeyResponse queryZoneInfo(String path) throws JSONException;

    /**
     * Twelve Strings and a trailing boolean. errMsg comes before errCode.
     */
    public abstract Recommendation createVoucherRecord(String customerIdNo, String featureNo, String signature, String timestamp, String deviceUuid, String bankTransferFee, String transferAmount, String errMsg, String errCode, String deviceType, String appConfig, String mywebCode, boolean isCountryNeedsActivation) throws returnException;

    /**
     * Uses the same twelve String names as fetchXferRecords. exchangeKey is eleventh here but
     * first there, so the ten names before it sit one place later in that method.
     */
    public abstract VideoItem fetchVoucherDetails(String customerIdNoOne, String customerIdNoTwo, String bankCode, String customerIdType, String amount, String remittanceFeq, String clientTransferRate, String exchangeType, String remittanceFee, String cardCategory, String exchangeKey, String exactRemittance) throws returnException;
    public VideoItem getFreePlayAuth(String uId, String ssoSession, String deviceId, String sourceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String playRightType, String supportDolby, String qualityLevel) throws returnException { return fetchVoucherDetails(uId, ssoSession, deviceId, sourceId, dmsId, devType, devOS, devToken, appVersion, playRightType, supportDolby, qualityLevel); }

    /**
     * Eleven Strings named only by position, so their meaning rests on the implementation and its
     * callers.
     */
    public abstract VideoItem fetchVideoItem(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth, String ninth, String tenth, String eleventh) throws returnException;

    public abstract Recommendation createSettlementRecord(String deviceUuid, String authority, String productName, String orderNo, String integrationFeq, String successBlockWidth, String successBlockHeight, String mywebCode, String maskedCardNo, String chooseAdviceCode, boolean isEnterprise);

    public abstract VideoProduct queryAccountRecords(String cardNo, String accountName, String mobileNo, String errCode);

    public abstract VideoItem fetchXferRecords(String exchangeKey, String customerIdNoOne, String customerIdNoTwo, String bankCode, String customerIdType, String amount, String remittanceFeq, String clientTransferRate, String exchangeType, String remittanceFee, String cardCategory, String exactRemittance) throws returnException;
    public VideoItem getPlayAuth(String uId, String ssoSession, String deviceId, String sourceId, String dmsId, String devType, String devOS, String devToken, String appVersion, String playRightType, String supportDolby, String qualityLevel) throws returnException { return fetchXferRecords(uId, ssoSession, deviceId, sourceId, dmsId, devType, devOS, devToken, appVersion, playRightType, supportDolby, qualityLevel); }

    /**
     * The boolean enter is ninth, before webSessionId. The ten-parameter createYieldRecord has the
     * same first eight Strings but puts its boolean last.
     */
    public abstract Recommendation createUploadRecord(String issuerBankCode, String version, String signature, String timestamp, String deviceUuid, String userName, String deviceType, String appConfig, boolean enter, String webSessionId, String sign) throws returnException;

    public abstract HomeData createTicketRecord(String processTypeCode, String selfReferId, String subject, String httpcookie, String maskedCardNo, String chooseAdviceCode, String currencyName, String optSoftDate, String customerIdType, String smallAmount, boolean flag);

    public abstract Recommendation createYieldRecord(String issuerBankCode, String version, String signature, String timestamp, String deviceUuid, String userName, String deviceType, String appConfig, String webSessionId, boolean choose) throws returnException;

    public abstract ApiResponse redeemCoupon(String requestCode, String requestResult, boolean flag, String timeStamp, String deviceType, String returnCode) throws returnException, IOException;

    public abstract ApiResponse openDepositSession(String queryString, String dataToPost, boolean flag, String requestCode, String signature);

    public abstract ApiResponse updateViewRecord(String accessToken, String originalChoiceCode, String versionCode, String cookieString, String actionMode) throws JSONException;

    public abstract ApiResponse openSettlementSession(String responseData, String timestamp, String deviceType, String deviceUuid, String accessToken) throws JSONException, returnException;
    public ApiResponse getContentStatus(String contentId, String uId, String actionType, String isSeries, String ssoSession) throws JSONException, returnException { return openSettlementSession(contentId, uId, actionType, isSeries, ssoSession); }
    public ApiResponse updateWatchList(String contentId, String uId, String actionType, String isSeries, String ssoSession) throws JSONException, returnException { return openSettlementSession(contentId, uId, actionType, isSeries, ssoSession); }

    public abstract ApiResponse openYieldSession(String tokenResponse, String recordsession, String timestamp, boolean flag, String accessToken, String extra);

    public abstract ApiResponse openVoucherSession(String accessToken, String responseData, String timestamp, String returnCode) throws JSONException;

    public abstract KeywordList getSessionState();

    /**
     * buyDate comes before sellDate. Both are Strings, so reversed dates compile.
     */
    public abstract KidModeStatus queryDepositHistory(String requestCode, String processTypeCode, String requestData, String buyDate, String sellDate, String deviceInfo, String acctIsAllPlat) throws UnsupportedEncodingException, JSONException;
}
