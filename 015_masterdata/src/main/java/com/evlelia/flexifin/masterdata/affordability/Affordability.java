/*
 * Computes an affordability figure by running a Drools rule base over a fact built at runtime from
 * a plain TakehomeFact. getAffordability gets a knowledge base from a new Knowledge and looks up
 * the declared fact type "TakehomeFact" in package "affordability". populateFactTypeObject copies
 * matching String and double fields into a new instance of that type by reflection.
 * Process.process then runs over the instance, and the rules' "affordability" value is read back
 * from it. Drools and reflection failures are logged, not thrown, and the method then returns 0.
 */
package com.evlelia.flexifin.masterdata.affordability;

import com.evlelia.flexifin.masterdata.affordability.exception.DroolsException;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.drools.KnowledgeBase;
import org.drools.definition.type.FactField;
import org.drools.definition.type.FactType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Affordability {
	private Logger log = LoggerFactory.getLogger(this.getClass().getName());
	
	/**
	 * Returns 0 when a caught error occurs or when the rules leave "affordability" unset; other
	 * runtime exceptions propagate to the caller.
	 */
	public double getAffordability(TakehomeFact takehomeFact) {
		
		double affordability = 0;
		try {
			// A fresh Knowledge has a null agent, so every call creates a new agent and applies
			// the change set again.
			Knowledge knowledge = new Knowledge();
			KnowledgeBase kbase = knowledge.getKnowledgeBase();		
			Process p = new Process();
			FactType takeHomeType = kbase.getFactType("affordability", "TakehomeFact");			
			Object takeHome = populateFactTypeObject(takehomeFact, takeHomeType);
			p.process(kbase, takeHome);
			// The cast expects the rules to store a BigDecimal, the same type
			// populateFactTypeObject uses for double inputs.
			BigDecimal affordabilityResult = (BigDecimal) takeHomeType.get(takeHome, "affordability");
			if (affordabilityResult != null) {
				affordability = affordabilityResult.doubleValue();
			}
	
		} catch (DroolsException de) {
			log.error("Error calculating affordability ");
			log.error(ExceptionUtils.getFullStackTrace(de));
		} catch (InstantiationException e) {
			log.error("Error initiating takehomefact ");
			log.error(ExceptionUtils.getFullStackTrace(e));
		} catch (IllegalAccessException e) {
			log.error("IllegalAccessException while initiating takehomefact ");
			log.error(ExceptionUtils.getFullStackTrace(e));
		}
		return affordability;
	}

	/**
	 * Copies by field name, not by getter, so the name of each field in TakehomeFact must match a
	 * field of the declared fact type.
	 */
	private Object populateFactTypeObject(TakehomeFact takehomeFact,
			FactType takeHomeType) throws IllegalAccessException,
			InstantiationException {
		Object takeHome  = takeHomeType.newInstance();
		// getDeclaredFields returns only fields declared on TakehomeFact itself, not inherited
		// ones, and in no guaranteed order.
		Field[] fields = takehomeFact.getClass().getDeclaredFields();
		for (Field field : fields) {
			FactField factField = takeHomeType.getField(field.getName());
			if (factField == null) {
				log.error("Ignoring Field " + field.getName() + " - field doesn't exist in Guvnor model");
				continue;
			}
			// Needed because every TakehomeFact field is private; without it, field.get throws
			// IllegalAccessException.
			field.setAccessible(true);
			// Only String and primitive double fields are copied; a field of any other type is
			// skipped without a log entry.
			if (field.getType().getName().contains("String")) {
				takeHomeType.set(takeHome, field.getName() , field.get(takehomeFact));
			}
			else if (field.getType().getName().equals("double")) {
				// The double is boxed, printed and parsed back before BigDecimal.valueOf, so
				// 1234.5 becomes BigDecimal 1234.5 rather than its exact binary expansion.
				takeHomeType.set(takeHome, field.getName() , BigDecimal.valueOf(Double.parseDouble(field.get(takehomeFact).toString())));
			}
		}
		return takeHome;
	}

}
