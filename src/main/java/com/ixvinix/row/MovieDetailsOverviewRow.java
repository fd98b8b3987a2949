package com.ixvinix.row;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ObjectAdapter;

public class MovieDetailsOverviewRow extends DetailsOverviewRow{
	private ObjectAdapter actionsAdapter;
	private ObjectAdapter photoAdapter;
	private ObjectAdapter relatedAdapter;
	/**
	 * Title and subtitle start as "", so their getters return non-null unless setTitle is passed
	 * null.
	 */
	private String title="";
	private String subtitle="";
	

	
	public MovieDetailsOverviewRow(Object item) {
		super(item);
	}
	
	public String getTitle() {
		return title;
	}

	public ObjectAdapter getActionsAdapter(){
		return actionsAdapter;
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

	/**
	 * Compares by identity, so passing the current adapter changes nothing. Passing null clears
	 * it.
	 */
	public void setActionsAdapter(ObjectAdapter adapter) {
		if (adapter != actionsAdapter) {
			actionsAdapter = adapter;
		}
	}

	public void setPhotoAdapter(ObjectAdapter adapter){
		if (adapter != photoAdapter) {
			photoAdapter = adapter;
		}
	}
}
