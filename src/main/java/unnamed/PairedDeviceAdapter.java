/*
 * Lists paired Bluetooth devices. Each row's title is the name stored in the device store for the
 * device's address, and its subtitle is the device's own name. The row's menu button opens an
 * overflow menu whose menu resource depends on whether the theme is light; choosing rename or
 * unpair opens a dialog. Confirming a rename writes the new name to the store and redraws the
 * list. Confirming unpair removes the device from the Bluetooth service and from the store, then
 * tells the unpair listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;

import ru.melritra.pandora.R;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.ui.views.OverflowMenu;

public class PairedDeviceAdapter extends ArrayAdapter<DeviceBluetoothContext> {

	private OnUnpairedListener unpairedListener;

	private ServiceRegistry pandoraService;
	private DevicesStorage deviceManager;

	public PairedDeviceAdapter(Context context) {
		super(context, 0);

		// The service registry and device store are fetched once here and shared by every row,
		// menu and dialog.
		pandoraService = PandoraApplication.getServiceRegistry();
		deviceManager = pandoraService.getDeviceStore();
	}

	public void setOnUnpairedListener(OnUnpairedListener listener) {
		unpairedListener = listener;
	}

	@Override
	@SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(getContext()).inflate(2131492981, null);

		final TextView title = convertView.findViewById(R.id.title);
		final TextView subtitle = convertView.findViewById(R.id.subtitle);
		final ImageView menuButton = convertView.findViewById(R.id.menu_button);

		// The name read here is also passed to the menu, so the rename dialog opens already filled
		// with it.
		final String name = deviceManager.getDeviceName(getItem(position).getAddress());

		title.setText(name);
		subtitle.setText(getItem(position).getName());

		RxView.clicks(menuButton).subscribe(v -> showItemMenu(menuButton, position, name, v));

		return convertView;
	}

	private void showItemMenu(final ImageView button, final int position, final String name, Void v) {
		final OverflowMenu menu = new OverflowMenu(getContext(), button);
		menu.getMenuInflater().inflate(pandoraService.getSettings().getTheme() == Theme.LIGHT
				? 2131558404
				: 2131558405, menu.getMenu());
		menu.setOnMenuItemClickListener(item -> onItemMenuSelected(position, name, item));
		menu.show2();
	}

	/**
	 * Returns true only when a dialog was built and shown, which marks the menu item as handled;
	 * any other item id returns false.
	 */
	private boolean onItemMenuSelected(final int position, final String name, MenuItem item) {
		MaterialDialog dialog = null;

		switch (item.getItemId()) {
			case R.id.menu_rename: {
				dialog = new MaterialDialog.Builder(getContext())
						.title(2131820837)
						.customView(2131492983, false)
						.positiveText(android.R.string.ok)
						.negativeText(android.R.string.cancel)
						.onPositive((d, action) -> renameDevice(position, d, action))
						.build();

				((EditText) dialog.getCustomView().findViewById(R.id.text)).setText(name);
				break;
			}

			case R.id.menu_unpaired: {
				dialog = new MaterialDialog.Builder(getContext())
						.content(getContext().getString(2131821475))
						.positiveText(2131820803)
						.negativeText(android.R.string.cancel)
						.onPositive((d, action) -> unpairDevice(position, d, action))
						.build();
				break;
			}
		}

		if (dialog != null) {
			dialog.show();
		}

		return dialog != null;
	}

	/**
	 * Reads the edited text from the dialog's custom view and stores it under the item's address.
	 * The redraw makes getView read the new name back from the store.
	 */
	private void renameDevice(int position, MaterialDialog dialog, DialogAction action) {
		EditText editText = dialog.getView().findViewById(R.id.text);
		deviceManager.setDeviceName(getItem(position).getAddress(), editText.getText().toString());
		notifyDataSetChanged();
	}

	private void unpairDevice(int position, MaterialDialog dialog, DialogAction action) {
		if (pandoraService.getBtService() != null) {
			pandoraService.getBtService().removeBluetoothDevice(getItem(position).getBluetoothDevice());
		}

		// A device id of zero or less is skipped. Otherwise the device's connect mode is reset to
		// automatic before its record is removed by address.
		if (getItem(position).getDev_id() > 0) {
			deviceManager.setConnectMode(getItem(position).getDev_id(), ConnectionType.AUTO);
		}

		deviceManager.removeDeviceByAddress(getItem(position).getAddress());

		// The item stays in this adapter's own list; the listener is how the owner learns that it
		// should refresh.
		if (unpairedListener != null) {
			unpairedListener.onUnpaired();
		}
	}

	public interface OnUnpairedListener {

		void onUnpaired();

	}

}
