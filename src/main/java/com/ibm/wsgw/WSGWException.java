package com.ibm.wsgw;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Checked exception of the Web Services Gateway. Its message is the text of the key in the
 * gateway's message bundle, formatted with the parameters.
 */
public class WSGWException extends Exception
{
   private final static String BUNDLE_NAME = "com.ibm.wsgw.ras.WSGWMessages";

   /**
    * @param type the RAS message type
    * @param key the key of the message in the gateway's message bundle
    * @param params the parameters of the message
    * @param cause the exception that caused this one
    */
   public WSGWException (long type, String key, Object[] params, Throwable cause)
   {
      super (MessageFormat.format (ResourceBundle.getBundle (BUNDLE_NAME).getString (key), params),
             cause);
   }
}
