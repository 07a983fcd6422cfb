/*
 * Lookup entity for the recovery_reason_category table that exposes the recovery reasons grouped
 * under it; Envers audits it without auditing the entities its relations point to.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Entity
@Table(name = "recovery_reason_category")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class RecoveryReasonCategory extends AbstractLookupEntity{

    /**
     * Starts as an empty set, so a new category returns an empty collection rather than null until
     * setRecoveryReasons replaces it.
     */
    Set<RecoveryReason> recoveryReasons = new HashSet<>();

    /**
     * The RecoveryReason side owns this relation through its recoveryReasonCategory property, so
     * adding to or removing from this set alone does not change the stored link.
     */
    @OneToMany(mappedBy = "recoveryReasonCategory")
    public Set<RecoveryReason> getRecoveryReasons() {
        return recoveryReasons;
    }

    public void setRecoveryReasons(Set<RecoveryReason> recoveryReasons) {
        this.recoveryReasons = recoveryReasons;
    }
}
