/*
 * Maps a party relationship subtype to loan_guarantee_relationship, adding nothing beyond what
 * PartyRelationship declares.
 */
package com.evlelia.flexifin.masterdata.domain;

import com.evlelia.flexifin.masterdata.domain.core.PartyRelationship;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "loan_guarantee_relationship")
@Entity
public class LoanGuaranteeRelationship extends PartyRelationship {
}
