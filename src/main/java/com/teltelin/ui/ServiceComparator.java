/*
 * Orders service entries: the EPB service sorts before all others, then disabled entries come
 * before enabled ones, and remaining ties fall back to the ordering of the service ids.
 */
package com.teltelin.ui;

import com.teltelin.ServiceEntry;
import com.teltelin.ServiceId;

import java.util.Comparator;

final class ServiceComparator implements Comparator
{

   private ServicesListAdapter owner;

   ServiceComparator( ServicesListAdapter owner )
   {
      this.owner = owner;
   }

   @Override
   public final int compare( Object a, Object b )
   {
      ServiceEntry se1 = (ServiceEntry)a;
      ServiceEntry se2 = (ServiceEntry)b;
      int rc = 0;
      if (se1.getServiceId() == ServiceId.EPBServiceId && se2.getServiceId() != ServiceId.EPBServiceId)
      {
         rc = -1;
      }
      else if (se1.getServiceId() != ServiceId.EPBServiceId && se2.getServiceId() == ServiceId.EPBServiceId)
      {
         rc = 1;
      }
      else if (se1.isEnabled() && !se2.isEnabled())
      {
         rc = 1;
      }
      else if (!se1.isEnabled() && se2.isEnabled())
      {
         rc = -1;
      }
      else
      {
         rc = se1.getServiceId().compareTo(se2.getServiceId());
      }
      return rc;
   }
}
