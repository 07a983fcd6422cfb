/*
 * Adds to a disbursement a nullable target bank account id and a DisbursementSpecialTypeEnum kind,
 * stored in agreement_action_disbursement_special. isCompatible accepts its own class alongside
 * the base disbursement class.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.DisbursementSpecialTypeEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_action_disbursement_special")
@Audited
public class AgreementActionDisbursementSpecial extends AgreementActionDisbursement {

    private Long targetBankAccountId;
    
    /**
     * Stored by constant name in disbursement_special_type and may be null; renaming an enum
     * constant would stop existing rows from being read.
     */
    private DisbursementSpecialTypeEnum disbursementSpecialType;

    @Override
    public boolean isCompatible(@SuppressWarnings("rawtypes") Class clazz) {
        // Returns true for the base disbursement class or this exact class, and false for anything
        // else, such as the cash subclass.
        if (!super.isCompatible(clazz)) {
            if (clazz != AgreementActionDisbursementSpecial.class) {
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

    @Column(name = "disbursement_special_type")
    @Enumerated(EnumType.STRING)
    public DisbursementSpecialTypeEnum getDisbursementSpecialType() {
        return disbursementSpecialType;
    }

    public void setDisbursementSpecialType(DisbursementSpecialTypeEnum disbursementSpecialType) {
        this.disbursementSpecialType = disbursementSpecialType;
    }

}
