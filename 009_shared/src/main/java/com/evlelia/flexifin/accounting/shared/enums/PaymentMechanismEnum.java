package com.evlelia.flexifin.accounting.shared.enums;

public enum PaymentMechanismEnum {
	Cash(0, "Cash"),
	EFT(1, "EFT"),
	Cheque(2, "Cheque"),
	CashiersCheque(3, "CashiersCheque"),
	Refinance(4, "Refinance");

	public int getIndex() { return this.index; }
	public String getName() { return this.name; }
	private PaymentMechanismEnum(int index, String name) {
		this.index = index;
		this.name = name;
	}
	private final int index;
	private final String name;
}
