/*
 * Lookup entity for the contact_number_type table, adding nothing to the inherited lookup fields.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "contact_number_type")
@Entity
public class ContactNumberType extends AbstractLookupEntity {
}
