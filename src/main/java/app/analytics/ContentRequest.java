/*
 * Holds the fields of one content request. The constructor sets url, title and type to empty
 * strings and leaves source, config and token null.
 */
package app.analytics;

import app.model.ContentPriceInfo;
import app.model.ServiceProduct;

public class ContentRequest {
   public ServiceProduct source;
   public ContentPriceInfo config;
   public String url;
   public String title;
   public String token;
   public String type;

   public ContentRequest() {
      this.url = "";
      this.title = "";
      this.type = "";
      this.source = null;
      this.config = null;
      this.token = null;
   }
}
