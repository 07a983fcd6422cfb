package com.evlelia.flexifin.common.service;

/**
 * A named parameter of a service request, its value as it travels on the bus.
 */
public class ServiceRequestParameter {

	private final String name;
	private final String value;

	public ServiceRequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
