/*
 * Maps lookup entries to the termination_reason table, adding nothing to AbstractLookupEntity.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "termination_reason")
@Entity
public class TerminationReason extends AbstractLookupEntity {
}
