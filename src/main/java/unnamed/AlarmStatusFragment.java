/*
 * Binds a layout's widgets to the fragment's inherited view fields, and offers a builder that
 * creates the fragment with arguments. onCreate registers the fragment with a private notifier,
 * and onCreateView keeps the root view. onViewCreated then fires that notifier, so onViewChanged
 * looks up each widget by id under the root view. onDestroyView clears the root and every widget
 * reference, so the fields hold widgets only between onViewCreated and onDestroyView; lookups made
 * before onCreateView return null.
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

/**
 * The class fills both the view-finder and listener roles, so the notifier hands the fragment
 * itself to onViewChanged as the finder.
 */
public final class AlarmStatusFragment extends LampFragment implements HasViews, OnViewChangedListener {
	/**
	 * internalFindViewById searches only under this root, which is null before onCreateView and
	 * after onDestroyView.
	 */
	private View rootView;
	//<editor-fold desc="ViewBinder">
	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

	/**
	 * The arguments are not read; the call only registers this fragment with whichever notifier is
	 * current, which onCreate has just set to viewBinder.
	 */
	private void bindBundle(Bundle args) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	/**
	 * Используйте этот метод, чтобы создать экземпляр фрагмента c уникальным набором параметров конструктора
	 *
	 * @return A new builder of fragment AlarmStatusFragment.
	 */
	public static Builder builder() {
		// Each call returns a fresh builder, so arguments set on one are not shared with another.
		return new Builder();
	}

	//</editor-fold>
	/**
	 * Convenience method to find a view.
	 */
	@Override
	public <T extends View> T internalFindViewById(int viewId) {
		// The cast is unchecked, so a widget of the wrong type surfaces as a ClassCastException
		// where the result is assigned.
		return rootView == null ? null : (T) rootView.findViewById(viewId);
	}

	/**
	 * Called by viewBinder with this fragment as the finder; any id the layout lacks leaves its
	 * field null, and later code must tolerate that.
	 */
	@Override
	public void onViewChanged(HasViews view_finder) {
		frontRightIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_front_right_icon);
		frontLeftIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_front_left_icon);
		backRightIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_back_right_icon);
		backLeftIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_back_left_icon);
		frontRightCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_front_right_count_text);
		frontLeftCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_front_left_count_text);
		backRightCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_back_right_count_text);
		backLeftCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_back_left_count_text);
		brakeIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_brake_icon);
		brakeCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_brake_count_text);
		hoodIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_hood_icon);
		ignitionIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_ignition_icon);
		ignitionCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_ignition_count_text);
		engineIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_engine_icon);
		voltageIcon = (ImageView) view_finder.internalFindViewById(R.id.alert_status_voltage_icon);
		voltageText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_voltage_text);
		soundIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_sound_icon);
		auxIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_aux_icon);
		auxCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_aux_count_text);
		voltageCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_voltage_count_text);
		engineTempIcon = (ImageView) view_finder.internalFindViewById(R.id.alert_status_engine_temp_icon);
		engineTempText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_engine_temp_text);
		rpmText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_rpm_text);
		movingSensorIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_moving_sensor_icon);
		movingSensorCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_moving_sensor_count_text);
		lockIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_lock_icon);
		cabinTempText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_cabin_temp_text);
		immobilizerIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_immobilizer_icon);
		hfLockIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_hf_lock);
		hfUnlockIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_hf_unlock);
		shockIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_shock_icon);
		shockCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_shock_count_text);
		extSensorIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_ext_sensor_icon);
		extSensorCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_ext_sensor_count_text);
		sensorIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_sensor_icon);
		sensorCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_sensor_count_text);
		fuelLayout = (LinearLayout) view_finder.internalFindViewById(R.id.alarm_status_fuel_layout);
		angleSensorIcon = (ImageView) view_finder.internalFindViewById(R.id.alarm_status_angle_sensor_icon);
		angleSensorCount = (TextView) view_finder.internalFindViewById(R.id.alarm_status_angle_sensor_count_text);
		fuelText = (TextView) view_finder.internalFindViewById(R.id.alarm_status_fuel_text);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous current notifier is saved and restored after super.onCreate, so the
		// registration in bindBundle lands on viewBinder without disturbing any other binding in
		// progress.
		OnViewChangedNotifier outer = OnViewChangedNotifier.replaceNotifier(viewBinder);
		bindBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(outer);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view supplied by the superclass takes precedence; the layout is inflated only when it
		// returns null, with attachToRoot false because the framework attaches the returned view
		// to the container itself.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_alarm_status_layout, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The root and widgets are cleared after super.onDestroyView so the fragment does not keep
		// the old widget tree reachable until the next view is created.
		rootView = null;
		frontRightIcon = null;
		frontLeftIcon = null;
		backRightIcon = null;
		backLeftIcon = null;
		frontRightCount = null;
		frontLeftCount = null;
		backRightCount = null;
		backLeftCount = null;
		brakeIcon = null;
		brakeCount = null;
		hoodIcon = null;
		ignitionIcon = null;
		ignitionCount = null;
		engineIcon = null;
		voltageIcon = null;
		voltageText = null;
		soundIcon = null;
		auxIcon = null;
		auxCount = null;
		voltageCount = null;
		engineTempIcon = null;
		engineTempText = null;
		rpmText = null;
		movingSensorIcon = null;
		movingSensorCount = null;
		lockIcon = null;
		cabinTempText = null;
		immobilizerIcon = null;
		hfLockIcon = null;
		hfUnlockIcon = null;
		shockIcon = null;
		shockCount = null;
		extSensorIcon = null;
		extSensorCount = null;
		sensorIcon = null;
		sensorCount = null;
		fuelLayout = null;
		angleSensorIcon = null;
		angleSensorCount = null;
		fuelText = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding runs after super.onViewCreated, so the widget fields are still null during the
		// superclass's own onViewCreated.
		viewBinder.notifyViewChanged(this);
	}

	public static class Builder extends FragmentBuilder<Builder, LampFragment> {
		public LampFragment build() {
			// The arguments come from FragmentBuilder's args bundle; the build method's declared
			// type is LampFragment, so callers need a cast to reach this class.
			final AlarmStatusFragment f = new AlarmStatusFragment();
			f.setArguments(args);
			return f;
		}
	}
}
