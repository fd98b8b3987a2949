/*
 * Mutable holder for four strings, each starting as an empty string rather than null. The getters
 * return whatever the setters last stored, including null.
 */
package app.playback;

public class StringQuad {

    String first = "";

    String second = "";

    String third = "";

    String fourth = "";

    public String getThird() {
        return this.third;
    }

    public String getFourth() {
        return this.fourth;
    }

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }

    public void setThird(String aString) {
        this.third = aString;
    }

    public void setFourth(String aString) {
        this.fourth = aString;
    }

    public void setSecond(String aString) {
        this.second = aString;
    }

    public void setFirst(String aString) {
        this.first = aString;
    }
}
