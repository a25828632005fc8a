package com.ibm.cmm.listener;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import javax.transaction.Status;
import javax.transaction.UserTransaction;

public class MDBHelperImpl implements MDBHelper {
	
	// Trace component registration
	protected static TraceComponent tc = 
	Tr.register(MDBHelperImpl.class, "Messaging", "com.ibm.cmm.messaging");
  	

	private String JNDIHomeName = null;
	private String JMSDestination = null;
	private UserTransaction userTransaction = null;
	private boolean beginTransaction = false;
	
	/**
	 * Public constructor of MDBHelperImpl class
	 *    @param  mdbConfig   configuration parameters for MDB parent
	 *    @param  ut          UserTransaction reference
	 */
	public MDBHelperImpl(MDBConfigData mdbConfig, UserTransaction ut) {
    
		Tr.entry(tc, "MDBHelperImpl");
    
		// Save caller's parameters
   	    JNDIHomeName = new String(mdbConfig.JNDIHomeName);
		JMSDestination = new String(mdbConfig.inputPort.JMSDestinationEnvRef);
		if (	(mdbConfig.transactionType == MDBConfigData.CONTAINER_MANAGED_TRANSACTIONS) && 
				(mdbConfig.onMessageTransactionAttr == MDBConfigData.TRANSACTION_REQUIRED) ) { 
			beginTransaction = true;
		} else {
			beginTransaction = false;	
		}
		userTransaction = ut;
    
		Tr.exit(tc, "MDBHelperImpl"); 
    
	}
	
	/**
	 * Method to perform post-MDB invocation processing. If the transaction is
	 * marked for rollback it is rolled back; if there is no transaction nothing
	 * is done; otherwise the transaction is committed. If completing the
	 * transaction fails, a rollback is attempted.
	 * @return true if the transaction was rolled back, otherwise false  
	 */
	public boolean postInvoke() {
    
		Tr.entry(tc, "postInvoke"); 
    
		// Determine if transaction commit or rollback is required
		boolean transRolledBack = false;
		int utStatus;
    
		// Commit or rollback transaction
		try {
      
			utStatus = userTransaction.getStatus();

			if (utStatus == Status.STATUS_MARKED_ROLLBACK) {
				Tr.event(tc, "postInvoke rolling back transaction");
				userTransaction.rollback();
				transRolledBack = true;
      
			} else if (utStatus == Status.STATUS_NO_TRANSACTION) {
				Tr.event(tc, "postInvoke no transaction");
      
			} else  {
				Tr.event(tc, "postInvoke committing transaction");
				userTransaction.commit();
      
			}
		}
    
		catch(Exception e) {
			Tr.debug(tc, "Exception committing/rollingback transaction",
					new Object[] {JNDIHomeName,JMSDestination,e});
			transRolledBack = true;
      
			// try to roll it back
			try {
				userTransaction.rollback();
			} catch (Exception ex) {			
			}
		}
		
		// End of service:
		if (tc.isEntryEnabled()) {
			Tr.exit(tc, "postInvoke", Boolean.valueOf(transRolledBack));
		}
    
		return transRolledBack;
    
	}
	
	/**
	 * Method to perform pre-MDB invocation processing. Begins a transaction
	 * if the configuration requires one.
	 * @return true if a transaction was initiated for the MDB
	 *         invocation, otherwise false	
	 */
	public boolean preInvoke()
	throws Exception {

		Tr.entry(tc, "preInvoke");
    
		if (beginTransaction) {
			Tr.event(tc, "preInvoke beginning a transaction");
			userTransaction.begin();
		} 

		// End of service:
		if (tc.isEntryEnabled()) {
			Tr.exit(tc, "preInvoke", Boolean.valueOf(beginTransaction));
		}
    
		return beginTransaction;
    
	} 
}
