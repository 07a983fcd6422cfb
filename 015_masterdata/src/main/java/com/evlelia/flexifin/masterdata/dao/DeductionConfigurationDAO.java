/*
 * Finds the employers whose deduction configuration falls due on given days. There is one finder
 * for submission days and one for payment days. Each finder keeps a configuration when its
 * frequency is Monthly, Fortnightly or Weekly and its due day is in that frequency's list. It then
 * maps each configuration to its employer through the deduction arrangement relationship and the
 * injected EmployerDAO.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.DeductionConfiguration;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.shared.enums.DeductionFrequencyEnum;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

public class DeductionConfigurationDAO extends GenericMasterdataDAOImpl<DeductionConfiguration, Long> {

    /**
     * Loads the full Employer, by id, for each matched configuration.
     */
    @Autowired
    EmployerDAO employerDAO;
    
    @Override
    public Class<DeductionConfiguration> getEntityClass() {
        return DeductionConfiguration.class;
    }
    
    /**
     * Find all employers that are due to submit deductions.
     */
    public List<Employer> findSubmissions(List<Integer> dayW, List<Integer> dayF, List<Integer> dayM) {
        
    	List<Employer> employers = new ArrayList<Employer>();
        
    	// Each day list is tested against dayInPeriodSubmissionsDue only together with its own
    	// frequency, so the same day number means different things in different lists.
    	Criteria criteria = getSession().createCriteria(DeductionConfiguration.class);
        
        Criterion criterionMFreq = Restrictions.eq("deductionFrequency", DeductionFrequencyEnum.Monthly);
        Criterion criterionMDay = Restrictions.in("dayInPeriodSubmissionsDue", dayM);
        // Example: with dayW=[3], dayF=[10] and dayM=[25], a Weekly configuration due on day 3
        // matches. A Monthly configuration due on day 3 does not match, because 3 is only in the
        // weekly list.
        LogicalExpression andExpM = Restrictions.and(criterionMFreq, criterionMDay);
        
        Criterion criterionFFreq = Restrictions.eq("deductionFrequency", DeductionFrequencyEnum.Fortnightly);
        Criterion criterionFDay = Restrictions.in("dayInPeriodSubmissionsDue", dayF);
        LogicalExpression andExpF = Restrictions.and(criterionFFreq, criterionFDay);
        
        Criterion criterionWFreq = Restrictions.eq("deductionFrequency", DeductionFrequencyEnum.Weekly);
        Criterion criterionWDay = Restrictions.in("dayInPeriodSubmissionsDue", dayW);
        LogicalExpression andExpW = Restrictions.and(criterionWFreq, criterionWDay);
        
        LogicalExpression andExpTemp = Restrictions.or(andExpM, andExpF);
        // The three frequency branches are joined by OR, so a configuration matches when any one
        // branch holds, and the whole test runs as a single query.
        LogicalExpression andExpCombined = Restrictions.or(andExpTemp, andExpW);
        criteria.add(andExpCombined);
        
        //Now add all results to a list.
        List list = criteria.list();
        // One employer is added per matched configuration, in the order the query returns them. An
        // employer with two matching configurations appears twice, because the list is not
        // de-duplicated.
        for(Object o : list) {
        	DeductionConfiguration deductionConfiguration = (DeductionConfiguration) o;
        	// The employer id is the party role on the 'to' side of the arrangement relationship.
        	// That role must load as an Employer, or the cast below fails with ClassCastException.
        	Long employerId = deductionConfiguration.getDeductionArrangementRelationship().getPartyRoleTo().getId();
        	Employer employer = (Employer)employerDAO.findById(employerId);
        	employers.add(employer);
        }
        
        return employers;
    }
    
    /**
     * Find all employers that are due to pay.
     */
    public List<Employer> findReceipting(List<Integer> dayW, List<Integer> dayF, List<Integer> dayM) {
        
        // Builds the same three-branch OR query as findSubmissions, but tests
        // dayInPeriodPaymentDue. The same day lists can therefore select a different set of
        // employers.
        List<Employer> employers = new ArrayList<Employer>();
        
        Criteria criteria = getSession().createCriteria(DeductionConfiguration.class);
        
        Criterion criterionMFreq = Restrictions.eq("deductionFrequency", DeductionFrequencyEnum.Monthly);
        Criterion criterionMDay = Restrictions.in("dayInPeriodPaymentDue", dayM);
        LogicalExpression andExpM = Restrictions.and(criterionMFreq, criterionMDay);
        
        Criterion criterionFFreq = Restrictions.eq("deductionFrequency", DeductionFrequencyEnum.Fortnightly);
        Criterion criterionFDay = Restrictions.in("dayInPeriodPaymentDue", dayF);
        LogicalExpression andExpF = Restrictions.and(criterionFFreq, criterionFDay);
        
        Criterion criterionWFreq = Restrictions.eq("deductionFrequency", DeductionFrequencyEnum.Weekly);
        Criterion criterionWDay = Restrictions.in("dayInPeriodPaymentDue", dayW);
        LogicalExpression andExpW = Restrictions.and(criterionWFreq, criterionWDay);
        
        LogicalExpression andExpTemp = Restrictions.or(andExpM, andExpF);
        LogicalExpression andExpCombined = Restrictions.or(andExpTemp, andExpW);
        criteria.add(andExpCombined);
        
        //Now add all results to a list.
        List list = criteria.list();
        // As in findSubmissions, each matched configuration adds its employer, and repeats are
        // kept.
        for(Object o : list) {
        	DeductionConfiguration deductionConfiguration = (DeductionConfiguration) o;
        	Long employerId = deductionConfiguration.getDeductionArrangementRelationship().getPartyRoleTo().getId();
        	Employer employer = (Employer)employerDAO.findById(employerId);
        	employers.add(employer);
        }
        
        return employers;
    }
    
    
    
}
