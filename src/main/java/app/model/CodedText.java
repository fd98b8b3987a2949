/*
 * Splits a JSON "value" string of the form number$$text into an int and a string; number stays -1
 * and text stays "" when those parts are unusable.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CodedText implements Serializable {

	private int number = -1;
	private String text = "";

	public String getText() {
		return text;
	}

	public int getNumber() {
		return number;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
	
	public static CodedText parseJson(JSONObject json){
		CodedText ct = new CodedText();
		try {
			String str =  !json.isNull("value") ? json.getString("value") : "";
			if(!str.equals("") && str.contains("$$")){
				// "12$$Hello" gives 12 and "Hello"; "x$$Hello" keeps -1 but sets the text; "12$$"
				// splits to one piece, so nothing is set.
				String[] codedTabs=str.split("\\$\\$");
				if(codedTabs.length>1){
					try {
						int num=Integer.parseInt(codedTabs[0]);
						ct.setNumber(num);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ct.setText(codedTabs[1].toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ct;
	}
}
