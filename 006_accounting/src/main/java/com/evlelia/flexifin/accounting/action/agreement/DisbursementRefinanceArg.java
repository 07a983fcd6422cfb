/*
 * Carries the refinance quote id next to the disbursement action id and deduction arrangement held
 * by DisbursementArg; DisbursementRefinanceActioner.execute accepts only this argument type and
 * loads the quote by this id.
 */
package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;

public class DisbursementRefinanceArg extends DisbursementArg{
    private long refinanceQuoteId;

    public DisbursementRefinanceArg(Long disbursementActionId,
                                       DeductionArrangementDTO deductionArrangementDTO,
                                       long refinanceQuoteId) {
        super(disbursementActionId, deductionArrangementDTO);
        this.refinanceQuoteId = refinanceQuoteId;
    }

    public long getRefinanceQuoteId() {
        return refinanceQuoteId;
    }

    public void setRefinanceQuoteId(long refinanceQuoteId) {
        this.refinanceQuoteId = refinanceQuoteId;
    }
}
