package com.evlelia.flexifin.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class General
{
    /**
     * Turns a delimited list of Longs into an ArrayList
     *
     * @param	input	The delimited list
     * @return	The ArrayList
     */

    public static ArrayList<Long> convertToLongList(String input, Character delimiter)
    {
        String[] tmpList;

        ArrayList<Long> newList = new ArrayList<>();

        // Null input returns an empty list rather than null.
        if (input != null)
        {
            // The delimiter is backslash-escaped so regex symbols such as '|' or '.' split
            // literally, e.g. "1|2||3" with '|' gives [1, 2, 3].
            tmpList = input.split(String.format("\\%s", delimiter));

            for (String each : tmpList)
            {
                // Skips empty pieces left by leading or repeated delimiters; any other non-numeric
                // piece throws NumberFormatException.
                if (each.length() > 0)
                {
                    newList.add(Long.parseLong(each));
                }
            }
        }

        return newList;
    }

    /**
     * Turns a delimited list of Doubles into an ArrayList
     *
     * @param input The delimited list
     * @return The ArrayList
     */

    public static ArrayList<Double> convertToDoubleList(String input, Character delimeter)
    {
        String[] tmpList;
        ArrayList<Double> newList = new ArrayList<>();

        if (input != null)
        {
            tmpList = input.split(String.format("\\%s", delimeter));

            for (String each : tmpList)
            {
                if (each.length() > 0)
                {
                    newList.add(Double.parseDouble(each));
                }
            }
        }
        return newList;
    }

    /**
     * Turns an ArrayList of Longs into a delimited list
     *
     * @param	list	The ArrayList
     * @return	The delimited list
     */

    public static String convertLongListToString(List<Long> list, Character delimiter)
    {
        List listToSeparate;

        listToSeparate = new ArrayList<Long>();

        for (Long curNo : list)
        {
            // A null element throws NullPointerException when it is unboxed.
            listToSeparate.add(Long.valueOf(curNo));
        }

        // An empty list yields an empty string; [1, 2] with ',' yields "1,2".
        return StringUtils.join(listToSeparate.iterator(), delimiter);
    }

    /**
     * Turns an ArrayList of Doubles into a delimited list
     *
     * @param list The ArrayList
     * @return The delimited list
     */

    public static String convertDoubleListToString(List<Double> list, Character delimiter)
    {
        List listToSeparate;

        listToSeparate = new ArrayList<Double>();

        for (Double curNo : list)
        {
            listToSeparate.add(Double.valueOf(curNo));
        }

        return StringUtils.join(listToSeparate.iterator(), delimiter);
    }
}
