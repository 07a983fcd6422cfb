/*
 * Maps one column position of an imported receipting file to the ReceiptingItemProperty it holds,
 * and Hibernate Envers keeps an audit history of each change to the row.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.ReceiptingItemProperty;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * Which receipting line property a column of an imported receipting file holds, by position.
 */
@Entity
@Table(name = "receipting_batch_column_descriptor")
@Audited
public class ReceiptingBatchColumnDescriptor extends AbstractEntity {

  private Integer position;
  private ReceiptingItemProperty propertyName;

  @Column(name = "position")
  public Integer getPosition() {
    return position;
  }

  public void setPosition(Integer position) {
    this.position = position;
  }

  /**
   * Stored by constant name, so renaming a ReceiptingItemProperty constant stops existing rows
   * from loading; position is a nullable Integer with no range check.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "property_name")
  public ReceiptingItemProperty getPropertyName() {
    return propertyName;
  }

  public void setPropertyName(ReceiptingItemProperty propertyName) {
    this.propertyName = propertyName;
  }
}
