/*
 * Fee entity stored under the discriminator Insurance, whose constructor presets its type to
 * FeeType.Insurance.
 */
package com.evlelia.flexifin.product.domain.fees;

import com.evlelia.flexifin.product.shared.FeeType;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("Insurance")
public class Insurance extends Fee {

	public Insurance(){
		super.setType(FeeType.Insurance);
	}
	
}
