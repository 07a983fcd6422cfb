/*
 * JPA entity subclass of Fee stored under the discriminator AdminFeeAmortised; its constructor
 * presets the fee type to FeeType.AdminFeeAmortised.
 */
package com.evlelia.flexifin.product.domain.fees;

import com.evlelia.flexifin.product.shared.FeeType;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Admin fee that is amortised.
 */
@Entity
@DiscriminatorValue("AdminFeeAmortised")
public class AdminFeeAmortised extends Fee {
	
	public AdminFeeAmortised(){
		super.setType(FeeType.AdminFeeAmortised);
	}
	
}
