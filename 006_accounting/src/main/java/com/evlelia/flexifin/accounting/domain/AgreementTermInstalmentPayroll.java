/*
 * Concrete, audited instalment term for payroll that adds no columns of its own. It only widens
 * isCompatible to accept this class and AgreementTermPayroll besides the parent's
 * AgreementTermInstalment.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_instalment_payroll")
@Audited
public class AgreementTermInstalmentPayroll extends AgreementTermInstalment implements AgreementTermPayroll {

  @Override
  public boolean isCompatible(final Class clazz) {
    if (super.isCompatible(clazz) || clazz == AgreementTermInstalmentPayroll.class || clazz == AgreementTermPayroll.class) return true;

    return false;
  }

}
