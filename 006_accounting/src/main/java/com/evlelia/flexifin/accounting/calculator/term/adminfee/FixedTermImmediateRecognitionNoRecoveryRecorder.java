package com.evlelia.flexifin.accounting.calculator.term.adminfee;

import com.evlelia.flexifin.accounting.calculator.TermRecorder;
import com.evlelia.flexifin.accounting.domain.AgreementTerm;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;

/**
 * FixedTermImmediateRecognitionNoRecoveryRecorder<br>
 *
 *
 */
public class FixedTermImmediateRecognitionNoRecoveryRecorder extends FixedTermImmediateRecognitionNoRecoveryCalculator implements TermRecorder
{
    /**
     * FixedTermImmediateRecognitionNoRecoveryRecorder constructor
     * 
     * @param agreementInfo {@link AgreementHelper.AgreementInfo} the agreement info
     * @param agreementTerm {@link AgreementTerm} the agreement term
     */
    public FixedTermImmediateRecognitionNoRecoveryRecorder(AgreementHelper.AgreementInfo agreementInfo, AgreementTerm agreementTerm)
    {
        super(agreementInfo, agreementTerm);
    }

    @Override
    public void activate()
    {
        // Nothing to do
    }

    @Override
    public void trigger(boolean haveTransactionsOccurred, boolean hasInterestRateChanged)
    {
        // Nothing to do
    }

    @Override
    public void clearTimeline()
    {
        // Nothing to do
    }
}
