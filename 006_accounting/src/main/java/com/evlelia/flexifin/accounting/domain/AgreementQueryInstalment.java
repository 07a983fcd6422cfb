/*
 * Maps an AgreementQuery subtype to its own audited table; it adds no fields and only calls the
 * parent constructor.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_query_instalment")
@Audited
public class AgreementQueryInstalment extends AgreementQuery {

    public AgreementQueryInstalment() {
        super();
    }

}
