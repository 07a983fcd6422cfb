/*
 * Reads CollectionGlobalVariable rows in three ways: by a single variable name, by a
 * comma-separated list of names, or by the editableFromUI flag. The multi-name lookup parses its
 * text with splitVariableNames and binds the resulting names as a single list parameter. When no
 * names remain after parsing, it returns an empty list without running a query.
 */
package com.evlelia.flexifin.collections.dao;

import com.evlelia.flexifin.collections.domain.CollectionGlobalVariable;
import com.evlelia.flexifin.common.dao.GenericDAOImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectionGlobalVariableDAO extends GenericDAOImpl<CollectionGlobalVariable, Long> {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * This method will fetch the CollectionGlobalVariable using VariableName
	 */

	@SuppressWarnings("unchecked")
	public CollectionGlobalVariable fetchCollectionGlobalVariableByVariableName(String collectionGlobalVariableName) {

		log.debug("Start fetchCollectionGlobalVariableByVariableName");

		List<CollectionGlobalVariable> collectionGlobalVariableList = null;
		CollectionGlobalVariable collectionGlobalVariable = null;

		// The name is bound to the positional parameter by the template. If several rows share the
		// name, only the first row returned by the database is used; if none match, the method
		// returns null.
		collectionGlobalVariableList = this.getHibernateTemplate().find("from CollectionGlobalVariable where variableName=?", collectionGlobalVariableName);

		if (collectionGlobalVariableList != null && !collectionGlobalVariableList.isEmpty()) {
			collectionGlobalVariable = collectionGlobalVariableList.get(0);
		}
		log.debug("End fetchCollectionGlobalVariableByVariableName");
		return collectionGlobalVariable;
	}
	
	/**
	 * This method will fetch the CollectionGlobalVariables whose VariableName is in
	 * the given comma-separated list
	 */

	@SuppressWarnings("unchecked")
	public List<CollectionGlobalVariable> fetchCollectionGlobalVariableByVariableNames(String collectionGlobalVariableNames) {

		log.debug("Start fetchCollectionGlobalVariableByVariableName");
		List<CollectionGlobalVariable> collectionGlobalVariableList = null;
		List<String> variableNames = splitVariableNames(collectionGlobalVariableNames);
		// Skips the query so that no IN clause is run with an empty parameter list.
		if (variableNames.isEmpty()) {
			collectionGlobalVariableList = new ArrayList<CollectionGlobalVariable>();
		} else {
			Query query = getSession().createQuery("from CollectionGlobalVariable where variableName IN (:variableNames)");
			// Each name is bound as its own parameter value, so quotes or commas inside a name
			// need no escaping in the HQL.
			query.setParameterList("variableNames", variableNames);
			collectionGlobalVariableList = query.list();
		}
		log.debug("End fetchCollectionGlobalVariableByVariableName");
		return collectionGlobalVariableList;
	}

	// Splits a comma-separated list of (optionally single-quoted) names.
	private List<String> splitVariableNames(String names) {
		List<String> result = new ArrayList<String>();
		// Null input gives an empty list, which the caller turns into an empty result.
		if (names == null) {
			return result;
		}
		// The text is split on commas before any quotes are removed, so a quoted name cannot
		// contain a comma. For example, "'a','b''c', d" gives a, b'c and d.
		for (String part : names.split(",")) {
			String name = part.trim();
			// The length check keeps a lone "'" from being stripped, since substring(1, 0) would
			// throw. A doubled quote inside the name is reduced to a single quote.
			if (name.length() >= 2 && name.startsWith("'") && name.endsWith("'")) {
				name = name.substring(1, name.length() - 1).replace("''", "'");
			}
			// Empty pieces, such as those from ",," or from a bare "''", are dropped.
			if (name.length() > 0) {
				result.add(name);
			}
		}
		return result;
	}
	
	/**
	 * This method will fetch all CollectionGlobalVariables editable from the UI
	 */

	public List<CollectionGlobalVariable> findAllEditableVariables() {

		log.debug("Start fetchCollectionGlobalVariableByVariableName");
		
		// Only variables whose editableFromUI flag is true are returned.
		List<CollectionGlobalVariable> collectionGlobalVariableList = getHibernateTemplate().find("from CollectionGlobalVariable where editableFromUI = true");
		
		log.debug("End fetchCollectionGlobalVariableByVariableName");
		return collectionGlobalVariableList;
	}
}
