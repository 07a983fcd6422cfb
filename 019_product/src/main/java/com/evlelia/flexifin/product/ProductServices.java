/*
 * Boots the product process from the command line. It picks the core config path, initialises the
 * core configuration from that file, then builds the Spring context from a classpath file. It also
 * registers the context's shutdown hook so beans are closed when the JVM stops.
 */
package com.evlelia.flexifin.product;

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
 * Starts the product process: reads the core config (-Dcore.config), then loads the product services'
 * context, whose service cores go on the bus.
 */
public class ProductServices {

    private final static Logger LOG = LoggerFactory.getLogger(ProductServices.class);

    public static void main(String[] args) throws FileNotFoundException {

        LOG.info("ProductServices.Main");

        String coreConfigPath = System.getProperty("core.config");

        // An unset or empty property falls back to the default path, which FileInputStream opens
        // as a file path, not as a classpath resource.
        if (coreConfigPath == null || coreConfigPath.length() == 0) {
            coreConfigPath = "/coreconfig.xml";
        }

        // Runs before the context is built; a missing file throws FileNotFoundException out of
        // main, and no context starts.
        CoreConfig.initialize(new FileInputStream(coreConfigPath));

        AbstractApplicationContext ctx = null;
        try {
            ctx = new ClassPathXmlApplicationContext("/appcontext-productservice.xml");

            // Without the hook the context would not be closed on JVM exit, and bean destroy
            // callbacks would not run.
            ctx.registerShutdownHook();
            LOG.info("Configured beans: {}", Arrays.toString(ctx.getBeanDefinitionNames()));
        } catch (BeansException e) {
            LOG.error("Spring context error", e);
        }
    }

}
