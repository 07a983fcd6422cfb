/*
 * Lookup entity for the currency table that adds a code column and bases equality on id, code and
 * name.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "currency")
@Entity
public class Currency extends AbstractLookupEntity {
  private String code;

  @Column(name = "code")
  @Basic
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**
   * isInstance returns false for null, so null needs no separate check, and a subclass instance of
   * this runtime class also passes.
   */
  @Override
  public boolean equals(Object o) {
    if (!getClass().isInstance(o)) {
      return false;
    }
    Currency its = (Currency) o;
    return eqns(my(new Object[] {id, code, name}), new Object[] {its.id, its.code, its.name});
  }

  /**
   * Uses the same three fields as equals, id, code and name.
   */
  @Override
  public int hashCode() {
    return hasher(new Object[] {id, code, name});
  }
}
