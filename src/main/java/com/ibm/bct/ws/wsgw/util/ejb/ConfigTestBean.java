/*
 * Session bean whose one business method calls the deploy utilities in a fixed order: it adds a
 * channel and a filter, configures a gateway service and its target, then attaches the new channel
 * and filter to that service by name.
 */
package com.ibm.bct.ws.wsgw.util.ejb;

import com.ibm.bct.ws.wsgw.util.DeployChannel;
import com.ibm.bct.ws.wsgw.util.DeployFilter;
import com.ibm.bct.ws.wsgw.util.DeployService;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class ConfigTestBean implements SessionBean {
    /**
     * Set by the container through setSessionContext and returned as is by getSessionContext.
     */
    private SessionContext mySessionCtx;
    
    public SessionContext getSessionContext() {
        return mySessionCtx;
    }

    public void setSessionContext(SessionContext ctx) {
        mySessionCtx = ctx;
    }
    
    public void ejbActivate() {
    }

    public void ejbCreate() throws javax.ejb.CreateException {}
    
    public void ejbPassivate() {
    }

    public void ejbRemove() {}
    
    /**
     * Deploys a sample channel, filter and service through the gateway
     * configuration utilities; any failure is only printed.
     */
    public void testAll() {
        try {
        DeployChannel.addNewChannelInstance(null,"ApacheSOAPChannel1","ApacheSOAPChannel1Bean","http://gateway-host.example/wsgwsoap1",null,null,"true");
        DeployFilter.addNewFilterInstance(null,"BCT_WS_RoutingFilter","BCT_WS_RoutingFilter","true");
		DeployService.updateGatewayService(null,null,false,true,2,2,"Service_deployed_from_ejb",true,null,null,null,null,null);
        DeployService.updateTargetService(null,"Service_deployed_from_ejb","target1identity","C:\\bctws\\was\\cw\\wsdl\\bct_sampledata_create.wsdl",1,null,null,true);
        // The service and channel names repeat those passed above, so this links objects set up by
        // the earlier calls.
        DeployService.setChannelForService(null,"Service_deployed_from_ejb","ApacheSOAPChannel1");
        DeployService.setFilterForService(null,"Service_deployed_from_ejb","BCT_WS_RoutingFilter",0,true);
        }
        
        catch (Exception e) {
            // An exception from any step skips all later steps; nothing is rethrown, so the remote
            // caller sees a normal return.
            System.out.println ("Test ejb caught exception : "+e);
        }   
        
    }
}
