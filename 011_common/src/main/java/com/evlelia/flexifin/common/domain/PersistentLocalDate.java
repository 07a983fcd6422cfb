/*
 * Hibernate user type that stores a Joda LocalDate in a SQL DATE column. On write the date becomes
 * a java.util.Date at noon in the JVM default time zone. On read the stored Date is turned back
 * into a LocalDate from its year, month and day fields. A null value stays null in both
 * directions.
 */
package com.evlelia.flexifin.common.domain;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.hibernate.HibernateException;
import org.hibernate.type.DateType;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class PersistentLocalDate extends org.joda.time.contrib.hibernate.PersistentLocalDate {

	// Set the time the middleof the day
	public static final LocalTime MIDDAY = new LocalTime(12, 0, 0);

	public void nullSafeSet(PreparedStatement preparedStatement, Object value, int index) throws HibernateException, SQLException {
		if (value == null) {
			// A null value is handed on unchanged so the column is written as SQL NULL.
			DateType.INSTANCE.nullSafeSet(preparedStatement, value, index, null);
		} else {
			LocalDate localDate = (LocalDate) value;
			// Pinning the time to noon in the default zone keeps the instant inside the same
			// calendar day, so the DATE column receives the intended day.
			DateTime dateTime = localDate.toDateTime(MIDDAY);
			Date date = dateTime.toDate();
			DateType.INSTANCE.nullSafeSet(preparedStatement, date, index, null);
		}
	}

	public Object nullSafeGet(ResultSet resultSet, String columnName) throws SQLException {
		Object timestamp = DateType.INSTANCE.nullSafeGet(resultSet, columnName, null);
		if (timestamp == null) {
			return null;
		} else {
			// fromDateFields reads the Date's year, month and day fields, so a stored day comes
			// back as the same LocalDate with no time part.
			LocalDate toReturn = LocalDate.fromDateFields((Date) timestamp);
			return toReturn;
		}
	}
}
