/*
 * Names a column layout and owns its column descriptors, which are loaded in position order and
 * are saved, merged and deleted together with the template. The global flag and employerId are
 * separate nullable columns, each set on its own.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A named layout of the columns of a deduction (submission) file, global or of one employer.
 */
@Entity
@Table(name = "deduct_column_template")
public class DeductionColumnTemplate extends AbstractEntity {

  private String name;
  private String description;
  private Boolean global;
  private Long employerId;
  private List<DeductionColumnDescriptor> columns;

  @Column(name = "name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Column(name = "description")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Column(name = "is_global")
  public Boolean getGlobal() {
    return global;
  }

  public void setGlobal(Boolean global) {
    this.global = global;
  }

  @Column(name = "employer_id")
  public Long getEmployerId() {
    return employerId;
  }

  public void setEmployerId(Long employerId) {
    this.employerId = employerId;
  }

  /**
   * The descriptor's columnTemplate field holds the foreign key, so a descriptor added to this
   * list without that field set is not linked; orphanRemoval deletes any descriptor taken out of
   * the list. OrderBy sorts only on loading, not a list built in memory, and Hibernate rejects
   * replacing a managed orphan-removal collection with a new list instance.
   */
  @OneToMany(mappedBy = "columnTemplate", cascade = CascadeType.ALL, orphanRemoval = true)
  @OrderBy("position")
  public List<DeductionColumnDescriptor> getColumns() {
    return columns;
  }

  public void setColumns(List<DeductionColumnDescriptor> columns) {
    this.columns = columns;
  }
}
