/*
 * Lookup entity for the employer_type table, adding nothing to the inherited lookup fields.
 */
package com.evlelia.flexifin.masterdata.domain.core;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "employer_type")
@Entity
public class EmployerType extends AbstractLookupEntity {
}
