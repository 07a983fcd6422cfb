/*
 * Stand-in for Korwe TheCore's configuration (see README, stubs/): reads the bus host, port, user and
 * password from coreconfig.xml.
 */
package com.korwe.thecore.api;

import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreConfig {

    private static CoreConfig instance;

    private final Properties settings = new Properties();

    private CoreConfig() {
        settings.setProperty("amqp_server", "127.0.0.1");
        settings.setProperty("amqp_port", "5672");
        settings.setProperty("amqp_user", "guest");
        settings.setProperty("amqp_password", "guest");
    }

    /**
     * Reads coreconfig.xml: one element per setting under the root element.
     */
    public static synchronized void initialize(InputStream configStream) {
        CoreConfig config = new CoreConfig();
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configStream).getDocumentElement();
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    config.settings.setProperty(child.getNodeName(), child.getTextContent().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read core config", e);
        }
        instance = config;
    }

    /**
     * The configuration given to initialize, else coreconfig.xml from the classpath, else the local broker.
     */
    public static synchronized CoreConfig getConfig() {
        if (instance == null) {
            InputStream stream = CoreConfig.class.getResourceAsStream("/coreconfig.xml");
            if (stream != null) {
                initialize(stream);
            } else {
                instance = new CoreConfig();
            }
        }
        return instance;
    }

    public String getSetting(String name) {
        return settings.getProperty(name);
    }

    public int getIntSetting(String name) {
        return Integer.parseInt(settings.getProperty(name));
    }
}
