/*
 * Maps the outlet table as an OrganisationUnit tied to one TradingEntity and carrying an enabled
 * flag; Envers audits it and the second-level cache holds it with read-write locking.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Table(name = "outlet")
@Entity
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class Outlet extends OrganisationUnit {
  private TradingEntity tradingEntity;
  private Boolean enabled = true;

  /**
   * Both getter and setter read null as true, so a missing column value still shows the outlet as
   * enabled.
   */
  @Column(name = "enabled")
  public Boolean getEnabled() {
    return enabled == null ? true : enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled == null ? true : enabled;
  }

  /**
   * Owning side of TradingEntity.outlets: setting this field, not adding to that set, writes
   * trading_entity_id, which must not be null; the default fetch is eager.
   */
  @ManyToOne
  @JoinColumn(name = "trading_entity_id",
              referencedColumnName = "id",
              nullable = false)
  public TradingEntity getTradingEntity() {
    return tradingEntity;
  }

  public void setTradingEntity(TradingEntity tradingEntity) {
    this.tradingEntity = tradingEntity;
  }
}
