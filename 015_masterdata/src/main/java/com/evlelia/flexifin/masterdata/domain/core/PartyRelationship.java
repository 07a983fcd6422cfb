/*
 * Maps a directed link between two party roles, with a type, a status, free-text comments and a
 * period. JOINED inheritance lets subtypes add tables keyed by its id.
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
import org.joda.time.DateTime;

/**
 * A relationship of a type between two party roles, from a date until a date.
 */
@Inheritance(strategy = InheritanceType.JOINED)
@Entity
@Table(name = "party_relationship")
public class PartyRelationship extends AbstractEntity {

  private static final long serialVersionUID = 1L;

  /**
   * From and to are separate foreign keys into party_role, so order matters: swapping them gives a
   * different relationship. PartyRole holds no collection of these, so relationships are reached
   * only by querying this entity, and nothing stops both ends naming the same role.
   */
  private PartyRole partyRoleFrom;
  private PartyRole partyRoleTo;
  private PartyRelationshipType partyRelationshipType;
  /**
   * StatusType is a plain lookup, and this class holds no rules on which status values apply.
   */
  private StatusType statusType;
  /**
   * The period is optional at both ends and is not checked for order.
   */
  private DateTime fromDate;
  private DateTime toDate;
  private String comments;

  @ManyToOne
  @JoinColumn(name = "party_role_from_id", referencedColumnName = "id")
  public PartyRole getPartyRoleFrom() {
    return partyRoleFrom;
  }

  public void setPartyRoleFrom(PartyRole partyRoleFrom) {
    this.partyRoleFrom = partyRoleFrom;
  }

  @ManyToOne
  @JoinColumn(name = "party_role_to_id", referencedColumnName = "id")
  public PartyRole getPartyRoleTo() {
    return partyRoleTo;
  }

  public void setPartyRoleTo(PartyRole partyRoleTo) {
    this.partyRoleTo = partyRoleTo;
  }

  @ManyToOne
  @JoinColumn(name = "party_relationship_type_id", referencedColumnName = "id")
  public PartyRelationshipType getPartyRelationshipType() {
    return partyRelationshipType;
  }

  public void setPartyRelationshipType(PartyRelationshipType partyRelationshipType) {
    this.partyRelationshipType = partyRelationshipType;
  }

  @ManyToOne
  @JoinColumn(name = "status_type_id", referencedColumnName = "id")
  public StatusType getStatusType() {
    return statusType;
  }

  public void setStatusType(StatusType statusType) {
    this.statusType = statusType;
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

  @Column(name = "comments")
  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }
}
