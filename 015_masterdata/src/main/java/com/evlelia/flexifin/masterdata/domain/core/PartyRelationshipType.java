/*
 * Cached lookup entity naming a relationship between parties, linking the role type at its from
 * end and the one at its to end. Each end is a many-to-one reference to PartyRoleType stored as a
 * foreign key to that table's id. The nonstrict read-write cache keeps loaded rows in the
 * second-level cache and tolerates brief staleness after updates.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Table(name = "party_relationship_type")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class PartyRelationshipType extends AbstractLookupEntity {

  private PartyRoleType partyRoleTypeTo;

  private PartyRoleType partyRoleTypeFrom;

  /**
   * Stored in role_type_id_to; many relationship types may share one target role type.
   */
  @ManyToOne
  @JoinColumn(name = "role_type_id_to", referencedColumnName = "id")
  public PartyRoleType getPartyRoleTypeTo() {
    return partyRoleTypeTo;
  }

  public void setPartyRoleTypeTo(PartyRoleType partyRoleTypeTo) {
    this.partyRoleTypeTo = partyRoleTypeTo;
  }

  /**
   * Stored in role_type_id_from, the counterpart of the to end.
   */
  @ManyToOne
  @JoinColumn(name = "role_type_id_from", referencedColumnName = "id")
  public PartyRoleType getPartyRoleTypeFrom() {
    return partyRoleTypeFrom;
  }

  public void setPartyRoleTypeFrom(PartyRoleType partyRoleTypeFrom) {
    this.partyRoleTypeFrom = partyRoleTypeFrom;
  }
}
