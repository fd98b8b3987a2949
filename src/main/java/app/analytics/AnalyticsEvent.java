/*
 * Holds one analytics record as four strings, each read and written through its own getter and
 * setter. Because the class is Serializable, Java serialization can write an instance.
 */
package app.analytics;

import java.io.Serializable;

public class AnalyticsEvent implements Serializable {
   /**
    * All four fields start as empty strings, so a getter returns null only after its setter was
    * given null.
    */
   private String key = "";
   private String label = "";
   private String detail = "";
   private String extra = "";

   public String getKey() {
      return this.key;
   }

   public String getLabel() {
      return this.label;
   }

   public String getExtra() {
      return this.extra;
   }

   public String getDetail() {
      return this.detail;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setExtra(String extra) {
      this.extra = extra;
   }

   public void setDetail(String detail) {
      this.detail = detail;
   }
}
