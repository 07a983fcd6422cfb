/*
 * Maps the trading_entity table as an OrganisationRole with an identifier, lending and deducting
 * flags, and the set of outlets that point to it. The flags are primitive booleans, so they
 * default to false and cannot hold null.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.OrganisationRole;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Table(name = "trading_entity")
@Entity
public class TradingEntity extends OrganisationRole {
  private String entityIdentifier;
  private boolean lendingTradingEntity;
  private boolean deductingTradingEntity;

  @Column(name = "entity_identifier")
  public String getEntityIdentifier() {
    return entityIdentifier;
  }

  public void setEntityIdentifier(String entityIdentifier) {
    this.entityIdentifier = entityIdentifier;
  }

  @Column(name = "lending_trading_entity")
  public boolean isLendingTradingEntity() {
    return lendingTradingEntity;
  }

  public void setLendingTradingEntity(boolean lendingTradingEntity) {
    this.lendingTradingEntity = lendingTradingEntity;
  }

  @Column(name = "deducting_trading_entity")
  public boolean isDeductingTradingEntity() {
    return deductingTradingEntity;
  }

  public void setDeductingTradingEntity(boolean deductingTradingEntity) {
    this.deductingTradingEntity = deductingTradingEntity;
  }

  /**
   * Inverse side of Outlet.tradingEntity, starting empty; adding an outlet here does not write its
   * trading_entity_id, so setTradingEntity must also be called on the outlet. Set membership
   * depends on Outlet's equals and hashCode.
   */
  private Set<Outlet> outlets = new HashSet<>();

  @OneToMany(mappedBy = "tradingEntity")
  public Set<Outlet> getOutlets() {
    return outlets;
  }

  public void setOutlets(Set<Outlet> outlets) {
    this.outlets = outlets;
  }
}
