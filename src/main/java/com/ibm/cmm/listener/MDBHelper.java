package com.ibm.cmm.listener;

public interface MDBHelper {

  /**
   * Method to perform pre-MDB invocation processing, on the thread where the
   * MessageDrivenBean.onMessage() method is to be run.
   * 
   * @exception Throwable
   * 
   * @return true if a transaction was initiated for the MDB
   * invocation, otherwise false.
   */
  public boolean preInvoke() throws Throwable;

  /**
   * Method to perform post-MDB invocation processing, on the thread where the
   * MessageDrivenBean.onMessage() method was run. Completes the transaction
   * initiated during preInvoke.
   * 
   * @return true if the transaction initiated in preInvoke was
   * rolled back, otherwise false.
   */
  public boolean postInvoke();
  
}
