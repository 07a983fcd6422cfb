/*
 * Reads and removes DisbursementDetail rows through HQL on the current session, filtering by loan
 * application id, option id and disbursement type id. The single-row lookups use uniqueResult, so
 * they return null when nothing matches and throw when more than one row matches. The list lookups
 * return every match.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.application.DisbursementDetail;

import java.util.List;

import org.hibernate.Query;

/**
 * DAO for DisbursementDetail.
 *
 */
public class DisbursementDetailDAO extends GenericMasterdataDAOImpl<DisbursementDetail, Long> {
	
    @Override
    public Class<DisbursementDetail> getEntityClass() {
        return  DisbursementDetail.class;
    }
    
    
    public int deleteForLoanApplication(Long loanAppId) {
        
    	// Runs as one bulk HQL delete, so rows are removed in the database without being loaded.
    	// The result is the number of rows deleted, which is zero when the loan application has
    	// none.
    	Query query = getSession().createQuery(
                "delete from DisbursementDetail dd where dd.loanApplication.id = :loanAppId");
    	
    	query.setLong("loanAppId", loanAppId);
        
        return query.executeUpdate();
    }
    
    /**
     * Uses the same filter as fetchDisbursementDetailByLoanApplicationId, but expects at most one
     * row per loan application and type.
     */
    public DisbursementDetail fetchSpecialDisbursementDetailByLoanApplicationId(Long loanAppId, int disbursementType) {
    	Query query = getSession().createQuery("from DisbursementDetail where loanApplication.id = :loanAppId and disbursementType.id = :disbursementType");
    	query.setLong("loanAppId", loanAppId);
    	query.setInteger("disbursementType", disbursementType);
    	
    	return (DisbursementDetail) query.uniqueResult();
    	
    }
    
    public List<DisbursementDetail> fetchSpecialDisbursementDetail(int disbursementType) {
    	Query query = getSession().createQuery("from DisbursementDetail where disbursementType.id = :disbursementType");
    	query.setInteger("disbursementType", disbursementType);
    	
    	return query.list();
    	
    }
    
    public List<DisbursementDetail> fetchDisbursementDetailByLoanApplicationId(Long loanAppId, int disbursementType) {
    	Query query = getSession().createQuery("from DisbursementDetail where loanApplication.id = :loanAppId and disbursementType.id = :disbursementType");
    	query.setLong("loanAppId", loanAppId);
    	query.setInteger("disbursementType", disbursementType);
    	
    	return query.list();
    	
    }
    
    /**
     * optionId is compared on the detail itself rather than through an association, and together
     * with the type it must identify at most one row.
     */
    public DisbursementDetail fetchDisbursementDetailByOptionId(Long optionId, int disbursementType) {
    	Query query = getSession().createQuery("from DisbursementDetail where optionId = :optionId and disbursementType.id = :disbursementType");
    	query.setLong("optionId", optionId);
    	query.setInteger("disbursementType", disbursementType);
    	
    	return (DisbursementDetail) query.uniqueResult();
    	
    }

}
