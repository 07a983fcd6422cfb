/*
 * Gives static code access to accounting beans: setApplicationContext keeps the context in a
 * static field, and each static getter looks up a bean by name in it, so no getter works before
 * that call.
 */
package com.evlelia.flexifin.accounting.helper;

import com.evlelia.flexifin.accounting.AccountProcess;
import com.evlelia.flexifin.accounting.dao.DAOLookup;
import com.evlelia.flexifin.helper.ContextHelper;
import com.thoughtworks.xstream.XStream;

import org.dozer.DozerBeanMapper;
import org.joda.time.DateTime;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;

@SuppressWarnings("nls")
public class AccountingContextHelper extends ContextHelper {

    private static XStream xstream;
    /**
     * Static, so the context given to the most recent instance serves every caller.
     */
    private static ApplicationContext context;

    /**
     * Stores the application context and creates the shared XStream instance.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
        xstream = com.evlelia.flexifin.Transport.createXStream();
    }

    /**
     * Looks the bean up on every call; a bean of another type under this name makes the cast throw
     * ClassCastException.
     */
    public static DAOLookup getDAOLookup() {
        return (DAOLookup) context.getBean("accountingDAOLookup");
    }

    public static DozerBeanMapper getMapper() {
        return (DozerBeanMapper) context.getBean("accountingDozerMapper");
    }

    public static PlatformTransactionManager getAccountingTransactionManager() {
        return (PlatformTransactionManager) context.getBean("accountingTransactionManager");
    }

    public static AccountProcess getAccountProcess() {
        return (AccountProcess) context.getBean("accountProcess");
    }

    /**
     * Joda-Time's no-argument constructor uses the system clock and default time zone.
     */
    public static DateTime now() {
        return new DateTime();
    }

    /**
     * Null until setApplicationContext has run.
     */
    public static XStream getXStream() {
        return xstream;
    }
}
