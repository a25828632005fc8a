/*
 * Writes one filter's bean and enabled flag into the gateway configuration file through
 * DeployService.update, as filter.NAME.bean and filter.NAME.enabled.
 */
package com.ibm.bct.ws.wsgw.util;

import java.io.IOException;

/**
 * Deploys filters into the gateway's configuration (see DeployService).
 */
public class DeployFilter {

    public static void addNewFilterInstance(String configFile, String filterName,
            String beanName, String enabled) throws IOException {
        DeployService.update(configFile, "filter." + filterName + ".",
            new String[] {"bean", "enabled"}, new Object[] {beanName, enabled});
    }
}
