package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Arrears has FIXED interest and/or penalty rates.
 */
@Entity
@Table(name = "agreement_term_arrears_fixed_r")
public class AgreementTermArrearsFixedRate extends AgreementTermArrears {

}
