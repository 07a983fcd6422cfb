/*
 * Maps the employee table as a PersonRole entity with no fields of its own.
 */
package com.evlelia.flexifin.masterdata.domain.role;

import com.evlelia.flexifin.masterdata.domain.core.PersonRole;

import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "employee")
@Entity
public class Employee extends PersonRole {}
