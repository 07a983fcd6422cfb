/*
 * Loads the check-box info items of checklists that match a target resource id and definition
 * name, keeping only items whose required flag equals the given value. The HQL joins each item to
 * its checkList, so rows arrive as Object arrays and only the item from each row is collected into
 * the returned list.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.CheckListItemCheckBoxInfo;
import com.evlelia.flexifin.masterdata.exception.DataException;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;

public class CheckListItemCheckBoxInfoDAO extends GenericMasterdataDAOImpl<CheckListItemCheckBoxInfo, Long> {

	@Override
	public Class<CheckListItemCheckBoxInfo> getEntityClass() {
		return CheckListItemCheckBoxInfo.class;
	}

	@SuppressWarnings({ "unchecked", "unused" })
	public List<CheckListItemCheckBoxInfo> fetchCheckListItemBoxInfoForAudit(
			Long targetResourceId, String definitionName, Boolean isRequired)
			throws DataException {
		try {

			List<CheckListItemCheckBoxInfo> checkListItemCheckBoxInfoList = new ArrayList<CheckListItemCheckBoxInfo>();
			List<Object[]> objects = null;

			// With no select clause and an explicit join, Hibernate returns each row as an array
			// holding the item and its checklist rather than a bare entity.
			String fetchCheckListItemListHQLQuery = "from CheckListItemCheckBoxInfo as item join item.checkList cl "
					+ "where cl.targetResourceId=:targetResourceId and cl.definitionName=:definitionName and item.required=:isRequired";

			Query query = getSession().createQuery(
					fetchCheckListItemListHQLQuery);

			// setLong and setBoolean take primitives, so a null targetResourceId or isRequired
			// throws NullPointerException on unboxing here.
			query.setLong("targetResourceId", targetResourceId);
			query.setString("definitionName", definitionName);
			query.setBoolean("isRequired", isRequired);

			objects = (List<Object[]>) query.list();

			// Keeps object[0], the CheckListItemCheckBoxInfo, and drops the joined checklist;
			// order follows the query result, and no matches give an empty list.
			for (Object[] object : objects) {
				CheckListItemCheckBoxInfo checkListItemCheckBoxInfo = (CheckListItemCheckBoxInfo) object[0];
				checkListItemCheckBoxInfoList.add(checkListItemCheckBoxInfo);
			}

			return checkListItemCheckBoxInfoList;
		} catch (HibernateException e) {
			throw new DataException(
					"Error retrieving checkListItemCheckBoxInfoList", e);
		}
	}
}
