/*
 * Maps the visiting_agent table as a lookup entity with no fields of its own.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "visiting_agent")
@Entity
public class VisitingAgent extends AbstractLookupEntity {}
