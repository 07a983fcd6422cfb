/*
 * Marks a disbursement paid in cash; it adds no columns of its own and only widens isCompatible to
 * its own class.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_action_disbursement_cash")
@Audited
public class AgreementActionDisbursementCash extends AgreementActionDisbursement {

  /**
   * @see com.evlelia.flexifin.accounting.domain.AgreementActionDisbursement#isCompatible(java.lang.Class)
   */
  @Override
  public boolean isCompatible(@SuppressWarnings("rawtypes") Class clazz) {
    // The base disbursement class or this class gives true; a sibling such as the EFT class gives
    // false.
    if (!super.isCompatible(clazz)) {
      if (clazz != AgreementActionDisbursementCash.class) {
        return false;
      }
    }
    return true;
  }

}
