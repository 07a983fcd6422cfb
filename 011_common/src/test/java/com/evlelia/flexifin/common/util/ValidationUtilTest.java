/*
 * Checks that a ValidationUtil built for FlexiFinValidationException passes a non-empty string,
 * then throws that exception type for an empty list, with the nullorempty error code and the
 * caller's input name as its only error variable.
 */
package com.evlelia.flexifin.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evlelia.flexifin.exception.FlexiFinValidationException;

import java.util.Collections;

import org.junit.Test;

public class ValidationUtilTest {

    @Test
    public void failedCheckThrowsTheConfiguredExceptionNamingTheInput() {
        ValidationUtil validation = ValidationUtil.getInstance(FlexiFinValidationException.class);
        // A non-empty string must pass here; if it throws, the test fails before the empty-list
        // check runs.
        validation.ensureNotNullAndNotEmpty("bank", "bankName");
        try {
            validation.ensureNotNullAndNotEmpty(Collections.emptyList(), "checkListItems");
            fail("an empty input passed");
        } catch (FlexiFinValidationException e) {
            assertEquals("validation.input.nullorempty", e.getErrorCode());
            assertArrayEquals(new String[] { "checkListItems" }, e.getErrorVars());
        }
    }
}
