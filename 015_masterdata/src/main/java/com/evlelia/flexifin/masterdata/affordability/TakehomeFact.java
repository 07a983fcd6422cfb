/*
 * Plain bean carrying the income, expense and employer inputs for the affordability rules.
 * Affordability reads its private fields directly by reflection and matches them by name to the
 * rule fact type. Only String and double fields take part in that copy. The computed affordability
 * is returned by Affordability and is not written back into this object.
 */
package com.evlelia.flexifin.masterdata.affordability;

public class TakehomeFact {
	/**
	 * Starts as null and, being a String, is copied as null unless it is set.
	 */
	private String factName = null;
	/**
	 * Copied into the rule fact like the other doubles; the rules' result is read from the rule
	 * fact, not from here.
	 */
	private double affordability;
	private double takeHome;
	private double grossIncome;
	private double weightedGrossIncome;
	private double expenses;
	private double weightedExpenses;
	private String employerName;
	private String country;
	
	public String getFactName() {
		return factName;
	}
	public void setFactName(String factName) {
		this.factName = factName;
	}
	public double getTakeHome() {
		return takeHome;
	}
	public void setTakeHome(double takeHome) {
		this.takeHome = takeHome;
	}
	public double getGrossIncome() {
		return grossIncome;
	}
	public void setGrossIncome(double grossIncome) {
		this.grossIncome = grossIncome;
	}
	public double getAffordability() {
		return affordability;
	}
	public void setAffordability(double affordability) {
		this.affordability = affordability;
	}
	public double getWeightedGrossIncome() {
		return weightedGrossIncome;
	}
	public void setWeightedGrossIncome(double weightedGrossIncome) {
		this.weightedGrossIncome = weightedGrossIncome;
	}
	public double getExpenses() {
		return expenses;
	}
	public void setExpenses(double expenses) {
		this.expenses = expenses;
	}
	public double getWeightedExpenses() {
		return weightedExpenses;
	}
	public void setWeightedExpenses(double weightedExpenses) {
		this.weightedExpenses = weightedExpenses;
	}
	public String getEmployerName() {
		return employerName;
	}
	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
}
