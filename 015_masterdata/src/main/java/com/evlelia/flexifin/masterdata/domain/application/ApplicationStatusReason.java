package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 * The full explanation describing the forces that led to a decision being made
 * regarding a given LoanApplication.
 */
@Entity
@Table(name = "application_status_reason")
@Audited (targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class ApplicationStatusReason extends AbstractLookupEntity {

	public ApplicationStatusReason() {

	}

}
