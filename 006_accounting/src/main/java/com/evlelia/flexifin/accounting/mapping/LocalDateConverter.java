package com.evlelia.flexifin.accounting.mapping;

import org.dozer.DozerConverter;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Maps the dates an accounting entity keeps as days (Agreement.firstInstalmentDueDate) to and from the DateTime its DTO
 * carries, at the start of that day.
 */
public class LocalDateConverter extends DozerConverter<LocalDate, DateTime> {

	public LocalDateConverter() {
		super(LocalDate.class, DateTime.class);
	}

	@Override
	public DateTime convertTo(LocalDate source, DateTime destination) {
		return source == null ? null : source.toDateTimeAtStartOfDay();
	}

	@Override
	public LocalDate convertFrom(DateTime source, LocalDate destination) {
		return source == null ? null : source.toLocalDate();
	}
}
