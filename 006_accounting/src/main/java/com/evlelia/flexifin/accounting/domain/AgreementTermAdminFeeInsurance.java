/*
 * Maps an audited insurance fee term to its own table. It adds no fields and reuses every mapping
 * of the fixed-term partial-interest payroll term.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_admin_fee_insurance")
@Audited
public class AgreementTermAdminFeeInsurance extends AgreementTermAdminFeeFixedTermPartialInterestPayroll implements AgreementTermPartial, AgreementTermPayroll {

    @Override
    public boolean isCompatible(Class clazz) {
        // Returns true for this class and for everything the parent's isCompatible accepts. The
        // parent's check already covers the other three listed types.
        if (super.isCompatible(clazz)
                || AgreementTermAdminFeeInsurance.class == clazz
                || AgreementTermPartial.class == clazz
                || AgreementTermPayroll.class == clazz
                || AgreementTermAdminFeeFixedTermPartialInterestPayroll.class == clazz) {
            return true;
        }
        return false;
    }

}
