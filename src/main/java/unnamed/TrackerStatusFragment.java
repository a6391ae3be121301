/*
 * Binds the compact alarm status layout to the widget fields declared by the alarm status view,
 * and offers a builder that creates the fragment with arguments. onCreate registers this fragment
 * with a private notifier, and onCreateView keeps the root view. onViewCreated then fires that
 * notifier, so onViewChanged fills each field by id. The inherited update helpers read these
 * fields, so status updates work only between onViewCreated and onDestroyView; onDestroyView sets
 * the fields back to null.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.builder.FragmentBuilder;
import ru.melritra.pandora.R;

public final class TrackerStatusFragment extends CompactAlarmStatusView implements HasViews, OnViewChangedListener {
   /**
    * Root of the compact layout; lookups return null while it is null.
    */
   private View rootView;
   //<editor-fold desc="ViewBinder">
   private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

   /**
    * The argument is ignored; the call only registers this fragment with the current notifier,
    * which onCreate has set to viewBinder.
    */
   private void bindBundle(Bundle args) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   /**
    * Используйте этот метод, чтобы создать экземпляр фрагмента c уникальным набором параметров конструктора
    *
    * @return A new builder of fragment TrackerStatusFragment.
    */
   public static Builder builder() {
      return new Builder();
   }

   //</editor-fold>
   /**
    * Convenience method to find a view.
    */
   @Override
   public <T extends View> T internalFindViewById(int viewId) {
      // The cast is unchecked, so a widget of the wrong type fails where the result is assigned.
      return rootView == null ? null : (T) rootView.findViewById(viewId);
   }

   @Override
   public void onViewChanged(HasViews view_finder) {
      // Every field the inherited helpers read is bound here. Any count text the layout lacks
      // stays null, and only the brake, moving and angle sensor count paths check for that.
      engineIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_engine_icon);
      movingSensorIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_moving_sensor_icon);
      angleSensorIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_angle_sensor_icon);
      ignitionIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_ignition_icon);
      brakeIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_brake_icon);
      doorIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_door_icon);
      trunkIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_trunk_icon);
      extSensorIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_ext_sensor_icon);
      sensorIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_sensor_icon);
      lockIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_lock_icon);
      fuelText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_fuel_text);
      fuelLayout = (LinearLayout) view_finder.internalFindViewById(R.id.alarm_status_fuel_layout);
      cabinTempText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_cabin_temp_compact_text);
      engineTempText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_engine_temp_text);
      voltageText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_aux_count_text);
      ignitionCountText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_ignition_count_compact_text);
      angleSensorCountText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_angle_sensor_count_text);
      movingSensorCountText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_moving_sensor_count_compact_text);
      brakeCountText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_brake_count_compact_text);
      sensorCountText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_sensor_count_compact_text);
      extSensorCountText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_ext_sensor_count_compact_text);
      accumCountText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_voltage_count_compact_text);
      trunkCountText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_trunk_count_text);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // viewBinder becomes the current notifier for the registration and for super.onCreate, and
      // the previous notifier is restored afterwards so other bindings are unaffected.
      OnViewChangedNotifier outer = OnViewChangedNotifier.replaceNotifier(viewBinder);
      bindBundle(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(outer);
   }


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The compact layout is inflated only when the superclass returns no view, with attachToRoot
      // false because the framework adds the returned view itself.
      rootView = super.onCreateView(inflater, container, savedInstanceState);
      if (rootView == null) {
         rootView = inflater.inflate(R.layout.fragment_alarm_status_compact_layout, container, false);
      }
      return rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The parent retains this instance, so the root and bound widgets are cleared here to keep
      // the old widget tree from staying reachable until the next view is created.
      rootView = null;
      engineIcon = null;
      movingSensorIcon = null;
      angleSensorIcon = null;
      ignitionIcon = null;
      brakeIcon = null;
      doorIcon = null;
      trunkIcon = null;
      extSensorIcon = null;
      sensorIcon = null;
      lockIcon = null;
      fuelText = null;
      fuelLayout = null;
      cabinTempText = null;
      engineTempText = null;
      voltageText = null;
      ignitionCountText = null;
      angleSensorCountText = null;
      movingSensorCountText = null;
      brakeCountText = null;
      sensorCountText = null;
      extSensorCountText = null;
      accumCountText = null;
      trunkCountText = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Binding runs after super.onViewCreated, so the fields are still null during the
      // superclass's own handling.
      viewBinder.notifyViewChanged(this);
   }

   public static class Builder extends FragmentBuilder<Builder, CompactAlarmStatusView> {
      public CompactAlarmStatusView build() {
         // The built instance is typed as CompactAlarmStatusView, and its arguments come from
         // FragmentBuilder's args bundle.
         final TrackerStatusFragment f = new TrackerStatusFragment();
         f.setArguments(args);
         return f;
      }
   }
}
