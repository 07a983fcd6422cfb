/*
 * Queries and bulk status updates for packed documents, built on the common GenericDAOImpl rather
 * than the masterdata base.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.common.dao.GenericDAOImpl;
import com.evlelia.flexifin.masterdata.domain.PackedDocument;
import com.evlelia.flexifin.masterdata.shared.enums.DocumentPackStatusEnum;

import java.util.List;

import org.hibernate.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackedDocumentDAO extends GenericDAOImpl<PackedDocument, Long> {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	public PackedDocumentDAO() {
	}

	/**
	 * Returns every packed document for one deduction batch line, possibly an empty list.
	 */
	public List<PackedDocument> findByDeductionBatchLineId(long deductionBatchLineId) {
		Query query = this.getSession().createQuery("FROM PackedDocument pd WHERE pd.deductionBatchLineId = :deductionBatchLineId ");
		query.setLong("deductionBatchLineId", deductionBatchLineId);
		return (List<PackedDocument>) query.list();
	}
	
	/**
	 * Sets one pack status on every document in the batch through a bulk HQL update. Entities
	 * already loaded in the session keep their previous status.
	 */
	public void updateDocumentPackStatus(Long deductionBatchId,DocumentPackStatusEnum documentPackStatus){
		Query query = this.getSession().createQuery("UPDATE PackedDocument SET documentPackStatus = :documentPackStatus where deductionBatchId= :deductionBatchId");
		query.setParameter("documentPackStatus", documentPackStatus);
		query.setParameter("deductionBatchId", deductionBatchId);
		query.executeUpdate();
		// Flushes pending session changes right after the update, within the same call.
		this.getSession().flush();
	}

}
