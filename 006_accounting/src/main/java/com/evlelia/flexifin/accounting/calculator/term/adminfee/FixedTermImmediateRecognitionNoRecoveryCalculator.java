/*
 * Calculator for an admin fee term recognised immediately with no recovery. At construction it
 * keeps a typed view of the term, and it reports a fixed instalment of zero.
 */
package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermCalculator;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.domain.AgreementTermFixedTermImmediateRecognitionNoRecovery;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

/**
 * FixedTermImmediateRecognitionNoRecoveryCalculator<br>
 *
 *
 */
public class FixedTermImmediateRecognitionNoRecoveryCalculator extends TermCalculator
{
    /**
     * Refers to the same object as the constructor's agreementTerm, cast to its specific term
     * type.
     */
    protected AgreementTermFixedTermImmediateRecognitionNoRecovery agreementTermFixedTermImmediateRecognitionNoRecovery;
    
    /**
     * FixedTermImmediateRecognitionNoRecoveryCalculator constructor
     * 
     * @param agreementInfo {@link AgreementHelper.AgreementInfo} the agreement info
     * @param agreementTerm {@link AgreementTerm} the agreement term
     */
    public FixedTermImmediateRecognitionNoRecoveryCalculator(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
    {
        super(agreementInfo, agreementTerm);
        
        // The cast throws ClassCastException if the given term is any other subtype.
        this.agreementTermFixedTermImmediateRecognitionNoRecovery = (AgreementTermFixedTermImmediateRecognitionNoRecovery)agreementTerm;
    }
    
    /**
     * Always returns zero, so this term never contributes a fixed instalment amount.
     */
    @Override
    public long fixedInstalment()
    {
        // Nothing to do
        return 0;
    }
}
