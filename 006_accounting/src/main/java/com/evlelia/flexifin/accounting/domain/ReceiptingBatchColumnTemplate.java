/*
 * Maps a named receipting column layout to the receipting_batch_column_template table, owning an
 * ordered list of column descriptors that are saved and deleted along with it. The descriptors are
 * read back in ascending position order.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * A named layout of the columns of a receipting file, global or not.
 */
@Entity
@Table(name = "receipting_batch_column_template")
public class ReceiptingBatchColumnTemplate extends AbstractEntity {

  private String name;
  private String description;
  /**
   * Boxed and mapped to is_global, so a row can hold null as well as true or false, and callers
   * must treat null themselves.
   */
  private Boolean global;
  private List<ReceiptingBatchColumnDescriptor> columns;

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

  /**
   * The join column sits on the descriptor table, so each descriptor row carries this template's
   * id. Cascade ALL with orphanRemoval means a descriptor taken out of this list is deleted, and
   * one added is inserted with the template.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "column_template_id")
  @OrderBy("position")
  public List<ReceiptingBatchColumnDescriptor> getColumns() {
    return columns;
  }

  /**
   * Because of orphanRemoval, on a loaded template Hibernate may refuse a wholly new list
   * instance, so change the returned list in place.
   */
  public void setColumns(List<ReceiptingBatchColumnDescriptor> columns) {
    this.columns = columns;
  }
}
