/*
 * Turns a null Long or Integer into zero and returns other values unchanged.
 */
package com.evlelia.flexifin.util;

public class NumberUtil
{
    public static Long nullToZero(Long number) {
        return number == null ? 0 : number;
    }
    public static Integer nullToZero(Integer number) {
        return number == null ? 0 : number;
    }
}
