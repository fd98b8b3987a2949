/*
 * Holds the details of one series, filled from an XML element by fromXml. The parser walks the
 * element's direct children once and matches each child by node name. It copies the child's text
 * into the matching field through a setter, or into a slot of the seven-entry pictures array.
 * Lists of actor names, director names and categories are collected from grandchildren into
 * arrays, and the video list is handed to VideoList.parse. Most fields have a setter but no
 * getter, so outside code mostly writes them.
 */
package app.model;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SeriesDetail implements Serializable {
   /**
    * actorCht, directorCht, grade, mainCategory, publishYear, seriesType, subCategory,
    * subCategoryName and subTitle have no initializer. They stay null unless fromXml finds their
    * element, while the other strings default to empty text.
    */
   private String actorCht;
   private String[] actorChtList = null;
   /**
    * bought and prePurchaseStatus default to "0", and that value stays when their element is
    * absent from the XML.
    */
   private String bought = "0";
   private String canDownload = "";
   private String contentStatus = "";
   private String dateDesc = "";
   private String desc = "";
   private String directorCht;
   private String[] directorChtList = null;
   private String grade;
   private String gradeCode = "";
   private String hasTrailer = "";
   private String introUrl = "";
   private String introUrlTitle = "";
   private String isMultiLanguage = "";
   private String issuer = "";
   private String lowestPrice = "";
   private String mainCategory;
   private String mainCategoryDesc = "";
   /**
    * The array always has seven slots, filled in place by the pic01 to pic07 elements. A slot
    * whose element is absent stays null, not empty.
    */
   private String[] pictures = new String[7];
   private String prePurchaseStatus = "0";
   private String priceDesc = "";
   private String publishYear;
   private String purchaseStatus = "";
   private String remark = "";
   /**
    * fromXml never sets sequence or remark; only setSequence and setRemark change them.
    */
   private int sequence = 0;
   private String seriesDispType = "";
   private String seriesType;
   private String stillImage = "";
   private String statusDesc = "";
   private String subCategory;
   private String subCategoryName;
   /**
    * subCategoryList, videos and the two name-list arrays stay null unless their element appears.
    * A list element with no matching items gives a zero-length array instead.
    */
   private Category[] subCategoryList = null;
   private String subTitle;
   private String subtitleType = "";
   private String tagBG = "";
   private String tagWording = "";
   private String tagWordingColor = "";
   private String title = "";
   private String trailerUrl = "";
   private String trailerUrl2 = "";
   private VideoInfo[] videos = null;
   private String yValue = "";

   /**
    * node must not be null, because its type is read first. Any node that is not an element gives
    * null.
    */
   public static SeriesDetail fromXml(Node node) {
      SeriesDetail detail;
      if(node.getNodeType() == Node.ELEMENT_NODE) {
         detail = new SeriesDetail();
         NodeList children = node.getChildNodes();

         // Each child is checked against every name with separate ifs, not else-if, but it can
         // match only one name. Text, comment and whitespace children match none and are skipped.
         // If a name appears twice, the later element overwrites the earlier value.
         for(int i = 0; i < children.getLength(); ++i) {
            Node child = children.item(i);
            if(child.getNodeName().equals("seriesType")) {
               // An empty element such as <seriesType/> has no first child and gives an empty
               // string. Otherwise the first child's node value is used, so only the leading text
               // node counts. If that first child is itself an element, the DOM node value is
               // null.
               detail.setSeriesType(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("subTitle")) {
               detail.setSubTitle(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("actorCht")) {
               detail.setActorCht(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("publishYear")) {
               detail.setPublishYear(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("grade")) {
               detail.setGrade(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("directorCht")) {
               detail.setDirectorCht(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("seriesDispType")) {
               detail.setSeriesDispType(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("title")) {
               // title already defaults to an empty string, so an empty <title/> leaves it
               // unchanged in effect. An absent title also keeps it empty.
               detail.setTitle(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("desc")) {
               detail.setDesc(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("mainCategory")) {
               detail.setMainCategory(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("subCategory")) {
               detail.setSubCategory(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("subCategoryName")) {
               detail.setSubCategoryName(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("lowestPrice")) {
               detail.setLowestPrice(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("contentStatus")) {
               detail.setContentStatus(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("prePurchaseStatus")) {
               detail.setPrePurchaseStatus(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("purchaseStatus")) {
               detail.setPurchaseStatus(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            // pic01 to pic07 are written straight into the array returned by getPictures, at the
            // number minus one. For example, pic03 goes to slot 2. A name such as pic08 matches
            // nothing and is dropped.
            if(child.getNodeName().equals("pic01")) {
               detail.getPictures()[0] = child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "";
            }

            if(child.getNodeName().equals("pic02")) {
               detail.getPictures()[1] = child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "";
            }

            if(child.getNodeName().equals("pic03")) {
               detail.getPictures()[2] = child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "";
            }

            if(child.getNodeName().equals("pic04")) {
               detail.getPictures()[3] = child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "";
            }

            if(child.getNodeName().equals("pic05")) {
               detail.getPictures()[4] = child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "";
            }

            if(child.getNodeName().equals("pic06")) {
               detail.getPictures()[5] = child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "";
            }

            if(child.getNodeName().equals("pic07")) {
               detail.getPictures()[6] = child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "";
            }

            if(child.getNodeName().equals("videoList")) {
               // The whole videoList element goes to VideoList.parse, and the videos array it
               // yields replaces any earlier one.
               detail.setVideos(VideoList.parse(child).getVideos());
            }

            if(child.getNodeName().equals("canDownload")) {
               detail.setCanDownload(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("issuer")) {
               detail.setIssuer(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("priceDesc")) {
               detail.setPriceDesc(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("dateDesc")) {
               detail.setDateDesc(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("statusDesc")) {
               detail.setStatusDesc(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("yValue")) {
               detail.setYValue(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("bought")) {
               detail.setBought(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("hasTrailer")) {
               detail.setHasTrailer(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("trailerUrl")) {
               detail.setTrailerUrl(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("trailerUrl2")) {
               detail.setTrailerUrl2(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("tagWording")) {
               detail.setTagWording(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("tagBG")) {
               detail.setTagBG(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("tagWordingColor")) {
               // Unlike the other fields, an empty tagWordingColor element gives "#000000" rather
               // than an empty string. An absent element leaves the empty default.
               detail.setTagWordingColor(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "#000000");
            }

            if(child.getNodeName().equals("introUrlTitle")) {
               detail.setIntroUrlTitle(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("introUrl")) {
               detail.setIntroUrl(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("mainCategoryDesc")) {
               detail.setMainCategoryDesc(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("gradeCode")) {
               detail.setGradeCode(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            // Only element grandchildren named actorChtName are collected, in document order;
            // other nodes are skipped. An empty actorChtName counts as an empty string, so
            // <actorChtList><actorChtName/></actorChtList> yields a one-entry array holding "".
            if(child.getNodeName().equals("actorChtList") && child.getNodeType() == Node.ELEMENT_NODE) {
               Vector names = new Vector();
               NodeList items = child.getChildNodes();

               for(int j = 0; j < items.getLength(); ++j) {
                  Node item = items.item(j);
                  if(item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("actorChtName")) {
                     names.add(item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
                  }
               }

               // Vector is raw, so toArray needs the cast. Given an array of exact size, toArray
               // fills and returns that same array.
               detail.setActorChtList((String[])names.toArray(new String[names.size()]));
            }

            // Works like the actor list, but collects directorChtName elements into
            // directorChtList.
            if(child.getNodeName().equals("directorChtList") && child.getNodeType() == Node.ELEMENT_NODE) {
               Vector names = new Vector();
               NodeList items = child.getChildNodes();

               for(int j = 0; j < items.getLength(); ++j) {
                  Node item = items.item(j);
                  if(item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("directorChtName")) {
                     names.add(item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
                  }
               }

               detail.setDirectorChtList((String[])names.toArray(new String[names.size()]));
            }

            // Each element child named category is parsed by Category.parseXml, and the results
            // keep document order in subCategoryList.
            if(child.getNodeName().equals("subCategoryList") && child.getNodeType() == Node.ELEMENT_NODE) {
               Vector categories = new Vector();
               NodeList items = child.getChildNodes();

               for(int j = 0; j < items.getLength(); ++j) {
                  Node item = items.item(j);
                  if(item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("category")) {
                     // The parsed result is stored as returned, without any check, so the array
                     // holds whatever parseXml gives for each item.
                     categories.add(Category.parseXml(item));
                  }
               }

               detail.setSubCategoryList((Category[])categories.toArray(new Category[categories.size()]));
            }

            if(child.getNodeName().equals("isMultiLanguage")) {
               // The isMultiLanguage element is stored through setMultiLanguage, which writes the
               // isMultiLanguage field.
               detail.setMultiLanguage(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("subtitleType")) {
               detail.setSubtitleType(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }

            if(child.getNodeName().equals("stillImage")) {
               detail.setStillImage(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
            }
         }
      } else {
         detail = null;
      }

      return detail;
   }

   public String getBought() {
      return this.bought;
   }

   public String getRemark() {
      return this.remark;
   }

   public String getMainCategoryDesc() {
      return this.mainCategoryDesc;
   }

   /**
    * Returns the field itself, not a copy, so writes into it change this object. fromXml relies on
    * this to fill the picture slots.
    */
   public String[] getPictures() {
      return this.pictures;
   }

   public String getSeriesType() {
      return this.seriesType;
   }

   public String getTitle() {
      return this.title;
   }

   public String getTrailerUrl() {
      return this.trailerUrl;
   }

   public void setActorCht(String actorCht) {
      this.actorCht = actorCht;
   }

   public void setLowestPrice(String lowestPrice) {
      this.lowestPrice = lowestPrice;
   }

   public void setMainCategory(String mainCategory) {
      this.mainCategory = mainCategory;
   }

   public void setMainCategoryDesc(String mainCategoryDesc) {
      this.mainCategoryDesc = mainCategoryDesc;
   }

   public void setPrePurchaseStatus(String prePurchaseStatus) {
      this.prePurchaseStatus = prePurchaseStatus;
   }

   public void setPriceDesc(String priceDesc) {
      this.priceDesc = priceDesc;
   }

   public void setPublishYear(String publishYear) {
      this.publishYear = publishYear;
   }

   public void setPurchaseStatus(String purchaseStatus) {
      this.purchaseStatus = purchaseStatus;
   }

   public void setSeriesDispType(String seriesDispType) {
      this.seriesDispType = seriesDispType;
   }

   public void setSeriesType(String seriesType) {
      this.seriesType = seriesType;
   }

   public void setStatusDesc(String statusDesc) {
      this.statusDesc = statusDesc;
   }

   public void setStillImage(String stillImage) {
      this.stillImage = stillImage;
   }

   public void setSubCategory(String subCategory) {
      this.subCategory = subCategory;
   }

   public void setSubCategoryList(Category[] subCategoryList) {
      this.subCategoryList = subCategoryList;
   }

   public void setSubCategoryName(String subCategoryName) {
      this.subCategoryName = subCategoryName;
   }

   public void setSubTitle(String subTitle) {
      this.subTitle = subTitle;
   }

   public void setSubtitleType(String subtitleType) {
      this.subtitleType = subtitleType;
   }

   public void setTagBG(String tagBG) {
      this.tagBG = tagBG;
   }

   public void setTagWording(String tagWording) {
      this.tagWording = tagWording;
   }

   public void setTagWordingColor(String tagWordingColor) {
      this.tagWordingColor = tagWordingColor;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setSequence(int sequence) {
      this.sequence = sequence;
   }

   public void setTrailerUrl(String trailerUrl) {
      this.trailerUrl = trailerUrl;
   }

   public void setTrailerUrl2(String trailerUrl2) {
      this.trailerUrl2 = trailerUrl2;
   }

   public void setYValue(String yValue) {
      this.yValue = yValue;
   }

   public void setActorChtList(String[] actorChtList) {
      this.actorChtList = actorChtList;
   }

   public void setBought(String bought) {
      this.bought = bought;
   }

   public void setCanDownload(String canDownload) {
      this.canDownload = canDownload;
   }

   public void setContentStatus(String contentStatus) {
      this.contentStatus = contentStatus;
   }

   public void setDateDesc(String dateDesc) {
      this.dateDesc = dateDesc;
   }

   public void setDesc(String desc) {
      this.desc = desc;
   }

   public void setDirectorCht(String directorCht) {
      this.directorCht = directorCht;
   }

   public void setDirectorChtList(String[] directorChtList) {
      this.directorChtList = directorChtList;
   }

   public void setGrade(String grade) {
      this.grade = grade;
   }

   public void setGradeCode(String gradeCode) {
      this.gradeCode = gradeCode;
   }

   public void setHasTrailer(String hasTrailer) {
      this.hasTrailer = hasTrailer;
   }

   public void setIntroUrl(String introUrl) {
      this.introUrl = introUrl;
   }

   public void setIntroUrlTitle(String introUrlTitle) {
      this.introUrlTitle = introUrlTitle;
   }

   public void setIssuer(String issuer) {
      this.issuer = issuer;
   }

   public void setMultiLanguage(String isMultiLanguage) {
      this.isMultiLanguage = isMultiLanguage;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   public void setVideos(VideoInfo[] videos) {
      this.videos = videos;
   }
}
