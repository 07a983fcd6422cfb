package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.common.domain.AbstractLookupEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.hibernate.envers.RelationTargetAuditMode;

/**
 * The type of a confirmation detail
 *
 */
@Entity
@Table(name = "confirmation_detail_type")
@Audited (targetAuditMode = RelationTargetAuditMode.NOT_AUDITED)
public class ConfirmationDetailType extends AbstractLookupEntity {

}
