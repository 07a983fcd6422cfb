/*
 * Holds the value of one custom field for one employment, stored as text in field_value whatever
 * the definition describes, with the definition and the employment as many-to-one references.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "custom_field")
public class CustomField extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private String value;
  private CustomFieldDefinition customFieldDefinition;
  private Employment employment;

  @Column(name = "field_value")
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @ManyToOne
  @JoinColumn(name = "custom_field_definition_id", referencedColumnName = "id")
  public CustomFieldDefinition getCustomFieldDefinition() {
    return customFieldDefinition;
  }

  public void setCustomFieldDefinition(CustomFieldDefinition customFieldDefinition) {
    this.customFieldDefinition = customFieldDefinition;
  }

  /**
   * This side owns employment_id: Employment.customFields is mapped by this property, so setting
   * employment here, not adding to that set, is what writes the link.
   */
  @ManyToOne
  @JoinColumn(name = "employment_id", referencedColumnName = "id")
  public Employment getEmployment() {
    return employment;
  }

  public void setEmployment(Employment employment) {
    this.employment = employment;
  }
}
