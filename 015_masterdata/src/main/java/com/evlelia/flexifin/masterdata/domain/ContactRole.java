/*
 * JPA entity for the contact_role table, with everything inherited from AbstractLookupEntity.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "contact_role")
@Entity
public class ContactRole extends AbstractLookupEntity {
}
