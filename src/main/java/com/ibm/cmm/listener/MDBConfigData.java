/*
 * Holds one message-driven bean's settings as public fields. The int codes come from the constants
 * here, and the defaults are container-managed transactions, transaction required, one session and
 * no retries.
 */
package com.ibm.cmm.listener;

public class MDBConfigData {
	
	public String			JNDIHomeName			= null;
	public int				transactionType			= CONTAINER_MANAGED_TRANSACTIONS;
	public static final int BEAN_MANAGED_TRANSACTIONS      = 0;
	public static final int CONTAINER_MANAGED_TRANSACTIONS = 1;
	public int				onMessageTransactionAttr = TRANSACTION_REQUIRED;
	public static final int TRANSACTION_REQUIRED           = 0;
	public static final int TRANSACTION_NOT_SUPPORTED      = 1;
	public InputPortInfo    inputPort               = new InputPortInfo();
	public int				maxSessions             = 1;
	public int				maxRetries				= 0;
	

}
