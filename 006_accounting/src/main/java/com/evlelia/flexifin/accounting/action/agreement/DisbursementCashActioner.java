package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementCash;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;

import org.joda.time.DateTime;

/**
 * DisbursementCashActioner - Class handling the AgreementActionDisbursementCash
 * Need to create a Disbursement object when initialised
 */
public class DisbursementCashActioner extends DisbursementActioner {
    AgreementActionDisbursementCash agreementActionDisbursementCash = null;

    public DisbursementCashActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction) {
        super(agreementInfo, agreementAction);
        agreementActionDisbursementCash = (AgreementActionDisbursementCash) agreementAction;
    }

    /**
     * Creates and saves an Available cash Disbursement for this action.
     *
     * @param runDate the created date of the disbursement
     */
    @Override
    public void initialise(DateTime runDate) {
        //When the agreement is running, initialise will instantiate a disbursement to track payments
        disbursement = new Disbursement();
        disbursement.setAgreementAction(agreementActionDisbursement);
        disbursement.setAmount(agreementActionDisbursement.getAmount());
        disbursement.setBeneficiaryPartyRoleId(agreementActionDisbursement.getBeneficiaryPartyRoleId());
        disbursement.setDisbursementType(DisbursementTypeEnum.Cash);
        disbursement.setSourceAccount(agreementActionDisbursement.getBankAccount());
        disbursement.setSourceChart(agreementActionDisbursement.getBankChart());
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Available);
        disbursement.setCreatedDate(runDate);
        daoLookup.getDisbursementDAO().save(disbursement);

        agreementActionDisbursement.setDisbursementId(disbursement.getId());
        agreementActionDisbursement.initialise();
        daoLookup.getAgreementActionDisbursementDAO().merge(agreementActionDisbursement);
    }
}
