/*
 * Contract with initialise and activate steps and a trigger that takes an in-memory-only flag.
 */
package com.evlelia.flexifin.accounting.calculator;

public interface AgreementTransactor {

	public void initialise();
	public void activate();
	public void trigger(boolean updateInMemoryOnly);

}
