/*
 * Names the three kinds of job, with no data attached.
 */
package com.evlelia.flexifin.accounting.enums;

public enum JobType {

	ARREARS,
	COLLECTIONS,
	RECENCY
	
}
