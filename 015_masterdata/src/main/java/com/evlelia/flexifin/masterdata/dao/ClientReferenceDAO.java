/*
 * Finds the ClientReference roles that one party role currently points to through a named
 * PartyRelationship type, turning Hibernate failures into DataException.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.role.ClientReference;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientReferenceDAO extends GenericMasterdataDAOImpl<ClientReference, Long>{

	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public Class<ClientReference> getEntityClass() {
		return ClientReference.class;
	}
	
	public List<ClientReference> findPartyRoleToRelationship(Long partyRoleFromId,
			String partyRelationshipTypeName) throws DataException {
		try {
			// Only relationships with a null toDate match, so ended links are left out; the select
			// returns the partyRoleTo side of each match.
			String hql = "select prl.partyRoleTo from PartyRelationship prl " +
					"where prl.partyRoleFrom=:partyRoleFromId and prl.partyRelationshipType.name=:partyRelationshipTypeName " +
					"and prl.toDate is null";

			Query query = getSession().createQuery(hql);
			query.setLong("partyRoleFromId", partyRoleFromId);
			query.setString("partyRelationshipTypeName", partyRelationshipTypeName);

			List<ClientReference> clientReferences = query.list();

			return clientReferences;
		} catch (HibernateException e) {
			// The rethrown DataException names the relationship type and the source id and keeps
			// the Hibernate cause.
			throw new DataException("Error finding targets of relationship " 
					+ partyRelationshipTypeName + " from " + partyRoleFromId, e);
		}
	}
}
