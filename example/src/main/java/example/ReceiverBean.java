package example;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * The example's application: a stateless session bean that prints each text message
 * the JMS listener delivers, and refuses those whose text starts with "fail".
 */
public class ReceiverBean implements SessionBean {

	public void setSessionContext(SessionContext ctx) {
	}

	public void ejbCreate() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	public void onMessage(Message message) {
		try {
			String text = ((TextMessage) message).getText();
			System.out.println("Receiver got: " + text + " (JMSXDeliveryCount "
					+ message.getIntProperty("JMSXDeliveryCount") + ")");
			if (text.startsWith("fail")) {
				throw new RuntimeException("Receiver refused: " + text);
			}
		} catch (JMSException e) {
			throw new EJBException(e);
		}
	}
}
