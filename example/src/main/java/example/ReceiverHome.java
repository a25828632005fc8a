package example;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the example's Receiver bean.
 */
public interface ReceiverHome extends EJBHome {

	public Receiver create() throws CreateException, RemoteException;
}
