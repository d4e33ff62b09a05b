package scheduling;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class PersistEventCriticalSection implements SynchronizationGuard.CriticalSection {
   public final DefaultScheduler scheduler;
   public final EventInternal event;
   public final TransportContext transportContext;
   public PersistEventCriticalSection(DefaultScheduler scheduler, TransportContext transportContext, EventInternal event) {
      this.scheduler = scheduler;
      this.transportContext = transportContext;
      this.event = event;
   }

   @Override
   public final Object g() {
      this.scheduler.d.T(this.transportContext, this.event);
      this.scheduler.a.a(this.transportContext, 1);
      return null;
   }
}
