/*
 * Dozer bean factory hook whose createBean checks whether the source is a FeeDTO and reads its
 * type, then returns null in every case.
 */
package com.evlelia.flexifin.product.mapping;

import com.evlelia.flexifin.product.shared.dto.FeeDTO;

import org.dozer.BeanFactory;

public class FeeFactory implements BeanFactory {

	@Override
	public Object createBean(Object source, Class<?> sourceClass, String targetBeanId) {
		if(FeeDTO.class.isAssignableFrom(sourceClass)){
			FeeDTO sourceDTO = (FeeDTO)source;
			sourceDTO.getType();
		}
		return null;
	}

}
