/*
 * Lists devices with an avatar, a status icon and a subtitle built from the model and the balance,
 * and highlights rows whose positions are marked as selected. Selection is kept as a sparse map of
 * positions, and toggling or clearing it redraws the list. Devices controlled only over Bluetooth
 * get a themed default avatar and no status icon. Other devices load a remote avatar and, when a
 * last status exists, a balance and a status icon chosen from that status.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import ru.melritra.pandora.R;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.melritra.pandora.GlideApp;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.Balance;
import ru.melritra.pandora.model.domains.types.Device;

public class SelectableDeviceAdapter extends ArrayAdapter<Device> {

	/**
	 * Keyed by list position, not by device, so entries refer to rows in the current order.
	 */
	private SparseBooleanArray selectedPositions = new SparseBooleanArray();

	private SelectionListener listener;

	public SelectableDeviceAdapter(Context context) {
		super(context, 0);
	}

	private void setItemSelected(int position, boolean selected) {
		// Unselected positions are deleted rather than stored as false, so the map holds only true
		// entries and its size equals the number of selected rows.
		if (selected) {
			selectedPositions.put(position, selected);
		} else {
			selectedPositions.delete(position);
		}

		notifyDataSetChanged();
	}

	public void clearSelection() {
		// A new map replaces the old one, so a map returned earlier by getSelectedPositions still
		// holds the old selection.
		selectedPositions = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void toggleSelection(int position) {
		// get returns false for a position that is absent, so an unmarked row becomes selected.
		setItemSelected(position, !selectedPositions.get(position));
	}

	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	public SparseBooleanArray getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		final ServiceRegistry pandoraService = PandoraApplication.getServiceRegistry();

		DeviceViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(2131493005, null);

			holder = new DeviceViewHolder();
			holder.avatar = convertView.findViewById(R.id.avatar);
			holder.statusIcon = convertView.findViewById(R.id.status);
			holder.title = convertView.findViewById(R.id.title);
			holder.subtitle = convertView.findViewById(R.id.subtitle);

			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}

		final Device device = getItem(position);
		// The balance is looked up by device id and may be missing.
		final Balance balance = pandoraService.getDeviceStore().getBalances().get(device.getId());

		holder.title.setText(device.getName());
		// The default status icon is set on every draw and kept unless one of the status branches
		// below replaces it.
		holder.statusIcon.setImageResource(2131231738);
		holder.statusIcon.setVisibility(device.isOnlyBluetoothControl() ? View.GONE : View.VISIBLE);

		if (device.existLastStatus() && !device.isOnlyBluetoothControl()) {
			String balanceString;

			// Balance, currency and value must all be present; otherwise a fallback string
			// resource is shown instead of the amount.
			if (balance != null && balance.getCur() != null && balance.getValue() != null) {
				balanceString = String.format("%.1f %s",
						balance.getValue(),
						LocalizedStrings.getFormattedString("cur_%s_label", new Object[] { balance.getCur().toLowerCase() },
								getContext().getApplicationContext()));
			} else {
				balanceString = getContext().getString(2131821186);
			}

			holder.subtitle.setText(!TextUtils.isEmpty(device.getModel())
					? String.format("%s • %s %s", device.getModel(),
							getContext().getResources().getString(2131820683), balanceString)
					: String.format("%s %s", getContext().getResources().getString(2131820683), balanceString));

			// online through the server or connected over Bluetooth
			final boolean connected = (device.getLastStatus().isOnline() && ConnectivityChecker.isOnline(getContext()))
					| (pandoraService.getBtService() != null && pandoraService.getBtService().getConnectedDevice() != null
					&& pandoraService.getBtService().getConnectedDevice().getDev_id() == device.getId()
					&& pandoraService.getBtService().getConnectedDevice().isConnected());

			// Order sets priority: evacuation beats movement, which beats a plain connection. The
			// first two count only while the last status is online. When none is true, the default
			// icon stays.
			if (device.getLastStatus().isEvaq() && device.getLastStatus().isOnline()) {
				holder.statusIcon.setImageResource(2131231249);
			} else if (device.getLastStatus().isMove() && device.getLastStatus().isOnline()) {
				holder.statusIcon.setImageResource(2131231681);
			} else if (connected) {
				holder.statusIcon.setImageResource(2131231740);
			}
		} else {
			holder.subtitle.setText(device.getModel());
		}

		if (!device.isOnlyBluetoothControl()) {
			final String avatar = String.format("https://avatars.example/images/avatars/%s.jpg", device.getPhoto());

			GlideApp.with(getContext())
					.load(avatar)
					.placeholder(2131231156)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.avatar);
		} else {
			holder.avatar.setImageResource(DrawableUtils.getAttrResourceId(2130968704, getContext()));
		}

		// The background is set on every draw, so a recycled row reused for another position does
		// not keep a stale highlight.
		convertView.setBackgroundResource(selectedPositions.get(position)
				? 2131099750
				: android.R.color.transparent);

		return convertView;
	}

	public interface SelectionListener {

	}

	static class DeviceViewHolder {

		TextView title;
		TextView subtitle;
		CircleImageView avatar;
		ImageView statusIcon;

	}

}
