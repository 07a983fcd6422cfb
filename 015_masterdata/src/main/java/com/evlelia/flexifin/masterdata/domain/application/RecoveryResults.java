/*
 * Lookup entity for the recovery_results table with no fields beyond those inherited from
 * AbstractLookupEntity; Envers audits it without auditing relation targets.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Entity
@Table(name = "recovery_results")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class RecoveryResults extends AbstractLookupEntity{
}
