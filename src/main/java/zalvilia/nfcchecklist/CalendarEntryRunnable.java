/*
 * Runnable that, when run, first applies the calendar entry given at construction to the shared
 * view model, then sets its calendarLoading value to false.
 */
package zalvilia.nfcchecklist;

import com.google.api.services.calendar.model.CalendarListEntry;

public final class CalendarEntryRunnable implements Runnable {
   public final CalendarListEntry calendarEntry;
   public final MainActivityViewModel viewModel;
   public CalendarEntryRunnable(MainActivityViewModel viewModel, CalendarListEntry calendarEntry) {
      this.viewModel = viewModel;
      this.calendarEntry = calendarEntry;
   }

   @Override
   public final void run() {
      viewModel.selectCalendar(calendarEntry);
      viewModel.calendarLoading.setValue(Boolean.FALSE);
   }
}
