/*
 * Adds an employee role to an existing party. It loads the party through PartyDAO, builds an
 * Employee starting now, attaches the role type found by description, links the role into the
 * party and saves it.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Party;
import com.evlelia.flexifin.masterdata.domain.core.PartyRoleType;
import com.evlelia.flexifin.masterdata.domain.role.Employee;
import com.evlelia.flexifin.masterdata.exception.DataException;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

public class EmployeeDAO extends GenericMasterdataDAOImpl<Employee, Long> {

    @Autowired
    PartyDAO partyDAO;
    
    @Autowired
    PartyRoleTypeDAO partyRoleTypeDAO;
    
    @Override
    public Class<Employee> getEntityClass() {
        return Employee.class;
    }
    
    /**
     * Creates an employee role for a party.
     * 
     * Assumes the caller checks that no duplicate Employee Role is present for this Party.
     * @throws DataException if the party doesn't exist
     */
    public long createEmployeeRole(long partyId, String employeeNumber) throws DataException {
        Party party = (Party)partyDAO.findById(partyId);
        // A missing party stops the call before any role is built or saved.
        if (party == null) {
            throw new DataException("Error while creating an employee role - party doesn't exist " + partyId);
        }
        
        Employee employee = new Employee();
        employee.setFromDate(new DateTime());
        employee.setParty(party);
        
        // The role type lookup uses the fixed description 'employee'.
        PartyRoleType employeePartyRoleType = partyRoleTypeDAO.findPartyRoleTypeByDescription("employee");
        employee.setPartyRoleType(employeePartyRoleType);
        
        // Adding the role to the party's collection keeps the in-memory party consistent with the
        // new row.
        party.getPartyRoles().add(employee);
        
        // Returns the id of the saved employee, so the caller gets the generated key.
        return save(employee).getId();
    }
}
