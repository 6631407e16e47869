/*
 * Service controller for the services list: attaching an entry or resetting posts the list's
 * refresh runnable to the UI thread, while the three-argument attach does nothing.
 */
package com.teltelin.ui;

import com.teltelin.ServiceController;
import com.teltelin.ServiceEntry;
import com.teltelin.comm.message.ListOperation;
import com.teltelin.logging.LogManager;

final class ServiceStateListener implements ServiceController
{

   private  ServicesListAdapter host ;

   ServiceStateListener( final ServicesListAdapter host )
   {
      this.host = host;
   }

   @Override
   public final void attach( ServiceEntry entry )
   {
      LogManager.logger.info("ServicesListAdapter:onServiceStateChanged ");
      // The entry itself is not used; the whole list is refreshed.
      host.activity.runOnUiThread(host.refreshRunnable);
   }

   @Override
   public final void reset()
   {
      host.activity.runOnUiThread(host.refreshRunnable);
   }

   @Override
   public final void attach( ServiceEntry entry, ListOperation op, int flags )
   {
   }


}
