/*
 * Fee entity stored under the discriminator IAF, whose constructor presets its type to
 * FeeType.IAF.
 */
package com.evlelia.flexifin.product.domain.fees;

import com.evlelia.flexifin.product.shared.FeeType;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("IAF")
public class IAF extends Fee {
	public IAF(){
		super.setType(FeeType.IAF);
	}
}
