/*
 * Converts between delimiter-separated strings and lists of Long or Double values, in both
 * directions, by splitting and parsing each piece or by joining the elements with commons-lang
 * StringUtils.
 */
package com.evlelia.flexifin.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class General {
	public static ArrayList<Long> convertToLongList(String input, Character delimiter) {
		ArrayList<Long> newList = new ArrayList<Long>();
		// A null input yields an empty list instead of throwing.
		if (input != null) {
			// The backslash makes a delimiter such as '.' or '|' split literally rather than as a
			// regex; with ',' the input "1,,2" gives [1, 2] because empty pieces are skipped.
			String[] tmpList = input.split(String.format("\\%s", delimiter));
		    for (String item: tmpList) {
		    	if (item.length() > 0) {
		    		newList.add(Long.parseLong(item));

		    	}
		    }	    
		}

	    return newList;		
	}
	
	public static ArrayList<Double> convertToDoubleList(String input, Character delimeter) {
		ArrayList<Double> newList = new ArrayList<Double>();
		if (input != null) {
			String[] tmpList = input.split(String.format("\\%s", delimeter));
		    for (String item: tmpList) {
		    	if (item.length() > 0) {
		    		newList.add(Double.parseDouble(item));
		    	}
		    }	    
		}
	    
	    return newList;		
	}
	
	public static String convertLongListToString(List<Long> list, Character delimiter) {
	    List listToSeperate = new ArrayList();
	    for (Long tmpNumber: list) {
	    	listToSeperate.add(Long.valueOf(tmpNumber));
	    	
	    }
	    return StringUtils.join(listToSeperate.iterator(), delimiter);
		
	}	

	public static String convertDoubleListToString(List<Double> list, Character delimiter) {
	    List listToSeperate = new ArrayList();
	    for (Double tmpNumber: list) {
	    	listToSeperate.add(Double.valueOf(tmpNumber));
	    	
	    }
	    // Each element is written by its toString form, so 2.0 appears as "2.0".
	    return StringUtils.join(listToSeperate.iterator(), delimiter);
		
	}	
}
