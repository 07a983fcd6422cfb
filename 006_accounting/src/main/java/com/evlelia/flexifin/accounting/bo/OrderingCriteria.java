/*
 * Public fields for an oldest-first flag and three lists of ids.
 */
package com.evlelia.flexifin.accounting.bo;

import java.util.List;

public class OrderingCriteria {

	public Boolean oldestFirst;

	public List<Long> highChartPriorityList;
	public List<Long> lowChartPriorityList;
	public List<Long> paymentPriorityList;

}
