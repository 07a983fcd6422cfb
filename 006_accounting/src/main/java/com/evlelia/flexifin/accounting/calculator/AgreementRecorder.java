/*
 * Contract with an activate step and a trigger that takes an in-memory-only flag.
 */
package com.evlelia.flexifin.accounting.calculator;

public interface AgreementRecorder {

	public void activate();
	public void trigger(boolean updateInMemoryOnly);

}
