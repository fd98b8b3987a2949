/*
 * Builds one rented video from a DOM element by matching each child element's name and storing its
 * text. Strings go to setters, yValue to an int, and the two watch times to Calendar values
 * through a date pattern chosen by text length. Seven picture slots fill an array, and a
 * sourceList child supplies the VideoItem sources through SourceList.fromXml. Children are walked
 * from last to first.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RentalVideoItem implements Serializable {
	
	//video
	private String contentId = "";
	private String videoTitle = "";
	/**
	 * Starts as seven nulls, and a slot stays null unless its videoPicNN element appears, unlike
	 * the JSON models that default to empty strings.
	 */
	private String videoPics[] = new String[7];
	private String seriesType = "";
	private String isLastWatch = "";
	private String issuer = "";
	private String contentStatus = "";
	/**
	 * Both Calendar fields stay null when the element is absent, empty or its text does not parse.
	 */
	private Calendar availableWatchTime = null;
	private Calendar firstWatchTime = null;

	private String isSupportChromeCast = "";
	/**
	 * Stays 0 when the element is absent or empty.
	 */
	private int yValue;
	private VideoItem sources[];
	private String isDefaultVideo = "";
	private String sportType = "";
	private String hasBeenPlayed = "";
	private String kidMode = "";

	public static RentalVideoItem fromXml(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			RentalVideoItem rentalVideoItem = new RentalVideoItem();

			NodeList nodes = node.getChildNodes();
			// The loop runs backwards, so if a tag appears twice, the earlier one in document
			// order is handled last and its value is kept. For videoTitle "A" followed by
			// videoTitle "B", "B" is set first and then replaced by "A".
			for(int i = nodes.getLength() - 1; i >=0 ; i--) {
				Node childNode = nodes.item(i);
				
				if(childNode.getNodeType() == Node.ELEMENT_NODE) {
					if (childNode.getNodeName().equals("videoTitle"))
					{
						rentalVideoItem.setVideoTitle(
								(childNode != null && childNode.getFirstChild()!= null ) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("contentId"))
					{
						rentalVideoItem.setContentId(
								(childNode != null && childNode.getFirstChild()!= null ) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("seriesType"))
					{
						rentalVideoItem.setSeriesType(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("isLastWatch"))
					{
						rentalVideoItem.setLastWatch(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("issuer"))
					{
						rentalVideoItem.setIssuer(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("contentStatus"))
					{
						rentalVideoItem.setContentStatus(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("availableWatchTime"))
					{
						// The text goes to a setter that parses it into a Calendar rather than
						// storing the string.
						rentalVideoItem.setAvailableWatchTime(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("firstWatchTime"))
					{
						rentalVideoItem.setFirstWatchTime(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("isSupportChromeCast"))
					{
						rentalVideoItem.setSupportChromeCast(
								(childNode != null && childNode.getFirstChild()!= null ) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("yValue"))
					{
						// Integer.valueOf throws NumberFormatException for non-numeric text.
						// fromXml does not catch it, so the exception reaches the caller; an empty
						// element gives 0.
						rentalVideoItem.setYValue(
								(childNode != null && childNode.getFirstChild()!= null ) ? Integer.valueOf(childNode.getFirstChild().getNodeValue()) : 0
						);
					}
					if (childNode.getNodeName().equals("isDefaultVideo"))
					{
						rentalVideoItem.setDefaultVideo(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("sportType"))
					{
						rentalVideoItem.setSportType(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("hasBeenPlayed"))
					{
						rentalVideoItem.setHasBeenPlayed(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}
					if (childNode.getNodeName().equals("kidMode"))
					{
						rentalVideoItem.setKidMode(
								(childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : ""
						);
					}

					if (childNode.getNodeName().equals("sourceList"))
					{
						// The sources array is whatever SourceList.fromXml returns for this
						// element.
						rentalVideoItem.setSources(SourceList.fromXml(childNode).getSources());
					}
					
					if (childNode.getNodeName().equals("videoPic01"))
					{
						// getVideoPics hands back the item's own array, so these assignments write
						// straight into its slots.
						rentalVideoItem.getVideoPics()[0] = (childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : "";
					}
					
					if (childNode.getNodeName().equals("videoPic02"))
					{
						rentalVideoItem.getVideoPics()[1] =  (childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : "";
					}
					if (childNode.getNodeName().equals("videoPic03"))
					{
						rentalVideoItem.getVideoPics()[2] = (childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : "";
					}
					if (childNode.getNodeName().equals("videoPic04"))
					{
						rentalVideoItem.getVideoPics()[3] = (childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : "";
					}
					if (childNode.getNodeName().equals("videoPic05"))
					{
						rentalVideoItem.getVideoPics()[4] = (childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : "";
					}
					if (childNode.getNodeName().equals("videoPic06"))
					{
						rentalVideoItem.getVideoPics()[5] = (childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : "";
					}
					if (childNode.getNodeName().equals("videoPic07"))
					{
						rentalVideoItem.getVideoPics()[6] = (childNode != null && childNode.getFirstChild()!= null) ? childNode.getFirstChild().getNodeValue() : "";
					}
				}
			}
			
			return rentalVideoItem;
		}
		
		// Non-element nodes yield null.
		return null;
	}
	
	public Calendar getAvailableWatchTime() {
		return availableWatchTime;
	}

	public String getContentId() {
		return contentId;
	}
	
	public Calendar getFirstWatchTime() {
		return firstWatchTime;
	}

	public String getDefaultVideo() {
		return isDefaultVideo;
	}
	
	public String getIsLastWatch() {
		return isLastWatch;
	}

	public String getKidMode() {
		return kidMode;
	}

	public String getSeriesType() {
		return seriesType;
	}

	/**
	 * Returns the live array, not a copy, so changes made by the caller show in this item.
	 */
	public String[] getVideoPics() {
		return videoPics;
	}

	public VideoItem[] getSources() {
		return sources;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	/**
	 * The pattern is picked by length. More than 16 characters means year/month/day with hours,
	 * minutes and seconds (19 characters); 11 to 16 means hours and minutes (16 characters); 10 or
	 * fewer means date only. Null, empty or unparseable text leaves the previous value in place
	 * without any message. The Calendar uses the default time zone and locale.
	 */
	public void setAvailableWatchTime(String availableWatchTime) {
		if(availableWatchTime != null && !availableWatchTime.equalsIgnoreCase("")) {
			Date date = null;
			try {
				SimpleDateFormat dateFormat = availableWatchTime.length() > 16 ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss") : 
						availableWatchTime.length() > 10 ? new SimpleDateFormat("yyyy/MM/dd HH:mm") :  new SimpleDateFormat("yyyy/MM/dd");
				
				date = dateFormat.parse(availableWatchTime);
			}catch(Exception ex) {}
			
			if (date != null) {
				this.availableWatchTime = Calendar.getInstance();
				this.availableWatchTime.setTime(date);
			}
		}
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentStatus(String contentStatus) {
		this.contentStatus = contentStatus;
	}

	/**
	 * Chooses the pattern by length the same way as setAvailableWatchTime, but a parse failure
	 * prints its stack trace; the field still keeps its old value.
	 */
	public void setFirstWatchTime(String firstWatchTime) {
		if(firstWatchTime != null && !firstWatchTime.equalsIgnoreCase("")) {
			Date date = null;
			try {
				SimpleDateFormat dateFormat = firstWatchTime.length() > 16 ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss") : 
						firstWatchTime.length() > 10 ? new SimpleDateFormat("yyyy/MM/dd HH:mm") :  new SimpleDateFormat("yyyy/MM/dd");
				
				date = dateFormat.parse(firstWatchTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (date != null) {
				this.firstWatchTime = Calendar.getInstance();
				this.firstWatchTime.setTime(date);
			}
		}
	}

	public void setHasBeenPlayed(String hasBeenPlayed) {
		this.hasBeenPlayed = hasBeenPlayed;
	}

	public void setDefaultVideo(String isDefaultVideo) {
		this.isDefaultVideo = isDefaultVideo;
	}
	
	/**
	 * Stores the raw string; RentalVideoList drops an item whose value equals "Y", ignoring case.
	 */
	public void setLastWatch(String isLastWatch) {
		this.isLastWatch = isLastWatch;
	}

	public void setSupportChromeCast(String isSupportChromeCast) {
		this.isSupportChromeCast = isSupportChromeCast;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public void setKidMode(String kidMode) {
		this.kidMode = kidMode;
	}

	public void setSeriesType(String seriesType) {
		this.seriesType = seriesType;
	}

	public void setSportType(String sportType) {
		this.sportType = sportType;
	}

	/**
	 * Keeps the given array reference as is.
	 */
	public void setSources(VideoItem[] sources) {
		this.sources = sources;
	}
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public void setYValue(int yValue) {
		this.yValue = yValue;
	}
}
