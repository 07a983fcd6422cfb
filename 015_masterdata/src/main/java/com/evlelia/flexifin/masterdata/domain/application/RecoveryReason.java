/*
 * Maps recovery reasons as a lookup entity in recovery_reason, each grouped under a
 * RecoveryReasonCategory. Envers audits it without requiring the targets of its relations to be
 * audited.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 * The common reason as to why we're needing to recover
 */
@Entity
@Table(name = "recovery_reason")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class RecoveryReason extends AbstractLookupEntity {
        private RecoveryReasonCategory recoveryReasonCategory;

        /**
         * The category join column is not nullable, so each reason needs a category before it is
         * flushed. Only REFRESH cascades, so the category must already be persisted.
         */
        @ManyToOne(cascade = CascadeType.REFRESH)
        @JoinColumn(name = "recovery_reason_category_id", referencedColumnName = "id", nullable = false)
        public RecoveryReasonCategory getRecoveryReasonCategory() {
                return recoveryReasonCategory;
        }

        public void setRecoveryReasonCategory(final RecoveryReasonCategory recoveryReasonCategory) {
                this.recoveryReasonCategory = recoveryReasonCategory;
        }
}
