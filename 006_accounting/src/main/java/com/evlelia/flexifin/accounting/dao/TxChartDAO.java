/*
 * Data access for transaction charts, relying entirely on the inherited generic caching DAO
 * operations.
 */
package com.evlelia.flexifin.accounting.dao;

import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.common.dao.GenericCachingDAOImpl;

public class TxChartDAO extends GenericCachingDAOImpl<TxChart, Long> {

}
