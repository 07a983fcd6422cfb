/*
 * Maps the financial_institution table as an OrganisationRole entity; ThirdParty extends it with
 * further columns.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.OrganisationRole;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "financial_institution")
@Entity
public class FinancialInstitution extends OrganisationRole {}
