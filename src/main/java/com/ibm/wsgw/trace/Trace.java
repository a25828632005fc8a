package com.ibm.wsgw.trace;

import com.ibm.ras.RASMessageLogger;
import com.ibm.ras.RASTraceLogger;

/**
 * Factory of the RAS loggers the gateway's classes trace and log messages through.
 */
public class Trace
{
   /**
    * A trace logger of the given organization, product and component, for the class, in the
    * trace group.
    */
   public static RASTraceLogger createRASTraceLogger (String organization,
                                                      String product,
                                                      String component,
                                                      Class loggedClass,
                                                      String group)
   {
      return new RASTraceLogger();
   }

   /**
    * A message logger of the given organization, product and component, for the class, whose
    * messages are the texts of the named bundle.
    */
   public static RASMessageLogger createRASMessageLogger (String organization,
                                                          String product,
                                                          String component,
                                                          Class loggedClass,
                                                          String bundleName)
   {
      return new RASMessageLogger (loggedClass, bundleName);
   }
}
