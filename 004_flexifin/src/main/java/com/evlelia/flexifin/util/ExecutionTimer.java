/*
 * Records named wall-clock checkpoints and logs the milliseconds between each consecutive pair at
 * debug level, then a total. The constructor adds two checkpoints first, so callers call time
 * after each step and logTimes once at the end.
 */
package com.evlelia.flexifin.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutionTimer
{
	Map<String, Long> timingMap = new HashMap<>();
	List<String> timingLog = new ArrayList<>();
	String heading;
	final static String INIT_START = "initStart";
	final static String INIT_END = "initEnd";
	Logger logger;

	public ExecutionTimer(String heading)
	{
		this(heading, LoggerFactory.getLogger(heading));
	}

	public ExecutionTimer(String heading, Logger logger)
	{
		this.logger = logger;
		this.time(INIT_START);
		this.heading = heading;
		this.time(INIT_END);
	}

	public void time(String name)
	{
		long millis = System.currentTimeMillis();

		// The list keeps call order, but the map keeps only the newest time per name, so a
		// repeated name reads its latest time everywhere.
		timingLog.add(name);
		timingMap.put(name, millis);
	}

	public void logTimes()
	{
		String startTimeName = null;
		String endTimeName = null;
		for (int i=0; i < timingLog.size() - 1; i++)
		{
			startTimeName = timingLog.get(i);
			endTimeName  = timingLog.get(i+1);
			logger.debug("TIMING " + heading + ": " + String.valueOf(timingMap.get(endTimeName)-timingMap.get(startTimeName)) + "  [" + startTimeName + "-" + endTimeName + "]");
		}
		// The total runs from initEnd to the last checkpoint; with no calls to time it is 0.
		logger.debug("TIMING " + heading + ": " + String.valueOf(timingMap.get(endTimeName) - timingMap.get(INIT_END)) + "  TOTAL [" + INIT_END + "-" + endTimeName + "]");
	}
}
