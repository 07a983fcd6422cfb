/*
 * Concrete settlement confirmation for discharges, stored in its own table that also holds the
 * inherited columns. It adds nothing beyond its parent's fields.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Table(name = "settlement_discharge_confirmation")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class SettlementDischargeConfirmation extends SettlementConfirmation {
}
