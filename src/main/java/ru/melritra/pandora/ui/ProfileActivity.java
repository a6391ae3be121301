/*
 * Profile editor that shows the session user's names, e-mails and contacts and writes edits back
 * onto that user. populateForm sorts stored contacts by type into main, phone and other adapters,
 * merging same-named phone entries into one item that keeps every contact id. validateInput checks
 * the form, then copies the fields and adapter items onto the user, after which saveProfile starts
 * the update interactor. Deleting a row removes its stored contacts at once, phone rows can be
 * filled from the phone contacts screen, and the menu offers save, reload and logout, each shown
 * behind the shared progress dialog.
 */
package ru.melritra.pandora.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.ProfileResult;
import ru.melritra.pandora.model.domains.types.Contact;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.views.NotScrollableListView;

import com.squareup.otto.Subscribe;
import unnamed.LoginInteractor;
import unnamed.LogoutInteractor;
import unnamed.ProfileInteractor;
import unnamed.UpdateProfileInteractor;
import unnamed.EditableItemAdapter;
import unnamed.ContactItem;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ProfileActivity
        extends BaseActivity {

    /**
     * Nothing in this class assigns the interactors; they are expected to come from the component
     * injection at the end of onCreate.
     */
    LogoutInteractor logoutInteractor;
    ProfileInteractor profileInteractor;
    UpdateProfileInteractor updateProfileInteractor;
    protected EditText firstNameEdit;
    protected EditText lastNameEdit;
    protected EditText middleNameEdit;
    protected EditText emailEdit;
    protected EditText workEmailEdit;
    protected NotScrollableListView mainList;
    protected NotScrollableListView phoneList;
    protected NotScrollableListView otherList;
    private ProgressDialog progressDialog;
    private EditableItemAdapter mainContactsAdapter;
    private EditableItemAdapter phoneContactsAdapter;
    private EditableItemAdapter otherContactsAdapter;

    /**
     * Index in phoneContactsAdapter of the row waiting for a picked phone; null until a pick is
     * started, then read by onPhonePicked.
     */
    private Integer pendingPosition;

    /**
     * Items holding contact ids update those stored contacts on session.getUser(); items with no
     * ids are added as new contacts.
     */
    private void saveAdapterItems(EditableItemAdapter adapter) {
        // Items are copied into a list first, so the loop below works on a snapshot of the
        // adapter.
        List<ContactItem> adapterItems = new ArrayList<>();
        for (int i = 0 ; i < adapter.getCount(); i++) {
            adapterItems.add(adapter.getItem(i));
        }
        for (ContactItem adapterItem : adapterItems) {
            if (adapterItem.getContactIds().size() > 0) {
                for (Contact dbContact : session.getUser().getContacts()) {
                    // One item can carry several ids after the merge in populateForm, so every
                    // matching stored contact receives the same values.
                    if (adapterItem.getContactIds().contains(dbContact.getId())) {
                        dbContact.setName(adapterItem.getValue());
                        // Types 1 to 3 (main and phone) also take the item value as their value;
                        // types 4 to 7 keep their stored value and only the name changes.
                        if (dbContact.getType() < 4) {
                            dbContact.setValue(adapterItem.getValue());
                        }
                        // Checked maps to 1 and unchecked to 0, the same encoding populateForm
                        // tests with Integer 1.
                        dbContact.setEnabled(adapterItem.isChecked() ? 1 : 0);
                        session.getUser().updateContact(dbContact);
                    }
                }
            } else {
                // No ids means the item has never been stored, for example a row added through
                // addEmptyExtraContact.
                session.getUser().addContact(adapterItem.toContact());
                // The same entry is stored a second time as a type 2 contact
                if (adapterItem.shouldDuplicate()) {
                    // setType changes the item itself, so after this line it reports type 2.
                    adapterItem.setType(2);
                    session.getUser().addContact(adapterItem.toContact());
                }
            }
        }
    }

    /**
     * Removes each stored contact whose id the item lists; an item without ids removes nothing.
     */
    private synchronized void deleteContactsFor(ContactItem item) {
        for (Contact dbContact : session.getUser().getContacts()) {
            if (item.getContactIds().contains(dbContact.getId())) {
                session.getUser().removeContact(dbContact);
            }
        }
    }

    /**
     * Positive action of the logout dialog; the dialog and action arguments are not read.
     */
    private void dismissDialog(MaterialDialog dialog, DialogAction action) {
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        // A successful logout reaches onRemoveSuccess and then refresh.
        logoutInteractor.executeWithCallback(null, result -> onRemoveSuccess(result));
    }

    /**
     * A successful save calls refresh, which calls returnToLogin(false) rather than redisplaying
     * the form.
     */
    private void onSaveSuccess(BaseResult result) {
        refresh();
    }

    private void onProfileLoaded(ProfileResult profileResult) {
        populateForm();
    }

    private void onSaveError(BaseResult result) {
        showError();
    }

    private void onProfileReloaded(ProfileResult profileResult) {
        populateForm();
    }

    private void onRemoveError(BaseResult result) {
        showError();
    }

    private void onRemoveSuccess(BaseResult result) {
        refresh();
    }

    private void saveProfile() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        // validateInput both checks the form and copies it onto the session user, and only then is
        // the update interactor started with a null argument.
        if (validateInput()) {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            updateProfileInteractor.executeWithCallback(null, result -> onSaveSuccess(result));
        }
    }

    private boolean validateInput() {
        // Checks stop at the first failure in this order: empty first name, empty last name,
        // invalid main contact, invalid phone contacts; only the two name fields shake.
        if (TextUtils.isEmpty(firstNameEdit.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(firstNameEdit);
            return false;
        } else if (TextUtils.isEmpty(lastNameEdit.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(lastNameEdit);
            return false;
        } else if (!mainContactsAdapter.isValid()) {
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.main_contact_needs_profile))
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return false;
        } else if (!phoneContactsAdapter.isValid()) {
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.some_phone_contacts_not_valid))
                    .positiveText(android.R.string.ok)
                    .build()
                    .show();
            return false;
        }

        // Reached only when every check passes, so a failed check leaves the user untouched.
        session.getUser().setName(firstNameEdit.getText().toString());
        session.getUser().setSurname(lastNameEdit.getText().toString());
        session.getUser().setPatronymic(middleNameEdit.getText().toString());
        // Empty e-mail text is stored as null rather than an empty string; the same holds for the
        // work e-mail.
        session.getUser().setEmail(!TextUtils.isEmpty(emailEdit.getText().toString()) ? emailEdit.getText().toString() : null);
        session.getUser().setWorkEmail(!TextUtils.isEmpty(workEmailEdit.getText().toString()) ? workEmailEdit.getText().toString() : null);

        // Other contacts are saved without any isValid check.
        saveAdapterItems(mainContactsAdapter);
        saveAdapterItems(phoneContactsAdapter);
        saveAdapterItems(otherContactsAdapter);

        return true;
    }

    /**
     * Acts only after onItemPermissionChanged has set pendingPosition and the pick returned
     * RESULT_OK; a cancelled pick leaves the row unchanged.
     */
    public void onPhonePicked(int resultCode, Intent data) {
        if (pendingPosition != null && resultCode == RESULT_OK) {
            phoneContactsAdapter.getItem(pendingPosition).setValue(data.getStringExtra("ru.melritra.toyotares.PHONE_EXTRA"));
            phoneContactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list views exist only once the layout is bound, so the adapters made in onCreate are
     * attached here, and the progress dialog is first created here too.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        progressDialog = new ProgressDialog(this);
        // Not cancellable by the user; it closes only through populateForm, showError,
        // onErrorPrepare or onPause.
        progressDialog.setCancelable(false);
        mainList.setAdapter(mainContactsAdapter);
        phoneList.setAdapter(phoneContactsAdapter);
        otherList.setAdapter(otherContactsAdapter);
        populateForm();
    }

    @Override
    public void onErrorPrepare() {
        progressDialog.dismiss();
    }

    public void refresh() {
        returnToLogin(false);
    }

    public void populateForm() {
        // Dismissed first because this is also the success path of the profile load and reload.
        progressDialog.dismiss();
        firstNameEdit.setText(session.getUser().getName());
        lastNameEdit.setText(session.getUser().getSurname());
        middleNameEdit.setText(session.getUser().getPatronymic());
        emailEdit.setText(session.getUser().getEmail());
        workEmailEdit.setText(session.getUser().getWorkEmail());
        // Adapters are cleared so a reload does not append duplicate rows.
        mainContactsAdapter.clear();
        phoneContactsAdapter.clear();
        otherContactsAdapter.clear();
        for (Contact dbContact : session.getUser().getContacts()) {
            EditableItemAdapter itemsAdapter;
            ContactItem item;
            // Type 1 goes to main, types 2 and 3 to phone, types 4 to 7 to other; any other type
            // is skipped.
            switch (dbContact.getType()) {
                case 1:
                    // Enabled and main flags are true only when the stored Integer equals 1, so
                    // null counts as false.
                    item = new ContactItem(dbContact.getName(), getString(R.string.main_contact_from_profile), getString(R.string.main_contact_cannot_delete), Integer.valueOf(1).equals(dbContact.getEnabled()), Integer.valueOf(1).equals(dbContact.getIs_main()), dbContact.getType(), true);
                    item.getContactIds().add(dbContact.getId());
                    itemsAdapter = mainContactsAdapter;
                    break;
                case 2:
                case 3:
                    // Contacts with the same name are merged into one phone item
                    boolean innerIterationFound = false;
                    for (int innerIterator = 0; innerIterator < phoneContactsAdapter.getCount(); innerIterator++) {
                        ContactItem innerItem = phoneContactsAdapter.getItem(innerIterator);
                        // Example: a type 2 and a type 3 contact both named X become one phone row
                        // whose id list holds both ids, so saving or deleting it affects both.
                        if (dbContact.getName().equals(innerItem.getValue())) {
                            innerItem.getContactIds().add(dbContact.getId());
                            innerIterationFound = true;
                            break;
                        }
                    }
                    if (innerIterationFound) {
                        // The contact was merged into an existing row, so the add at the end of
                        // the loop is skipped.
                        continue;
                    }
                    item = new ContactItem(dbContact.getName(), getString(R.string.extra_contact_from_profile), null, Integer.valueOf(1).equals(dbContact.getEnabled()), Integer.valueOf(1).equals(dbContact.getIs_main()), dbContact.getType(), true);
                    item.getContactIds().add(dbContact.getId());
                    itemsAdapter = phoneContactsAdapter;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    item = new ContactItem(dbContact.getName(), null, null, Integer.valueOf(1).equals(dbContact.getEnabled()), Integer.valueOf(1).equals(dbContact.getIs_main()), dbContact.getType(), true);
                    item.getContactIds().add(dbContact.getId());
                    itemsAdapter = otherContactsAdapter;
                    break;
                default:
                    continue;
            }
            itemsAdapter.add(item);
        }
    }

    public void showError() {
        progressDialog.dismiss();

        showSnackbar(getString(R.string.service_is_temporary_not_available));
    }

    public void addEmptyMainContact() {
        // New rows have no contact ids, so saveAdapterItems adds them instead of updating.
        mainContactsAdapter.add(new ContactItem(null, getString(R.string.main_contact_from_profile), getString(R.string.main_contact_cannot_delete), true, false, 1, true));
    }

    public void addEmptyExtraContact() {
        // Extra phone rows start as type 3, enabled and not main.
        phoneContactsAdapter.add(new ContactItem(null, getString(R.string.extra_contact_from_profile), null, true, false, 3, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each delete listener removes the stored contacts before removing the row, because the
        // row holds the ids.
        mainContactsAdapter = new EditableItemAdapter(this, new EditableItemAdapter.ItemListener() {
            @Override
            public void onItemDeleted(int position) {
                ContactItem item = mainContactsAdapter.getItem(position);
                deleteContactsFor(item);
                mainContactsAdapter.remove(item);
            }

            @Override
            public void onItemPermissionChanged(int position) {
            }

        }, this);
        phoneContactsAdapter = new EditableItemAdapter(this, new EditableItemAdapter.ItemListener() {
            @Override
            public void onItemDeleted(int position) {
                ContactItem item = phoneContactsAdapter.getItem(position);
                deleteContactsFor(item);
                phoneContactsAdapter.remove(item);
            }

            @Override
            public void onItemPermissionChanged(int position) {
                // pendingPosition is assigned right after the start call; onPhonePicked only reads
                // it when the result arrives later.
                startActivityForResult(PhoneContactsActivity_.createIntentBuilder(ProfileActivity.this).get(), PandoraConstants.PHONE_CONTACTS_ACTIVITY_REQUEST_CODE);
                pendingPosition = position;
            }
        }, this);

        otherContactsAdapter = new EditableItemAdapter(this, new EditableItemAdapter.ItemListener() {
            @Override
            public void onItemDeleted(int position) {
                ContactItem item = otherContactsAdapter.getItem(position);
                deleteContactsFor(item);
                otherContactsAdapter.remove(item);
            }

            @Override
            public void onItemPermissionChanged(int position) {
            }
        }, this);
        // Runs after the adapters exist; no other line in the class fills the interactor fields.
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logoutInteractor.cancel();
        profileInteractor.cancel();
        updateProfileInteractor.cancel();
    }

    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // Retries the interactor named in the event: profile load, profile update, or, for
        // LoginInteractor, a logout call whose success goes through onSaveSuccess.
        if (event.getInteractorClassName().equals(ProfileInteractor.class.getName())) {
            // Only the message changes here; the dialog is not shown again for a profile retry.
            progressDialog.setMessage(getString(R.string.please_wait_receiving_profile));
            profileInteractor.executeWithCallback(null, result -> onProfileLoaded((ProfileResult) result));
        } else if (event.getInteractorClassName().equals(UpdateProfileInteractor.class.getName())) {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            updateProfileInteractor.executeWithCallback(null, result -> onSaveSuccess((BaseResult) result));
        } else if (event.getInteractorClassName().equals(LoginInteractor.class.getName())) {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            logoutInteractor.executeWithCallback(null, result -> onSaveSuccess((BaseResult) result));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_done:
                saveProfile();
                return true;
            case R.id.action_refresh:
                progressDialog.setMessage(getString(R.string.please_wait_receiving_profile));
                progressDialog.show();
                // Reload ends in onProfileReloaded, which repopulates the form from the session
                // user.
                profileInteractor.executeWithCallback(null, result -> onProfileReloaded((ProfileResult) result));
                return true;
            case R.id.action_logout:
                // Logout only proceeds from the positive button, through dismissDialog.
                new MaterialDialog.Builder(this)
                        .content(getString(R.string.logout_needed))
                        .positiveText(R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .onPositive((dialog, which) -> dismissDialog(dialog, which))
                        .build()
                        .show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed on pause so it is not left showing when the activity comes back.
        progressDialog.dismiss();
    }
}
