/*
 * One debit or credit line of a transaction. It holds an account, chart, narrative, reference and
 * amounts as longs that start at zero.
 */
package com.evlelia.flexifin.accounting.bo;

import com.evlelia.flexifin.accounting.domain.Account;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.enums.AllocationMethodEnum;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;

public class TransactionLine {

	public TransactionHeader header;
	public Account account;
	public TxChart txChart;
	public String narrative;
	public String reference;
	public long debit;
	public long credit;

	/**
	 * All reflect flags and reversed default to false, so a line affects nothing extra unless a
	 * caller sets these.
	 */
	public boolean reflectOnMaster = false;
	public boolean reflectOnBalance = false;
	public boolean reflectChange = false;
	public boolean reflectProvision = false;
	public boolean reflectRecognition = false;
	public boolean reflectPrincipal = false;

	public TxChart provisionChart;

	/**
	 * Lines use Recognised unless a caller changes the allocation method.
	 */
	public AllocationMethodEnum allocationMethod = AllocationMethodEnum.Recognised;

	public boolean reversed = false;

	public PortionTypeEnum portionType;

}
