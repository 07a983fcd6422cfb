package com.evlelia.flexifin.accounting.calculator.term.instalment;

/**
 * Transactional capabilities of instalment agreement terms.
 */

public interface InstalmentTransactor {
	
	/**
	 * Create a refinance instalment for the given balance.
	 * 
	 */
	
	public void createRefinanceInstalment(long amount);

}
