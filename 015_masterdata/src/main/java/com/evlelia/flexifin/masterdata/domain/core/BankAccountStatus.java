/*
 * Lookup entity for the bank_account_status table, adding nothing to the inherited lookup fields.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "bank_account_status")
public class BankAccountStatus extends AbstractLookupEntity {
}
