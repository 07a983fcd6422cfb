/*
 * Writes and reads CheckListItemDocument rows through HQL on the inherited session. One method
 * sets a document reference by id, and the other loads the documents for a set of item definitions
 * within one target resource; failures propagate to the caller.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItemDocument;

import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckListItemDocumentDAO extends GenericMasterdataDAOImpl<CheckListItemDocument, Long> {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	public void updateReference(Long documentId, String reference) {
		final String hql = "update CheckListItemDocument clid set clid.documentReference=:documentReference where clid.id=:documentId";
		try {
			Query query = getSession().createQuery(hql);
			query.setLong("documentId", documentId);
			query.setString("documentReference", reference);
			// A bulk HQL update goes straight to the database and bypasses entities already loaded
			// in the session, which keep the old reference; an unknown id updates nothing and
			// raises no error.
			query.executeUpdate();
		} catch (HibernateException e) {
			logger.error("Error updating CheckListItemDocument reference", e);
			throw e;
		}
	}

	@Override
	public Class<CheckListItemDocument> getEntityClass() {
		return CheckListItemDocument.class;
	}

	public List<CheckListItemDocument> fetchByDefinitionIdListAndTargetResourceId(Set<Long> definitionIdList, Long targetResourceId) {
		// Create the query from the HQL string
		Query query = getSession().createQuery("FROM CheckListItemDocument cli WHERE cli.checkListItemDefinition.id in (:definitionIdList) AND cli.checkList.targetResourceId = :targetResourceId");
		// Matching goes through the item's checkList association, so only documents attached to a
		// checklist of this target resource are returned.
		query.setParameterList("definitionIdList", definitionIdList);
		query.setLong("targetResourceId", targetResourceId);
		// Return results
		return query.list();
	}
}
