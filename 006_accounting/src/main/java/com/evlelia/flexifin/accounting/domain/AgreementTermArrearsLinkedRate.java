package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Arrears has interest/interest linked rate for a penalty fee.
 */
@Entity
@Table(name = "agreement_term_arrears_linked_r")
public class AgreementTermArrearsLinkedRate extends AgreementTermArrears {

}
