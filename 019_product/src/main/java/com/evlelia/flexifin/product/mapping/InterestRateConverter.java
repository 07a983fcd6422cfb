/*
 * Dozer custom converter that maps interest rates both ways between InterestRateDTO and the domain
 * InterestRate subclasses FixedInterestRate and LinkedInterestRate. The runtime class of the
 * source picks the direction. The rate's type field picks the subclass on the domain side and
 * which DTO fields are filled. Id and version are copied in both directions, and any other source
 * class raises a MappingException.
 */
package com.evlelia.flexifin.product.mapping;

import com.evlelia.flexifin.product.domain.core.FixedInterestRate;
import com.evlelia.flexifin.product.domain.core.InterestRate;
import com.evlelia.flexifin.product.domain.core.LinkedInterestRate;
import com.evlelia.flexifin.product.shared.InterestRateType;
import com.evlelia.flexifin.product.shared.dto.InterestRateDTO;

import org.dozer.CustomConverter;
import org.dozer.MappingException;

public class InterestRateConverter implements CustomConverter {

	@Override
	public Object convert(Object destination, Object source, Class<?> destinationClass, Class<?> sourceClass) {
		// A null source yields null, whatever destination was given.
		if(source == null){
			return null;
		}
		
		if(source instanceof InterestRateDTO){
			InterestRateDTO rateDTO = (InterestRateDTO)source;
			
			InterestRate dest = null;
			
			// Any type other than FixedRate, null included, is treated as a linked rate.
			if(rateDTO.getType() == InterestRateType.FixedRate){
				FixedInterestRate rate;
				
				// The given destination is reused only when it is already the matching subclass;
				// otherwise a new instance replaces it.
				if(!(destination instanceof FixedInterestRate)){
					rate = new FixedInterestRate();
				}else{
					rate = (FixedInterestRate)destination;
				}
				
				rate.setFixedRate(rateDTO.getFixedRate());
				dest = rate;
			}else{
				LinkedInterestRate rate;
				
				if(!(destination instanceof LinkedInterestRate)){
					rate = new LinkedInterestRate();
				}else{
					rate = (LinkedInterestRate)destination;
				}
				
				rate.setCurrentRate(rateDTO.getCurrentRate());
				rate.setName(rateDTO.getName());
				rate.setFromDate(rateDTO.getFromDate());
				dest = rate;
			}
			
			// Id and version are set after the subtype-specific fields because both subclasses
			// share them through InterestRate.
			dest.setId(rateDTO.getId());
			dest.setVersion(rateDTO.getVersion());
			return dest;
		}else if(source instanceof InterestRate){
			InterestRateDTO dest = null;
			InterestRate rate;
			LinkedInterestRate linkedRate; FixedInterestRate fixedRate;
			
			// A non-null destination must already be an InterestRateDTO, or the cast fails.
			if(destination == null){
				dest = new InterestRateDTO();
			}else{
				dest = (InterestRateDTO)destination;
			}
			
			// The source's own type field decides the cast, so a non-FixedRate type must belong to
			// a LinkedInterestRate.
			if(((InterestRate)source).getType() == InterestRateType.FixedRate){
				rate = fixedRate = (FixedInterestRate)source;
				dest.setType(InterestRateType.FixedRate);
				dest.setFixedRate(fixedRate.getFixedRate());
			}else{
				rate = linkedRate = (LinkedInterestRate)source;
				dest.setType(InterestRateType.LinkedRate);
				dest.setCurrentRate(linkedRate.getCurrentRate());
				dest.setName(linkedRate.getName());
				dest.setFromDate(linkedRate.getFromDate());
			}
			
			dest.setId(rate.getId());
			dest.setVersion(rate.getVersion());
			return dest;
		}else{
			// Reached for any non-null source that is neither a DTO nor a domain rate.
			throw new MappingException("InterestRateConverter can only convert InterestRate objects. Actual args were: source: ["+source+"], destination: ["+destination+"]");
		}
	}

}
