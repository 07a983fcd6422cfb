/*
 * Records a source property as an id plus a type that tells how to read that id; the id is a bare
 * Long, not a mapped relation, so no join or foreign key ties it to the row it names.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.accounting.shared.enums.SourcePropertyTypeEnum;
import com.evlelia.flexifin.common.domain.AbstractEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/**
 * Where a deduction file column takes its value from: a global template source property or an employer's custom field, by id.
 */
@Entity
@Table(name = "deduct_column_source_property_desc")
public class DeductionColumnSourcePropertyDescriptor extends AbstractEntity {

  private Long sourcePropertyId;
  private SourcePropertyTypeEnum sourcePropertyType;

  @Column(name = "source_property_id")
  public Long getSourcePropertyId() {
    return sourcePropertyId;
  }

  public void setSourcePropertyId(Long sourcePropertyId) {
    this.sourcePropertyId = sourcePropertyId;
  }

  /**
   * Stored by constant name, so renaming a SourcePropertyTypeEnum constant stops existing rows
   * from mapping to it, while reordering constants does no harm.
   */
  @Enumerated(EnumType.STRING)
  @Column(name = "source_property_type")
  public SourcePropertyTypeEnum getSourcePropertyType() {
    return sourcePropertyType;
  }

  public void setSourcePropertyType(SourcePropertyTypeEnum sourcePropertyType) {
    this.sourcePropertyType = sourcePropertyType;
  }
}
