/*
 * Hibernate DAO for Employer entities that runs HQL queries returning only employers with a
 * current deduction arrangement relationship and, in most finders, a currently valid employer
 * deduction code. Each finder builds its HQL by adding two shared criteria fragments to its own
 * joins: the nested code-expiry querier's clause and the clause from the injected
 * DeductionArrangementRelationshipDAO's current-relationship querier, both written against the
 * alias "dar". Each fragment placed in the text needs its matching setParameters call before
 * list(), and :now must be bound by the finder itself. getEmployerCountry and
 * fetchEmployerByIdSparse look up a single employer instead.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.DivisionEmployer;
import com.evlelia.flexifin.masterdata.domain.EmployerLookup;
import com.evlelia.flexifin.masterdata.domain.core.PartyAddress;
import com.evlelia.flexifin.masterdata.domain.core.Region;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.exception.MasterdataSystemException;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityStatusEnum;
import com.evlelia.flexifin.masterdata.shared.enums.ValidityTypeEnum;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class EmployerDAO extends GenericMasterdataDAOImpl<Employer, Long> {

	@Qualifier("daoLookup")
	@Autowired
	DAOLookup dao;

	/**
	 * Supplies the current-relationship querier; its getCriteria("dar") text and its setParameters
	 * call must be used together on the same query.
	 */
	@Qualifier("deductionArrangementRelationshipDAO")
	@Autowired
	DeductionArrangementRelationshipDAO deductionArrangementRelationshipDAO;

	private Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Class<Employer> getEntityClass() {
		return Employer.class;
	}
	

    @SuppressWarnings("unchecked")
	public List<Employer> findAllActive() {

        // Selects enabled, not end-dated employers through their relationships. An employer with
        // several matching relationships is returned once per relationship, since the select has
        // no distinct.
        Query query = getSession().createQuery(
        			"select e from com.evlelia.flexifin.masterdata.domain.role.Employer e" +
       				" join DeductionArrangementRelationship dar" +
        			" where e.id = dar.partyRoleTo.id " + 
        			EmployerCodeExpiryQuerier.getCriteria()	+
        			deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().getCriteria("dar") +
        			" and (e.toDate is null or e.toDate > :now) " +
        			" and (dar.toDate is null or dar.toDate > :now) " +
        			" and (e.enabled = true) "				
                );

        // A single timestamp serves every :now comparison, including those inside the code-expiry
        // fragment. The checks use a strict "greater than", so a toDate equal to this instant
        // already counts as ended.
        query.setParameter("now", new DateTime());
        
        // Binds :validityStatus for the fragment added above; Hibernate refuses to list a query
        // with an unbound named parameter.
        EmployerCodeExpiryQuerier.setParameters(query);
        query.setCacheable(true);
        // Binds whatever parameters the querier's "dar" criteria introduced; the second argument
        // is passed as null here and in every other finder.
        deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().setParameters(query, null);

		return query.list();
    }

	/**
	 * 
	 * @param employer
	 * @return the Country Name of the Employer. An empty string is returned if no country could be found.
	 */
	@SuppressWarnings("unchecked")
	public String getEmployerCountry(Employer employer) {

		// Stays empty unless a matching address is found; it is also what is returned after a
		// HibernateException is logged.
		String country = "";
		try {

			Query query = getSession()
					.createQuery("select em.party.partyAddresses from Employer em where em.id = :employerId");
			query.setLong("employerId", employer.getId());
			query.setCacheable(true);

			// The first open address with a region and country wins, in whatever order the query
			// returns the addresses.
			List<PartyAddress> partyAddresses = query.list();
			for (PartyAddress partyAddress : partyAddresses) {
				Region region = partyAddress.getAddress().getRegion();
				// A null toDate marks an address that is still in force, so end-dated addresses
				// are skipped even if they carry a country.
				if (partyAddress.getToDate() == null && region != null && region.getCountry() != null) {
					return region.getCountry().getName();
				}
			}
		} catch (HibernateException e) {
			log.warn("Error finding employer country for employer {}", employer.getId(), e);
		}

		return country;
	}

	/**
	 * The fragment starts with " and ", so it must follow an existing where clause, and it relies
	 * on the alias dar and a :now bound by the caller. A code passes when it is ACTIVE, has a
	 * startDate before now, and is either UNLIMITED or LIMITED with an endDate after now. For
	 * example, a LIMITED code that started yesterday and ends tomorrow passes, a LIMITED code with
	 * a null endDate fails, and an UNLIMITED code ignores its endDate.
	 */
	private static class EmployerCodeExpiryQuerier {
		private static final String EMPLOYER_CODE_EXPIRY_CRITERIA = " and dar.employerDeductionCode.validityStatus = :validityStatus " +
																	" and (dar.employerDeductionCode.startDate is not null and  dar.employerDeductionCode.startDate < :now) " +
																	" and (dar.employerDeductionCode.validityType = '" + ValidityTypeEnum.UNLIMITED.name() + "'" +
																	" or (dar.employerDeductionCode.validityType = '" + ValidityTypeEnum.LIMITED.name() + "'" +
																	" and (dar.employerDeductionCode.endDate is not null and dar.employerDeductionCode.endDate > :now )" +
																	")" + ")";
		static String getCriteria(){ return EMPLOYER_CODE_EXPIRY_CRITERIA; }

		static void setParameters(Query q){
			q.setParameter("validityStatus", ValidityStatusEnum.ACTIVE);
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<DivisionEmployer> findEmployerDivisionByParentEmployer_includeDisabled(Long parentEmployerId, boolean sparse,
																					   boolean includeDisabled) {
		// The parent is looked up only to obtain its party id; divisions are matched on the
		// parent's party, not on the employer id.
		Employer parentEmployer = findById(parentEmployerId);
		if (parentEmployer == null)
			throw new MasterdataSystemException("system.db.parentnotfound", "parentEmployerId", parentEmployerId);

		// Employer and division are joined by sharing a party. Each row builds a DivisionEmployer
		// from the division and its employer. When includeDisabled is true, the enabled filter is
		// left out but the date and code checks still apply.
		Query query = getSession().createQuery(
		"select  new com.evlelia.flexifin.masterdata.domain.DivisionEmployer(d,e)  " +
        "from   Employer e, Division d, DeductionArrangementRelationship  dar " +
        "where e.party.id = d.party.id and dar.partyRoleTo.id = e.id  " +
     	" and ( e.toDate is null or e.toDate > :now ) " + 
     	" and ( d.toDate is null or d.toDate > :now ) " +
     	EmployerCodeExpiryQuerier.getCriteria() +
     	deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().getCriteria("dar") +
           " and d.parentOrganisation.party.id = :parentPartyId " +
           (includeDisabled == true ? "" : " and e.enabled = true ") + ""
         );
		
		query.setParameter("now", new DateTime());
		query.setParameter("parentPartyId", parentEmployer.getParty().getId());
		EmployerCodeExpiryQuerier.setParameters(query);
		deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().setParameters(query, null);
		query.setCacheable(true);
		return (List<DivisionEmployer>)query.list();
    }
	
	// Same query as findEmployerDivisionByParentEmployer_includeDisabled, exposed under the division employers name.
	@SuppressWarnings("unchecked")
	public List<DivisionEmployer> findDivisionEmployersByParentEmployer_includeDisabled(Long parentEmployerId, boolean sparse,
																					    boolean includeDisabled) {
		Employer parentEmployer = findById(parentEmployerId);
		if (parentEmployer == null)
			throw new MasterdataSystemException("system.db.parentnotfound", "parentEmployerId", parentEmployerId);

		// This HQL and its parameter binding match the method above line for line, so a change to
		// one must be made to both to keep them equivalent.
		Query query = getSession().createQuery(
		"select  new com.evlelia.flexifin.masterdata.domain.DivisionEmployer(d,e)  " +
        "from   Employer e, Division d, DeductionArrangementRelationship  dar " +
        "where e.party.id = d.party.id and dar.partyRoleTo.id = e.id  " +
     	" and ( e.toDate is null or e.toDate > :now ) " + 
     	" and ( d.toDate is null or d.toDate > :now ) " +
     	EmployerCodeExpiryQuerier.getCriteria() +
     	deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().getCriteria("dar") +
           " and d.parentOrganisation.party.id = :parentPartyId " +
           (includeDisabled == true ? "" : " and e.enabled = true ") + ""
         );
		
		query.setParameter("now", new DateTime());
		query.setParameter("parentPartyId", parentEmployer.getParty().getId());
		EmployerCodeExpiryQuerier.setParameters(query);
		deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().setParameters(query, null);
		query.setCacheable(true);
		return (List<DivisionEmployer>)query.list();
    }

	@SuppressWarnings("unchecked")
	public List<Employer> findAllEmployerParentOrganisation_includeDisabled(boolean sparse, boolean includeDisabled) {

		// With sparse set, the constructor expression builds Employers filled from only the nine
		// listed fields; otherwise full entities come back. An employer qualifies as a parent only
		// if its party also holds a ParentOrganisation role that has not ended.
		Query query = getSession().createQuery(
			"select " +
			(sparse ?
				"new Employer(e.id, e.version, e.industry, e.employeeCount, e.fromDate, org.id, org.version,org.name,org.registrationNumber) " :
				" e ") +
			" from  Employer e, ParentOrganisation po, Organisation org, DeductionArrangementRelationship  dar" +
			" where e.party.id = po.party.id  and org.id = e.party.id and e.id = dar.partyRoleTo.id " +
			" and ( e.toDate is null or e.toDate > :now ) " +
			EmployerCodeExpiryQuerier.getCriteria() +
			deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().getCriteria("dar") +
			" and ( po.toDate is null or po.toDate > :now ) " +
			(includeDisabled == true ? "" : " and e.enabled = true ") + ""
		);

		query.setParameter("now", new DateTime());
		EmployerCodeExpiryQuerier.setParameters(query);
		deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().setParameters(query, null);
		query.setCacheable(true);

		return (List<Employer>)query.list();
	}

	@SuppressWarnings("unchecked")
	public List<EmployerLookup> fetchTreeDivisionalEmployers(boolean includeDisabled) {

       // Each row pairs a division's employer and organisation with the employer and organisation
       // of the division's parent. The date, code and enabled filters apply only to the division
       // employer and the division; the parent employer's own toDate and enabled flag are not
       // checked.
       Query query = getSession().createQuery(
    		"select new " +
    		"com.evlelia.flexifin.masterdata.domain.EmployerLookup(pEmp, pOrg, dEmp , dOrg) " +
    		" from  Division d, Employer dEmp,  Employer pEmp, Organisation dOrg, Organisation pOrg,  " +
    		"DeductionArrangementRelationship  dar where dEmp.party.id = d.party.id " +
    		" and pEmp.party.id  = d.parentOrganisation.party.id  " +
    		" and dar.partyRoleTo.id = dEmp.id  and dOrg.id  = dEmp.party.id " +
    		" and pOrg.id  = pEmp.party.id    " +
    		" and ( dEmp.toDate is null or dEmp.toDate > :now )  " +
    		" and ( d.toDate is null or d.toDate > :now ) " +  
            EmployerCodeExpiryQuerier.getCriteria() +
            deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().getCriteria("dar") +
           	(includeDisabled == true ? "" : " and dEmp.enabled = true ") + "" );
       
		query.setParameter("now", new DateTime());
		EmployerCodeExpiryQuerier.setParameters(query);
		deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().setParameters(query, null);
        query.setCacheable(true);
        
        return (List<EmployerLookup>)query.list();
	}
	
	@SuppressWarnings("unchecked")
	public List<Employer> findAllEmployer(boolean sparse, boolean includeDisabled, boolean withoutDivisionRole, boolean withoutParentRole) {

		// The inner join to LabourEnvironment drops employers without one, and the sparse
		// constructor passes that LabourEnvironment along. withoutParentRole and
		// withoutDivisionRole each add a not-exists subquery that excludes employers whose party
		// holds that role.
		Query query = getSession().createQuery(
			"select " +
			(sparse ?
				"new Employer(e.id, e.version, e.industry, e.employeeCount, e.fromDate, le, org.id, org.version, org.name,org.registrationNumber) " :
				" e ") + " " +
			" from  Employer e, Organisation org, DeductionArrangementRelationship dar, LabourEnvironment le " +
			" where  org.id  = e.party.id " +
			" and  le.employer.id  = e.id " +
			" and  dar.partyRoleTo.id  = e.id " +
			( withoutParentRole ? " and not exists (select po.id from ParentOrganisation po where party.id = e.party.id ) " : "" ) +
			( withoutDivisionRole ? " and not exists (select d.id from Division d where d.party.id = e.party.id ) " : "" ) +
			deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().getCriteria("dar") +
			" and ( e.toDate is null or e.toDate > :now ) " +
			(includeDisabled == true ? "" : " and e.enabled = true " + EmployerCodeExpiryQuerier.getCriteria()) + ""
		);

		query.setParameter("now", new DateTime());
		// Binding must mirror the text: the code-expiry fragment, and with it :validityStatus, is
		// present only when includeDisabled is false. For example, includeDisabled=true skips both
		// the enabled check and the code validity check, and binding the parameter then would fail
		// on an unknown name.
		if (! includeDisabled) {
			EmployerCodeExpiryQuerier.setParameters(query);
		}
		deductionArrangementRelationshipDAO.getCurrentDeductionArrangementRelationshipQuerier().setParameters(query, null);
		query.setCacheable(true);

		return (List<Employer>)query.list();
	}

	/**
	 * Fetches a sparse Employer (ids, versions and organisation name) by id.
	 * @param employerId
	 * @return the sparse employer, or null if none matches
	 */
	public Employer fetchEmployerByIdSparse(Long employerId) {

		Employer employer = null;

		Query query = getSession().createQuery(
			"select new Employer(e.id, e.version, org.id, org.version,org.name) " +
			" from  Employer e,  Organisation org " +
			" where e.party.id = org.id and e.id =:employerId"
		);

		query.setParameter("employerId", employerId);
		// uniqueResult gives null when no row matches and throws if more than one row does; unlike
		// the finders above, this query is not marked cacheable.
		employer = (Employer)query.uniqueResult();

		return employer;
	}

}
