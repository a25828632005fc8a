package com.ibm.cmm.listener;

/** Exception class used to return errors from the MDB layer */
public class MDBException extends Exception {


  /** Wrapped exception, null if there is none */
  private Throwable wrappedExc = null;

  /**
   * Constructor for MDBException.
   */
  public MDBException() {
    super();
  }

  /**
   * Constructor for MDBException.
   * @param message detail message
   */
  public MDBException(String message) {
    super(message);
    wrappedExc = null;
  }

  /**
   * Constructor for MDBException.
   * @param message detail message
   * @param e wrapped exception
   */
  public MDBException(String message, Throwable e) {
    super(message);
    wrappedExc = e;
  }

  /**
   * Constructor for MDBException.
   * @param e wrapped exception
   */
  public MDBException(Throwable e) {
    wrappedExc = e;
  }


  /**
   * Get the wrapped exception, if there is one.
   * 
   * @return Throwable encapsulated
   */
  public Throwable getWrappedException() {
    return wrappedExc;
  }

}
