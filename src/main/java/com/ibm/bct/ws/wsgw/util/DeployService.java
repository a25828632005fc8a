package com.ibm.bct.ws.wsgw.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Deploys gateway services into the gateway's configuration: the service, its target
 * service, its channel and its filters.
 *
 * The configuration is one properties file, named by the first argument of every
 * utility; null names the default, wsgw-config.properties in the working directory.
 * Each entry is kept under its kind and name (channel.NAME.*, filter.NAME.*,
 * service.NAME.*); a call for a name already there updates it.
 */
public class DeployService {

    public static final String DEFAULT_CONFIG_FILE = "wsgw-config.properties";

    public static void updateGatewayService(String configFile, String description,
            boolean authorization, boolean audit, int requestPartRepresentation,
            int responsePartRepresentation, String serviceName, boolean enabled,
            String annotationURL, String uddiReference, String inboundSecurity,
            String outboundSecurity, String namespace) throws IOException {
        update(configFile, "service." + serviceName + ".",
            new String[] {"description", "authorization", "audit", "requestPartRepresentation",
                "responsePartRepresentation", "enabled", "annotationURL", "uddiReference",
                "inboundSecurity", "outboundSecurity", "namespace"},
            new Object[] {description, Boolean.valueOf(authorization), Boolean.valueOf(audit),
                Integer.valueOf(requestPartRepresentation), Integer.valueOf(responsePartRepresentation),
                Boolean.valueOf(enabled), annotationURL, uddiReference, inboundSecurity,
                outboundSecurity, namespace});
    }

    public static void updateTargetService(String configFile, String serviceName,
            String targetIdentity, String wsdlLocation, int locationType, String uddiReference,
            String portName, boolean enabled) throws IOException {
        update(configFile, "service." + serviceName + ".target.",
            new String[] {"identity", "wsdlLocation", "locationType", "uddiReference", "portName",
                "enabled"},
            new Object[] {targetIdentity, wsdlLocation, Integer.valueOf(locationType),
                uddiReference, portName, Boolean.valueOf(enabled)});
    }

    public static void setChannelForService(String configFile, String serviceName,
            String channelName) throws IOException {
        update(configFile, "service." + serviceName + ".",
            new String[] {"channel"}, new Object[] {channelName});
    }

    public static void setFilterForService(String configFile, String serviceName,
            String filterName, int position, boolean onRequest) throws IOException {
        update(configFile, "service." + serviceName + ".filter." + position,
            new String[] {"", ".onRequest"},
            new Object[] {filterName, Boolean.valueOf(onRequest)});
    }

    /**
     * Sets each key, after the prefix, to its value in the configuration file;
     * a null value removes the key.
     */
    static void update(String configFile, String prefix, String[] keys, Object[] values)
            throws IOException {
        File file = new File(configFile == null ? DEFAULT_CONFIG_FILE : configFile);
        Properties config = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                config.load(in);
            }
        }
        for (int i = 0; i < keys.length; i++) {
            if (values[i] == null) {
                config.remove(prefix + keys[i]);
            } else {
                config.setProperty(prefix + keys[i], values[i].toString());
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            config.store(out, "Web Services Gateway configuration");
        }
    }
}
