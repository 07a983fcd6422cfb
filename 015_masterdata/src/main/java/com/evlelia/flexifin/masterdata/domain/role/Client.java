/*
 * Maps the client table as a Hibernate entity inheriting from PartyRole; Envers records its
 * revisions but not those of related entities.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.PartyRole;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

@Table(name = "client")
@Entity
@Audited(targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class Client extends PartyRole {}
