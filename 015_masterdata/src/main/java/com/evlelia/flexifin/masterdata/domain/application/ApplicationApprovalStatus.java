package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 *
 * Allows resolution of request via either approval or denial in context augmented by
 * the presence of ApplicationStatusReason
 */
@Entity
@Table(name = "application_approval_status")
@Audited (targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class ApplicationApprovalStatus extends AbstractLookupEntity {

	public ApplicationApprovalStatus() {
	}
}
