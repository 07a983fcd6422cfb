package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.joda.time.DateTime;

/**
 * A query on an agreement (an instalment, a settlement or refinance amount ...): the base of the query kinds, each in its own joined table.
 */
@Entity
@Table(name = "agreement_query")
@Audited
@Inheritance(strategy = InheritanceType.JOINED)
public abstract class AgreementQuery extends AbstractEntity {

  private Agreement agreement;
  private DateTime createdDate;

  @ManyToOne
  @JoinColumn(name = "agreement_id", nullable = false)
  public Agreement getAgreement() {
    return agreement;
  }

  public void setAgreement(Agreement agreement) {
    this.agreement = agreement;
  }

  @Column(name = "created_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getCreatedDate() {
    return createdDate;
  }

  public void setCreatedDate(DateTime createdDate) {
    this.createdDate = createdDate;
  }
}
