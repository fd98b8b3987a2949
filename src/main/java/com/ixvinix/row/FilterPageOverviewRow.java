/*
 * Details overview row that carries an array of leanback ObjectAdapters alongside the item given
 * to DetailsOverviewRow.
 */
package com.ixvinix.row;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ObjectAdapter;

public class FilterPageOverviewRow extends DetailsOverviewRow{
	private ObjectAdapter[] adapters;
	String label="";
	
	public FilterPageOverviewRow(Object item) {
		super(item);
	}
	
	public ObjectAdapter[] getAdapters(){
		return adapters;
	}
	
	/**
	 * Replaces the adapters of this row.
	 */
	public void setAdapters(ObjectAdapter[] adapters) {
		// Passing the same array reference is a no-op, and null is accepted and clears the
		// adapters.
		if (adapters != this.adapters) {
			this.adapters = adapters;
		}
	}

}
