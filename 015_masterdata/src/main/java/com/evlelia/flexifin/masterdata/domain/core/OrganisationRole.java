/*
 * Party role whose party is an Organisation, adding typed access to that party over the inherited
 * PartyRole state. getOrganisation reads the party from getParty and is not mapped itself, while
 * setOrganisation stores through setParty, so both views share the single inherited party value.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Entity
@Table(name = "organisation_role")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class OrganisationRole extends PartyRole {

  @Transient
  public Organisation getOrganisation() {
    // A role with no party yet gives null instead of an exception.
    if(getParty()==null){
      return null;
    }
    if (getParty() instanceof Organisation) {
      return (Organisation) getParty();
    } else {
      // The message key is passed with the expected class name and the actual class name of the
      // stored party.
      throw new MasterdataSystemException("system.db.heirarchydatamismatch", Organisation.class.getName(), getParty().getClass().getName());
    }
  }

  public void setOrganisation(Organisation organisation) {
    setParty(organisation);
  }

}
