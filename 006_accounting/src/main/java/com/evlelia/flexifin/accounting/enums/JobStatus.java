/*
 * Names the four states a job can hold, with no data attached.
 */
package com.evlelia.flexifin.accounting.enums;

public enum JobStatus {

	READY,
	RUNNING,
	IN_ERROR,
	COMPLETE
	
}
