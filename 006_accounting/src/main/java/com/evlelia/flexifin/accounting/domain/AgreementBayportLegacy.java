/*
 * Maps an Agreement subtype to its own audited table without adding fields or behaviour.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_bayport_legacy")
@Audited
public class AgreementBayportLegacy extends Agreement {

}
