/*
 * Maps lookup entries to payslip_line_item_type and keeps them in Hibernate's second-level cache
 * in non-strict read-write mode, so a read soon after an update may see stale values.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Table(name = "payslip_line_item_type")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class PayslipLineItemType extends AbstractLookupEntity {

}
