package com.ibm.cmm.listener;

import javax.jms.MessageListener;

/**
 * Interface of an MDBPool Factory
 */
public interface MDBPool
{
  /**
  * The getMDB interface to the MDBPool.
  *
  */
  public MessageListener getMDB();
}
