package app.model;

import java.io.Serializable;

/**
 * The query of a category filter, held as strings: startIndex and orderBy default to "1",
 * maxRecord to "0".
 */
public class CategoryFilter implements Serializable {
   public String startIndex = "1";
   public String year = "";
   public String sellType = "";
   public String mainCategoryId = "";
   public String maxRecord = "0";
   public String country = "";
   public String subcategoryId = "";
   public String orderBy = "1";
}
