/*
 * Starts the workflow service process. It first loads the core configuration, from a file if one
 * exists and otherwise from the classpath, and then builds the Spring context from
 * appcontext-workflowservice.xml. It registers a shutdown hook so the context closes when the JVM
 * stops.
 */
package com.evlelia.flexifin.workflow;

import com.korwe.thecore.api.CoreConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WorkflowServices {

    private final static Logger LOG = LoggerFactory.getLogger(WorkflowServices.class);

    public static void main(String[] args) throws FileNotFoundException {

        LOG.info("WorkflowServices.Main");

        String coreConfigPath = System.getProperty("core.config");

        if (coreConfigPath == null || coreConfigPath.length() == 0) {
            // The default is also tested below as an absolute file path, so a coreconfig.xml at
            // the filesystem root is read before the classpath copy.
            coreConfigPath = "/coreconfig.xml";
        }

        // without that file, the coreconfig.xml on the classpath
        CoreConfig.initialize(new File(coreConfigPath).isFile() ? new FileInputStream(coreConfigPath)
                : WorkflowServices.class.getResourceAsStream("/coreconfig.xml"));

        AbstractApplicationContext ctx = null;
        try {
            ctx = new ClassPathXmlApplicationContext("/appcontext-workflowservice.xml");

            ctx.registerShutdownHook();
            LOG.info("Configured beans: {}", Arrays.toString(ctx.getBeanDefinitionNames()));
        } catch (BeansException e) {
            LOG.error("Spring context error", e);
        }
    }

}
