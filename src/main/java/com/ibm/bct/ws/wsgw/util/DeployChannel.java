/*
 * Writes one channel's settings into the gateway configuration file through DeployService.update,
 * as channel.NAME.bean, .url, .description, .wsdlURL and .enabled.
 */
package com.ibm.bct.ws.wsgw.util;

import java.io.IOException;

/**
 * Deploys channels into the gateway's configuration (see DeployService).
 */
public class DeployChannel {

    public static void addNewChannelInstance(String configFile, String channelName,
            String beanName, String url, String description, String wsdlURL, String enabled)
            throws IOException {
        // A null argument removes its key instead of storing it.
        DeployService.update(configFile, "channel." + channelName + ".",
            new String[] {"bean", "url", "description", "wsdlURL", "enabled"},
            new Object[] {beanName, url, description, wsdlURL, enabled});
    }
}
