/*
 * Maps the loan_duration_type table as a lookup entity, audited by Envers without auditing
 * relation targets, and marked for the JPA shared cache.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Cacheable;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Entity
@Table(name = "loan_duration_type")
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
@Cacheable
public class LoanDurationType extends AbstractLookupEntity {

    /**
     * JPA needs a no-argument constructor to create instances when loading rows.
     */
    public LoanDurationType() {
        
    }
}
