/*
 * Abstract, audited base for instalment terms that stores the day an instalment takes effect. Its
 * isCompatible accepts only this exact class and, since it does not call the parent, ignores
 * whatever AgreementTerm would accept.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_instalment")
@Audited
public abstract class AgreementTermInstalment extends AgreementTerm {

  private Integer effectiveDay;

  @Override
  public boolean isCompatible(final Class clazz) {
    if (clazz == AgreementTermInstalment.class) return true;

    return false;
  }

  @Column(name = "effective_day")
  public Integer getEffectiveDay() {
    return effectiveDay;
  }

  public void setEffectiveDay(Integer effectiveDay) {
    this.effectiveDay = effectiveDay;
  }

}
