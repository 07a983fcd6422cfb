/*
 * Handles a special disbursement: initialise creates an Available Disbursement of type Special
 * from the action's amount, beneficiary and bank account and chart, saves it and initialises the
 * action. It then stores the new disbursement id on the disbursement action and merges that
 * action.
 */
package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementSpecial;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;

import org.joda.time.DateTime;

/**
 * @see DisbursementActioner
 */
public class DisbursementSpecialActioner extends DisbursementActioner{
    AgreementActionDisbursementSpecial agreementActionDisbursementSpecial = null;
    public DisbursementSpecialActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction){
        super(agreementInfo, agreementAction);
        // The cast throws ClassCastException at construction if the action is not a special
        // disbursement action.
        this.agreementActionDisbursementSpecial = (AgreementActionDisbursementSpecial)agreementAction;
    }

    @Override
    public void initialise(DateTime runDate){
        disbursement = new Disbursement();
        disbursement.setAgreementAction(agreementActionDisbursement);
        disbursement.setAmount(agreementActionDisbursement.getAmount());
        disbursement.setBeneficiaryPartyRoleId(agreementActionDisbursement.getBeneficiaryPartyRoleId());
        disbursement.setDisbursementType(DisbursementTypeEnum.Special);
        disbursement.setSourceChart(agreementActionDisbursement.getBankChart());
        disbursement.setSourceAccount(agreementActionDisbursement.getBankAccount());
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Available);
        disbursement.setCreatedDate(runDate);
        daoLookup.getDisbursementDAO().save(disbursement);

        agreementAction.initialise();

        // The id is written back only after the save, and the merge persists the updated action.
        agreementActionDisbursement.setDisbursementId(disbursement.getId());
        daoLookup.getAgreementActionDisbursementDAO().merge(agreementActionDisbursement);
    }
}
