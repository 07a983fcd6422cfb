/*
 * Entry point that initialises CoreConfig from the file the core.config system property names,
 * then loads the Spring XML context from the classpath and registers its shutdown hook.
 */
package com.evlelia.flexifin.accounting;

import com.korwe.thecore.api.CoreConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the accounting process: reads the core config (-Dcore.config), then loads the accounting services'
 * context, whose service cores go on the bus and whose jobs are scheduled.
 */
public class AccountingServices {

    private final static Logger LOG = LoggerFactory.getLogger(AccountingServices.class);

    public static void main(String[] args) throws FileNotFoundException {

        LOG.info("AccountingServices.Main");

        String coreConfigPath = System.getProperty("core.config");

        // An unset or empty property falls back to /coreconfig.xml, which FileInputStream reads as
        // a file-system path, not a classpath resource.
        if (coreConfigPath == null || coreConfigPath.length() == 0) {
            coreConfigPath = "/coreconfig.xml";
        }

        // A missing file throws FileNotFoundException out of main before any context is built.
        CoreConfig.initialize(new FileInputStream(coreConfigPath));

        AbstractApplicationContext ctx = null;
        try {
            ctx = new ClassPathXmlApplicationContext("/appContext-accountingService2.xml");

            // Closes the context when the JVM shuts down.
            ctx.registerShutdownHook();
            LOG.info("Configured beans: {}", Arrays.toString(ctx.getBeanDefinitionNames()));
        } catch (BeansException e) {
            // The error is only logged, so main returns normally without a running context.
            LOG.error("Spring context error", e);
        }
    }

}
