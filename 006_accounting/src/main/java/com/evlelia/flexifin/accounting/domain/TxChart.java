package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * A chart (ledger) that transaction lines post to, e.g. debtor control or recognised interest.
 */
@Entity
@Table(name = "tx_chart")
@Audited
public class TxChart extends AbstractEntity {

  private String name;

  @Column(name = "name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
