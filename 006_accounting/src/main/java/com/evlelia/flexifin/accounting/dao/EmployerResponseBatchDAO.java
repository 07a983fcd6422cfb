/*
 * All persistence for EmployerResponseBatch comes from the inherited caching generic DAO; nothing
 * is added here.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.EmployerResponseBatch;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

public class EmployerResponseBatchDAO extends GenericCachingDAOImpl<EmployerResponseBatch, Long> {

}
