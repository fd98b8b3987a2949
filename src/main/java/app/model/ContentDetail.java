/*
 * Turns a video-detail JSON response into one flat ContentDetail object whose public fields
 * callers read directly. The static fromJson makes three passes over the same input. It first
 * reads the optional top-level sections uiWordingList, bundleInfoList and seriesInfo. It then
 * reads the nested video2 object for most per-video strings, lists and flags, and finally returns
 * to the top-level object for purchase, preference, playback and scene data. Nearly every scalar
 * follows one idiom: a key that isNull reports is stored as "", otherwise getString supplies the
 * value. Because the steps run in a fixed sequence, moving a read changes which fields are filled
 * when a later step fails.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flat holder for one video's detail, filled by fromJson. String fields start as "". Object-typed
 * fields stay null unless their JSON key is present; videoPlayRight and videoPics are the exceptions.
 */
public class ContentDetail implements Serializable {
    /**
     * Set only from inside video2, so it also stays null when video2 itself is missing or not an
     * object.
     */
    public ActorList actorList = null;

    /**
     * Comes from video2's id. The id inside the top-level seriesInfo goes to seriesInfo.id
     * instead, so the two values can differ.
     */
    public String id = "";

    public DirectorList directorList = null;
    /**
     * Sourced from the top-level uiWordingList.uiWording array, with one Notice per element in
     * source order.
     */
    public Notice[] uiWordings = null;
    /**
     * Filled from the top-level bundleInfoList object. When that object is present, bundleType,
     * title and subtitle are each assigned, "" where missing. programs is assigned only if the
     * inner bundleInfo array exists.
     */
    public ProgramGroup bundleInfo = null;
    /**
     * Filled from the top-level seriesInfo object. All seven ContentOwner strings are assigned, ""
     * where a key is missing.
     */
    public ContentOwner seriesInfo = null;
    public String videoTitle = "";
    public String episode = "";
    public String volumeDesc = "";
    /**
     * Seven slots: indices 0 to 6 come from videoPic01 to videoPic07. fromJson writes "" into each
     * slot whose key is missing, so after parsing no slot is null.
     */
    public String[] videoPics = new String[7];
    /**
     * fromJson overwrites this with "" when seriesType is absent, so "0" survives only on
     * instances not built by fromJson.
     */
    public String seriesType = "0";
    public String subTitle = "";
    public String publishYear = "";
    public String movieLength = "";
    public String movieLengthDesc = "";
    /**
     * Read from the key isHD, whose capitalisation differs from the field name.
     */
    public String isHd = "";
    public String videoQuality = "";
    /**
     * fromJson also restores "1" when inStoreService is absent, null or empty.
     */
    public String inStoreService = "1";
    public String mainCategory = "";
    public String videoDesc = "";
    public String language = "";
    public String publishDate = "";
    public String hasTrailer = "";
    public String trailerUrl = "";
    public String trailerUrl2 = "";

    /**
     * Has no initializer, so it is null until the top-level creditService key is present.
     */
    public CreditBalance creditService;
    public String issuer = "";
    public String isSupportChromeCast = "";
    public String isDvdSync = "";
    public String isFree = "";
    public String isDefaultVideo = "";
    public String canDownload = "";
    public String yValue = "";
    public String chromeCastPic = "";
    public String introUrlTitle = "";
    public String introUrl = "";
    public String mainCategoryDesc = "";

    /**
     * Has no initializer, so it is null when the top-level purchaseInfoList or its purchaseInfo
     * array is absent.
     */
    public PurchaseDetail[] purchaseInfos;
    public String isYoutube = "";
    public String youtubeId = "";
    public String skipRegistryCheck = "";
    public String gradeCode = "";
    public String gradeCodeDesc = "";
    public Rating rating = null;
    public String score = "";
    public String likeCount = "";
    public String dislikeCount = "";
    public String displayStartDate = "";
    /**
     * Copied from video2's actorChtList.actorChtName with getString, so source index i becomes
     * actorNames[i].
     */
    public String[] actorNames = null;
    public String[] directorNames = null;
    public String linkIntroTitle = "";
    public String linkIntroContentId = "";
    /**
     * Filled from video2's subCategoryList.category, one Category.parseJson result per element.
     */
    public Category[] subCategories = null;
    public String isMultiLanguage = "";
    public String subtitleType = "";
    public String isDolby = "";
    public String trailerUrl3 = "";
    public String mainStill = "";
    /**
     * Read from the key isAVOD.
     */
    public String isAvod = "";
    /**
     * Filled from video2's stillImageList.stillImage. As with subCategories, an empty source array
     * gives a zero-length array rather than null.
     */
    public StillUrls[] stillImages = null;
    /**
     * Copied by index from video2's countryList.countryName.
     */
    public String[] countryNames = null;
    public String rank = "";
    public String rankDesc = "";
    public String kidMode = "";
    public String showNewDirectorActor = "";
    /**
     * The three dispWording fields and defaultPurchaseType come from the top-level object, not
     * from video2.
     */
    public String dispWording = "";
    public String dispWording2 = "";
    public String dispWording3 = "";
    public String defaultPurchaseType = "";
    /**
     * Built by ZeroPriceInfo.parse from the top-level zeroPriceInfo object.
     */
    public ZeroPriceInfo zeroPriceInfo = null;
    /**
     * Built by the UserPrefer constructor from the top-level userPrefer object.
     */
    public UserPrefer userPrefer = null;

    /**
     * Non-null by default; fromJson replaces it only when videoPlayRight is present.
     */
    public PlayRight videoPlayRight = new PlayRight();
    /**
     * inToViewList, inMyFavorite, likeType and showOutStreamAd are all top-level keys.
     */
    public String inToViewList = "";
    public String inMyFavorite = "";
    public String likeType = "";
    public String showOutStreamAd = "";
    public String isLive = "";
    /**
     * trailerType and the two trial fields come from video2, even though fromJson reads them among
     * the top-level keys.
     */
    public String trailerType = "";
    public String trialSourceId = "";
    public String trialRightType = "";

    /**
     * Built by SubscribeReminder.fromJson from the top-level upsellInfo object.
     */
    public SubscribeReminder upsellInfo = null;
    public String googleVideoType = "";
    /**
     * Read from the top-level object, as is multiSceneData.
     */
    public String isMultiScene = "";

    public SceneDetail multiSceneData = null;

    /**
     * Filled only when the top-level json has a multiSeasonVideoList key.
     */
    public MultiSeasonList multiSeasonVideoList = null;
    /**
     * Read from video2.
     */
    public String offShelfDate = "";
    public String isDolbyVision = "";
    public String isDolbyAtmos = "";

    public ProgressBarInfo progressBarInfo = null;
    /**
     * Read from video2 in the final step of fromJson.
     */
    public String authorizeStartDate = "";

    /**
     * Returns null only for a null argument. Otherwise the result is never null. A JSONException
     * is printed and the partly filled object is returned: fields assigned before the failing step
     * keep their values, and later ones keep their initializers. Missing keys and JSON null never
     * throw here, because isNull treats both alike.
     */
    public static ContentDetail fromJson(JSONObject json) {
        // Left unassigned here; each branch of the null check below assigns it exactly once.
        ContentDetail videoData;
        // Used only as the comparison value for inStoreService and as the default for
        // authorizeStartDate; nothing reassigns it.
        String str = "";
        if (json != null) {
            videoData = new ContentDetail();
            // Only JSONException is caught. Any other exception thrown by a nested parser or
            // constructor escapes the method, and then no object is returned.
            try {
                // Each nested list is guarded on both its wrapper object and its inner array. An
                // array element that is not an object makes getJSONObject throw, which ends
                // parsing at that point.
                if (!json.isNull("uiWordingList") && !json.getJSONObject("uiWordingList").isNull("uiWording")) {
                    // The wrapper is looked up again after the guard; both lookups return the same
                    // object.
                    JSONArray jsonArray = json.getJSONObject("uiWordingList").getJSONArray("uiWording");
                    // A raw Vector collects the results. toArray with a presized Notice array then
                    // yields a typed array of equal length.
                    Vector vector = new Vector();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Order is kept: source element i becomes uiWordings[i].
                        vector.add(Notice.fromJson(jsonArray.getJSONObject(i)));
                    }
                    // An empty uiWording array gives a zero-length array, not null. The actor,
                    // director and country name lists below do the opposite.
                    videoData.uiWordings = (Notice[]) vector.toArray(new Notice[vector.size()]);
                }
                // When bundleInfoList is present it must be an object; any other value type makes
                // getJSONObject throw before video2 is reached.
                if (!json.isNull("bundleInfoList")) {
                    JSONObject bundleJson = json.getJSONObject("bundleInfoList");
                    // A new ProgramGroup is created as soon as the key exists, even if every inner
                    // key is missing.
                    videoData.bundleInfo = new ProgramGroup();
                    videoData.bundleInfo.bundleType = !bundleJson.isNull("bundleType") ? bundleJson.getString("bundleType") : "";
                    videoData.bundleInfo.title = !bundleJson.isNull("bundleInfoTitle") ? bundleJson.getString("bundleInfoTitle") : "";
                    // The bundleInfoCount value is stored as the subtitle.
                    videoData.bundleInfo.subtitle = !bundleJson.isNull("bundleInfoCount") ? bundleJson.getString("bundleInfoCount") : "";
                    if (!bundleJson.isNull("bundleInfo")) {
                        JSONArray jsonArray = bundleJson.getJSONArray("bundleInfo");
                        Vector vector = new Vector();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each bundle entry must be an object; ProgramInfo.fromJson parses it
                            // into the matching slot.
                            vector.add(ProgramInfo.fromJson(jsonArray.getJSONObject(i)));
                        }
                        videoData.bundleInfo.programs = (ProgramInfo[]) vector.toArray(new ProgramInfo[vector.size()]);
                    }
                }
                // Like bundleInfoList, a seriesInfo value that is not an object throws here and
                // ends parsing before video2 is read.
                if (!json.isNull("seriesInfo")) {
                    JSONObject seriesJson = json.getJSONObject("seriesInfo");
                    videoData.seriesInfo = new ContentOwner();
                    videoData.seriesInfo.id = !seriesJson.isNull("id") ? seriesJson.getString("id") : "";
                    videoData.seriesInfo.twmContentId = !seriesJson.isNull("twmContentId") ? seriesJson.getString("twmContentId") : "";
                    videoData.seriesInfo.seriesDispType = !seriesJson.isNull("seriesDispType") ? seriesJson.getString("seriesDispType") : "";
                    videoData.seriesInfo.seriesDispType2 = !seriesJson.isNull("seriesDispType2") ? seriesJson.getString("seriesDispType2") : "";
                    videoData.seriesInfo.seriesDispTitle = !seriesJson.isNull("seriesDispTitle") ? seriesJson.getString("seriesDispTitle") : "";
                    videoData.seriesInfo.seriesContentName = !seriesJson.isNull("seriesContentName") ? seriesJson.getString("seriesContentName") : "";
                    videoData.seriesInfo.seasonDispNumber = !seriesJson.isNull("seasonDispNumber") ? seriesJson.getString("seasonDispNumber") : "";
                }
                // video2 is required. If it is absent or not an object this throws, so only
                // uiWordings, bundleInfo and seriesInfo get filled. Everything else keeps its
                // initializer.
                JSONObject videoJson = json.getJSONObject("video2");
                videoData.id = !videoJson.isNull("id") ? videoJson.getString("id") : "";
                videoData.videoTitle = !videoJson.isNull("videoTitle") ? videoJson.getString("videoTitle") : "";
                videoData.episode = !videoJson.isNull("episode") ? videoJson.getString("episode") : "";
                // The payload key is spelled volumnDesc; changing the spelling here would leave
                // volumeDesc always "".
                videoData.volumeDesc = !videoJson.isNull("volumnDesc") ? videoJson.getString("volumnDesc") : "";
                // Mapping is by number minus one. For example, videoPic05 lands in videoPics[4]
                // and videoPic07 in videoPics[6].
                videoData.videoPics[0] = !videoJson.isNull("videoPic01") ? videoJson.getString("videoPic01") : "";
                videoData.videoPics[1] = !videoJson.isNull("videoPic02") ? videoJson.getString("videoPic02") : "";
                videoData.videoPics[2] = !videoJson.isNull("videoPic03") ? videoJson.getString("videoPic03") : "";
                videoData.videoPics[3] = !videoJson.isNull("videoPic04") ? videoJson.getString("videoPic04") : "";
                videoData.videoPics[4] = !videoJson.isNull("videoPic05") ? videoJson.getString("videoPic05") : "";
                videoData.videoPics[5] = !videoJson.isNull("videoPic06") ? videoJson.getString("videoPic06") : "";
                videoData.videoPics[6] = !videoJson.isNull("videoPic07") ? videoJson.getString("videoPic07") : "";
                videoData.seriesType = !videoJson.isNull("seriesType") ? videoJson.getString("seriesType") : "";
                videoData.subTitle = !videoJson.isNull("subTitle") ? videoJson.getString("subTitle") : "";
                videoData.publishYear = !videoJson.isNull("publishYear") ? videoJson.getString("publishYear") : "";
                videoData.movieLength = !videoJson.isNull("movieLength") ? videoJson.getString("movieLength") : "";
                videoData.movieLengthDesc = !videoJson.isNull("movieLengthDesc") ? videoJson.getString("movieLengthDesc") : "";
                videoData.isHd = !videoJson.isNull("isHD") ? videoJson.getString("isHD") : "";
                videoData.videoQuality = !videoJson.isNull("videoQuality") ? videoJson.getString("videoQuality") : "";
                // A value such as "0" passes through unchanged, because the check below replaces
                // only the empty string.
                videoData.inStoreService = !videoJson.isNull("inStoreService") ? videoJson.getString("inStoreService") : "";
                // str holds "" throughout, so an absent or empty inStoreService falls back to "1",
                // matching the field initializer.
                if (videoData.inStoreService.equals(str)) {
                    videoData.inStoreService = "1";
                }
                videoData.mainCategory = !videoJson.isNull("mainCategory") ? videoJson.getString("mainCategory") : "";
                videoData.videoDesc = !videoJson.isNull("videoDesc") ? videoJson.getString("videoDesc") : "";
                videoData.language = !videoJson.isNull("language") ? videoJson.getString("language") : "";
                videoData.publishDate = !videoJson.isNull("publishDate") ? videoJson.getString("publishDate") : "";
                videoData.hasTrailer = !videoJson.isNull("hasTrailer") ? videoJson.getString("hasTrailer") : "";
                videoData.trailerUrl = !videoJson.isNull("trailerUrl") ? videoJson.getString("trailerUrl") : "";
                videoData.trailerUrl2 = !videoJson.isNull("trailerUrl2") ? videoJson.getString("trailerUrl2") : "";
                videoData.trailerUrl3 = !videoJson.isNull("trailerUrl3") ? videoJson.getString("trailerUrl3") : "";
                videoData.issuer = !videoJson.isNull("issuer") ? videoJson.getString("issuer") : "";
                // Stored as the raw string; no Y/N interpretation is applied here.
                videoData.isSupportChromeCast = !videoJson.isNull("isSupportChromeCast") ? videoJson.getString("isSupportChromeCast") : "";
                videoData.isDvdSync = !videoJson.isNull("isDvdSync") ? videoJson.getString("isDvdSync") : "";
                videoData.isFree = !videoJson.isNull("isFree") ? videoJson.getString("isFree") : "";
                videoData.isDefaultVideo = !videoJson.isNull("isDefaultVideo") ? videoJson.getString("isDefaultVideo") : "";
                videoData.canDownload = !videoJson.isNull("canDownload") ? videoJson.getString("canDownload") : "";
                videoData.yValue = !videoJson.isNull("yValue") ? videoJson.getString("yValue") : "";
                videoData.chromeCastPic = !videoJson.isNull("chromeCastPic") ? videoJson.getString("chromeCastPic") : "";
                videoData.introUrlTitle = !videoJson.isNull("introUrlTitle") ? videoJson.getString("introUrlTitle") : "";
                videoData.introUrl = !videoJson.isNull("introUrl") ? videoJson.getString("introUrl") : "";
                videoData.mainCategoryDesc = !videoJson.isNull("mainCategoryDesc") ? videoJson.getString("mainCategoryDesc") : "";
                videoData.isYoutube = !videoJson.isNull("isYoutube") ? videoJson.getString("isYoutube") : "";
                videoData.youtubeId = !videoJson.isNull("youtubeId") ? videoJson.getString("youtubeId") : "";
                videoData.skipRegistryCheck = !videoJson.isNull("skipRegistryCheck") ? videoJson.getString("skipRegistryCheck") : "";
                videoData.gradeCode = !videoJson.isNull("gradeCode") ? videoJson.getString("gradeCode") : "";
                videoData.gradeCodeDesc = !videoJson.isNull("gradeCodeDesc") ? videoJson.getString("gradeCodeDesc") : "";
                // Rating is built only when the key is present, and its value must then be an
                // object or getJSONObject throws.
                if (!videoJson.isNull("rating")) {
                    videoData.rating = new Rating(videoJson.getJSONObject("rating"));
                }
                videoData.score = !videoJson.isNull("score") ? videoJson.getString("score") : "";
                videoData.likeCount = !videoJson.isNull("likeCount") ? videoJson.getString("likeCount") : "";
                videoData.dislikeCount = !videoJson.isNull("dislikeCount") ? videoJson.getString("dislikeCount") : "";
                videoData.displayStartDate = !videoJson.isNull("displayStartDate") ? videoJson.getString("displayStartDate") : "";
                // Both the wrapper and its actorChtName array must exist before anything is
                // copied.
                if (!videoJson.isNull("actorChtList") && !videoJson.getJSONObject("actorChtList").isNull("actorChtName")) {
                    JSONArray jsonArray = videoJson.getJSONObject("actorChtList").getJSONArray("actorChtName");
                    // An empty actorChtName array leaves actorNames null rather than zero-length,
                    // so callers must null-check.
                    if (jsonArray.length() != 0) {
                        // The array is sized to the source; for example, three names give
                        // actorNames a length of 3.
                        videoData.actorNames = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            videoData.actorNames[i] = jsonArray.getString(i);
                        }
                    }
                }
                // Same rule as the actor names: an empty array leaves directorNames null.
                if (!videoJson.isNull("directorChtList") && !videoJson.getJSONObject("directorChtList").isNull("directorChtName")) {
                    JSONArray jsonArray = videoJson.getJSONObject("directorChtList").getJSONArray("directorChtName");
                    if (jsonArray.length() != 0) {
                        videoData.directorNames = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            videoData.directorNames[i] = jsonArray.getString(i);
                        }
                    }
                }
                videoData.linkIntroTitle = !videoJson.isNull("linkIntroTitle") ? videoJson.getString("linkIntroTitle") : "";
                videoData.linkIntroContentId = !videoJson.isNull("linkIntroContentId") ? videoJson.getString("linkIntroContentId") : "";
                // These two Dolby flags are read here, although their fields are declared near the
                // end of the class.
                videoData.isDolbyVision = !videoJson.isNull("isDolbyVision") ? videoJson.getString("isDolbyVision") : "";
                videoData.isDolbyAtmos = !videoJson.isNull("isDolbyAtmos") ? videoJson.getString("isDolbyAtmos") : "";
                // Unlike the name lists, an empty category array yields a zero-length
                // subCategories.
                if (!videoJson.isNull("subCategoryList") && !videoJson.getJSONObject("subCategoryList").isNull("category")) {
                    JSONArray jsonArray = videoJson.getJSONObject("subCategoryList").getJSONArray("category");
                    Vector vector = new Vector();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Category uses parseJson rather than fromJson, and each element must be
                        // an object.
                        vector.add(Category.parseJson(jsonArray.getJSONObject(i)));
                    }
                    videoData.subCategories = (Category[]) vector.toArray(new Category[vector.size()]);
                }
                videoData.isMultiLanguage = !videoJson.isNull("isMultiLanguage") ? videoJson.getString("isMultiLanguage") : "";
                videoData.subtitleType = !videoJson.isNull("subtitleType") ? videoJson.getString("subtitleType") : "";
                videoData.isDolby = !videoJson.isNull("isDolby") ? videoJson.getString("isDolby") : "";
                videoData.mainStill = !videoJson.isNull("mainStill") ? videoJson.getString("mainStill") : "";
                videoData.isAvod = !videoJson.isNull("isAVOD") ? videoJson.getString("isAVOD") : "";
                videoData.isLive = !videoJson.isNull("isLive") ? videoJson.getString("isLive") : "";
                if (!videoJson.isNull("stillImageList") && !videoJson.getJSONObject("stillImageList").isNull("stillImage")) {
                    JSONArray jsonArray = videoJson.getJSONObject("stillImageList").getJSONArray("stillImage");
                    Vector vector = new Vector();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each stillImage element becomes one StillUrls, in source order.
                        vector.add(StillUrls.fromJson(jsonArray.getJSONObject(i)));
                    }
                    videoData.stillImages = (StillUrls[]) vector.toArray(new StillUrls[vector.size()]);
                }
                if (!videoJson.isNull("countryList") && !videoJson.getJSONObject("countryList").isNull("countryName")) {
                    JSONArray jsonArray = videoJson.getJSONObject("countryList").getJSONArray("countryName");
                    // An empty countryName array leaves countryNames null.
                    if (jsonArray.length() != 0) {
                        videoData.countryNames = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            videoData.countryNames[i] = jsonArray.getString(i);
                        }
                    }
                }
                videoData.rank = !videoJson.isNull("rank") ? videoJson.getString("rank") : "";
                videoData.rankDesc = !videoJson.isNull("rankDesc") ? videoJson.getString("rankDesc") : "";
                videoData.kidMode = !videoJson.isNull("kidMode") ? videoJson.getString("kidMode") : "";
                videoData.showNewDirectorActor = !videoJson.isNull("showNewDirectorActor") ? videoJson.getString("showNewDirectorActor") : "";
                // The whole videoJson is passed, not the actorList value. The key check only
                // decides whether an ActorList is built at all.
                if (!videoJson.isNull("actorList")) {
                    videoData.actorList = new ActorList(videoJson);
                }
                // Same pattern: DirectorList receives videoJson itself.
                if (!videoJson.isNull("directorList")) {
                    videoData.directorList = new DirectorList(videoJson);
                }
                // From here on most keys come from the top-level json, not from video2. The
                // exceptions are trailerType, trialSourceId, trialRightType, googleVideoType,
                // offShelfDate and authorizeStartDate.
                if (!json.isNull("creditService")) {
                    // A creditService value that is not an object throws here and keeps every
                    // later field at its initializer.
                    videoData.creditService = CreditBalance.parse(json.getJSONObject("creditService"));
                }
                if (!json.isNull("purchaseInfoList") && !json.getJSONObject("purchaseInfoList").isNull("purchaseInfo")) {
                    JSONArray jsonArray = json.getJSONObject("purchaseInfoList").getJSONArray("purchaseInfo");
                    Vector vector = new Vector();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that are not objects, including JSON null, are skipped instead
                        // of aborting the parse. As a result, purchaseInfos can be shorter than
                        // the source array.
                        if (jsonArray.optJSONObject(i) != null) {
                            // The element is fetched again with getJSONObject; the optJSONObject
                            // check above guarantees it is an object.
                            vector.add(PurchaseDetail.fromJson(jsonArray.getJSONObject(i)));
                        }
                    }
                    videoData.purchaseInfos = (PurchaseDetail[]) vector.toArray(new PurchaseDetail[vector.size()]);
                }
                videoData.dispWording = !json.isNull("dispWording") ? json.getString("dispWording") : "";
                videoData.dispWording2 = !json.isNull("dispWording2") ? json.getString("dispWording2") : "";
                videoData.dispWording3 = !json.isNull("dispWording3") ? json.getString("dispWording3") : "";
                videoData.defaultPurchaseType = !json.isNull("defaultPurchaseType") ? json.getString("defaultPurchaseType") : "";
                if (!json.isNull("userPrefer")) {
                    videoData.userPrefer = new UserPrefer(json.getJSONObject("userPrefer"));
                }
                if (!json.isNull("zeroPriceInfo")) {
                    videoData.zeroPriceInfo = ZeroPriceInfo.parse(json.getJSONObject("zeroPriceInfo"));
                }
                // Parsed from the top-level json, not from video2.
                if (!json.isNull("videoPlayRight")) {
                    videoData.videoPlayRight = PlayRight.fromJson(json.getJSONObject("videoPlayRight"));
                }
                videoData.inToViewList = !json.isNull("inToViewList") ? json.getString("inToViewList") : "";
                videoData.inMyFavorite = !json.isNull("inMyFavorite") ? json.getString("inMyFavorite") : "";
                videoData.likeType = !json.isNull("likeType") ? json.getString("likeType") : "";
                // The payload key is showOutStreamAD; the field name differs in case.
                videoData.showOutStreamAd = !json.isNull("showOutStreamAD") ? json.getString("showOutStreamAD") : "";
                videoData.trailerType = !videoJson.isNull("trailerType") ? videoJson.getString("trailerType") : "";
                videoData.trialSourceId = !videoJson.isNull("trialSourceId") ? videoJson.getString("trialSourceId") : "";
                videoData.trialRightType = !videoJson.isNull("trialRightType") ? videoJson.getString("trialRightType") : "";
                if (!json.isNull("upsellInfo")) {
                    videoData.upsellInfo = SubscribeReminder.fromJson(json.getJSONObject("upsellInfo"));
                }
                videoData.googleVideoType = !videoJson.isNull("googleVideoType") ? videoJson.getString("googleVideoType") : "";
                videoData.offShelfDate = !videoJson.isNull("offShelfDate") ? videoJson.getString("offShelfDate") : "";
                videoData.isMultiScene = !json.isNull("isMultiScene") ? json.getString("isMultiScene") : "";
                if (!json.isNull("multiSceneData")) {
                    // SceneDetail.parse receives the nested multiSceneData object.
                    videoData.multiSceneData = SceneDetail.parse(json.getJSONObject("multiSceneData"));
                }
                if (!json.isNull("multiSeasonVideoList")) {
                    // Receives the top-level json, not the multiSeasonVideoList value.
                    videoData.multiSeasonVideoList = MultiSeasonList.fromJson(json);
                }
                if (!json.isNull("progressBarInfo")) {
                    // ProgressBarInfo is built from the nested progressBarInfo object through its
                    // constructor.
                    videoData.progressBarInfo = new ProgressBarInfo(json.getJSONObject("progressBarInfo"));
                }
                // This is the last step, so any exception above leaves authorizeStartDate at "".
                videoData.authorizeStartDate = !videoJson.isNull("authorizeStartDate") ? videoJson.getString("authorizeStartDate") : str;
            } catch (JSONException e) {
                // Nothing is rethrown, so a caller can tell a partial object from a complete one
                // only by inspecting its fields.
                e.printStackTrace();
            }
        } else {
            videoData = null;
        }
        return videoData;
    }
}
