package com.evlelia.flexifin.helper;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Provides static access to the application context.
 */
public class ContextHelper implements ApplicationContextAware {

    /**
     * The application context
     */
    private static ApplicationContext context;

    /**
     * Method called by Spring
     *
     * @param applicationContext
     * @throws BeansException
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

        context = applicationContext;
    }

    /**
     * Gets the common properties
     *
     * @return The common properties
     */
    public static Properties getCommonProperties() {

        return (Properties) context.getBean("commonProperties");
    }

    /**
     * Gets the timeout for transports
     *
     * @return The timeout
     */
    public static long getTransportTimeout() {

        final Properties commonProperties;

        commonProperties = (Properties) context.getBean("commonProperties");

        return Long.valueOf((String) commonProperties.get("transport.timeout"));
    }
}
