/*
 * Maps disbursement types as a lookup entity in disbursement_type and adds no fields to
 * AbstractLookupEntity. Envers audits it without requiring the targets of its relations to be
 * audited.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 * The Type of disbursement made regarding a LoanApplication
 *
 */
@Entity
@Table(name = "disbursement_type")
@Audited (targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class DisbursementType extends AbstractLookupEntity {

	public DisbursementType() {
	}
}
