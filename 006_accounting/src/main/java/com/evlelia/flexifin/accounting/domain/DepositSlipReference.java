/*
 * Concrete disbursement document with no fields of its own. Under table-per-class inheritance, its
 * rows and every inherited column live in deposit_slip_reference.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Table(name = "deposit_slip_reference")
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class DepositSlipReference extends DisbursementDocument {
}
