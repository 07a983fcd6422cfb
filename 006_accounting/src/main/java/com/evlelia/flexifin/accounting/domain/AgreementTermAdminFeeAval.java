/*
 * Marks an admin fee term type as partial and payroll through its interfaces, adding no state
 * beyond its parent.
 */
package com.evlelia.flexifin.accounting.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

@Entity
@Table(name = "agreement_term_admin_fee_aval")
@Audited
public class AgreementTermAdminFeeAval extends AgreementTermAdminFeeFixedTermPartialInterestPayroll
        implements AgreementTermPartial, AgreementTermPayroll {

    public AgreementTermAdminFeeAval() {
        super();
    }

    /**
     * True if the parent accepts the class, or if it is this class, either of the two interfaces
     * or the direct parent class; == matches only those exact Class objects.
     */
    @Override
    public boolean isCompatible(Class clazz) {
        if (super.isCompatible(clazz) == true) {
            return true;
        }
        if (clazz == AgreementTermAdminFeeAval.class) {
            return true;
        }
        if (clazz == AgreementTermPartial.class) {
            return true;
        }
        if (clazz == AgreementTermPayroll.class) {
            return true;
        }
        if (clazz == AgreementTermAdminFeeFixedTermPartialInterestPayroll.class) {
            return true;
        }
        return false;
    }

}
