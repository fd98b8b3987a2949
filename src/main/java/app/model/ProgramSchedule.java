/*
 * Holds one scheduled program's channel, id, name, memo, start date and start time. It is built
 * either from a DOM element by fromXml or from a JSON object by fromJson. Both factories pass each
 * value as text through the same setters, so setStartDate applies the same yyyy/MM/dd parsing to
 * either source, while the other fields are stored as given. Missing values become empty strings,
 * and startDate stays null when it cannot be parsed.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProgramSchedule implements Serializable {
    private String channelId = "";
    private String programId = "";
    private String programName = "";
    private String memo = "";
    /**
     * The only field without a default; it is null until setStartDate parses a value.
     */
    private Calendar startDate;
    private String startTime = "";


    /**
     * Expects a non-null node and returns null when the node is not an element.
     */
    public static ProgramSchedule fromXml(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            ProgramSchedule programSchedule = new ProgramSchedule();

            NodeList childList = node.getChildNodes();

            // Children are walked from last to first, so a repeated tag's first occurrence is
            // applied last and wins.
            for (int i = childList.getLength() - 1; i >= 0; i--) {
                Node childNode = childList.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    if (childNode.getNodeName().equals("programId"))
                        programSchedule.setProgramId(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");

                    if (childNode.getNodeName().equals("programName"))
                        programSchedule.setProgramName(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");

                    if (childNode.getNodeName().equals("channelId"))
                        programSchedule.setChannelId(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");

                    if (childNode.getNodeName().equals("memo"))
                        programSchedule.setMemo(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");

                    if (childNode.getNodeName().equals("startDate"))
                        programSchedule.setStartDate(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");

                    if (childNode.getNodeName().equals("startTime"))
                        programSchedule.setStartTime(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");

                }
            }

            return programSchedule;

        } else {
            return null;
        }
    }

    /**
     * Returns null only for null json. After a caught exception, it still returns the partly
     * filled instance.
     */
    public static ProgramSchedule fromJson(JSONObject json) {
        ProgramSchedule result = null;
        if (json != null) {
            try {
                result = new ProgramSchedule();
                result.setChannelId(!json.isNull("channelId") ? json.getString("channelId") : "");
                result.setProgramId(!json.isNull("programId") ? json.getString("programId") : "");
                result.setProgramName(!json.isNull("programName") ? json.getString("programName") : "");
                result.setMemo(!json.isNull("memo") ? json.getString("memo") : "");
                result.setStartDate(!json.isNull("startDate") ? json.getString("startDate") : "");
                result.setStartTime(!json.isNull("startTime") ? json.getString("startTime") : "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }


    public String getProgramName() {
        return this.programName;
    }


    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    /**
     * Empty input returns early. Any text that does not parse as yyyy/MM/dd, including a single
     * space, leaves startDate unchanged, because the parse exception is swallowed and date stays
     * null.
     */
    public void setStartDate(String startDate) {
        if (startDate == null || startDate.equalsIgnoreCase("")) {
            return;
        }

        SimpleDateFormat formatter;
        Date date = null;
        try {
            // DateFormat.parse(String) reads from the start and need not consume the whole text,
            // so a value with a time appended still yields just its date, at midnight.
            formatter = new SimpleDateFormat("yyyy/MM/dd");

            date = formatter.parse(startDate);
        } catch (Exception ignore) {
        }
        if (date == null) {
            return;
        }
        // A fresh Calendar in the default time zone replaces any earlier value.
        this.startDate = Calendar.getInstance();
        this.startDate.setTime(date);
    }

    /**
     * Stored as raw text; unlike startDate, it is not parsed.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
