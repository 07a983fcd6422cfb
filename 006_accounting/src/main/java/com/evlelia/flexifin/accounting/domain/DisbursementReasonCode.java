/*
 * Lookup entity for disbursement reason codes, stored in disbursement_reason_code. It adds no
 * fields beyond its lookup base.
 */
package com.evlelia.flexifin.accounting.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "disbursement_reason_code")
public class DisbursementReasonCode extends AbstractLookupEntity {
}
