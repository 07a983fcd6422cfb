/*
 * Fee entity stored under the discriminator GPF, whose constructor presets its type to
 * FeeType.GPF.
 */
package com.evlelia.flexifin.product.domain.fees;

import com.evlelia.flexifin.product.shared.FeeType;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("GPF")
public class GPF extends Fee {

	public GPF(){
		super.setType(FeeType.GPF);
	}
	
}
