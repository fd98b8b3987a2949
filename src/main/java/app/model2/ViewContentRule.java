/*
 * Serializable rule made of three integer minimums. It extends ServiceModel, so it carries its own
 * status and failed response, and BookMark holds one and appends its text to BookMark's toString.
 */
package app.model2;

import java.io.Serializable;

/**
 * Pojo class for ViewContentRule Object
 */
@SuppressWarnings("serial")
public class ViewContentRule extends ServiceModel implements Serializable {
    /**
     * All three minimums default to 0 until set.
     */
    private int conditionMinLength;
    private int overRuleMin;
    private int nonOverRuleMin;

    public int getConditionMinLength() {
        return conditionMinLength;
    }

    public int getNonOverRuleMin() {
        return nonOverRuleMin;
    }

    public int getOverRuleMin() {
        return overRuleMin;
    }

    public void setConditionMinLength(int conditionMinLength) {
        this.conditionMinLength = conditionMinLength;
    }

    public void setNonOverRuleMin(int nonOverRuleMin) {
        this.nonOverRuleMin = nonOverRuleMin;
    }

    public void setOverRuleMin(int overRuleMin) {
        this.overRuleMin = overRuleMin;
    }

    @Override
    public String toString() {
        // Unlike BookMark and DeviceAppDetail, this omits the inherited status, caller info and
        // response.
        return "ViewContentRule [conditionMinLength=" + conditionMinLength
                + ", overRuleMin=" + overRuleMin + ", nonOverRuleMin="
                + nonOverRuleMin + "]";
    }
}
