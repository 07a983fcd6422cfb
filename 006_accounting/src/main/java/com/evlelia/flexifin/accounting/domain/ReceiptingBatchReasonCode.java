/*
 * Lookup entity for reason codes referenced by ReceiptingBatch. It is kept in Hibernate's
 * second-level cache under nonstrict read-write, so cached entries may briefly lag updates.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "receipting_batch_reason_code")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class ReceiptingBatchReasonCode extends AbstractLookupEntity {
}
