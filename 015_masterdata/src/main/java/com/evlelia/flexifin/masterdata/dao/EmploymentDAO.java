/*
 * Reads and writes Employment records, which link an employer role (partyRoleFrom) to an employee
 * role (partyRoleTo), and derives pay figures from an employee's latest payslip. An employment
 * counts as current when its toDate is null, and most queries filter on that. terminateEmployment
 * ends an employment by setting toDate and a termination reason. New employments get the
 * "employment" relationship type and the "active" status, looked up through the injected
 * DAOLookup, which also supplies the other DAOs used here. Payslip totals sum line items by type
 * name, adding "Ingreso" and subtracting "Egreso".
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.Employment;
import com.evlelia.flexifin.masterdata.domain.Payslip;
import com.evlelia.flexifin.masterdata.domain.PayslipLineItem;
import com.evlelia.flexifin.masterdata.domain.TerminationReason;
import com.evlelia.flexifin.masterdata.domain.core.PartyRelationshipType;
import com.evlelia.flexifin.masterdata.domain.core.PartyRole;
import com.evlelia.flexifin.masterdata.domain.core.StatusType;
import com.evlelia.flexifin.masterdata.domain.role.Division;
import com.evlelia.flexifin.masterdata.domain.role.Employee;
import com.evlelia.flexifin.masterdata.domain.role.Employer;
import com.evlelia.flexifin.masterdata.exception.DataException;
import com.evlelia.flexifin.masterdata.exception.MasterdataBusinessException;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class EmploymentDAO extends GenericMasterdataDAOImpl<Employment, Long> {

	private Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	DAOLookup dao;

	@Override
	public Class<Employment> getEntityClass() {

		return Employment.class;
	}

	/**
	 * Builds and saves a new employment from employer to employee starting at startDate, and
	 * returns the generated id. toDate is not set here, so the new record is picked up by the
	 * current-employment queries below.
	 */
	public long addEmploymentRelationship(DateTime startDate,
			Employee employee, Employer employer, String comments,
			String employeeNumber) {
		long employmentId = 0;
		try {
			Employment employment = new Employment();
			employment.setFromDate(startDate);
			employment.setPartyRoleFrom(employer);
			employment.setPartyRoleTo(employee);
			employment.setComments(comments);
			employment.setEmployeeNumber(employeeNumber);
			// The relationship type and status are looked up by fixed name, and their DAOs decide
			// what happens when a name is missing.
			PartyRelationshipType partyRelationshipType = dao
					.getPartyRelationshipTypeDAO()
					.findPartyRelationshipTypeByName("employment");
			employment.setPartyRelationshipType(partyRelationshipType);
			StatusType activeStatusType = dao.getStatusTypeDAO()
					.findStatusTypeByDesc("active");
			employment.setStatusType(activeStatusType);
			employmentId = save(employment).getId();
		} catch (HibernateException e) {
			// A HibernateException from the lookups or the save becomes a
			// MasterdataBusinessException, so the method throws instead of returning 0.
			throw new MasterdataBusinessException(e, "Error occurred while adding Employment Relationship");
		}
		return employmentId;
	}

	/**
	 * Takes the same steps as addEmploymentRelationship, but returns the saved entity itself
	 * instead of its id.
	 */
	public Employment addEmploymentRelationshipForClient(DateTime startDate, Employee employee, Employer employer, String comments, String employeeNumber) {
		try {
			Employment employment = new Employment();
			employment.setFromDate(startDate);
			employment.setPartyRoleFrom(employer);
			employment.setPartyRoleTo(employee);
			employment.setComments(comments);
			employment.setEmployeeNumber(employeeNumber);
			PartyRelationshipType partyRelationshipType = dao.getPartyRelationshipTypeDAO().findPartyRelationshipTypeByName("employment");
			employment.setPartyRelationshipType(partyRelationshipType);
			StatusType activeStatusType = dao.getStatusTypeDAO().findStatusTypeByDesc("active");
			employment.setStatusType(activeStatusType);
			save(employment);
			return employment;
		} catch (HibernateException e) {
			throw new MasterdataBusinessException(e, "Error occurred while adding Employment Relationship");
		}
	}

	/**
	 * Get only the employment relation where the todate is null for particular
	 * employee.
	 * 
	 * @param employee
	 * @return
	 */
	public Employment getCurrentEmployment(Employee employee) {
		// Matches the employee role id against an employment with a null toDate. uniqueResult
		// returns null when there is none and throws when several open employments match.
		// setCacheable lets Hibernate's query cache serve repeated calls.
		Query query = getSession()
				.createQuery(
						"select em from Employment em where em.partyRoleTo.id=:employeeId and em.toDate is null");
		query.setLong("employeeId", employee.getId());
		query.setCacheable(true);
		Employment currentEmployment = (Employment) query.uniqueResult();
		return currentEmployment;
	}

	/**
	 * Does the same open-employment lookup as getCurrentEmployment, but keyed on the employee's
	 * party id instead of the role id, and without caching.
	 */
	public Employment getCurrentEmploymentByEmployeePartyId(Long partyId) {
		Employment employment = null;
		String hql = "select em from Employment em where em.partyRoleTo.party.id  =:partyId and em.toDate is null";
		Query query = getSession().createQuery(hql);
		query.setLong("partyId", partyId);
		employment = (Employment) query.uniqueResult();
		return employment;
	}

	public String getCurrentEmployerName(Long partyId) {
		// The subquery finds the employer party of the employee's open employment, then loads the
		// Division with that party. The name comes from the division's parent organisation, and
		// null is returned when there is no such division or it has no parent.
		Query query = getSession()
				.createQuery("from Division where party.id = ( select em.partyRoleFrom.party.id from Employment em where em.partyRoleTo.party.id=:partyId and em.toDate is null)");
		query.setLong("partyId", partyId);
		Division d = (Division) query.uniqueResult();
		if (d == null || d.getParentOrganisation() == null) {
			return null;
		}
		return d.getParentOrganisation().getOrganisation().getName();
	}

	public Payslip getCurrentPayslipForEmployee(Employee employee) {
		Payslip payslip = null;
		// Joins payslips to their employment and keeps only the payslip that is open on an open
		// employment. The result is null when none matches, and uniqueResult throws if several
		// match.
		String queryStr = "select ps from Payslip ps inner join ps.employment em where em.partyRoleTo.id=:employeeId and em.toDate is null and ps.toDate is null";
		Query query = getSession().createQuery(queryStr);
		query.setLong("employeeId", employee.getId());

		payslip = (Payslip) query.uniqueResult();

		return payslip;
	}

	/**
	 * Returns false when an open employment at this employer already uses employeeNumber. A given
	 * employmentId is excluded, so an employment being edited does not clash with itself, and a
	 * given employee narrows the check to that employee. Example: employer 5, number "A12" and
	 * employmentId 9, where the only open row with that number has id 9, gives true.
	 */
	public Boolean isEmployeeNumbersUnique(Employer employer,
			String employeeNumber, Employee employee, Long employmentId) {
		String queryStr = "select em from Employment em where em.partyRoleFrom.id=:employerId and em.toDate is null and em.employeeNumber=:employeeNumber ";
		if (employmentId != null) {
			queryStr += " and em.id!=:employmentId";
		}

		Query query = getSession().createQuery(queryStr);
		// When employee is set, the query is rebuilt from the extended string, so every parameter
		// below is bound on the final query object.
		if (employee != null) {
			queryStr += " and em.partyRoleTo.id=:employeeId";
			query = getSession().createQuery(queryStr);
			query.setLong("employeeId", employee.getId());
		}
		if (employmentId != null) {
			query.setLong("employmentId", employmentId);
		}
		// employer is required, because employer.getId() throws a NullPointerException on null.
		query.setLong("employerId", employer.getId());
		query.setString("employeeNumber", employeeNumber);
		List objects = query.list();
		if (objects != null && objects.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Loads the employment, sets its end date and the reason found by name, then saves through
	 * update. From then on it no longer matches the toDate-is-null queries.
	 */
	public long terminateEmployment(long employmentId,
			DateTime terminationDate, String terminationReasonName) {

		Employment employment = findById(employmentId);
		employment.setToDate(terminationDate);
		TerminationReason terminationReason = dao.getTerminationReasonDAO()
				.findTerminationReasonByName(terminationReasonName);
		employment.setTerminationReason(terminationReason);
		employment = update(employment);
		return employment.getId();

	}

	/**
	 * Resolves an employee party to its employer's party id. It fetches the Employee role by party
	 * id, then takes employer roles from that employee's "employment" relationships, using only
	 * the first one. It returns 0 when no Employee exists for the party, and wraps a DataException
	 * in a MasterdataBusinessException.
	 */
	public long getEmployerPartyId(long employeePartyId) {
		long employerPartyId = 0;

		try {

			Employee employee = dao.getEmployeeDAO().fetchEntityByPartyId(
					employeePartyId);
			List<PartyRole> employerPartyRoles = null;

			if (employee != null) {
				employerPartyRoles = dao
						.getPartyRelationshipDAO()
						.findPartyRoleFromRelationship(employee, "employment");

			}
			if (employerPartyRoles != null) {
				employerPartyId = employerPartyRoles.get(0)
						.getParty().getId();

			}
		} catch (DataException de) {
			throw new MasterdataBusinessException(de, "Error occurred while fetching employer");
		}
		return employerPartyId;

	}


	/**
	 * Works like getEmployerPartyId, but finds the Employee among all roles of the party by type,
	 * and returns the employer's role id rather than its party id.
	 */
	public long getEmployerPartyRoleId(long employeePartyId) {
		long employerPartyId = 0;
		try {
			List<PartyRole> partyRoles = dao.getPartyRoleDAO().findPartyRolesByParty(employeePartyId);
			Employee employee = null;
			//get the employee in the list of party roles
			for (PartyRole partyRole : partyRoles) {
				if (partyRole instanceof Employee) {
					employee = (Employee) partyRole;
					break; //employee is found
				}
			}
			List<PartyRole> employerPartyRoles = null;
			if (employee != null) {
				employerPartyRoles = dao
						.getPartyRelationshipDAO()
						.findPartyRoleFromRelationship(employee, "employment");

			}
			if (employerPartyRoles != null) {
				employerPartyId = employerPartyRoles.get(0)
						.getId();

			}
		} catch (DataException de) {
			throw new  MasterdataBusinessException(de, "Error occurred while fetching employer");
		}
		return employerPartyId;
	}

	/**
	 * Get the gross salary from the latest payslip of particular employee.
	 * 
	 * @param employee
	 * @return
	 */
	public long getGrossSalary(Employee employee) {
		// Sums the value of each "Ingreso" line item on the latest payslip, and returns 0 for a
		// null employee or when there is no payslip. Example: items Ingreso 1000, Ingreso 200 and
		// Egreso 150 give 1200.
		long grossSalary = 0;

		if (employee != null) {
			Payslip payslip = dao.getPayslipDAO().getLatestPayslip(employee);
			if (payslip != null) {
				Set<PayslipLineItem> linesItems = payslip
						.getPayslipLineItems();
				for (PayslipLineItem lineItem : linesItems) {
					if (lineItem.getPayslipLineItemDefinition()
							.getPayslipLineItemType().getName()
							.equals("Ingreso")) {
						grossSalary += lineItem.getValue();
					}
				}
			}

		}
		return grossSalary;
	}

	/**
	 * Get the gross take home from the latest payslip of particular employee.
	 * 
	 * @param employee
	 * @return
	 */
	public long getGrossTakeHome(Employee employee) {
		// Adds "Ingreso" items and subtracts "Egreso" items, ignoring any other type name.
		// Example: Ingreso 1000, Egreso 150 and an item of another type worth 50 give 850.
		long grossTakehome = 0;

		if (employee != null) {
			Payslip payslip = dao.getPayslipDAO().getLatestPayslip(employee);
			if (payslip != null) {
				Set<PayslipLineItem> linesItems = payslip
						.getPayslipLineItems();
				for (PayslipLineItem lineItem : linesItems) {
					if (lineItem.getPayslipLineItemDefinition()
							.getPayslipLineItemType().getName()
							.equals("Ingreso")) {
						grossTakehome += lineItem.getValue();
					}
					if (lineItem.getPayslipLineItemDefinition()
							.getPayslipLineItemType().getName()
							.equals("Egreso")) {
						grossTakehome -= lineItem.getValue();
					}
				}
			}
		}

		return grossTakehome;
	}

	/**
	 * Get the weighted take home from the latest payslip of particular employee.
	 * 
	 * @param employee
	 * @return
	 */
	public long getWeightedTakeHome(Employee employee) {
		long weightedTakeHome = 0;

		if (employee != null) {
			Payslip payslip = dao.getPayslipDAO().getLatestPayslip(employee);
			if (payslip != null) {
				Set<PayslipLineItem> linesItems = payslip
						.getPayslipLineItems();
				// Each item's value is multiplied by its definition's weightPercent and
				// accumulated as a float, with a single rounding at the end. Example: Ingreso 1000
				// with weight 0.8 adds 800 and Egreso 200 with weight 1 subtracts 200, giving 600.
				float total = 0f;
				for (PayslipLineItem lineItem : linesItems) {
					float weightedValue = lineItem
							.getPayslipLineItemDefinition().getWeightPercent()
							* lineItem.getValue();
					if (lineItem.getPayslipLineItemDefinition()
							.getPayslipLineItemType().getName()
							.equals("Ingreso")) {
						total += weightedValue;
					}
					if (lineItem.getPayslipLineItemDefinition()
							.getPayslipLineItemType().getName()
							.equals("Egreso")) {
						total -= weightedValue;
					}
				}
				weightedTakeHome = Math.round(total);
			}

		}
		return weightedTakeHome;
	}

	public void updateEmploymentDate(Long employmentId, DateTime fromDate) {
		try {
			// Runs a bulk HQL update on the PartyRelationship with this id. It writes straight to
			// the database, so an entity already loaded in the session keeps its old fromDate
			// until it is refreshed.
			Query query = getSession()
					.createQuery(
							"update PartyRelationship pr set pr.fromDate=:fromDate where pr.id=:id");
			query.setParameter("fromDate", fromDate);
			query.setParameter("id", employmentId);
			query.executeUpdate();
		} catch (HibernateException e) {
			// The full stack trace is logged before the error is rethrown as a
			// MasterdataBusinessException.
			log.error(ExceptionUtils.getFullStackTrace(e));
			throw new MasterdataBusinessException(e, "Error occurred while updating Employment date");
		}
	}

	/**
	 * Fetch the employments of the employee that have no to date.
	 * 
	 * @param employeeId
	 * @return List<Employment>
	 */
	public List<Employment> fetchListActiveEmploymentByEmployeeId(
			Long employeeId) {
		// If the query fails, this logs a warning and returns null instead of throwing, so callers
		// can get either null or an empty list.
		List<Employment> employmentList = null;
		Query query = getSession()
				.createQuery(
						"from Employment  where partyRoleTo.id=:employeeId and toDate is null");
		query.setLong("employeeId", employeeId);
		try {
			employmentList = query.list();
		} catch (HibernateException e) {
			log.warn("Failed to find Employment for employee" + employeeId, e);
		}
		return employmentList;
	}

	/**
	 * Checks if any active employment relation is already exist between the
	 * employee and employer.The active relation means the To date of
	 * employment is Null.
	 * 
	 * @param employee
	 * @param employer
	 * @param employmentId
	 * @return boolean
	 */
	public boolean isActiveEmploymentExistBetweenEmployeeAndEmployer(
			Employee employee, Employer employer, Long employmentId) {
		// Mirrors isEmployeeNumbersUnique with the opposite sense, where true means an open
		// employment already links this pair. Passing the id of the employment being edited keeps
		// that employment from counting against itself.
		List<Employment> employmentList = null;
		String queryStr = "select em from Employment em where em.partyRoleFrom.id=:employerId and em.toDate is null and em.partyRoleTo.id=:employeeId";
		if (employmentId != null) {
			queryStr += " and em.id!=:employmentId";
		}
		Query query = getSession().createQuery(queryStr);
		query.setLong("employeeId", employee.getId());
		query.setLong("employerId", employer.getId());
		if (employmentId != null) {
			query.setLong("employmentId", employmentId);
		}
		List objects = query.list();
		if (objects != null && objects.size() > 0) {
			return true;
		} else {
			return false;
		}

	}

	public Employment fetchCurrentActiveEmploymentByEmployeeAndEmployerId(Employee employee, Long employerId) {
		// Returns the single open employment between this employee and employer, or null if there
		// is none. uniqueResult throws when several are open.
		String queryStr = "select em from Employment em where em.partyRoleFrom.id=:employerId and em.toDate is null and em.partyRoleTo.id=:employeeId";
		Query query = getSession().createQuery(queryStr);
		query.setLong("employeeId", employee.getId());
		query.setLong("employerId", employerId);
		return (Employment) query.uniqueResult();

	}
}
