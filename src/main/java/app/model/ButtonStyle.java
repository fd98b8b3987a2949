package app.model;

import java.io.Serializable;

/**
 * Flags are held as strings: enabled and visible default to "1", status to "0".
 */
public class ButtonStyle implements Serializable {
   public String enabled = "1";
   public String imageUrl = "";
   public String label = "";
   public String name = "";
   public String status = "0";
   public String subText = "";
   public String text = "";
   public String visible = "1";
}
