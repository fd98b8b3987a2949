/*
 * Holds one track's sequence number, active flag, code and label in public fields set by the
 * constructor.
 */
package ads;

public class TrackInfo {
    public TrackInfo(int sequence, boolean b, String s, String l) {
        this.sequence = sequence;
        active = b;
        code = s;
        label = l;
    }

    public int sequence;
    public boolean active;
    public String code;
    public String label;

    @Override
    public String toString()
    {
        // Only the first five characters of code are printed, or all of it when it is shorter.
        return String.valueOf(sequence) + " " + active + " " + label + "  " + code.substring(0, Math.min(5, code.length()));
    }
}
