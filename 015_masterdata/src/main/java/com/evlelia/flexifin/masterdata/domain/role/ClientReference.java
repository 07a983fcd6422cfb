/*
 * Maps a client reference to the client_reference table as a person role (username, employer,
 * verification flag and time, reference type, relationship length in months). Hibernate reads and
 * writes each column through the annotated getter and setter pairs. Envers records revisions of
 * the entity, while the linked ClientReferenceType is kept out of the audit trail.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.PersonRole;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import org.hibernate.annotations.Type;
import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;
import org.joda.time.DateTime;

/**
 * NOT_AUDITED makes Envers store only the foreign key of relation targets such as
 * ClientReferenceType, so loading an old revision yields the type's current row rather than a
 * historic copy.
 */
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@Entity
@Table(name = "client_reference")
public class ClientReference extends PersonRole {

  private static final long serialVersionUID = 1L;

  private String username;
  private String employer;
  /**
   * Boolean rather than boolean, so an unset verification persists as NULL and stays apart from an
   * explicit false.
   */
  private Boolean verified;
  private DateTime verifiedDate;
  private ClientReferenceType clientReferenceType;
  private Integer relationshipMonths;

  @Column(name = "username")
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @Column(name = "employer")
  public String getEmployer() {
    return employer;
  }

  public void setEmployer(String employer) {
    this.employer = employer;
  }

  @Column(name = "verified")
  public Boolean getVerified() {
    return verified;
  }

  public void setVerified(Boolean verified) {
    this.verified = verified;
  }

  /**
   * Joda DateTime is not a JPA basic type, so this Hibernate user type from Joda-Time's Hibernate
   * contrib converts it to and from the verified_date column.
   */
  @Column(name = "verified_date")
  @Type(type = "org.joda.time.contrib.hibernate.PersistentDateTime")
  public DateTime getVerifiedDate() {
    return verifiedDate;
  }

  public void setVerifiedDate(DateTime verifiedDate) {
    this.verifiedDate = verifiedDate;
  }

  /**
   * Many reference rows may point at one type; the foreign key client_reference_type_id joins to
   * the type table's id column, and null leaves the reference untyped.
   */
  @ManyToOne
  @JoinColumn(name = "client_reference_type_id", referencedColumnName = "id")
  public ClientReferenceType getClientReferenceType() {
    return clientReferenceType;
  }

  public void setClientReferenceType(ClientReferenceType clientReferenceType) {
    this.clientReferenceType = clientReferenceType;
  }

  @Column(name = "relationship_months")
  public Integer getRelationshipMonths() {
    return relationshipMonths;
  }

  public void setRelationshipMonths(Integer relationshipMonths) {
    this.relationshipMonths = relationshipMonths;
  }
}
