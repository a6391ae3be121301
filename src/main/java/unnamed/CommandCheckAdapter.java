/*
 * Lists command items as rows, each with a localized title, a switch showing whether the item is
 * selected, and a logo chosen by language. Rows are recycled through a holder kept in the view's
 * tag. Tapping the title clicks the switch. A click on the switch copies its checked state back
 * into the item, so the item's selected flag follows the switch.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import ru.melritra.pandora.R;

import ru.melritra.pandora.PandoraApplication;

public class CommandCheckAdapter extends ArrayAdapter<CommandItem> {

	public CommandCheckAdapter(Context context) {
		super(context, 0);
	}

	@Override
	@SuppressLint({"ViewHolder", "InflateParams"})
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommandViewHolder holder;

		// Views are looked up only for a newly inflated row; a recycled row gets them back from
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(2131492988, null);

			holder = new CommandViewHolder();
			holder.title = convertView.findViewById(R.id.title);
			holder.selected = convertView.findViewById(R.id.selected);
			holder.logo = convertView.findViewById(R.id.logo);

			convertView.setTag(holder);
		} else {
			holder = (CommandViewHolder) convertView.getTag();
		}

		final CommandItem item = getItem(position);

		holder.title.setText(LocalizedStrings.getFormattedString("command_%d_button_title", new Object[] {
				getItem(position).getCommand() }, getContext()));
		holder.selected.setChecked(item.isSelected());

		// The language suffix is appended to the drawable name, so each command can have a
		// separate logo per language. A result of zero or less leaves the logo view untouched.
		final String language = PandoraApplication.getServiceRegistry().getSettings().getLanguageSuffix();

		final int drawableId = DrawableUtils.getFormattedDrawableId("command_%d_button%s", new Object[] {
				getItem(position).getCommand(), language
		}, getContext());

		if (drawableId > 0) {
			holder.logo.setImageResource(drawableId);
		}

		RxView.clicks(holder.title).subscribe(v -> toggleSelected(holder, v));
		RxView.clicks(holder.selected).subscribe(v -> onSelectionToggled(position, holder, v));

		return convertView;
	}

	private void onSelectionToggled(int position, CommandViewHolder holder, Void v) {
		getItem(position).setSelected(holder.selected.isChecked());
	}

	/**
	 * performClick toggles the switch and fires its click subscription, so the item is updated
	 * through onSelectionToggled.
	 */
	private static void toggleSelected(CommandViewHolder holder, Void v) {
		holder.selected.performClick();
	}

	private static class CommandViewHolder {

		public TextView title;
		public SwitchCompat selected;
		public ImageView logo;

	}

}
