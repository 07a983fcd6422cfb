/*
 * Starts the master data service: it picks a core configuration file path, initializes CoreConfig
 * from that file, then builds a Spring context from a classpath XML file and logs the names of the
 * defined beans.
 */
package com.evlelia.flexifin.masterdata.service;

import com.korwe.thecore.api.CoreConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MasterDataServices {

    private final static Logger LOG = LoggerFactory.getLogger(MasterDataServices.class);

    public static void main(String[] args) throws FileNotFoundException {

        LOG.info("MasterDataServices.Main");

        String coreConfigPath = System.getProperty("core.config");

        // An unset or empty property falls back to an absolute filesystem path rather than a
        // classpath resource.
        if (coreConfigPath == null || coreConfigPath.length() == 0) {
            coreConfigPath = "/coreconfig.xml";
        }

        // If the file doesn't exist, FileNotFoundException escapes main before any Spring context
        // is built.
        CoreConfig.initialize(new FileInputStream(coreConfigPath));

        AbstractApplicationContext ctx = null;
        try {
            ctx = new ClassPathXmlApplicationContext("/appcontext-masterdataservice.xml");

            // Makes the context close when the JVM shuts down.
            ctx.registerShutdownHook();
            LOG.info("Configured beans: {}", Arrays.toString(ctx.getBeanDefinitionNames()));
        } catch (BeansException e) {
            // Spring configuration failures are only logged, and main then returns normally.
            LOG.error("Spring context error", e);
        }
    }

}
