/*
 * Maps the root entity for account applications to account_application with Envers auditing, and
 * uses JOINED inheritance so that each subclass, such as LoanApplication, gets its own table
 * joined by primary key.
 */
package com.evlelia.flexifin.masterdata.domain.application;

import com.evlelia.flexifin.masterdata.domain.core.AbstractEntity;

import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * The application of an account.
 *
 */
@Entity
@Table(name = "account_application")
@Audited
@Inheritance (strategy = InheritanceType.JOINED)
public class AccountApplication extends AbstractEntity {

    public AccountApplication() {

    }
}
