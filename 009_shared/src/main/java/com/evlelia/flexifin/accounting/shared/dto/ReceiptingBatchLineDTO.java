/*
 * Holds one line of a receipting batch: the client's identifying details as given (names, identity
 * and passport numbers, client and account ids, employer, division, employee number), the amount
 * received and what is left of it, how the line was matched, how far it is allocated, and the
 * allocations themselves. Ids are Strings here, while the amounts are Longs.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.accounting.shared.enums.ReceiptingAllocationStatusEnum;
import com.evlelia.flexifin.accounting.shared.enums.ReceiptingMatchStatusEnum;
import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.List;

public class ReceiptingBatchLineDTO extends AbstractDTO {
    private String clientFirstName;
    private String clientLastName;
    private String clientIdentityNumber;
    private String clientPassportNumber;
    private String clientId;
    private String accountId;
    private String employerName;
    private String divisionName;
    private String employeeNumber;
    /**
     * Amount of the line as a Long. remainderAmount is a separate field and is not computed here
     * from amount and the allocations.
     */
    private Long amount;
    private Long remainderAmount;
    /**
     * Match status is AutoMatched or ManuallyMatched, and null when the line has not been given
     * one.
     */
    private ReceiptingMatchStatusEnum matchedStatus;
    /**
     * Allocation status is Unallocated, PartiallyAllocated or Allocated. This class does not check
     * it against remainderAmount, so the code that fills both keeps them consistent.
     */
    private ReceiptingAllocationStatusEnum allocatedStatus;
    /**
     * Allocations of this line; the setter stores the given list itself, not a copy.
     */
    private List<ReceiptingAllocationDTO> allocations;

    public String getClientFirstName() { return clientFirstName; }
    public void setClientFirstName(String clientFirstName) { this.clientFirstName = clientFirstName; }

    public String getClientLastName() { return clientLastName; }
    public void setClientLastName(String clientLastName) { this.clientLastName = clientLastName; }

    public String getClientIdentityNumber() { return clientIdentityNumber; }
    public void setClientIdentityNumber(String clientIdentityNumber) { this.clientIdentityNumber = clientIdentityNumber; }

    public String getClientPassportNumber() { return clientPassportNumber; }
    public void setClientPassportNumber(String clientPassportNumber) { this.clientPassportNumber = clientPassportNumber; }

    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }

    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }

    public String getEmployerName() { return employerName; }
    public void setEmployerName(String employerName) { this.employerName = employerName; }

    public String getDivisionName() { return divisionName; }
    public void setDivisionName(String divisionName) { this.divisionName = divisionName; }

    public String getEmployeeNumber() { return employeeNumber; }
    public void setEmployeeNumber(String employeeNumber) { this.employeeNumber = employeeNumber; }

    public Long getAmount() { return amount; }
    public void setAmount(Long amount) { this.amount = amount; }

    public Long getRemainderAmount() { return remainderAmount; }
    public void setRemainderAmount(Long remainderAmount) { this.remainderAmount = remainderAmount; }

    public ReceiptingMatchStatusEnum getMatchedStatus() { return matchedStatus; }
    public void setMatchedStatus(ReceiptingMatchStatusEnum matchedStatus) { this.matchedStatus = matchedStatus; }

    public ReceiptingAllocationStatusEnum getAllocatedStatus() { return allocatedStatus; }
    public void setAllocatedStatus(ReceiptingAllocationStatusEnum allocatedStatus) { this.allocatedStatus = allocatedStatus; }

    public List<ReceiptingAllocationDTO> getAllocations() { return allocations; }
    public void setAllocations(List<ReceiptingAllocationDTO> allocations) { this.allocations = allocations; }
}
