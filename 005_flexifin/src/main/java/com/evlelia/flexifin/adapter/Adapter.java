/*
 * Adapter loads shared settings once, when it is built, and offers checks on a map of named
 * parameters. Each check returns an error message, or null when the value is valid or absent.
 * validateRequiredParams reports missing keys, so the type checks pass over parameters that are
 * not there. validateDate depends on the common.dateFormat setting loaded by the constructor, and
 * boolValue converts the same loose boolean forms that validateBool accepts.
 */
package com.evlelia.flexifin.adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Adapter {
	protected Properties commonProperties = null;
	
	/**
	 * The context is closed in finally, so it is released even if the bean lookup fails, while the
	 * Properties object it returned is kept.
	 */
	public Adapter() {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("appContext-common.xml");
		try {
			commonProperties = (Properties)context.getBean("commonProperties");
		} finally {
			context.close();
		}
	}
	
	/**
	 * Returns null both when no properties were loaded and when the key is missing, so callers
	 * cannot tell the two cases apart.
	 */
	protected String getCommonPropertiesString(String key) {
		if(commonProperties == null) {
			return null;
		}
		Object value = commonProperties.getProperty(key);
		if(value == null) {
			return null;
		}
		try {
			return value.toString();
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Only the presence of each key is checked, so a key mapped to null counts as present. An
	 * empty list means every name was found.
	 */
	public List<String> validateRequiredParams(Map<String, Object> params, String[] paramNames) {
	  	List<String> errors = new ArrayList<String>();
	  		for(String name:paramNames) {
	  			if (!params.containsKey(name)) {
	  				errors.add(String.format("missing required parameter: %s", name));
	  			}
	  		}
	  	return errors;
	}

	/**
	 * The value is parsed from its toString form, so "12" passes while "12.5" or "abc" yields a
	 * message.
	 */
	public String validateInt(Map<String, Object> params, String name) {
  		if (!params.containsKey(name)) {
  			return null;
  		}
  		try {
  			Integer.parseInt(params.get(name).toString());
  		} catch (NumberFormatException ex) {
  			return String.format("parameter is not a valid integer: %s:%s", name, params.get(name).toString());
  		}
  		return null;
	}

	public String validateLong(Map<String, Object> params, String name) {
  		if (!params.containsKey(name)) {
  			return null;
  		}
  		try {
  			Long.parseLong(params.get(name).toString());
  		} catch (NumberFormatException ex) {
  			return String.format("parameter is not a valid long: %s:%s", name, params.get(name).toString());
  		}
  		return null;
	}

	public String validateDouble(Map<String, Object> params, String name) {
  		if (!params.containsKey(name)) {
  			return null;
  		}

  		try {
  			Double.parseDouble(params.get(name).toString());
  		} catch (NumberFormatException ex) {
  			return String.format("parameter is not a valid double: %s:%s", name, params.get(name).toString());
  		}

  		return null;
	}

	public String validateDate(Map<String, Object> params, String name) {
  		if (!params.containsKey(name)) {
  			return null;
  		}

  		String dateFormatString = "";
		// The pattern is read again on every call rather than cached.
		dateFormatString = getCommonPropertiesString("common.dateFormat");
		if(dateFormatString == null) {
			return "date format could not be determined from properties (common.dateFormat)";
		}

		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
			// SimpleDateFormat is lenient by default, so with "MM/dd/yyyy" the input "13/01/2020"
			// rolls over to January 2021 and formats back differently, and the comparison below
			// rejects it.
			Date date = dateFormat.parse(params.get(name).toString());
			//the number will be interpreted correctly but may not match the date without leading zeros and two digit years
			if(!dateFormat.format(date).equals(params.get(name).toString())) {
	  			return String.format("parameter is not a valid date in the format %s: %s:%s", dateFormatString, name, params.get(name).toString());
			}					
		
  		} catch (NumberFormatException ex) {
  			return String.format("parameter is not a valid date in the format %s: %s:%s", dateFormatString, name, params.get(name).toString());
  		} catch (ParseException e) {
  			return String.format("parameter is not a valid date in the format %s: %s:%s", dateFormatString, name, params.get(name).toString());
  		}
		return null;
	}

	public String validateBool(Map<String, Object> params, String name) {
  		if (!params.containsKey(name)) {
  			return null;
  		}

  		try {
  			// A Boolean value passes as it is, and so does a null value, since casting null throws
  			// nothing. Any other type throws ClassCastException and falls through to the text
  			// check.
  			Boolean b = (Boolean)params.get(name);
  		} catch (Exception ex) { 
  			//if it's not a boolean, maybe it's "T[rue]" or "F[alse]"?
  			String val = params.get(name).toString();
  			// The text is compared case-insensitively, so "TRUE", "f" and "0" pass, while "yes"
  			// returns a message.
  			if(val.toLowerCase().equals("t") || val.toLowerCase().equals("true") || val.equals("1")) {
  			} else if (val.toLowerCase().equals("f") || val.toLowerCase().equals("false") || val.equals("0")) {
  			} else {
  				return String.format("parameter is not a valid boolean: %s:%s", name, params.get(name).toString());
  			}
  		}
  		return null;
	}

	/**
	 * Only "t", "true" or "1" in any case turn a non-Boolean into true; every other text,
	 * including "yes", gives false.
	 */
	public boolean boolValue(Object value) {
  		try {
  			return (Boolean)value;
  		} catch (Exception ex) { 
  			//if it's not a boolean, maybe it's "T[rue]" or "F[alse]"?
  			String b = value.toString();
  			if(b.toLowerCase().equals("t") || b.toLowerCase().equals("true") || b.equals("1")) {
  				return true;
  			}
  		}
  		return false;
	}
	
	public String validateEnum(Map<String, Object> params, String name, Class e) {
  		if (!params.containsKey(name)) {
  			return null;
  		}
  		
  		// A class that is not an enum is not checked, and null is returned.
  		if(!e.isEnum()) {
  			return null;
  		}

  		try {
  			 // valueOf matches a constant's exact name, so the case must agree.
  			 Enum.valueOf(e,  params.get(name).toString());
  		} catch (Exception ex) { 
  			return String.format("parameter is not a valid %s:%s", e.getSimpleName(), params.get(name));
  		}
  		
  		return null;
	}
	
}
