/*
 * Parses an object's string form as an int or a double, returning the given default when the
 * object is null or its text does not parse; toInt uses 0 as that default.
 */
package com.ralrazo.ComFun;

public class MathUtil {
    public static int toInt(Object o){
        return toIntOrDefault(o,0);
    }
    public static int toIntOrDefault(Object o,int defaultValue) {
        int intValue = defaultValue;
        try {
            // "12" gives 12, but "1.5" or " 7" makes parseInt throw, so the default is returned.
            intValue = Integer.parseInt(o.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intValue;
    }

    public static double toDoubleOrDefault(Object o,int defaultValue) {
        double intValue = defaultValue;
        try {
            intValue = Double.parseDouble(o.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intValue;
    }
}
