package com.evlelia.flexifin.masterdata.helper;

import com.evlelia.flexifin.helper.ContextHelper;
import com.evlelia.flexifin.masterdata.dao.BankDAO;

import org.dozer.Mapper;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

/**
 * Gives access to the spring context of masterdata.
 **/
public class MasterdataContextHelper extends ContextHelper {

	private static ApplicationContext context;

	/**
	 * Stores the spring context. Don't access the context in your service implementation. Use spring dependency
	 * injection instead.
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static Mapper getDozerMapper() {
		return (Mapper) context.getBean("dozerMapper");
	}
	
	public static BankDAO getBankDAO() {
		return (BankDAO) context.getBean("bankDAO");
	}

}
