/*
 * Maps the division table as a cacheable OrganisationUnit, adding only a constructor that fills it
 * from flat values.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.Organisation;

import javax.persistence.Cacheable;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.joda.time.DateTime;

@Table(name = "division")
@Entity
@Cacheable
public class Division extends OrganisationUnit {

  public Division() {}

  /**
   * An Organisation party is built and attached only when orgId or orgName is non-null; with both
   * null the party stays unset even if orgVersion is given.
   */
  public Division(Long id, Integer version, DateTime fromDate, Long orgId, Integer orgVersion,
                  String orgName) {
    setId(id);
    setVersion(version);
    setFromDate(fromDate);
    setFromDate(fromDate);
    if (orgId != null || orgName != null) {
      Organisation org = new Organisation();
      org.setId(orgId);
      org.setVersion(orgVersion);
      org.setName(orgName);
      setParty(org);
    }

  }
}
