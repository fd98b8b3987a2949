/*
 * Holds the common status fields of a server reply: code, message, counts, unread count, display
 * message and sequence id. It can build them from either an XML element or a JSON object. Both
 * parsers start from a fresh instance whose fields default to empty strings and zero, so absent
 * values keep those defaults.
 */
package app.livescore;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ApiResponse {
  private String code = "";
  private String message = "";
  private int totalCount = 0;
  private int recordCount = 0;
  private String unreadCount = "";
  private String displayMessage = "";
  private String seqId = "";

  /**
   * Returns null for a non-element node. Direct child elements are matched by name in document
   * order, so a repeated tag keeps its last value, and seqId is not read here. An empty tag gives
   * "" or 0, but count text that is not a plain integer, including text with surrounding
   * whitespace, makes Integer.parseInt throw NumberFormatException out of this method.
   */
  public static ApiResponse parseXml(Node root) {
    if (root.getNodeType() != Node.ELEMENT_NODE) return null;

    ApiResponse retVal = new ApiResponse();
    NodeList gameIdElements = root.getChildNodes();

    for (int index = 0; index < gameIdElements.getLength(); index++) {
      Node element = gameIdElements.item(index);

      if (element.getNodeType() != Node.ELEMENT_NODE) continue;

      if (element.getNodeName().equals("code"))
        retVal.setCode(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("message"))
        retVal.setMessage(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("unreadCount"))
        retVal.setUnreadCount(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("displayMessage"))
        retVal.setDisplayMessage(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("totalCount"))
        retVal.setTotalCount(
            Integer.parseInt(
                element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "0"));
      if (element.getNodeName().equals("recordCount"))
        retVal.setRecordCount(
            Integer.parseInt(
                element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "0"));
    }

    return retVal;
  }

  /**
   * Keys that are missing or JSON null take the defaults. A JSONException is caught only after the
   * earlier setters have run. For code "0" and totalCount "x", code stays "0" while totalCount,
   * recordCount and seqId keep their defaults.
   */
  public static ApiResponse parseJson(JSONObject json) {
    if (json == null) return null;
    ApiResponse apiResponse = new ApiResponse();

    try {
      apiResponse.setCode(!json.isNull("code") ? json.getString("code") : ("")); // 回應代碼
      apiResponse.setMessage(
          !json.isNull("message") ? json.getString("message") : ("")); // 回應訊息
      apiResponse.setUnreadCount(
          !json.isNull("unreadCount") ? json.getString("unreadCount") : (""));
      apiResponse.setDisplayMessage(
          !json.isNull("displayMessage") ? json.getString("displayMessage") : ("")); // 顯示訊息
      apiResponse.setTotalCount(
          !json.isNull("totalCount") ? json.getInt("totalCount") : (0)); // 資料中總筆數
      apiResponse.setRecordCount(
          !json.isNull("recordCount") ? json.getInt("recordCount") : (0)); // 目前回應資料筆數
      apiResponse.setSeqId(!json.isNull("seqId") ? json.getString("seqId") : (""));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return apiResponse;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public void setRecordCount(int recordCount) {
    this.recordCount = recordCount;
  }

  public int getRecordCount() {
    return recordCount;
  }

  public void setUnreadCount(String unreadCount) {
    this.unreadCount = unreadCount;
  }

  public String getUnreadCount() {
    return unreadCount;
  }

  public void setDisplayMessage(String displayMessage) {
    this.displayMessage = displayMessage;
  }

  public void setSeqId(String seqId) {
    this.seqId = seqId;
  }

  public String getSeqId() {
    return seqId;
  }

  public String getDisplayMessage() {
    return displayMessage;
  }

  @Override
  public String toString() {
    // Leaves out displayMessage and seqId.
    return "code="
        + code
        + ","
        + "message="
        + message
        + ","
        + "totalCount="
        + totalCount
        + ","
        + "recordCount="
        + recordCount
        + ","
        + "unreadCount="
        + unreadCount;
  }
}
