/*
 * Holds one scene choice: its text and image, the scene index it leads to, and the return-menu
 * text and image. fromJson builds a choice from a JSON object.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneChoice implements Serializable {
   public String choiceImage;
   public String choiceText;
   public int sceneIndex;
   public String returnMenuImage;
   public String returnMenuText;

   public SceneChoice() {
      this.sceneIndex = 0;
      this.choiceText = "";
      this.choiceImage = "";
      this.returnMenuText = "";
      this.returnMenuImage = "";
   }

   /**
    * A null object gives null. A key that is absent or JSON null keeps its default, 0 or an empty
    * string. For example, {"sceneIndex":3} gives index 3 and four empty strings.
    */
   public static SceneChoice fromJson(JSONObject json) {
      SceneChoice choice;
      if(json != null) {
         choice = new SceneChoice();
         try {
            choice.sceneIndex = !json.isNull("sceneIndex") ? json.getInt("sceneIndex") : 0;
            choice.choiceText = !json.isNull("choiceText") ? json.getString("choiceText") : "";
            choice.choiceImage = !json.isNull("choiceImage") ? json.getString("choiceImage") : "";
            choice.returnMenuText = !json.isNull("returnMenuText") ? json.getString("returnMenuText") : "";
            choice.returnMenuImage = !json.isNull("returnMenuImage") ? json.getString("returnMenuImage") : "";
         } catch (JSONException e) {
            e.printStackTrace();
         }
      } else {
         choice = null;
      }

      return choice;
   }
}
