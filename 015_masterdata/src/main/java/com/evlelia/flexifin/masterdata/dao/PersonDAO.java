/*
 * Data access for Person entities keyed by Long: a native SQL query builds a full name, and an HQL
 * query lists matching identity numbers.
 */
package com.evlelia.flexifin.masterdata.dao;

import com.evlelia.flexifin.masterdata.domain.core.Person;

import java.util.List;

import org.hibernate.Query;

public class PersonDAO extends GenericMasterdataDAOImpl<Person, Long> {

    @Override
    public Class<Person> getEntityClass() {
        return Person.class;
    }

	/**
	 * Queries the person table directly in SQL rather than through the entity mapping, joining
	 * first and last name with one space; uniqueResult gives null when no row has the id.
	 */
	public String getFullName(Long personId) {
		Query sqlQuery = getSession().createSQLQuery("SELECT concat(first_name,' ',last_name) FROM person WHERE id = :personId");
		sqlQuery.setLong("personId", personId);
		return (String) sqlQuery.uniqueResult();
	}

    /**
     * Returns every stored idNumber equal to the argument, so an empty list means no person has
     * it, and duplicates give several entries.
     */
    public List<String> isIdNumberExsists(String IdNumber) {
        Query query = getSession().createQuery("SELECT p.idNumber FROM Person p WHERE p.idNumber = :IdNumber");
        query.setString("IdNumber", IdNumber);
        return query.list();
    }



}
