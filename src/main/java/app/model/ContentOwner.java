package app.model;

import java.io.Serializable;

/**
 * The series a content detail belongs to ("seriesInfo"); ContentDetail.fromJson fills the fields.
 */
public class ContentOwner implements Serializable {
    public String id = "";
    public String twmContentId = "";
    public String seriesDispType = "";
    public String seriesDispType2 = "";
    public String seriesDispTitle = "";
    public String seriesContentName = "";
    public String seasonDispNumber = "";
}
