/*
 * Maps one role held by a party, with a role type and a validity period. Envers audits role rows,
 * and NOT_AUDITED makes it record only the ids of the party and role type without requiring those
 * entities to be audited. JOINED inheritance lets role subtypes add their own tables keyed by the
 * party_role id.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;
import org.joda.time.DateTime;

/**
 * A role a party plays (client, employer, agent, ...), from a date until a date.
 */
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@Inheritance(strategy = InheritanceType.JOINED)
@Entity
@Table(name = "party_role")
public class PartyRole extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  private Party party;
  private PartyRoleType partyRoleType;
  /**
   * Nothing ties these dates to the party's own fromDate and toDate, and their order is not
   * checked.
   */
  private DateTime fromDate;
  private DateTime toDate;

  /**
   * This is the owning side of Party.partyRoles. Because that set has no cascade, a role is saved
   * on its own and linked only through this column.
   */
  @ManyToOne
  @JoinColumn(name = "party_id", referencedColumnName = "id")
  public Party getParty() {
    return party;
  }

  public void setParty(Party party) {
    this.party = party;
  }

  @ManyToOne
  @JoinColumn(name = "party_role_type_id", referencedColumnName = "id")
  public PartyRoleType getPartyRoleType() {
    return partyRoleType;
  }

  public void setPartyRoleType(PartyRoleType partyRoleType) {
    this.partyRoleType = partyRoleType;
  }

  @Column(name = "from_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getFromDate() {
    return fromDate;
  }

  public void setFromDate(DateTime fromDate) {
    this.fromDate = fromDate;
  }

  @Column(name = "to_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getToDate() {
    return toDate;
  }

  public void setToDate(DateTime toDate) {
    this.toDate = toDate;
  }
}
