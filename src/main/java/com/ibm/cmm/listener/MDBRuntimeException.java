package com.ibm.cmm.listener;

/**
 * Runtime exception raised by the MDB listener support to signal a
 * system-level failure.
 *
 * The exception may or may not wrap a Throwable.
 */

public class MDBRuntimeException extends RuntimeException

{

    private Throwable wrappedExc = null;

    /**
     * MDBRuntimeException constructor comment.
     */
    public MDBRuntimeException()
    {
        super();
    }

    /**
     * Construct a MDBRuntimeException.
     *
     * @param message the message to associate with the exception
     */
    public MDBRuntimeException(String message)
    {
        super(message);
        wrappedExc = null;
    }

    /**
     * Construct a MDBRuntimeException, wrapping
     * the input Exception.
     *
     * @param message  the message to associate with the exception
     * @param exc      the exception to wrap in this exception
     */
    public MDBRuntimeException(String message, Throwable exc)
    {
        super(message);
        wrappedExc = exc;
    }

    /**
     * Construct a MDBRuntimeException, wrapping
     * the input Exception.
     *
     * @param exc      the exception to wrap in this exception
     */
    public MDBRuntimeException(Throwable exc)
    {
        wrappedExc = exc;
    }

    /**
     * Get the wrapped Exception.
     *
     * @return The wrapped Exception, or null
     *         if this exception does not wrap another
     *         Exception.
     */
    public Throwable getWrappedException()
    {
        return wrappedExc;
    }

}
