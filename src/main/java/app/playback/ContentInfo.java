package app.playback;

import java.io.Serializable;
import java.util.ArrayList;

import app.model.ContentDetail;
import app.model.VideoListing;

/**
 * Serializable bundle of a title, a ContentDetail, a VideoListing price and an untyped item
 * list. All of them start null until set.
 */
public class ContentInfo implements Serializable {

    private String title = null;
    private ContentDetail detail = null;
    private VideoListing price = null;
    private ArrayList items = null;

    public ArrayList getItems() { return items; }
    public String getTitle() { return title; }
    public ContentDetail getDetail() { return detail; }
    public VideoListing getPrice() { return price; }

    public void setItems(ArrayList items) { this.items = items; }
    public void setTitle(String title) { this.title = title; }
    public void setDetail(ContentDetail detail) { this.detail = detail; }
    public void setPrice(VideoListing price) { this.price = price; }
}
