/*
 * Renders ContactItem rows that are either editable text fields or fixed labels, with optional
 * delete, contact-pick and toggle controls. Text edits and toggle changes update the item in
 * place. Deletion and contact picking are reported to the ItemListener by position: delete only
 * after the user confirms a dialog, and contact pick once the READ_CONTACTS permission request
 * completes. isValid checks the current values of all items.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import ru.melritra.pandora.R;

import java.util.regex.Pattern;

import ru.melritra.pandora.BaseActivity;

/**
 * Редактируемые настройки
 */

public class EditableItemAdapter extends ArrayAdapter<ContactItem> {

    private class RowHolder {

        TextView title;
        EditText input;
        ImageView deleteButton;
        ImageView contactButton;

        SwitchCompat toggle;

    }

    /**
     * Callbacks keyed by row position. For either event the adapter itself neither removes nor
     * changes the item.
     */
    public interface ItemListener {
        void onItemDeleted(int position);

        void onItemPermissionChanged(int position);
    }

    private ItemListener listener;
    private RxPermissions permissions;


    public EditableItemAdapter(Context context, ItemListener listener, BaseActivity activity) {
        super(context, 0);
        this.listener = listener;

        permissions = new RxPermissions(activity);
    }


    //<editor-fold desc="Callbacks">
    private void showConfirmDialog(int position, View view) {
        new MaterialDialog.Builder(getContext())
                .content(getContext().getString(2131820800))
                .positiveText(android.R.string.ok)
                .onPositive((dialog, which) -> onDialogConfirmed(position, dialog, which))
                .build()
                .show();
    }

    private void onSwitchChanged(int position, CompoundButton compoundButton, boolean isChecked) {
        if (getItem(position) != null)
            getItem(position).setChecked(isChecked);
    }


    private void onDialogConfirmed(int position, MaterialDialog dialog, DialogAction which) {
        if (listener != null) {
            listener.onItemDeleted(position);
        }
    }

    /**
     * The listener is told regardless of whether the permission was granted; isGranted is not
     * checked here.
     */
    private void onPermissionResult(int position, Boolean isGranted) {
        if (listener != null)
            listener.onItemPermissionChanged(position);
    }
    //</editor-fold>

    public boolean isValid() {
        // Every item must have a non-empty value, and if it has a non-empty pattern, the whole
        // value must match it; an empty list is valid. For example, the pattern \d+ rejects "12a",
        // because matches() covers the entire string. A malformed pattern makes Pattern.compile
        // throw PatternSyntaxException.
        for (int i = 0; i < getCount(); i++) {
            if (TextUtils.isEmpty(getItem(i).getValue()))
                return false;

            if (!TextUtils.isEmpty(getItem(i).getPattern())) {
                Pattern pattern = Pattern.compile(getItem(i).getPattern());

                if (!pattern.matcher(getItem(i).getValue()).matches()) {
                    return false;
                }
            }
        }

        return true;
    }

    @android.support.annotation.NonNull
    @Override
    @SuppressLint("ViewHolder")
    public View getView(final int position, View convertView, @android.support.annotation.NonNull ViewGroup parent) {
        RowHolder rowHolder = new RowHolder();

        convertView = LayoutInflater.from(getContext()).inflate(2131493110, null);

        rowHolder.title = (TextView) convertView.findViewById(R.id.title);
        rowHolder.input = (EditText) convertView.findViewById(R.id.input);
        rowHolder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
        rowHolder.contactButton = (ImageView) convertView.findViewById(R.id.phone);
        rowHolder.toggle = (SwitchCompat) convertView.findViewById(R.id.toggle);

        ContactItem item = getItem(position);

        // Mode 1 items and phone items both get the editable field; any other item shows its value
        // as plain title text.
        boolean isTextMode = item.getMode() == 1 || item.isPhone();

        rowHolder.title.setVisibility(isTextMode ? View.GONE : View.VISIBLE);
        rowHolder.input.setVisibility(isTextMode ? View.VISIBLE : View.GONE);
        rowHolder.contactButton.setVisibility(item.isPhone() ? View.VISIBLE : View.GONE);
        rowHolder.deleteButton.setVisibility(item.isDeleteHidden() ? View.GONE : View.VISIBLE);
        rowHolder.toggle.setVisibility(item.hasToggle() ? View.VISIBLE : View.GONE);
        // The initial toggle state is set before the toggle has a listener, so it is not written
        // back into the item.
        rowHolder.toggle.setChecked(item.isChecked());

        if (item.isPhone())
            rowHolder.input.setInputType(InputType.TYPE_CLASS_PHONE);

        rowHolder.deleteButton.setOnClickListener(view -> showConfirmDialog(position, view));

        // Each click first runs the contacts permission request; its result then goes to
        // onPermissionResult with this row's position.
        RxView.clicks(rowHolder.contactButton).
                compose(permissions.ensure(new String[]{android.Manifest.permission.READ_CONTACTS}))
                .subscribe(isGranted -> onPermissionResult(position, isGranted));

        rowHolder.toggle.setOnCheckedChangeListener((compoundButton, isChecked) ->
                onSwitchChanged(position, compoundButton, isChecked)
        );

        if (isTextMode) {
            rowHolder.input.setText(item.getValue());
            rowHolder.input.setHint(item.getHint());


            // The watcher is attached after setText, so loading the initial value does not fire
            // it. Later edits replace the item's value on every change.
            rowHolder.input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (getItem(position) != null)
                        getItem(position).setValue(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            rowHolder.title.setText(getItem(position).getValue());
        }

        return convertView;
    }
}
