package com.ibm.cmm.listener;

/**
 * Interface of an MDBListener Factory
 */
public interface MDBListenerManager
{
  /**
  * Creates a MDBListener for the given pool, helper and configuration.
  *
  * @param mdbPool the pool supplying the message listener
  * @param mdbHelper the helper passed to the listener's sessions
  * @param mdbConfig the listener configuration
  */
  public MDBListener create(MDBPool mdbPool, MDBHelper mdbHelper, MDBConfigData mdbConfig);
  /**
  * The initialize interface to the MDBListenerManager.
  *
  */
  public void initialize();
  /**
  * The remove interface to the MDBListener.
  *
  * @param mdbListener the listener to remove
  */
  public void remove(MDBListener mdbListener);
  /**
  * The start interface to the MDBListener.
  *
  * @param mdbListener the listener to start
  */
  public void start(MDBListener mdbListener);
  /**
  * The stop interface to the MDBListener.
  *
  * @param mdbListener the listener to stop
  */
  public void stop(MDBListener mdbListener);
  /**
  * The terminate interface to the MDBListenerManager.
  *
  */
  public void terminate();
}
