/*
 * Fee entity stored under the discriminator Aval, whose constructor presets its type to
 * FeeType.Aval.
 */
package com.evlelia.flexifin.product.domain.fees;

import com.evlelia.flexifin.product.shared.FeeType;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("Aval")
public class Aval extends Fee {

	public Aval() {
		super.setType(FeeType.Aval);
	}

}
