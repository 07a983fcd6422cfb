/*
 * Maps the courier_company table as a lookup entity with no fields of its own.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "courier_company")
@Entity
public class CourierCompany extends AbstractLookupEntity {}
