/*
 * Adds to a disbursement only a nullable target bank account id, kept in
 * agreement_action_disbursement_3_party, and widens isCompatible to accept this class.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_action_disbursement_3_party")
@Audited
public class AgreementActionDisbursementThirdParty extends AgreementActionDisbursement {

    private Long targetBankAccountId;

    @Override
    public boolean isCompatible(@SuppressWarnings("rawtypes") Class clazz) {
        // True for the base disbursement class or this class. The managed third-party subclass
        // extends the base rather than this class, so it is rejected.
        if (!super.isCompatible(clazz)) {
            if (clazz != AgreementActionDisbursementThirdParty.class) {
                return false;
            }
        }
        return true;
    }

    @Column(name = "target_bank_account_id")
    public Long getTargetBankAccountId() {
        return targetBankAccountId;
    }

    public void setTargetBankAccountId(Long targetBankAccountId) {
        this.targetBankAccountId = targetBankAccountId;
    }

}
