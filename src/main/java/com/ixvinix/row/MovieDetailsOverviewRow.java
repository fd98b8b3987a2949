/*
 * Details overview row that holds movie display data next to the item: title and subtitle,
 * adapters for photos, related items, a collection's videos and seasons, and the ids of the video
 * and season to select. It only stores these values; the setters apply no validation.
 */
package com.ixvinix.row;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ObjectAdapter;

public class MovieDetailsOverviewRow extends DetailsOverviewRow{
	private ObjectAdapter photoAdapter;
	private ObjectAdapter relatedAdapter;
	/**
	 * Title and subtitle start as empty strings, not null, so their getters return "" until a
	 * value is set.
	 */
	private String title="";
	private String subtitle="";
	/** The collection's videos (set by setCollationActionsAdapter) and the one to select. */
	private ObjectAdapter videosAdapter;
	private String videoId;
	private ObjectAdapter seasonsAdapter;
	private String seasonId;
	

	
	public MovieDetailsOverviewRow(Object item) {
		super(item);
	}
	
	public String getTitle() {
		return title;
	}

	public ObjectAdapter getPhotoAdapter(){
		return photoAdapter;
	}
	public ObjectAdapter getRelatedAdapter() {
        return relatedAdapter;
    }
	
	public String getSubtitle(){
		return subtitle;
	}
	
    public void setTitle(String title) {                     
        this.title = title; 
    }

	public void setPhotoAdapter(ObjectAdapter adapter){
		// Setting the same adapter again is a no-op, and null clears it.
		if (adapter != photoAdapter) {
			photoAdapter = adapter;
		}
	}

	public ObjectAdapter getVideosAdapter() {
		return videosAdapter;
	}

	public void setCollationActionsAdapter(ObjectAdapter adapter) {
		videosAdapter = adapter;
	}

	public String getVideoId() {
		return videoId;
	}

	/**
	 * The card id is stored as the video id that getVideoId returns.
	 */
	public void setCardId(String cardId) {
		videoId = cardId;
	}

	public ObjectAdapter getSeasonsAdapter() {
		return seasonsAdapter;
	}

	public String getSeasonId() {
		return seasonId;
	}
}
