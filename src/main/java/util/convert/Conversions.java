/*
 * Each static method passes its argument to the BaseConversions method of the same name and
 * returns that result unchanged. This gives the int and long conversions a second static entry
 * point.
 */
package util.convert;

public abstract class Conversions extends BaseConversions {
    public static int toInt(int i) {
        return BaseConversions.toInt(i);
    }

    public static int longToInt(long j) {
        return BaseConversions.longToInt(j);
    }

    public static int doubleToInt(double d) {
        return BaseConversions.doubleToInt(d);
    }

    public static int floatToInt(float f) {
        return BaseConversions.floatToInt(f);
    }

    public static long doubleToLong(double d) {
        return BaseConversions.doubleToLong(d);
    }

    public static long floatToLong(float f) {
        return BaseConversions.floatToLong(f);
    }
}
