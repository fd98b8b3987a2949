/*
 * Builds a video record from an XML DOM element by walking its child elements and routing each
 * known tag name to a setter, extending VideoInfo with many string fields that are stored as
 * given. Nearly every value is the text of the tag's first child, or "" when the tag has no child.
 * Nested list tags become arrays, and the sourceList element is handed to SourceList. Children are
 * visited from last to first, so when a tag repeats, the first one in document order is applied
 * last and wins. Only gametime is parsed into another type, a Calendar, by setGameTime.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The setters fromXml calls that are not declared here (id, title, pictures, dates, tags, intro,
 * still image) and getId come from the VideoInfo hierarchy.
 */
public class VideoInfo2 extends VideoInfo implements Serializable{

	/**
	 * The string fields start as "" so that a tag missing from the XML reads back as empty rather
	 * than null. fromXml can still store null when a tag's first child is an element rather than
	 * text.
	 */
	private String actorCht = "";
	private String grade = "";
	/**
	 * Defaults to "1", and fromXml puts "1" back when the tag is present but empty.
	 */
	private String inStoreService = "1";
	private String directorCht = "";
	/**
	 * Stays null until setGameTime parses a non-empty value with one of its three patterns; an
	 * empty or unparseable gametime tag leaves it as it was.
	 */
	private Calendar gameTime = null;
	private String sportType = "";
	private String homeTeamId = "";
	private String awayTeamId = "";
	private String portalUrl = "";
	private String videoDesc = "";
	private String language = "";
	private String publishDate = "";
	private String subCategory = "";
	private String subCategoryName = "";
	private String hasTrailer = "";
	private String trailerUrl = "";
	private String trailerUrl2 = "";
	private String lowestPrice = "";
	private String issuer = "";
	private String contentStatus = "";
	private String prePurchaseStatus = "";
	private String purchaseStatus = "";
	private String statusDesc = "";
	private String isSupportChromeCast = "";
	private String isDvdSync = "";
	private String isFree = "";
	private String isLive = "";
	private String isDefaultVideo = "";
	private String returnType = "";
	private String canDownload = "";
	private String priceDesc = "";
	private String dateDesc = "";
	private String isHD = "";

	private String yValue = "";

	private String hasBeenPlayed = "";

	private String chromeCastPic = "";

	private String likeId = "";

	private String drawActivity = "";
	private String isYoutube = "";
	private String youtubeId = "";
	private String gradeCode= "";

	private String episode = "";
	private String subTitle = "";

	private String publishYear = "";
	private String movieLength = "";


	/**
	 * The three array fields stay null until fromXml meets the matching list tag. A list tag with
	 * no matching entries gives a zero-length array rather than null.
	 */
	private String[] actorChtList=null;
	private String[] directorChtList=null;
	private Category[] subCategoryList=null;

	private String isMultiLanguage="";
	private String subtitleType="";

	/**
	 * Has no initializer, so it is null until set; fromXml fills it from the sourceList element by
	 * way of SourceList.
	 */
	private VideoItem[] sourceList;


	/**
	 * Overrides the VideoInfo setter to store into this class's own field, which getSubTitle below
	 * reads back. The four overridden getter and setter pairs here (subTitle, movieLength,
	 * publishYear, trailerUrl) all follow this pattern.
	 */
	@Override
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	@Override
	public void setMovieLength(String movieLength) {
		this.movieLength = movieLength;
	}

	/**
	 * Overrides the VideoInfo setter and writes only this class's isSupportChromeCast field; no
	 * getter for that field is declared here.
	 */
	@Override
	public void setSupportChromeCast(String isSupportChromeCast) {
		this.isSupportChromeCast = isSupportChromeCast;
	}

	/**
	 * The offDate tag goes to setOffDate, not here. Nothing in fromXml fills publishYear, so the
	 * publish year stays "" unless a caller sets it.
	 */
	@Override
	public void setPublishYear(String publishYear) {
		this.publishYear = publishYear;
	}

	@Override
	public void setTrailerUrl(String trailerUrl) {
		this.trailerUrl = trailerUrl;
	}

	@Override
	public String getMovieLength() {
		return movieLength;
	}

	@Override
	public String getPublishYear() {
		return publishYear;
	}

	@Override
	public String getSubTitle() {
		return subTitle;
	}

	@Override
	public String getTrailerUrl() {
		return trailerUrl;
	}

	/**
	 * Returns null for a node that is not an element. Otherwise each element child is checked
	 * against every tag name through independent if blocks. Unknown tags and children that are not
	 * elements, such as whitespace text, are skipped. Tags missing from the XML leave the field
	 * defaults in place.
	 */
	public static VideoInfo2 fromXml(Node videoNode){
		if (videoNode.getNodeType() == videoNode.ELEMENT_NODE) {
			VideoInfo2 videoInfo = new VideoInfo2();
			// With duplicates, say two videoTitle children A then B, B is applied first and A then
			// overwrites it, so the first occurrence in document order is the one kept.
			for (int i=videoNode.getChildNodes().getLength()-1;i>=0;i--) {//從後往前讀
				Node node = videoNode.getChildNodes().item(i);
				if (node.getNodeType() == node.ELEMENT_NODE) {
					if (node.getNodeName().equals("video")) {
						// The id comes from the id attribute, not from text, but only when the
						// element has some child node. A self-closing video element therefore
						// gives "". A missing attribute also gives "", as DOM getAttribute
						// returns.
						videoInfo.setId(node.getFirstChild() != null?((Element)node).getAttribute("id"):"");
					}
					if (node.getNodeName().equals("videoTitle")) {
						// Only the first child's value is taken. If that child is an element
						// rather than text, DOM getNodeValue returns null, so the stored value is
						// null rather than "". Every text tag below follows this same pattern.
						videoInfo.setVideoTitle(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("sourceId")) {
						videoInfo.setSourceId(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("bought")) {
						videoInfo.setBought((node.getFirstChild() != null?node.getFirstChild().getNodeValue():""));
					}
					if (node.getNodeName().equals("videoPic01")) {
						// Writes straight into the array returned by getVideoPics, so videoPic01
						// to videoPic07 map to indices 0 to 6. That array needs at least seven
						// slots, or an ArrayIndexOutOfBoundsException is thrown.
						videoInfo.getVideoPics()[0] = (node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("videoPic02")) {
						videoInfo.getVideoPics()[1] = (node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("videoPic03")) {
						videoInfo.getVideoPics()[2] = (node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("videoPic04")) {
						videoInfo.getVideoPics()[3] = (node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("videoPic05")) {
						videoInfo.getVideoPics()[4] = (node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("videoPic06")) {
						videoInfo.getVideoPics()[5] = (node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("videoPic07")) {
						videoInfo.getVideoPics()[6] = (node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("onDate")) {
						videoInfo.setOnDate(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("offDate")) {
						videoInfo.setOffDate(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}

					if (node.getNodeName().equals("seriesType")) {
						videoInfo.setSeriesType(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					// The tag is matched as volumnDesc while the setter is setVolumeDesc; the
					// string must match the XML tag exactly.
					if (node.getNodeName().equals("volumnDesc")) {
						videoInfo.setVolumeDesc(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("mainCategory")) {
						videoInfo.setMainCategory(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}

					if (node.getNodeName().equals("episode")) {
						videoInfo.setEpisode(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("subTitle")) {
						videoInfo.setSubTitle(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("actorCht")) {
						videoInfo.setActorCht(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("movieLength")) {
						videoInfo.setMovieLength(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("grade")) {
						videoInfo.setGrade(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("inStoreService")) {
						videoInfo.setInStoreService(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
						if (videoInfo.getInStoreService().equals("")){
							videoInfo.setInStoreService("1");
						}
					}
					if (node.getNodeName().equals("directorCht")) {
						videoInfo.setDirectorCht(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("gametime")) {
						// The tag name is gametime with a lower-case t. See setGameTime for the
						// three accepted patterns and for what an empty or bad value does.
						videoInfo.setGameTime(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("sportType")) {
						videoInfo.setSportType(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("homeTeamId")) {
						videoInfo.setHomeTeamId(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("awayTeamId")) {
						videoInfo.setAwayTeamId(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					// Matches portalURL with an upper-case URL. equals is case-sensitive, so a
					// portalUrl tag in the XML would be ignored.
					if (node.getNodeName().equals("portalURL")) {
						videoInfo.setPortalUrl(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("videoDesc")) {
						videoInfo.setVideoDesc(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("language")) {
						videoInfo.setLanguage(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("publishDate")) {
						videoInfo.setPublishDate(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("subCategory")) {
						videoInfo.setSubCategory(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("subCategoryName")) {
						videoInfo.setSubCategoryName(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("hasTrailer")) {
						videoInfo.setHasTrailer(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("trailerUrl")) {
						// Goes through the overridden setTrailerUrl, so the value lands in this
						// class's trailerUrl field.
						videoInfo.setTrailerUrl(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("trailerUrl2")) {
						videoInfo.setTrailerUrl2(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("lowestPrice")) {
						videoInfo.setLowestPrice(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("issuer")) {
						videoInfo.setIssuer(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("contentStatus")) {
						videoInfo.setContentStatus(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("prePurchaseStatus")) {
						videoInfo.setPrePurchaseStatus(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("statusDesc")) {
						videoInfo.setStatusDesc(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("isSupportChromeCast")) {
						// The isSupportChromeCast tag goes to setSupportChromeCast, the override
						// that stores into this class's own field.
						videoInfo.setSupportChromeCast(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("isDvdSync")) {
						videoInfo.setIsDvdSync(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("isFree")) {
						videoInfo.setIsFree(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("isLive")) {
						videoInfo.setIsLive(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("isDefaultVideo")) {
						videoInfo.setIsDefaultVideo(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("sourceList")) {
						// Passes the whole sourceList element, not its text, to SourceList.fromXml
						// and keeps the sources array it returns. An empty sourceList element
						// still goes through this call.
						videoInfo.setSourceList(SourceList.fromXml(node).getSources());
					}
					if (node.getNodeName().equals("returnType")) {
						videoInfo.setReturnType(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("canDownload")) {
						videoInfo.setCanDownload(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("priceDesc")) {
						videoInfo.setPriceDesc(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("dateDesc")) {
						videoInfo.setDateDesc(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("isHD")) {
						videoInfo.setIsHD(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("purchaseStatus")) {
						videoInfo.setPurchaseStatus(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("yValue")) {
						videoInfo.setYValue(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("hasBeenPlayed")) {
						videoInfo.setHasBeenPlayed(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("chromeCastPic")) {
						videoInfo.setChromeCastPic(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("likeId")) {
						videoInfo.setLikeId(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("drawActivity")) {
						videoInfo.setDrawActivity(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("tagWording")) {
						videoInfo.setTagWording(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("tagBG")) {
						videoInfo.setTagBg(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("tagWordingColor")) {
						// Unlike the other tags, an empty tagWordingColor falls back to "#000000"
						// instead of "". A missing tag calls nothing, so the inherited value is
						// left alone.
						videoInfo.setTagWordingColor(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"#000000");
					}

					if (node.getNodeName().equals("introUrlTitle")) {
						videoInfo.setIntroUrlTitle(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("introUrl")) {
						videoInfo.setIntroUrl(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}

					if (node.getNodeName().equals("mainCategoryDesc")) {
						videoInfo.setMainCategoryDesc(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("isYoutube")) {
						videoInfo.setIsYoutube(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("youtubeId")) {
						videoInfo.setYoutubeId(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					if (node.getNodeName().equals("gradeCode")) {
						videoInfo.setGradeCode(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}
					// Collects the actorChtName children in document order, since this inner loop
					// runs forward. An empty actorChtName adds "", and other child tags are
					// ignored. For example, three actorChtName children with the middle one empty
					// give a length-3 array with "" at index 1.
					if (node.getNodeName().equals("actorChtList") && node.getNodeType() == Node.ELEMENT_NODE) {
						Vector vector = new Vector();
						for (int j=0;j<node.getChildNodes().getLength();j++){
							Node tagnode= node.getChildNodes().item(j);
							if (tagnode.getNodeType() == Node.ELEMENT_NODE && tagnode.getNodeName().equals("actorChtName")) {
								vector.add(tagnode.getFirstChild() != null?tagnode.getFirstChild().getNodeValue():"");
							}
						}
						// toArray with a String array of exactly the right size fills and returns
						// that array, so the cast holds. Zero matches give a length-0 array.
						videoInfo.setActorChtList((String[]) vector.toArray(new String[vector.size()]));
					}
					// Same collection as actorChtList, over directorChtName children.
					if (node.getNodeName().equals("directorChtList") && node.getNodeType() == Node.ELEMENT_NODE) {
						Vector vector = new Vector();
						for (int j=0;j<node.getChildNodes().getLength();j++){
							Node tagnode= node.getChildNodes().item(j);
							if (tagnode.getNodeType() == Node.ELEMENT_NODE && tagnode.getNodeName().equals("directorChtName")) {
								vector.add(tagnode.getFirstChild() != null?tagnode.getFirstChild().getNodeValue():"");
							}
						}
						videoInfo.setDirectorChtList((String[]) vector.toArray(new String[vector.size()]));
					}
					// Each category child element is parsed by Category.parseXml. The array keeps
					// document order and stores whatever parseXml returns for each entry.
					if (node.getNodeName().equals("subCategoryList") && node.getNodeType() == Node.ELEMENT_NODE) {
						Vector vector = new Vector();
						for (int j=0;j<node.getChildNodes().getLength();j++){
							Node tagnode= node.getChildNodes().item(j);
							if (tagnode.getNodeType() == Node.ELEMENT_NODE && tagnode.getNodeName().equals("category")) {
								vector.add(Category.parseXml(tagnode));
							}
						}
						videoInfo.setSubCategoryList((Category[]) vector.toArray(new Category[vector.size()]));
					}

					if (node.getNodeName().equals("isMultiLanguage")){
						videoInfo.setIsMultiLanguage(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}

					if (node.getNodeName().equals("subtitleType")){
						videoInfo.setSubtitleType(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}

					if (node.getNodeName().equals("stillImage")) {
						videoInfo.setStillImage(node.getFirstChild() != null?node.getFirstChild().getNodeValue():"");
					}

				}
			}
			// Returned even when no known tag was found, in which case every field keeps its
			// initial value.
			return videoInfo;
		}
		return null;
	}

	public void setActorCht(String actorCht) {
		this.actorCht = actorCht;
	}

	public void setActorChtList(String[] actorCht_s) {
		this.actorChtList = actorCht_s;
	}

	public void setAwayTeamId(String awayTeamId) {
		this.awayTeamId = awayTeamId;
	}

	public void setCanDownload(String canDownload) {
		this.canDownload = canDownload;
	}

	public void setChromeCastPic(String chromeCastPic) {
		this.chromeCastPic = chromeCastPic;
	}

	public void setContentStatus(String contentStatus) {
		this.contentStatus = contentStatus;
	}

	public void setDateDesc(String dateDesc) {
		this.dateDesc = dateDesc;
	}

	public void setDirectorCht(String directorCht) {
		this.directorCht = directorCht;
	}

	public void setDirectorChtList(String[] directorCht_s) {
		this.directorChtList = directorCht_s;
	}

	public void setDrawActivity(String drawActivity) {
		this.drawActivity = drawActivity;
	}

	public void setEpisode(String episode) {
		this.episode = episode;
	}

	/**
	 * Picks a pattern by length: over 16 characters uses seconds, 11 to 16 uses minutes, and 10 or
	 * fewer uses the date alone. For example, a 16-character value shaped like yyyy/MM/dd HH:mm is
	 * not over 16, so the minute pattern applies. A 19-character value with seconds takes the
	 * seconds pattern.
	 */
	public void setGameTime(String gametime) {
		// Null or empty input returns at once, so gameTime keeps its previous value rather than
		// being cleared.
		if (gametime != null && !gametime.equalsIgnoreCase("")){
			Date date = null;
			try {
				SimpleDateFormat dateFmt = gametime.length() > 16 ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss") : (gametime.length() > 10 ? new SimpleDateFormat("yyyy/MM/dd HH:mm") :new SimpleDateFormat("yyyy/MM/dd"));
				// SimpleDateFormat is lenient by default, and parse(String) reads from the start
				// without needing to use the whole string. So out-of-range fields roll over and
				// trailing text is ignored.
				date = dateFmt.parse(gametime);
			}catch(Exception e){
				//yyyy/MM/dd HH:mm:ss, yyyy/MM/dd HH:mm, yyyy/MM/dd
			}
			// A parse failure leaves date null, so gameTime is neither cleared nor replaced. On
			// success, a new Calendar in the default time zone and locale replaces the old one,
			// and any reference held elsewhere still points to the old Calendar.
			if (date != null) {
				gameTime = Calendar.getInstance();
				gameTime.setTime(date);
			}
		}

	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public void setHasBeenPlayed(String hasBeenPlayed) {
		this.hasBeenPlayed = hasBeenPlayed;
	}

	public void setHasTrailer(String hasTrailer) {
		this.hasTrailer = hasTrailer;
	}

	public void setHomeTeamId(String homeTeamId) {
		this.homeTeamId = homeTeamId;
	}

	/**
	 * fromXml reads this right after storing the inStoreService tag, to spot the empty case.
	 */
	public String getInStoreService() {
		return inStoreService;
	}

	/**
	 * Accepts any value, "" and null included. The "1" fallback lives only in fromXml's
	 * inStoreService branch, not here.
	 */
	public void setInStoreService(String inStoreService) {
		this.inStoreService = inStoreService;
	}

	public void setIsDefaultVideo(String isDefaultVideo) {
		this.isDefaultVideo = isDefaultVideo;
	}

	public void setIsDvdSync(String isDvdSync) {
		this.isDvdSync = isDvdSync;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public void setIsHD(String isHD) {
		this.isHD = isHD;
	}

	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}

	public void setIsMultiLanguage(String isMultiLanguage){
		this.isMultiLanguage = isMultiLanguage;
	}

	public void setIsYoutube(String isYoutube) {
		this.isYoutube = isYoutube;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLikeId(String likeId) {
		this.likeId = likeId;
	}

	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public void setPortalUrl(String portalUrl) {
		this.portalUrl = portalUrl;
	}

	public void setPrePurchaseStatus(String prePurchaseStatus) {
		this.prePurchaseStatus = prePurchaseStatus;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setPurchaseStatus(String purchaseStatus) {
		this.purchaseStatus = purchaseStatus;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public void setSportType(String sportType) {
		this.sportType = sportType;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public void setSubCategoryList(Category[] subCategoryList){
		this.subCategoryList = subCategoryList;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public void setSubtitleType(String subtitleType) {
		this.subtitleType = subtitleType;
	}

	public void setTrailerUrl2(String trailerUrl2) {
		this.trailerUrl2 = trailerUrl2;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to its elements show up in this
	 * object.
	 */
	public VideoItem[] getSourceList() {
		return sourceList;
	}

	public void setSourceList(VideoItem[] sourceList) {
		this.sourceList = sourceList;
	}

	/**
	 * Shows only the id, taken from getId and prefixed with "content Id:"; other fields are left
	 * out.
	 */
	@Override
	public String toString() {
		return "content Id:" + getId();
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}

	public void setYValue(String yValue) {
		this.yValue = yValue;
	}
}
