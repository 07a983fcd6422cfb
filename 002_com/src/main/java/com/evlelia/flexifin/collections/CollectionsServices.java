/*
 * Boots the collections process in a fixed order: it reads the core config named by the
 * core.config system property, falling back to /coreconfig.xml when that is unset or empty, and
 * then builds the Spring context from the classpath.
 */
package com.evlelia.flexifin.collections;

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
 * Starts the collections process: reads the core config (-Dcore.config), then loads the collections services'
 * context, whose service cores go on the bus.
 */
public class CollectionsServices {

    private final static Logger LOG = LoggerFactory.getLogger(CollectionsServices.class);

    public static void main(String[] args) throws FileNotFoundException {

        LOG.info("CollectionsServices.Main");

        String coreConfigPath = System.getProperty("core.config");

        if (coreConfigPath == null || coreConfigPath.length() == 0) {
            coreConfigPath = "/coreconfig.xml";
        }

        // Runs before the context is built; a missing file throws FileNotFoundException out of
        // main, so no context is created.
        CoreConfig.initialize(new FileInputStream(coreConfigPath));

        AbstractApplicationContext ctx = null;
        try {
            ctx = new ClassPathXmlApplicationContext("/appcontext-collectionsservice.xml");

            ctx.registerShutdownHook();
            LOG.info("Configured beans: {}", Arrays.toString(ctx.getBeanDefinitionNames()));
        } catch (BeansException e) {
            LOG.error("Spring context error", e);
        }
    }

}
