/*
 * Feeds a list of transport-type groups to a two-line list view, in one of two modes chosen by the
 * index given at construction. With a negative index, each row is one group summarising its
 * workout count, total time, average distance and speed. With an index of zero or more, rows are
 * the workouts inside that one group, with date, time, speed and pace. getCount and getView branch
 * on the same index, so the row count and the row contents always come from the same list.
 */
package com.ixsario.afstandmeten;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TrainingListArrayAdapter extends ArrayAdapter<TrainingData>
{
   private final int resourceId;
   /**
    * Shared by every adapter instance and used only in workout mode to render a workout date, such
    * as 5 Mar 24.
    */
   static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yy",
         Locale.getDefault());
   /**
    * A value of -1 selects group mode; any value of zero or more is a position in the adapter's
    * own item list, not a workout index.
    */
   int myTransportTypeIndex = -1;

   public TrainingListArrayAdapter(Context context, int textViewResourceId,
         List<TrainingData> objects, int transportTypeIndex)
   {
      super(context, textViewResourceId, objects);
      this.resourceId = textViewResourceId;
      myTransportTypeIndex = transportTypeIndex;
   }

   @Override
   public int getCount()
   {
      int count;
      if (myTransportTypeIndex < 0)
         count = super.getCount();
      else
      {
         // In workout mode the adapter's items stay the groups, so the count is the size of the
         // selected group's workouts, not the number of groups.
         TrainingData td = getItem(myTransportTypeIndex);
         count = td.workouts.size();
      }
      return count;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent)
   {
      TwoLineListItem twoLineListItem;
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);

      /*
       * The ListView Adapter is using view recycling, in the cases when
       * there is no existing view to reuse, inflate a new one from the
       * xml layout
       */
      if (view == null)
         twoLineListItem = (TwoLineListItem) inflater.inflate(resourceId, parent,
               false);
      else
         twoLineListItem = (TwoLineListItem) view;

      String title;
      String subTitleText;
      String kmText;
      boolean hasRoute = true;

      // Workout mode: position indexes the workouts of the single selected group.
      if (myTransportTypeIndex >= 0)
      {
         TrainingData td = getItem(myTransportTypeIndex);
         // Guards against a position past the workout list, returning no row view.
         if (position >= td.workouts.size())
            return null;
         Training t = td.workouts.get(position);
         // Long titles are cut to 23 characters plus an ellipsis, so a 30-character title becomes
         // 26 characters.
         if (t.title.length() > 23)
            title = t.title.substring(0, 23) + "...";
         else
            title = t.title;

         subTitleText = dateFormat.format(t.date);
         // Speed and pace need a duration. For example, 10 km over 3000 s gives 10 * 3600 / 3000 =
         // 12 km/u, and the check avoids dividing by zero seconds.
         if (t.nrSeconds > 0)
         {
            subTitleText += ", " + Globals.formatTime(t.nrSeconds);
            subTitleText += ", "
                  + Globals.formatDistance(t.distance * 3600 / t.nrSeconds, false)
                  + "km/u";
            // Seconds per km, e.g. 3000 s over 10 km is 300 s, shown as time per km; a distance of
            // zero has none.
            if (t.distance > 0)
               subTitleText += ", "
                     + Globals.formatTime((int) Math.round(t.nrSeconds / t.distance))
                     + "m/km";
         }
         kmText = Globals.formatDistance(t.distance, true);
         // A negative route id marks a workout without a route; its row is drawn in gray, while
         // group rows always stay black.
         if (t.routeId < 0)
            hasRoute = false;
      }
      else
      {
         TrainingData t = getItem(position);
         title = t.transportType;

         subTitleText = t.workouts.size() + "x";
         subTitleText += ", " + t.formattedTotalTime;
         // Both counters must be positive. For example, 30 km over 3 timed workouts shows an
         // average of 10 km, and 30 km over 7200 s shows 30 * 3600 / 7200 = 15 km/u.
         if (t.nrWorksOutsWithTimeSet > 0 && t.totalNrSeconds > 0)
         {
            subTitleText += ", "
                  + Globals.formatDistance(
                        t.totalDistanceWithTimeSet / t.nrWorksOutsWithTimeSet,
                        true);
            subTitleText += ", "
                  + Globals.formatDistance(t.totalDistanceWithTimeSet * 3600.0
                        / t.totalNrSeconds, false);
            subTitleText += " km/u";
         }

         kmText = Globals.formatDistance(t.totalDistance, true);
      }
      int txtColor = (hasRoute ? Color.BLACK : Color.GRAY);
      if (twoLineListItem.getText1() != null)
      {
         twoLineListItem.getText1().setText(title);
         twoLineListItem.getText1().setTextColor(txtColor);
      }
      if (twoLineListItem.getText2() != null)
      {
         twoLineListItem.getText2().setText(subTitleText);
         twoLineListItem.getText2().setTextColor(txtColor);
      }

      // The row layout must contain a view with id km_text, because the result of this lookup is
      // used without a null check.
      TextView kmTV = (TextView) twoLineListItem.findViewById(R.id.km_text);
      kmTV.setText(kmText);
      kmTV.setTextColor(txtColor);

      return twoLineListItem;
   }
}
