/*
 * Splits an agreement's money movements (TxChange rows) across its debts, first over TxBalance
 * rows and then over TxInstalmentLine rows, in the order given by buildOrderingCriteria.
 * advisePaymentAllocation only computes a proposed split for a credit, while run, refund and
 * reversal write changes through the DAOs. Each persisting entry point runs the balance phase and
 * then the instalment phase. Each phase walks the changes that still have an unallocated amount:
 * positive changes fill debts, negative ones release earlier allocations, and every step saves a
 * link row. Both phases share the daoLookup and agreementInfo held by Allocator.
 */
package com.evlelia.flexifin.accounting.allocator;

import com.evlelia.flexifin.accounting.bo.Allocation;
import com.evlelia.flexifin.accounting.bo.OrderingCriteria;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.accounting.domain.AgreementActionPayment;
import com.evlelia.flexifin.accounting.domain.Configuration;
import com.evlelia.flexifin.accounting.domain.PaymentPriority;
import com.evlelia.flexifin.accounting.domain.TxBalance;
import com.evlelia.flexifin.accounting.domain.TxBalanceLink;
import com.evlelia.flexifin.accounting.domain.TxChange;
import com.evlelia.flexifin.accounting.domain.TxChart;
import com.evlelia.flexifin.accounting.domain.TxInstalment;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLine;
import com.evlelia.flexifin.accounting.domain.TxInstalmentLink;
import com.evlelia.flexifin.accounting.enums.AccountStatusEnum;
import com.evlelia.flexifin.accounting.enums.AllocationMethodEnum;
import com.evlelia.flexifin.accounting.enums.InstalmentStatusEnum;
import com.evlelia.flexifin.accounting.enums.PortionTypeEnum;
import com.evlelia.flexifin.accounting.exception.AccountingBusinessException;
import com.evlelia.flexifin.accounting.helper.AccountConfigurationHelper;
import com.evlelia.flexifin.accounting.helper.AgreementHelper;
import com.evlelia.flexifin.util.General;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class BalanceAllocator extends Allocator {

	public BalanceAllocator(DAOLookup daoLookup, AgreementHelper.AgreementInfo agreementInfo) {
		super(daoLookup, agreementInfo);
	}

	/**
	 * Runs both phases with no payment priority and with affectNonInstalmentPortions off.
	 */
	public void run(DateTime runDate) {		
		run(runDate, null, false);
	}
	
	/**
	 * Computes how a credit would be spread over the available balances without calling allocate,
	 * merge or save. For example, with credit 150, balance A (not All, amount 100, limit 120,
	 * allocated 0) and balance B (All, limit 30, allocated 0), the first pass gives A 100 and B
	 * 30. The overflow pass then gives A a further 20, so the result is A 120 and B 30.
	 */
	public List<Allocation> advisePaymentAllocation(long credit) {
		OrderingCriteria orderingCriteria = buildOrderingCriteria();
				
		List<TxBalance> debitBalances = daoLookup.getTxBalanceDAO().fetchAvailableInPriorityOrderByAgreement(agreementInfo.agreement, orderingCriteria.oldestFirst, orderingCriteria.highChartPriorityList, orderingCriteria.lowChartPriorityList,  orderingCriteria.paymentPriorityList, false);
		
		long debit,amount;						
		Allocation allocation = null;
		Map<Long,Long> overflow = new LinkedHashMap<Long,Long>();
		List<Allocation> allocationList = new ArrayList<Allocation>();
				
		for(TxBalance balance:debitBalances) {
						
			allocation = new Allocation();
			allocation.txBalanceId = balance.getId();
			allocation.name = balance.getTxChart().getName();
			
			// The Allocation made for a fully allocated balance is dropped, so that balance never
			// appears in the result.
			if(balance.isFullyAllocated()) {
				continue;
			}
		    
		    // All balances may be filled straight to their limit. Other balances are filled to
		    // their amount first, and any room between the amount and the limit is kept in
		    // overflow for the second pass.
		    if(balance.getAllocationMethod() == AllocationMethodEnum.All) {
		    	debit = balance.getAmountLimit() - balance.getAllocated();
		    } else {
		    	debit = balance.getAmount() - balance.getAllocated();
		    	if(balance.getAmountLimit() > balance.getAmount()) {
		    		overflow.put(balance.getId(), balance.getAmountLimit() - Math.max(balance.getAmount(), balance.getAllocated()));
		    	}
		    }	    
		    // A balance already allocated beyond its target gives a negative debit. Clamping it to
		    // zero makes that balance take nothing rather than return credit.
		    debit = debit<0?0:debit;  
		
		    amount = credit <= debit?credit:debit;

		    allocation.amount = amount;
		    
		    credit = credit - amount;
		    
		    allocationList.add(allocation);
		    		    		    		    		    		        	    
		    // Once the credit is used up, the balances that remain get no entries at all.
		    if(credit == 0) {
		    	break;
		    }
		}
		
		// The LinkedHashMap keeps the balances in insertion order, so overflow room is filled in
		// the same priority order as the first pass.
		if(credit > 0) {
			Iterator keyIterator = overflow.keySet().iterator();
			while(keyIterator.hasNext()) {
				long key = (Long)keyIterator.next();
				// Each overflow key was added in the same iteration that added its Allocation, so
				// the lookup finds an entry already in the list.
				allocation = Allocation.find(allocationList, key);
			    amount = credit <= overflow.get(key)?credit:overflow.get(key);  
			    allocation.amount += amount;
			    credit = credit - amount;
			    if(credit == 0) {
			    	break;
			    }
			}
		}
		
		// Any credit no debt can absorb is reported as a separate entry with a null balance id.
		if(credit > 0) {			
			allocation = new Allocation();
			allocation.txBalanceId = null;
			allocation.name = "Unallocated";
			allocation.amount = credit;
			allocationList.add(allocation);
		}
		
		List<Integer> itemsToRemove = new ArrayList<Integer>();
				
		// Indexes are collected from the highest down, so removing one entry does not shift the
		// positions still waiting to be removed.
		for(Integer i=allocationList.size()-1;i>=0;i--) {
			if(allocationList.get(i).amount == 0) {
				itemsToRemove.add(i);
			}
		}
		
		for(Integer removeIndex:itemsToRemove) {
			// intValue() selects List.remove(int index); passing the Integer would call
			// remove(Object) and search for a matching element instead.
			allocationList.remove(removeIndex.intValue());
		}		
					
		return allocationList;
	}

	/**
	 * Runs only the instalment phase, with affectNonInstalmentPortions off.
	 */
	public void runTxInstalmentOnly(DateTime runDate, PaymentPriority paymentPriority) {
		
		OrderingCriteria orderingCriteria = buildOrderingCriteria();
	
		balanceTxInstalment(runDate, orderingCriteria.oldestFirst, orderingCriteria.highChartPriorityList, orderingCriteria.lowChartPriorityList, orderingCriteria.paymentPriorityList);	
				
	}
	
	/**
	 * Runs only the balance phase, with affectNonInstalmentPortions off.
	 */
	public void runTxBalanceOnly(DateTime runDate, PaymentPriority paymentPriority) {
	
		OrderingCriteria orderingCriteria = buildOrderingCriteria();
	
		balanceTxBalance(runDate, orderingCriteria.oldestFirst, orderingCriteria.highChartPriorityList, orderingCriteria.lowChartPriorityList, orderingCriteria.paymentPriorityList);	
				
	}
		
	/**
	 * The balance phase runs before the instalment phase, and both use the same ordering and the
	 * same affectNonInstalmentPortions flag.
	 */
	public void run(DateTime runDate, PaymentPriority paymentPriority, boolean affectNonInstalmentPortions) {		
		
		OrderingCriteria orderingCriteria = buildOrderingCriteria();
				
		balanceTxBalance(runDate, orderingCriteria.oldestFirst, orderingCriteria.highChartPriorityList, orderingCriteria.lowChartPriorityList, orderingCriteria.paymentPriorityList, affectNonInstalmentPortions);	
		
		balanceTxInstalment(runDate, orderingCriteria.oldestFirst, orderingCriteria.highChartPriorityList, orderingCriteria.lowChartPriorityList, orderingCriteria.paymentPriorityList, affectNonInstalmentPortions);	
				
	}
	
	public void refund(DateTime runDate, TxChange txChange) {
		
		// Accounts in any status other than Active, CoolOff or Settled are left untouched, and no
		// exception is raised.
		if((agreementInfo.agreement.getAccount().getStatus()!=AccountStatusEnum.Active)&&
		   (agreementInfo.agreement.getAccount().getStatus()!=AccountStatusEnum.CoolOff)&&
		   (agreementInfo.agreement.getAccount().getStatus()!=AccountStatusEnum.Settled)) {			
			return;
		}
		
		// The total from fetchTotal must cover the refund amount. A null txChange skips this check
		// and falls back to the default ordering.
		long availablePayment = daoLookup.getTxChangeDAO().fetchTotal(agreementInfo.agreement);
					
		if((txChange!=null)&&(availablePayment < txChange.getAmount())) {			
			throw new AccountingBusinessException("accounting.insufficient.funds.for.refund",txChange.getAmount(),availablePayment);		
		}
			
		// Passing the change makes its own payment priority list replace the high-priority chart
		// list.
		OrderingCriteria orderingCriteria = buildOrderingCriteria(txChange);
								
		balanceTxBalance(runDate, orderingCriteria.oldestFirst, orderingCriteria.highChartPriorityList, orderingCriteria.lowChartPriorityList, orderingCriteria.paymentPriorityList);
		
		balanceTxInstalment(runDate, orderingCriteria.oldestFirst, orderingCriteria.highChartPriorityList, orderingCriteria.lowChartPriorityList, orderingCriteria.paymentPriorityList);		
		
	}
	
	public void reversal(DateTime runDate, TxChange txChange) {
				  	
		if((agreementInfo.agreement.getAccount().getStatus()!=AccountStatusEnum.Active)&&
		   (agreementInfo.agreement.getAccount().getStatus()!=AccountStatusEnum.CoolOff)&&
		   (agreementInfo.agreement.getAccount().getStatus()!=AccountStatusEnum.Settled)) {			
			return;
		}
		
		long availablePayment = daoLookup.getTxChangeDAO().fetchTotal(agreementInfo.agreement);
							
		// The absolute value is compared because a reversal amount may be negative. txChange must
		// not be null here.
		if(availablePayment < Math.abs(txChange.getAmount())) {			
			throw new AccountingBusinessException("accounting.insufficient.funds.for.refund",txChange.getAmount(),availablePayment);		
		}
			
		OrderingCriteria orderingCriteria = buildOrderingCriteria(txChange);
								
		balanceTxBalance(runDate, orderingCriteria.oldestFirst, orderingCriteria.highChartPriorityList, orderingCriteria.lowChartPriorityList, orderingCriteria.paymentPriorityList);
		
		balanceTxInstalment(runDate, orderingCriteria.oldestFirst, orderingCriteria.highChartPriorityList, orderingCriteria.lowChartPriorityList, orderingCriteria.paymentPriorityList);		
		
	}
	
	private void balanceTxBalance(DateTime runDate, boolean oldestFirst, List<Long> highChartPriorityList, List<Long> lowChartPriorityList,  List<Long> paymentPriorityList) {
		balanceTxBalance(runDate, oldestFirst, highChartPriorityList, lowChartPriorityList,  paymentPriorityList, false);		
	}
	
	/**
	 * Processes each change that still has balance credit. The TxBalance objects in the working
	 * lists are shared across changes, so what one change allocates is already visible to the next
	 * one without fetching again.
	 */
	private void balanceTxBalance(DateTime runDate, boolean oldestFirst, List<Long> highChartPriorityList, List<Long> lowChartPriorityList,  List<Long> paymentPriorityList, boolean affectNonInstalmentPortions) {
		
		List<TxBalance> txAvailableBalanceList = daoLookup.getTxBalanceDAO().fetchAvailableInPriorityOrderByAgreement(agreementInfo.agreement, oldestFirst, highChartPriorityList, lowChartPriorityList, paymentPriorityList, affectNonInstalmentPortions);		
		
		List<TxBalance> txAllocatedBalanceList = null;		
		List<TxBalance> txWorkingBalanceList = null;
	    
		List<TxChange> txChangeList = daoLookup.getTxChangeDAO().fetchBalanceAvailableByAgreement(agreementInfo.agreement, oldestFirst);		
	
		long credit = 0;
		long debit = 0;
		long allocation = 0;
		
		long avail_credit = 0;
		  		      		  		
		for(TxChange txChange:txChangeList) {			
				
			// A negative change undoes allocations, so it works over the balances that already
			// hold money. That list is fetched once, on the first negative change, and reused
			// after that.
			if(txChange.getAmount() < 0) {			
				if(txAllocatedBalanceList == null) {
					txAllocatedBalanceList = daoLookup.getTxBalanceDAO().fetchAllocatedInPriorityOrderByAgreement(agreementInfo.agreement, oldestFirst, highChartPriorityList, lowChartPriorityList, paymentPriorityList);					
				}				
				txWorkingBalanceList = txAllocatedBalanceList;
			} else {
				txWorkingBalanceList = txAvailableBalanceList;
			}
									
			// Only the part of the change not yet allocated is spread. For a negative change this
			// part is negative and moves toward zero.
			avail_credit = txChange.getAmount() - txChange.getBalanceAllocated();
			credit = avail_credit;						   
			
			for(TxBalance txBalance:txWorkingBalanceList) {				
				credit = allocateTxBalance(txBalance, txChange, credit, runDate, false);							
				if(credit == 0) {
					break;
				}							
			}
	
			if(credit == 0) {
				txChange.setBalanceFullyAllocated(true);
			} else {
				// Credit left after the first pass is given to the same balances again, this time
				// up to amountLimit instead of amount. A negative remainder gets no second pass.
				if(credit > 0) {  //overflow amount
					
					for(TxBalance txBalance:txWorkingBalanceList) {				
						credit = allocateTxBalance(txBalance, txChange, credit, runDate, true);							
						if(credit == 0) {
							break;
						}							
					}	
					
					if(credit == 0) {
						txChange.setBalanceFullyAllocated(true);
					}					
				}
			}
			
			// The amount actually consumed (the starting value minus what is left) is added to the
			// change's balance-allocated total.
			txChange.allocateBalance(avail_credit - credit);	
			daoLookup.getTxChangeDAO().merge(txChange); 
		}	
		
	}
	
	private void balanceTxInstalment(DateTime runDate, boolean oldestFirst, List<Long> highChartPriorityList, List<Long> lowChartPriorityList,  List<Long> paymentPriorityList) {
		balanceTxInstalment(runDate, oldestFirst, highChartPriorityList, lowChartPriorityList,  paymentPriorityList, false);
	}
	
	/**
	 * Spreads changes over instalment lines due as of runDate. Changes on the arrears interest
	 * chart create a new arrears instalment instead of paying one off.
	 */
	private void balanceTxInstalment(DateTime runDate, boolean oldestFirst, List<Long> highChartPriorityList, List<Long> lowChartPriorityList,  List<Long> paymentPriorityList, boolean affectNonInstalmentPortions) {
				
		List<TxInstalmentLine> txAvailableInstalmentLineList = daoLookup.getTxInstalmentLineDAO().fetchAvailableInPriorityOrderByAgreement(agreementInfo.agreement, oldestFirst, highChartPriorityList, lowChartPriorityList, paymentPriorityList, runDate, affectNonInstalmentPortions);		
		
		List<TxInstalmentLine> txAllocatedInstalmentLineList = null;		
		List<TxInstalmentLine> txWorkingInstalmentLineList = null;
	    
		List<TxChange> txChangeList = daoLookup.getTxChangeDAO().fetchInstalmentAvailableByAgreement(agreementInfo.agreement, oldestFirst);		
	
		long credit = 0;
		long debit = 0;
		long allocation = 0;
		
		long avail_credit = 0;
		
		TxInstalment txInstalment = null;
		
		for(TxChange txChange:txChangeList) {

			// An arrears interest change is turned into a new instalment for its absolute amount
			// and is then treated as fully consumed, whatever its sign.
			if(txChange.getTxChart().equals(new AccountConfigurationHelper().getArrearsInterestChart())) {

				// Arrears Raising

				long arrearsAmount = txChange.getAmount();

				raiseArrearsInstalment(Math.abs(arrearsAmount), txChange.getTxChart());

				txChange.setInstalmentFullyAllocated(true);
				txChange.allocateInstalment(arrearsAmount);

				daoLookup.getTxChangeDAO().merge(txChange);

			} else {

				// Normal Instalments

				if(txChange.getAmount() < 0) {
					if(txAllocatedInstalmentLineList == null) {
						txAllocatedInstalmentLineList = daoLookup.getTxInstalmentLineDAO().fetchAllocatedInPriorityOrderByAgreement(agreementInfo.agreement, oldestFirst, highChartPriorityList, lowChartPriorityList, paymentPriorityList);
					}
					txWorkingInstalmentLineList = txAllocatedInstalmentLineList;
					} else {
					txWorkingInstalmentLineList = txAvailableInstalmentLineList;
				}

				// Unlike the balance phase, there is no overflow pass here. Credit left after the
				// lines are walked simply stays unallocated on the change.
				avail_credit = txChange.getAmount() - txChange.getInstalmentAllocated();
				credit = avail_credit;

				for(TxInstalmentLine txInstalmentLine:txWorkingInstalmentLineList) {
					credit = allocateTxInstalment(txInstalmentLine, txChange, credit, runDate);
					if(credit == 0) {
						break;
					}
				}

				if(credit == 0) {
					txChange.setInstalmentFullyAllocated(true);
				}

				txChange.allocateInstalment(avail_credit - credit);		
				daoLookup.getTxChangeDAO().merge(txChange); 
			}

		}


	}
	
	/**
	 * Builds one Available instalment holding a single Arrears line on the agreement's arrears
	 * term, and saves it through the instalment DAO.
	 */
	private void raiseArrearsInstalment(double amount, TxChart txChart) {
		
		// The amount is rounded to a whole long. A result of zero or less creates nothing,
		// although the caller still marks the change as allocated.
		long instalmentAmount = Math.round(amount);
		
		if(instalmentAmount>0) {
		
			TxInstalment txInstalment = new TxInstalment();
			TxInstalmentLine txInstalmentLine = new TxInstalmentLine();
			
			txInstalmentLine.setFullyAllocated(false);
			txInstalmentLine.setAmount(instalmentAmount);
			txInstalmentLine.setAgreementTerm(agreementInfo.agreement.fetchArrearsTerm());
			txInstalmentLine.setAllocated(0L);
			txInstalmentLine.setPortionType(PortionTypeEnum.Arrears);								
			txInstalmentLine.setTxChart(txChart);
			txInstalmentLine.setTxInstalment(txInstalment);
			
			txInstalment.setArrearsPenaltyFeeCharged(false);
			txInstalment.setStatus(InstalmentStatusEnum.Available);
			txInstalment.setAgreement(agreementInfo.agreement);
			txInstalment.setAllocated(0L);
			txInstalment.setAmount(instalmentAmount);
			// The dates come from agreementInfo's run date rather than the caller's runDate. The
			// effective date is set one month before that date.
			txInstalment.setCreatedDate(agreementInfo.getRunDate());
			txInstalment.setEffectiveDate(agreementInfo.getRunDate().toLocalDate().minusMonths(1));
			txInstalment.setFullyAllocated(false);			
			txInstalment.add(txInstalmentLine);
			
			daoLookup.getTxInstalmentDAO().save(txInstalment);					
					
		}
		
	}
	
	/**
	 * Applies one change to one balance and returns the credit still left. Positive changes use up
	 * credit and negative changes give it back; in both cases the returned value moves toward
	 * zero.
	 */
	private long allocateTxBalance(TxBalance txBalance, TxChange txChange, long credit, DateTime runDate, boolean toLimit) {				

		long debit = 0;
		long allocation = 0;			
	    
	    
	    // Positive changes skip balances that are already full, and negative changes skip balances
	    // that hold nothing to release.
	    if((txChange.getAmount() > 0) && (txBalance.isFullyAllocated())) {
	    	return credit;			    
	    } else if((txChange.getAmount() < 0) && (txBalance.getAllocated() == 0)) {
	    	return credit;
	    }
	    
	    if(txChange.getAmount() > 0) {

   		        	   
		    // toLimit is set on the overflow pass, which lets even non-All balances fill up to
		    // amountLimit.
		    if((txBalance.getAllocationMethod() == AllocationMethodEnum.All) || (toLimit)) {
		    	debit = txBalance.getAmountLimit() - txBalance.getAllocated();
		    } else {
		    	debit = txBalance.getAmount() - txBalance.getAllocated();
		    }
	    } else {
	    	// A negative change can release at most what the balance currently holds.
	    	debit = txBalance.getAllocated();
	    }
	    
	    if(debit==0) {
	    	return credit;
	    } 
	    
		if (txChange.getAmount() > 0) { 
			allocation = credit <= debit ? credit : debit;
			txBalance.allocate(allocation);
			// The fully allocated flag is set only at amountLimit. A non-All balance filled only
			// to its amount stays open, so the overflow pass can still reach it.
			if (txBalance.getAmountLimit() == txBalance.getAllocated()) {
				txBalance.setFullyAllocated(true);
			}
		} else {
			// Gives the magnitude released, capped at what is held. For example, credit -50
			// against 30 allocated releases 30 and returns -20.
			allocation = Math.abs(Math.abs(credit) <= debit ? credit : debit);
			txBalance.unallocate(allocation);
			if (txBalance.getAmountLimit() > txBalance.getAllocated()) {
				txBalance.setFullyAllocated(false);
			}
		}
		    		
		daoLookup.getTxBalanceDAO().merge(txBalance);
				
		TxBalanceLink txBalanceLink = new TxBalanceLink();
		txBalanceLink.setSourceAgreement(agreementInfo.agreement);		
		txBalanceLink.setTxBalance(txBalance);
		txBalanceLink.setTxChange(txChange);
		// The link stores a signed amount: positive for an allocation and negative for a release.
		txBalanceLink.setAmount(txChange.getAmount()>0?allocation:-allocation);
		txBalanceLink.setTransactionDate(runDate);
		
		daoLookup.getTxBalanceLinkDAO().save(txBalanceLink);
						
		return credit - (txChange.getAmount()>0?allocation:-allocation);										
									
	}
	
	/**
	 * Applies one change to one instalment line and updates the line's parent instalment by the
	 * same amount. For example, a line of 80 with 20 allocated and a credit of 100 takes 60 and
	 * returns 40.
	 */
	private long allocateTxInstalment(TxInstalmentLine txInstalmentLine, TxChange txChange, long credit, DateTime runDate) {				
		
		long debit = 0;
		long allocation = 0;			
		
		TxInstalment txInstalment = txInstalmentLine.getTxInstalment(); 
	    	    	    
	    if(txChange.getAmount() > 0) {
	    	debit = txInstalmentLine.getAmount() - txInstalmentLine.getAllocated();
	    } else {
	    	debit = txInstalmentLine.getAllocated();
	    }
	    
	    if(debit==0) {
	    	return credit;
	    } 	
	    
	    if(txChange.getAmount() > 0) {	
			allocation = credit <= debit?credit:debit;
			txInstalmentLine.allocate(allocation);										
			txInstalment.allocate(allocation);

			if(txInstalmentLine.getAmount() == txInstalmentLine.getAllocated()) {
				txInstalmentLine.setFullyAllocated(true);
			}

			// The instalment becomes Paid only when its own total is covered, not when any single
			// line is.
			if(txInstalment.getAmount() == txInstalment.getAllocated()) {
				txInstalment.setFullyAllocated(true);
				txInstalment.setStatus(InstalmentStatusEnum.Paid);
			}									
		} else {
			allocation = Math.abs(Math.abs(credit) <= debit?credit:debit);
			txInstalmentLine.unallocate(allocation);
			txInstalment.unallocate(allocation);

			if(txInstalmentLine.getAmount() > txInstalmentLine.getAllocated()) {
				txInstalmentLine.setFullyAllocated(false);
			}

			// Releasing money from a Paid instalment puts it back to Available.
			if(txInstalment.getAmount() > txInstalment.getAllocated()) {
				txInstalment.setFullyAllocated(false);
				txInstalment.setStatus(InstalmentStatusEnum.Available);
			}
								
		}
		daoLookup.getTxInstalmentLineDAO().merge(txInstalmentLine);
		daoLookup.getTxInstalmentDAO().merge(txInstalment);
		
		TxInstalmentLink txInstalmentLink = new TxInstalmentLink();
		txInstalmentLink.setSourceAgreement(agreementInfo.agreement);		
		txInstalmentLink.setTxInstalment(txInstalment);
		txInstalmentLink.setTxInstalmentLine(txInstalmentLine);
		txInstalmentLink.setTxChange(txChange);
		txInstalmentLink.setAmount(txChange.getAmount()>0?allocation:-allocation);
		txInstalmentLink.setTransactionDate(runDate);
				
		daoLookup.getTxInstalmentLinkDAO().save(txInstalmentLink);
						
		return credit - (txChange.getAmount()>0?allocation:-allocation);										
								
	}
		
	private OrderingCriteria buildOrderingCriteria() {
		
		return buildOrderingCriteria(null);
		
	}
	
	/**
	 * The first AgreementActionPayment row, if there is one, supplies oldestFirst and both chart
	 * lists; otherwise oldestFirst defaults to false. paymentPriorityList is never assigned here
	 * and keeps whatever value OrderingCriteria starts with.
	 */
	private OrderingCriteria buildOrderingCriteria(TxChange txChange) {
		
		OrderingCriteria orderingCriteria = new OrderingCriteria();
		
		List<AgreementActionPayment> agreementActionPaymentList = daoLookup.getAgreementActionPaymentDAO().fetchListByAgreement(agreementInfo.agreement);
		
		orderingCriteria.oldestFirst = false;
		
		if(agreementActionPaymentList.size()>0) {
			orderingCriteria.oldestFirst = agreementActionPaymentList.get(0).getOldestFirst();
			orderingCriteria.highChartPriorityList = agreementActionPaymentList.get(0).getHighPriorityChartList();
			orderingCriteria.lowChartPriorityList = agreementActionPaymentList.get(0).getLowPriorityChartList();
		}
		
		// When a change is given, its payment priority overrides any high-priority list taken from
		// the agreement.
		if(txChange != null) {
			PaymentPriority paymentPriority = daoLookup.getPaymentPriorityDAO().fetchByTxPayment(txChange);
			orderingCriteria.highChartPriorityList = paymentPriority.getPriorityList();					
		} else {
			Configuration conf = daoLookup.getConfigurationDAO().fetchByName("paymentPriority");
			// The "paymentPriority" configuration value is split on '|' into chart ids, but only
			// when no high-priority list was set above.
			if(orderingCriteria.highChartPriorityList == null){
			orderingCriteria.highChartPriorityList = General.convertToLongList(conf.getValue(), '|');
			}
		}
		
		return orderingCriteria;		
	}
	
}
