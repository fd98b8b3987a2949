package app.ux

import app.model.CharacterData
import org.json.JSONObject

data class UxCharacterPanel(
    var characterData: CharacterData = CharacterData()
) : TextPanel() {

    /**
     * 建構函式：接受 JSONObject 並將其內容填充到 UxCharacterPanel 物件中
     * @param jsonObject 包含 UxCharacterPanel 資料的 JSONObject
     */
    constructor(jsonObject: JSONObject) : this() {
        // Any parse error is only logged, so fields assigned before the failure keep their values
        // and the rest stay at their defaults.
        try {
            // 從 JSONObject 中提取相應的字串值並賦值給對應的屬性
            uxPanelId = jsonObject.optString("uxPanelId")
            uxPanelType = jsonObject.optString("uxPanelType")
            isVisiable = jsonObject.optString("isVisiable")
            displayCount = jsonObject.optString("displayCount")
            displayTitle = jsonObject.optString("displayTitle")
            title = jsonObject.optString("menuType")
            menuId = jsonObject.optString("menuId")
            // 從 JSONObject 中提取 "uxCharacterList" 並將其賦值給 characterData
            jsonObject.optJSONObject("uxCharacterList")?.let {
                // Without a uxCharacterList object, characterData stays the empty CharacterData()
                // from the primary constructor.
                this.characterData = CharacterData(it)
            }
        } catch (e: Exception) {
            // 捕捉並處理在解析過程中可能發生的任何異常
            // 這裡通過打印堆疊追蹤來顯示錯誤信息
            e.printStackTrace()
        }
    }
}
