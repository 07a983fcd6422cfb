/*
 * Keeps the Spring ApplicationContext in a static field so that static code outside the container
 * can read the commonProperties bean.
 */
package com.evlelia.flexifin.helper;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ContextHelper implements ApplicationContextAware{

    /**
     * Set when Spring calls setApplicationContext; the static getters throw NullPointerException
     * if they are used before this bean is initialized.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static Properties getCommonProperties(){
        return (Properties) context.getBean("commonProperties");
    }

    public static long getTransportTimeout(){
        Properties commonProperties = (Properties) context.getBean("commonProperties");
        // The value is read as a String and parsed, so a missing or non-numeric transport.timeout
        // throws NumberFormatException.
        return Long.valueOf((String) commonProperties.get("transport.timeout"));
    }
}
