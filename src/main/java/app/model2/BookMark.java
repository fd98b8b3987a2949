/*
 * Serializable bookmark record that inherits a status, caller info and a kept failed HTTP response
 * from ServiceModel. It can also carry a nested ViewContentRule, which is itself a ServiceModel
 * with its own separate status fields. Its toString prints the inherited fields first, then this
 * record's fields, then the rule.
 */
package app.model2;

import java.io.Serializable;

/**
 * Pojo class for BookMark Object
 */
@SuppressWarnings("serial")
public class BookMark extends ServiceModel implements Serializable {
    private String viewId;
    private int bookmark;
    private String bookmarkId;
    /**
     * Has a setter but no getter, so it can be read back only through toString.
     */
    private int bookmarkRecordTime;
    private int bookmarkIndex;
    /**
     * Stays null until setViewContentRule runs, and toString then prints the text null after the
     * closing bracket.
     */
    private ViewContentRule viewContentRule;

    public int getBookmark() {
        return bookmark;
    }

    public String getBookmarkId() {
        return bookmarkId;
    }

    public int getBookmarkIndex() {
        return bookmarkIndex;
    }

    public ViewContentRule getViewContentRule() {
        return viewContentRule;
    }

    public String getViewId() {
        return viewId;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public void setBookmarkRecordTime(int bookmarkRecordTime) {
        this.bookmarkRecordTime = bookmarkRecordTime;
    }
    public void setBookmarkIndex(int bookmarkIndex) {
        this.bookmarkIndex = bookmarkIndex;
    }

    public void setViewContentRule(ViewContentRule viewContentRule) {
        this.viewContentRule = viewContentRule;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String toString() {
        // Omits bookmarkId and bookmarkIndex. The rule is appended after the closing bracket,
        // and prints null when unset.
        return super.toString() + "BookMark [viewId=" + viewId + ", bookmark="
                + bookmark + ", bookmarkRecordTime=" + bookmarkRecordTime
                + "]" + viewContentRule;
    }


}
