/*
 * Maps the lawyer table as a lookup entity with no fields of its own.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "lawyer")
@Entity
public class Lawyer extends AbstractLookupEntity {}
