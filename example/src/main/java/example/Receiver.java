package example;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.jms.Message;

/**
 * Remote interface of the example's Receiver bean, the EJB the JMS listener delivers to.
 */
public interface Receiver extends EJBObject {

	public void onMessage(Message message) throws RemoteException;
}
