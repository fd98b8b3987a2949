/*
 * Keeps attribute name/value pairs in a HashMap and renders them as one string.
 */
package com.lantalia.mediaplayer.ttml;

import java.util.HashMap;

class AttributeTable {
    protected HashMap<String, String> mTTSAttribute;
    
    public AttributeTable() {
        mTTSAttribute = new HashMap<String, String>();
    }

    /**
     * A repeated name replaces its earlier value.
     */
    public void add(String ttsType, String value) {
        mTTSAttribute.put(ttsType, value);
    }
    
    /**
     * Builds name="value" pairs separated by single spaces in HashMap iteration order, e.g. {a=1}
     * gives a="1"; an empty table gives "".
     */
    public String getAllAttributesInString() {
        String returnValue = "";
        boolean first = true;
        
        for (String k : mTTSAttribute.keySet()) {
            String v = mTTSAttribute.get(k);
            
            if (!first) {
                returnValue += " ";
            }
            first = false;            
            
            returnValue += k + "=\"" + v + "\"";
        }
        
        return returnValue;
    }
    
    /**
     * Returns the map itself, so changes made through it show in this table.
     */
    public HashMap<String, String> getTTSAttribute() {
        return mTTSAttribute;
    }
    
    public int size() {
        return mTTSAttribute.size();
    }
    
}
