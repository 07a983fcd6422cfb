/*
 * Party role whose party is a Person; it offers a typed getter over the inherited party, and the
 * party is set through the inherited setParty.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Entity
@Table(name = "person_role")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class PersonRole extends PartyRole{

  /**
   * Not mapped as a column; the value comes from the inherited party reference.
   */
  @Transient
  public Person getPerson() {
    if (getParty() instanceof Person) {
      return (Person) getParty();
    } else {
      // Reached when the stored party is not a Person; the exception names the expected and actual
      // class.
      throw new MasterdataSystemException("system.db.heirarchydatamismatch", Person.class.getName(), getParty().getClass().getName());
    }
  }

}
