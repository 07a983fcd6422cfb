/*
 * JPA entity for the commission_payment_schedule_type table, adding no fields or methods to
 * AbstractLookupEntity.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "commission_payment_schedule_type")
@Entity
public class CommissionPaymentScheduleType extends AbstractLookupEntity {
}
