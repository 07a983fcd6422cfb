/*
 * Carries a disbursement action id and a deduction arrangement to an actioner's execute method.
 * DisbursementActioner.execute accepts it as a valid argument type but reads neither value.
 */
package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.action.ActionerArg;
import com.evlelia.flexifin.masterdata.shared.dto.DeductionArrangementDTO;

public class DisbursementArg extends ActionerArg {
    /**
     * Public and also exposed through a getter and setter, so it can be changed either way.
     */
    public Long disbursementActionId;
    private DeductionArrangementDTO deductionArrangement;

    public DisbursementArg(Long disbursementActionId, DeductionArrangementDTO deductionArrangement) {
        super();
        this.disbursementActionId = disbursementActionId;
        this.deductionArrangement = deductionArrangement;
    }

    public Long getDisbursementActionId() {
        return disbursementActionId;
    }

    public void setDisbursementActionId(Long disbursementActionId) {
        this.disbursementActionId = disbursementActionId;
    }

    public DeductionArrangementDTO getDeductionArrangement() {
        return deductionArrangement;
    }

    public void setDeductionArrangement(DeductionArrangementDTO deductionArrangement) {
        this.deductionArrangement = deductionArrangement;
    }
}
