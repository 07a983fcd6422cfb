/*
 * Gathers an account statement: the account id, the opening and closing balances, and the list of
 * statement lines.
 */
package com.evlelia.flexifin.accounting.shared.dto;

import com.evlelia.flexifin.dto.AbstractDTO;

import java.util.ArrayList;

public class StatementHolderDTO extends AbstractDTO{
    /**
     * These three fields are public as well as having accessors, so code can set them directly
     * without going through the setters.
     */
    public Long accountId;
    public Long closingBalance;
    public Long openingBalance;
    /**
     * Package-private with no initial value, so getLines returns null until setLines runs; the
     * setter keeps the passed list itself, so later changes to that list show here.
     */
    ArrayList<StatementLineDTO> lines;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getClosingBalance() {
        return closingBalance;
    }

    public void setClosingBalance(Long closingBalance) {
        this.closingBalance = closingBalance;
    }

    public Long getOpeningBalance() {
        return openingBalance;
    }

    public void setOpeningBalance(Long openingBalance) {
        this.openingBalance = openingBalance;
    }

    public ArrayList<StatementLineDTO> getLines() {
        return lines;
    }

    public void setLines(ArrayList<StatementLineDTO> lines) {
        this.lines = lines;
    }
}
