/*
 * Maps the client_reference_type table as a lookup entity, kept in Hibernate's second-level cache
 * with nonstrict read-write concurrency, so cached rows are not locked on update.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "client_reference_type")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class ClientReferenceType extends AbstractLookupEntity {}
