/*
 * Parses a listener configuration document with SAX into a JMSListenerConfig. startElement checks
 * each tag against its nesting level: Config at the root, then Listener, Worker or Pooling, then
 * their leaf settings, and no deeper. It pushes the name on a stack. characters gathers text into
 * currentValue. endElement checks that the closing tag matches, converts that text into a field of
 * the current listener or a pooling setting, and adds each completed listener to the
 * configuration. Every rule violation is thrown as a SAXParseException with a bundle message and
 * the parser's locator, and getJMSConfig returns the result once parsing has finished.
 */
package com.ibm.cmm.listener;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class JMSXMLConfigHandler extends DefaultHandler
{

    protected static TraceComponent tc =
    	Tr.register(JMSXMLConfigHandler.class, "Messaging", "com.ibm.cmm.messaging");
    
    /**
     * Loaded on the first call to getMessage and shared by all instances.
     */
    private static ResourceBundle msgBundle = null;

	/**
	 * Holds completed listeners and pooling settings as sections close; getJMSConfig returns this
	 * same object.
	 */
	private JMSListenerConfig jmsConfig;
	/**
	 * Supplied by the parser and passed to every SAXParseException so that errors carry a document
	 * position.
	 */
	private Locator docLocator = null;
	
	/**
	 * Created when a Listener or Worker starts, filled by its leaf elements, then added and
	 * cleared when it ends; it is null outside such a section.
	 */
	private JMSConfigData currentListener = null;
	/**
	 * Names of the open elements; its size is the depth startElement checks (0 at the root, 1
	 * inside Config, 2 inside a section).
	 */
	private Stack currentElements = new Stack();
	
	private static final String HOME_JNDI_NAME          = "HomeJNDIName";
	private static final String HOME_CLASS_NAME         = "HomeClassName";
	private static final String REMOTE_CLASS_NAME       = "RemoteClassName";
	private static final String JMS_CONNECTION_FACTORY  = "JMSConnectionFactory";
	private static final String JMS_DESTINATION          = "JMSDestination";
	private static final String JMS_DESTINATION_TYPE     = "JMSDestinationType";
	private static final String STR_QUEUE_DESTINATION    = "javax.jms.Queue";
	private static final String STR_TOPIC_DESTINATION    = "javax.jms.Topic";
	private static final String JMS_SUBSCRIPTION_DURABILITY = "JMSSubscriptionDurability";
	private static final String STR_NON_DURABLE			 = "nondurable";
	private static final String STR_DURABLE				 = "durable";
	private static final String JMS_SUBSCRIPTION_NAME		= "JMSSubscriptionName";
	private static final String JMS_MESSAGE_SELECTOR		= "JMSMessageSelector";
	private static final String JMS_ACKNOWLEDGE_MODE        = "JMSAcknowledgeMode";
	private static final String STR_AUTO_ACKNOWLEDGE		= "auto-acknowledge";
	private static final String STR_DUPS_OK_ACKNOWLEDGE		= "dups-ok-acknowledge";
	private static final String MAX_RETRIES             = "MaxRetries";
	private static final String MAX_SESSIONS            = "MaxSessions";
	private static final String TRANSACTIONAL			= "Transactional";
	private static final String CONFIG				    = "Config";
	private static final String WORKER                  = "Worker";
	private static final String LISTENER                = "Listener";
	private static final String POOLING					= "Pooling";
	private static final String TIMEOUT					= "Timeout";
	private static final String THRESHOLD				= "Threshold";
	
	/**
	 * Text of the element being read, gathered by characters; both startElement and endElement
	 * reset it.
	 */
	private String currentValue = null;
	
	/**
	 * Allowed names per level: validElement accepts a name from any list, while startElement
	 * checks the list for its depth; Worker reuses ListenerElements.
	 */
	private static final String[] TopLevelElements = 
	{
		CONFIG
	};
	
	private static final String[] ConfigElements =
	{
		LISTENER,
		WORKER,
		POOLING
	};
	
	private static final String[] ListenerElements =
	{
		HOME_JNDI_NAME,
		HOME_CLASS_NAME,
		REMOTE_CLASS_NAME,
		JMS_CONNECTION_FACTORY,
		JMS_DESTINATION,
		JMS_DESTINATION_TYPE,
		JMS_SUBSCRIPTION_DURABILITY,
		JMS_SUBSCRIPTION_NAME,
		JMS_MESSAGE_SELECTOR,
		JMS_ACKNOWLEDGE_MODE,
		MAX_RETRIES,
		MAX_SESSIONS,
		TRANSACTIONAL
	};
	
	private static final String[] PoolingElements = 
	{
		TIMEOUT,
		THRESHOLD
	};
	
	public JMSXMLConfigHandler()
	{
		jmsConfig = new JMSListenerConfig();
	}
	
	public void characters(char[] ch, int start, int length)
	{
		Tr.entry(tc, "characters");
		
		// the parser may hand one text over in pieces (an entity such as &lt; is one)
		String previousValue = (currentValue == null ? "" : currentValue);
		currentValue = previousValue + new String(ch, start, length);
	
		// When ListenerName equals the text gathered so far, it is extended, so the pieces "Ord"
		// and "ers" give "Orders". Text after a child element starts from an empty previous value,
		// so it leaves an existing name unchanged.
		if(!currentElements.empty() && 
			(currentElements.peek().equals(LISTENER) || currentElements.peek().equals(WORKER)))
		{	
			// text directly inside a listener or worker element names the
			// listener, unless a name has already been set by an earlier text
			if(currentListener.ListenerName.equals(previousValue.trim()))
				currentListener.ListenerName = currentValue.trim();
		}
		
		Tr.exit(tc, "characters");
	}
	
	public void endElement(String uri, String localName, String qName)
		throws SAXParseException
	{
		Tr.entry(tc, "endElement");
		
		if(!validElement(localName))
			throw new SAXParseException(getMessage("XMLUnknownEndElement", localName), docLocator);
		
		if(currentElements.empty())
			throw new SAXParseException(getMessage("XMLMissingStartElement", localName), docLocator);
		
		// A closing tag that is not the innermost open element is reported as a missing start.
		if(!localName.equals(currentElements.peek()))
			throw new SAXParseException(getMessage("XMLMissingStartElement", localName), docLocator);
		
		// Trimmed once so that surrounding whitespace and newlines do not fail the exact
		// comparisons below.
		if(currentValue != null)
			currentValue = currentValue.trim();
		
		try
		{
			// Any failure here is reported as XMLInvalidValue: a non-numeric number, a bad
			// enumerated value, or an element with no text (currentValue null). A null value is
			// stored without error by the plain string cases.
			try
			{
				// see what the current element is and assign value as appropriate
				if(localName.equals(HOME_JNDI_NAME))
					currentListener.EJBHomeJNDIName = currentValue;
				
				if(localName.equals(HOME_CLASS_NAME))
					currentListener.EJBHomeClassName = currentValue;
				
				if(localName.equals(REMOTE_CLASS_NAME))
					currentListener.EJBRemoteClassName = currentValue;
				
				if(localName.equals(JMS_CONNECTION_FACTORY))
					currentListener.JMSConnectionFactoryEnvRef = currentValue;
				
				if(localName.equals(JMS_DESTINATION))
					currentListener.JMSDestinationEnvRef = currentValue;
				
				// The comparison is exact and case-sensitive, so "javax.jms.queue" is rejected.
				if(localName.equals(JMS_DESTINATION_TYPE))
				{
					if(currentValue.equals(STR_QUEUE_DESTINATION))
						currentListener.destinationType = JMSConst.QUEUE_DESTINATION;
					else if(currentValue.equals(STR_TOPIC_DESTINATION))
						currentListener.destinationType = JMSConst.TOPIC_DESTINATION;
					else
						throw new RuntimeException("invalid " + JMS_DESTINATION_TYPE);
				}
					
				if(localName.equals(JMS_SUBSCRIPTION_DURABILITY))
				{
					if(currentValue.equals(STR_NON_DURABLE))
						currentListener.subscriptionDurability = JMSConst.NON_DURABLE_SUBSCRIPTION;
					else if(currentValue.equals(STR_DURABLE))
						currentListener.subscriptionDurability = JMSConst.DURABLE_SUBSCRIPTION;
					else
						throw new RuntimeException("invalid " + JMS_SUBSCRIPTION_DURABILITY);
				}
				
				if(localName.equals(JMS_SUBSCRIPTION_NAME))
					currentListener.subscriptionName = currentValue;
				
				if(localName.equals(JMS_MESSAGE_SELECTOR))
					currentListener.messageSelector = currentValue;
				
				if(localName.equals(JMS_ACKNOWLEDGE_MODE))
				{
					if(currentValue.equals(STR_AUTO_ACKNOWLEDGE))
						currentListener.acknowledgement = JMSConst.AUTO_ACKNOWLEDGE;
					else if(currentValue.equals(STR_DUPS_OK_ACKNOWLEDGE))
						currentListener.acknowledgement = JMSConst.DUPS_OK_ACKNOWLEDGE;
					else
						throw new RuntimeException("invalid " + JMS_ACKNOWLEDGE_MODE);
				}

				// Parsed as a decimal int with no range check, so "-1" is accepted here, unlike
				// Timeout and Threshold.
				if(localName.equals(MAX_RETRIES))
					currentListener.maxRetries = Integer.valueOf(currentValue).intValue();
				
				if(localName.equals(MAX_SESSIONS))
					currentListener.maxSessions = Integer.valueOf(currentValue).intValue();
				
				if(localName.equals(TRANSACTIONAL))
				{
					// Only "true" or "false" in any case passes, so "TRUE" gives true, while "yes"
					// is rejected instead of silently becoming false.
					if(currentValue.compareToIgnoreCase("true")==0 || currentValue.compareToIgnoreCase("false")==0)
						currentListener.transactional = Boolean.valueOf(currentValue).booleanValue();
					else
						throw new RuntimeException("invalid " + TRANSACTIONAL);
				}
				
				// Zero is allowed and only negatives are rejected; the text is parsed once to
				// check and again to store.
				if(localName.equals(TIMEOUT))
				{
					if(Integer.valueOf(currentValue).intValue() < 0)
						throw new RuntimeException("invalid " + TIMEOUT);
						
					jmsConfig.setPoolingTimeout(Integer.valueOf(currentValue).intValue());
				}
				
				if(localName.equals(THRESHOLD))
				{
					if(Integer.valueOf(currentValue).intValue() < 0)
						throw new RuntimeException("invalid " + THRESHOLD);
						
					jmsConfig.setPoolingThreshold(Integer.valueOf(currentValue).intValue());
				}
			}
			catch(Exception e)
			{
				throw new SAXParseException(getMessage("XMLInvalidValue", new Object[] {currentValue, localName}), docLocator);
			}
			
			// Runs after value conversion, so a bad value is reported before any missing-element
			// check. Missing names build up as, for example, "<HomeJNDIName>, <JMSDestination>, "
			// for the message.
			if(localName.equals(LISTENER) || localName.equals(WORKER))
			{
				// end of a section, verify that all required parameters were supplied and add
				// the listener to the configuration
				String missingElements = new String("");
				
				if(currentListener.EJBHomeJNDIName == null)
					missingElements += "<" + HOME_JNDI_NAME + ">, ";
				if(currentListener.JMSConnectionFactoryEnvRef == null)
					missingElements += "<" + JMS_CONNECTION_FACTORY + ">, ";
				if(currentListener.JMSDestinationEnvRef == null)
					missingElements += "<" + JMS_DESTINATION + ">, ";	
				// A subscription name is required only for durable subscriptions.
				if( currentListener.subscriptionDurability == JMSConst.DURABLE_SUBSCRIPTION 
				 && currentListener.subscriptionName == null )
					missingElements += "<" + JMS_SUBSCRIPTION_NAME + ">, ";
				
				if(!missingElements.equals(""))
				{
					// Cleared before throwing so that the rejected section is never added later.
					currentListener = null;
					throw new SAXParseException(getMessage("XMLMustSpecify", missingElements), docLocator);
				}
				
				jmsConfig.add(currentListener);

				currentListener = null;
			}
		}
		finally
		{
			// Runs even when an exception is thrown, so the stack stays level with the document's
			// depth.
			currentValue = null;
			
			currentElements.pop();
		}
		
		Tr.exit(tc, "endElement");
	}	

	/**
	 * Meaningful only after parsing ends; listeners appear in the order their sections closed.
	 */
	public JMSListenerConfig getJMSConfig()
	{
		Tr.entry(tc, "getJMSConfig");
		
		Tr.exit(tc, "getJMSConfig");
	
		return jmsConfig;
	}
	
	/**
	 * The parser calls this before the element events, which then use the locator in their errors.
	 */
	public void setDocumentLocator(Locator locator)
	{
		Tr.entry(tc, "setDocumentLocator");
		
		docLocator = locator;
		
		Tr.exit(tc, "setDocumentLocator");
	}
	
	/**
	 * Checks use the depth before the push: the root must be Config, depth 1 allows only section
	 * names, depth 2 only the parent section's list, and depth 3 or more is refused.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts)
		throws SAXParseException
	{
		Tr.entry(tc, "startElement");

		if(!validElement(qName))
			throw new SAXParseException(getMessage("XMLUnknownStartElement", qName), docLocator);
		
		if(currentElements.empty() && !qName.equals(CONFIG))
			throw new SAXParseException(getMessage("XMLConfigStart", new Object[] {CONFIG, qName}), docLocator);
			
		if(currentElements.size() == 1 &&
			validSubElement(qName, ConfigElements) == false)
			throw new SAXParseException(getMessage("XMLInvalidSyntax", qName), docLocator);
		
		if(currentElements.size() == 2 && 
		    (	(currentElements.peek().equals(LISTENER) && 
		     		(validSubElement(qName, ListenerElements)	== false)) ||
		     	(currentElements.peek().equals(WORKER) &&
		     	    (validSubElement(qName, ListenerElements) == false)) ||
		     	(currentElements.peek().equals(POOLING) &&
		     		(validSubElement(qName, PoolingElements)	== false))
		    ))
			throw new SAXParseException(getMessage("XMLInvalidSyntax", qName), docLocator);
			
		// assuming we are not at the top, but just want to make
		// sure that the user hasn't installed a 4th level tag
		if(currentElements.size() >= 3)
			throw new SAXParseException(getMessage("XMLMissingEndElement", new Object[] {currentElements.peek(), qName}), docLocator);
		
		currentElements.push(qName);
		
		// Reset so that text from the parent or from an earlier sibling does not become part of
		// this element's value.
		currentValue = null;
		
		// Each section starts from fresh defaults.
		if(qName.equals(LISTENER) || qName.equals(WORKER))
			currentListener = new JMSConfigData();
		
		Tr.exit(tc, "startElement");
	}
	
	/**
	 * Checks only that the name is known somewhere, not that it is at the right level;
	 * startElement does that.
	 */
	private boolean validElement(String elementName)
	{
		Tr.entry(tc, "validElement", elementName);
		
		boolean valid = false;
		
		// the element is valid if it appears in any of the element lists
		if(validSubElement(elementName, TopLevelElements) == true ||
			validSubElement(elementName, ConfigElements) == true ||
			validSubElement(elementName, ListenerElements) == true ||
			validSubElement(elementName, PoolingElements) == true)
			valid = true;
		
		if(tc.isEntryEnabled())
			Tr.exit(tc, "validElement", Boolean.valueOf(valid));
		
		return valid;
	}
	
	
	/**
	 * A linear search: i reaches array.length only when no entry matched.
	 */
	private boolean validSubElement(String elementName, String[] array)
	{
		Tr.entry(tc, "validSubElement", elementName);
		
		boolean valid = false;
		
		int i=0;
		for(i=0; i<array.length; i++)
		{
			if(array[i].equals(elementName))
				break;
		}
		
		if(i != array.length)
			valid = true;
			
		if(tc.isEntryEnabled())
			Tr.exit(tc, "validSubElement", Boolean.valueOf(valid));
			
		return valid;
	}
	
	
	private static String getMessage(String message, String param)
	{
		return getMessage(message, new Object[] {param});
	}
	
	/**
	 * MessageFormat fills {0}, {1} from params, so XMLInvalidValue receives the value and then the
	 * element name; ResourceBundle.getString throws for an unknown key.
	 */
	private static String getMessage(String message, Object[] params)
	{
		if(msgBundle == null)
			msgBundle = ResourceBundle.getBundle("com.ibm.cmm.messaging");
			
		String mymessage = msgBundle.getString(message);
		
		if(params != null)
			mymessage = MessageFormat.format(mymessage, params);
		
		return mymessage;
	}
}
