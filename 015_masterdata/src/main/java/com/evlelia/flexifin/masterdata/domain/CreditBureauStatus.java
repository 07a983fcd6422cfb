/*
 * JPA entity for the credit_bureau_status table, inheriting all state from AbstractLookupEntity;
 * Envers audits it but not the entities it references.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Table(name = "credit_bureau_status")
@Entity
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class CreditBureauStatus extends AbstractLookupEntity {
}
