/*
 * Lists command numbers as radio-button rows, each with a localized title and a logo chosen by
 * language, with at most one row checked at a time. The chosen command is held in the adapter.
 * Checking a row's button calls selectCommand, which stores the command, tells the registered
 * listener and redraws every row. The redraw shows the previous choice as unchecked.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import ru.melritra.pandora.R;

import ru.melritra.pandora.PandoraApplication;

public class CommandSelectAdapter extends ArrayAdapter<Integer> {

	/**
	 * Null means nothing is chosen. The value is compared with equals because items are boxed
	 * Integers.
	 */
	private Integer selectedCommand;

	private OnCommandSelectedListener listener;

	public CommandSelectAdapter(Context context) {
		super(context, 0);
	}

	public void setOnCommandSelectedListener(OnCommandSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the choice, tells the listener, then redraws so only the matching row shows as checked;
	 * null clears the choice without telling the listener.
	 */
	public void selectCommand(Integer command) {
		selectedCommand = command;

		if (listener != null && command != null) {
			listener.onSelectCommand(command);
		}

		notifyDataSetChanged();
	}

	@Override
	@SuppressLint({"ViewHolder", "InflateParams"})
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(getContext()).inflate(2131492987, null);

		final TextView title = convertView.findViewById(R.id.title);
		final RadioButton selected = convertView.findViewById(R.id.selected);
		final ImageView logo = convertView.findViewById(R.id.logo);

		title.setText(LocalizedStrings.getFormattedString("command_%d_button_title", new Object[] {
				getItem(position) }, getContext()));

		// The checked state is set before the listener is attached, so drawing a row does not
		// itself trigger a selection.
		selected.setChecked(selectedCommand != null && selectedCommand.equals(getItem(position)));
		selected.setOnCheckedChangeListener((s, c) -> onCommandChecked(position, s, c));

		final String language = PandoraApplication.getServiceRegistry().getSettings().getLanguageSuffix();

		final int drawableId = DrawableUtils.getFormattedDrawableId("command_%d_button%s", new Object[] {
				getItem(position), language }, getContext());

		if (drawableId > 0) {
			logo.setImageResource(drawableId);
		}

		return convertView;
	}

	/**
	 * The new checked value is ignored; this row's command is always selected, and the redraw then
	 * decides which row appears checked.
	 */
	private void onCommandChecked(int position, CompoundButton toggle, boolean checked) {
		selectCommand(getItem(position));
	}

	public interface OnCommandSelectedListener {

		void onSelectCommand(int command);

	}

}
