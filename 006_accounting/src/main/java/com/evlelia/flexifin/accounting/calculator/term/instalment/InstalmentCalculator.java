package com.evlelia.flexifin.accounting.calculator.term.instalment;

import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

/**
 * Base class for the calculation capabilities of instalment agreement terms.
 */


public abstract class InstalmentCalculator extends TermCalculator {
	
	/**
	 * Only subclasses are allowed to instantiate the InstalmentCalculator.
	 */
	
	protected InstalmentCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm) {
		
		super(agreementInfo, agreementTerm);
		
	}
	
	/**
	 * WITHDRAWAL OF FIXED INSTALMENT NOT SUPPORTED HERE.
	 */
	
	@Override
	public long fixedInstalment() {
		
		return 0L;
		
	}

}
