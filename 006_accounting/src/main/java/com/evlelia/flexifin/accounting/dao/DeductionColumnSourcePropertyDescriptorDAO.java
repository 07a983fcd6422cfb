/*
 * Data access for DeductionColumnSourcePropertyDescriptor entities keyed by Long, using only the
 * inherited caching DAO operations.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.DeductionColumnSourcePropertyDescriptor;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

public class DeductionColumnSourcePropertyDescriptorDAO extends GenericCachingDAOImpl<DeductionColumnSourcePropertyDescriptor, Long> {
}
