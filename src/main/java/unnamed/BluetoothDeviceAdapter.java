/*
 * Shows each Bluetooth device as a list row, with the device's name as the title and its address
 * beneath it. The row's menu button is always hidden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.melritra.pandora.R;

import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;

public class BluetoothDeviceAdapter extends ArrayAdapter<DeviceBluetoothContext> {

	public BluetoothDeviceAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The passed-in convertView is replaced, so every call builds a fresh row instead of
		// recycling one.
		convertView = LayoutInflater.from(getContext()).inflate(2131492981, null);

		final TextView title = convertView.findViewById(R.id.title);
		final TextView subtitle = convertView.findViewById(R.id.subtitle);
		final ImageView menuButton = convertView.findViewById(R.id.menu_button);
		menuButton.setVisibility(View.GONE);

		title.setText(getItem(position).getName());
		subtitle.setText(getItem(position).getAddress());

		return convertView;
	}

}
