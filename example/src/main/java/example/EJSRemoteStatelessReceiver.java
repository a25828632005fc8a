package example;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

import javax.jms.Message;

/**
 * Remote wrapper for the stateless Receiver bean
 *
 * THIS CLASS WAS AUTOMATICALLY GENERATED - DO NOT EDIT
 */
@SuppressWarnings("serial")
public class EJSRemoteStatelessReceiver
    extends EJSWrapper
    implements Receiver
{
    //--------------------------------------
    // Construction
    //--------------------------------------

    /**
     * Explicit constructor 
     */
    public EJSRemoteStatelessReceiver() throws java.rmi.RemoteException
    {
        super();
    }

    // Methods from the remote interface
    // The client calls these methods on the EJB object

    //--------------------------------------
    // onMessage
    //--------------------------------------
    public void onMessage(Message message) throws RemoteException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();

        try {
            ReceiverBean beanRef = (ReceiverBean) super.container.preInvoke(this, 0, s);

            beanRef.onMessage(message);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);

        } catch (Throwable ex) {
            s.setUncheckedException(ex);

            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);

        } finally {
            super.container.postInvoke(this, 0, s);
        }
    }
}
