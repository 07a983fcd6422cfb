package com.evlelia.flexifin.accounting.action.agreement;

import com.evlelia.flexifin.accounting.domain.AgreementAction;
import com.evlelia.flexifin.accounting.domain.AgreementActionDisbursementEFT;
import com.evlelia.flexifin.accounting.domain.Disbursement;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.DisbursementTypeEnum;

import org.joda.time.DateTime;

/**
 * DisbursementEFTActioner - Class handling the AgreementActionDisbursementEFT
 * Need to create a Disbursement object when initialised
 */
public class DisbursementEFTActioner extends DisbursementActioner {
    AgreementActionDisbursementEFT agreementActionDisbursementEFT = null;

    public DisbursementEFTActioner(AgreementHelper.AgreementInfo agreementInfo, AgreementAction agreementAction) {
        super(agreementInfo, agreementAction);
        agreementActionDisbursementEFT = (AgreementActionDisbursementEFT) agreementAction;
    }

    /**
     * Creates and saves an EFT Disbursement on Hold for this action.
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
        disbursement.setBankAccountId(agreementActionDisbursementEFT.getTargetBankAccountId());
        disbursement.setBankId(agreementActionDisbursementEFT.getTargetBankId());
        disbursement.setDisbursementType(DisbursementTypeEnum.EFT);
        disbursement.setSourceChart(agreementActionDisbursement.getBankChart());
        disbursement.setSourceAccount(agreementActionDisbursement.getBankAccount());
        disbursement.setDisbursementStatus(DisbursementStatusEnum.Hold);
        disbursement.setCreatedDate(runDate);
        daoLookup.getDisbursementDAO().save(disbursement);

        agreementActionDisbursement.initialise();
        agreementActionDisbursement.setDisbursementId(disbursement.getId());
        daoLookup.getAgreementActionDisbursementDAO().merge(agreementActionDisbursement);
    }
}
