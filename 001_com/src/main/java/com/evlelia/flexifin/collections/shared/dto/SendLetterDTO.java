/*
 * Gathers the values for sending a letter: name, address, city, promissory note, term,
 * installment, and arrears amount and days, each held as a String.
 */
package com.evlelia.flexifin.collections.shared.dto;

public class SendLetterDTO {

    /**
     * Neither the fields nor the accessors are public, so only code in this same package can read
     * or fill these values.
     */
    String name;
    String address;
    String city;
    String promissory_note;
    String term;
    String installment;
    /**
     * Arrears amount and days are held as text, so they cannot be summed or compared as numbers
     * without parsing.
     */
    String amount_arrear;
    String days_arrear;

    String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    String getPromissory_note() {
        return promissory_note;
    }

    void setPromissory_note(String promissory_note) {
        this.promissory_note = promissory_note;
    }

    String getTerm() {
        return term;
    }

    void setTerm(String term) {
        this.term = term;
    }

    String getInstallment() {
        return installment;
    }

    void setInstallment(String installment) {
        this.installment = installment;
    }

    String getAmount_arrear() {
        return amount_arrear;
    }

    void setAmount_arrear(String amount_arrear) {
        this.amount_arrear = amount_arrear;
    }

    String getDays_arrear() {
        return days_arrear;
    }

    void setDays_arrear(String days_arrear) {
        this.days_arrear = days_arrear;
    }


}
