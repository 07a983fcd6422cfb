/*
 * Adapts the Drools SystemEventListener to SLF4J: info goes to info, warning to warn, exception to
 * error and debug to debug.
 */
package com.evlelia.flexifin.masterdata.affordability;

import org.drools.SystemEventListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the Drools system events (knowledge agent, change sets) to an SLF4J logger of the given name.
 */
public class LogEventListener implements SystemEventListener {

	private final Logger log;

	public LogEventListener(String loggerName) {
		this.log = LoggerFactory.getLogger(loggerName);
	}

	public void info(String message) {
		log.info(message);
	}

	public void info(String message, Object object) {
		// The object is appended after a space by concatenation, so ("loaded", "rules.drl") logs
		// "loaded rules.drl". A null object prints as "null", and the text is built even when the
		// level is off.
		log.info(message + " " + object);
	}

	public void warning(String message) {
		log.warn(message);
	}

	public void warning(String message, Object object) {
		log.warn(message + " " + object);
	}

	public void exception(String message, Throwable e) {
		log.error(message, e);
	}

	public void exception(Throwable e) {
		// The logged message is the exception's own message, which may be null.
		log.error(e.getMessage(), e);
	}

	public void debug(String message) {
		log.debug(message);
	}

	public void debug(String message, Object object) {
		log.debug(message + " " + object);
	}

}
