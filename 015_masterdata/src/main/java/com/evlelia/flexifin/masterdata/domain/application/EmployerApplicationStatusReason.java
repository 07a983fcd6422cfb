package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * The full explanation describing the forces that led to an application being accepted or being declined.
 */

@Entity
@Table(name="employer_application_status_reason")
@Audited
public class EmployerApplicationStatusReason extends AbstractLookupEntity {

	public EmployerApplicationStatusReason() {

	}

}
