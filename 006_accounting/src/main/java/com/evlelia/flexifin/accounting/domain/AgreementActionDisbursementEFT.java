/*
 * Extends a disbursement for the EFT channel with the ids of the target bank account and the
 * target bank, both nullable, and stores them in agreement_action_disbursement_eft.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_action_disbursement_eft")
@Audited
public class AgreementActionDisbursementEFT extends AgreementActionDisbursement {
	
	private Long targetBankAccountId;
	private Long targetBankId;
	/**
	 * @see com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement#isCompatible(java.lang.Class)
	 */
	@Override
	public boolean isCompatible(@SuppressWarnings("rawtypes") Class clazz) {
		// Passes when the base check matches the base disbursement class or when the class is
		// exactly this one; sibling subclasses and further subclasses of this class are rejected.
		if (!super.isCompatible(clazz)) {
			if (clazz != AgreementActionDisbursementEFT.class) {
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
	
	@Column(name = "target_bank_id")
	public Long getTargetBankId() {
		return targetBankId;
	}
	public void setTargetBankId(Long targetBankId) {
		this.targetBankId = targetBankId;
	}
}
