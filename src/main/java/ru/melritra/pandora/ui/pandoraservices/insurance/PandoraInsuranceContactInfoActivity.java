/*
 * Collects the phone, email and note for an insurance request, then uploads the whole request held
 * in the session's insurance object as a multipart form. setupToolbar prefills the fields from the
 * user's contacts, and the submit view appears only while the agreement box is checked.
 * validateAndSubmit checks the inputs, copies them into the insurance object and calls
 * submitRequest. submitRequest builds the form from that object, adding photos only when they are
 * present, and sends it asynchronously; on success the photo files are deleted, the session
 * insurance is set to null and the user goes to the main screen. The subclass
 * PandoraInsuranceContactInfoActivity_ binds the views, wires these methods to clicks and moves
 * submitRequest off the main thread.
 */
package ru.melritra.pandora.ui.pandoraservices.insurance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.Contact;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.WebActivity_;

import com.jakewharton.rxbinding.widget.RxCompoundButton;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.EventBusHolder;
import timber.log.Timber;
import com.afollestad.materialdialogs.MaterialDialog;

public class PandoraInsuranceContactInfoActivity extends BaseActivity {

    /**
     * Created once in onCreate and non-cancelable. validateAndSubmit shows it, and only the two
     * request callbacks or the build-failure branch of submitRequest hide it.
     */
    private ProgressDialog progressDialog;

    /**
     * Deletes from storage, in this order, the client-card, Sts and passport photo files, then the
     * licence photos of drivers 0 to 3. It is called only after the server accepts the upload and
     * before the session insurance is set to null, because after that these File references can no
     * longer be reached. Any exception, such as a null insurance object, silently stops the
     * remaining deletions. The boolean returned by each File.delete is ignored.
     */
    private void deletePhotos(){
        try {
            if (session.getInsurance().getClientCardPhoto() != null) {
                session.getInsurance().getClientCardPhoto().delete();
            }
            if (session.getInsurance().getStsImage1Photo() != null) {
                session.getInsurance().getStsImage1Photo().delete();
            }
            if (session.getInsurance().getStsImage2Photo() != null) {
                session.getInsurance().getStsImage2Photo().delete();
            }
            if (session.getInsurance().getPassportImage1Photo() != null) {
                session.getInsurance().getPassportImage1Photo().delete();
            }
            if (session.getInsurance().getPassportImage2Photo() != null) {
                session.getInsurance().getPassportImage2Photo().delete();
            }
            if (session.getInsurance().getDrivers().get(0).getDriverLicensePhoto1() != null) {
                session.getInsurance().getDrivers().get(0).getDriverLicensePhoto1().delete();
            }
            if (session.getInsurance().getDrivers().get(0).getDriverLicensePhoto2() != null) {
                session.getInsurance().getDrivers().get(0).getDriverLicensePhoto2().delete();
            }
            if (session.getInsurance().getDrivers().get(1).getDriverLicensePhoto1() != null) {
                session.getInsurance().getDrivers().get(1).getDriverLicensePhoto1().delete();
            }
            if (session.getInsurance().getDrivers().get(1).getDriverLicensePhoto2() != null) {
                session.getInsurance().getDrivers().get(1).getDriverLicensePhoto2().delete();
            }
            if (session.getInsurance().getDrivers().get(2).getDriverLicensePhoto1() != null) {
                session.getInsurance().getDrivers().get(2).getDriverLicensePhoto1().delete();
            }
            if (session.getInsurance().getDrivers().get(2).getDriverLicensePhoto2() != null) {
                session.getInsurance().getDrivers().get(2).getDriverLicensePhoto2().delete();
            }
            if (session.getInsurance().getDrivers().get(3).getDriverLicensePhoto1() != null) {
                session.getInsurance().getDrivers().get(3).getDriverLicensePhoto1().delete();
            }
            if (session.getInsurance().getDrivers().get(3).getDriverLicensePhoto2() != null) {
                session.getInsurance().getDrivers().get(3).getDriverLicensePhoto2().delete();
            }
        }catch (Exception e){
            // a shorter driver list ends the cleanup early
        }
    }

    /**
     * These views and the check box are assigned in the subclass's onViewChanged. They stay null
     * until setContentView has run.
     */
    protected EditText phoneInput;

    protected EditText emailInput;

    protected EditText extraInput;

    protected TextView submitView;

    protected CheckBox agreeCheckBox;

    /**
     * Reformats the phone field in the RU style when characters are inserted. Pure deletions are
     * left alone, so the user can erase separators without having them put back at once.
     */
    TextWatcher phoneWatcher = new TextWatcher() {

        // Guards against re-entry. The clear and append below change the Editable again, which
        // calls afterTextChanged recursively; while the flag is set, that nested call does
        // nothing.
        private boolean updating;
        // Holds the fourth argument of beforeTextChanged, which is the number of characters about
        // to replace the changed range. One backspace gives 0, so no reformat happens; typing one
        // digit gives 1, so the field is reformatted.
        private int lastRemovedCount;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int before, int after) {
            lastRemovedCount = after;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!updating) {
                updating = true;
                if (lastRemovedCount != 0) {
                    // formatNumber returns null when the text cannot be formatted for that
                    // country. In that case the text stays as the user typed it.
                    String formatted = PhoneNumberUtils.formatNumber(editable.toString(), "RU");
                    if (formatted != null) {
                        editable.clear();
                        editable.append(formatted);
                        Timber.tag("Number").d(formatted);
                    }
                }
                updating = false;
            }
        }
    };

    /**
     * Receives each checked state of agreeCheckBox. true shows the submit view and false removes
     * it from the layout, so validateAndSubmit can only be clicked while the agreement is
     * accepted.
     */
    private void setPhoneVisible(Boolean value) {
        submitView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from the subclass's onViewChanged once every view field is bound. Besides the base
     * toolbar setup, it prefills the form and ties the submit view to the check box.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // Contact type 1 fills the email, and types 2 and 3 fill the phone; other types are
        // ignored. When several contacts share a field, the last one in the list wins. An empty
        // phone value leaves the field untouched, while an email value is written even when empty.
        for(Contact contact : session.getUser().getContacts()) {
            switch (contact.getType()) {
                case 1:
                    emailInput.setText(contact.getValue());
                    break;
                case 2:
                case 3:
                    if (!TextUtils.isEmpty(contact.getValue())) {
                        phoneInput.setText(PhoneNumberUtils.formatNumber(contact.getValue(), "RU"));
                    }
                    break;
            }
        }
        // Hidden first. The checkedChanges subscription below also receives the box's current
        // state as soon as it subscribes, so an already checked box shows the view again.
        submitView.setVisibility(View.GONE);
        // Added after the prefill so that the setText calls above do not go through the watcher.
        // The prefilled phone is formatted directly with formatNumber instead.
        phoneInput.addTextChangedListener(phoneWatcher);
        RxCompoundButton.checkedChanges(agreeCheckBox).subscribe(this::setPhoneVisible);
    }

    /**
     * Opens the bundled insurance HTML page in the web screen under the agreement title. The
     * subclass calls this from the view_offer2 click.
     */
    protected void refresh() {
        startActivity(WebActivity_.intent(this)
                .get()
                .putExtra("ru.melritra.toyotares.URI_EXTRA", "file:///android_asset/services/insurance.html")
                .putExtra("ru.melritra.toyotares.TITLE_EXTRA", "Пользовательское соглашегие"));
    }

    /**
     * The checks run in order and stop at the first failure: an empty phone shakes the phone
     * field, an empty email shakes the email field, and an email that does not match shows a
     * dialog. Values are written into the session insurance only after every check passes. The
     * progress dialog is shown here, on the main thread, before submitRequest, which the subclass
     * runs on a background thread.
     */
    protected void validateAndSubmit() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(phoneInput);
            return;
        }
        if (TextUtils.isEmpty(emailInput.getText().toString())) {
            YoYo.with(Techniques.Shake).playOn(emailInput);
            return;
        }
        // The pattern must match the whole text and needs at least one dotted part after the @. An
        // address whose domain has no dot fails here.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
            MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                    .content(getString(2131821290))
                    .positiveText(android.R.string.ok)
                    .build();
            materialDialog.show();
            return;
        }
        session.getInsurance().setPhone(phoneInput.getText().toString());
        session.getInsurance().setEmail(emailInput.getText().toString());
        session.getInsurance().setNote(extraInput.getText().toString());
        progressDialog.show();
        submitRequest();
    }

    /**
     * Builds the multipart form from the session insurance and sends it with enqueue, so the
     * method returns before the server answers and the outcome arrives in a callback. Any
     * exception while building is caught below, for example a null insurance object or driver
     * list. The catch hides the progress dialog and posts an ErrorEvent with a generic processing
     * message.
     */
    protected void submitRequest() {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Each photo part is added only when its File is set, so the server receives only the
            // documents that were captured. Each part has a fixed field name and file name.
            if (session.getInsurance().getClientCardPhoto() != null) {
                builder.addFormDataPart("file_10", "client_card.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                session.getInsurance().getClientCardPhoto()));
            }
            if (session.getInsurance().getKaskoPhoto() != null) {
                builder.addFormDataPart("file_11", "kasko.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                session.getInsurance().getKaskoPhoto()));
            }
            if (session.getInsurance().getStsImage1Photo() != null) {
                builder.addFormDataPart("file_3_0", "sts_1.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                session.getInsurance().getStsImage1Photo()));
            }
            if (session.getInsurance().getStsImage2Photo() != null) {
                builder.addFormDataPart("file_3_1", "sts_2.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                session.getInsurance().getStsImage2Photo()));
            }
            if (session.getInsurance().getPassportImage1Photo() != null) {
                builder.addFormDataPart("file_1", "passport_1.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                session.getInsurance().getPassportImage1Photo()));
            }
            if (session.getInsurance().getPassportImage2Photo() != null) {
                builder.addFormDataPart("file_2", "passport_2.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                session.getInsurance().getPassportImage2Photo()));
            }
            // A positive driver count is sent as its number; for example 2 gives "2". A count of 0
            // or less sends the text meaning no limit.
            builder.addFormDataPart("select_2",
                    session.getInsurance().getDriversCount() > 0 ? String.valueOf(session.getInsurance().getDriversCount()) : "без ограничений");
            builder.addFormDataPart("text_14", session.getInsurance().getPhone());
            builder.addFormDataPart("text_15", session.getInsurance().getEmail());
            // isOsago chooses this label and also whether the block below is sent. KASKO requests
            // add the location, repair, cost, franchise, mileage, gap, model and other option
            // fields; OSAGO requests skip them.
            builder.addFormDataPart("text_17", session.getInsurance().isOsago() ? "ОСАГО" : "КАСКО");
            builder.addFormDataPart("text_18", session.getInsurance().getNote());
            builder.addFormDataPart("text_20", session.getInsurance().getArea());
            if (!session.getInsurance().isOsago()) {
                builder.addFormDataPart("text_1", session.getInsurance().getCurrentLocation());
                builder.addFormDataPart("radio_1", session.getInsurance().getRepair());
                builder.addFormDataPart("text_2", session.getInsurance().getCost());
                builder.addFormDataPart("text_4", session.getInsurance().getFranchiseSize());
                builder.addFormDataPart("radio_2", session.getInsurance().getFranchise());
                builder.addFormDataPart("text_5", session.getInsurance().getMileage());
                builder.addFormDataPart("radio_3", session.getInsurance().getGap());
                builder.addFormDataPart("text_16", session.getInsurance().getModel());
                builder.addFormDataPart("radio_5", session.getInsurance().getCarAccidentType());
                builder.addFormDataPart("radio_4", session.getInsurance().getSputnikEnabled());
                builder.addFormDataPart("text_19", session.getInsurance().getBuyType());
            }
            // Up to four drivers are sent, each block guarded by the list size, so drivers past
            // index 3 are never included. Driver n (0-based) uses radio_(6+n), text_(6+2n),
            // text_(7+2n) and file_(4+n)_0 and _1. For example, n = 2 gives radio_8, text_10,
            // text_11, file_6_0 and file_6_1.
            if(session.getInsurance().getDrivers().size() > 0) {
                builder.addFormDataPart("radio_6", session.getInsurance().getDrivers().get(0).getSex());
                builder.addFormDataPart("text_6", session.getInsurance().getDrivers().get(0).getAge());
                builder.addFormDataPart("text_7", session.getInsurance().getDrivers().get(0).getDriverAge());
                if (session.getInsurance().getDrivers().get(0).getDriverLicensePhoto1() != null) {
                    builder.addFormDataPart("file_4_0", "driver_1_license_1.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-data"),
                                    session.getInsurance().getDrivers().get(0).getDriverLicensePhoto1()));
                }
                if (session.getInsurance().getDrivers().get(0).getDriverLicensePhoto2() != null) {
                    builder.addFormDataPart("file_4_1", "driver_1_license_2.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-data"),
                                    session.getInsurance().getDrivers().get(0).getDriverLicensePhoto2()));
                }
            }
            if(session.getInsurance().getDrivers().size() > 1) {
                builder.addFormDataPart("radio_7", session.getInsurance().getDrivers().get(1).getSex());
                builder.addFormDataPart("text_8", session.getInsurance().getDrivers().get(1).getAge());
                builder.addFormDataPart("text_9", session.getInsurance().getDrivers().get(1).getDriverAge());
                if (session.getInsurance().getDrivers().get(1).getDriverLicensePhoto1() != null) {
                    builder.addFormDataPart("file_5_0", "driver_2_license_1.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-data"),
                                    session.getInsurance().getDrivers().get(1).getDriverLicensePhoto1()));
                }
                if (session.getInsurance().getDrivers().get(1).getDriverLicensePhoto2() != null) {
                    builder.addFormDataPart("file_5_1", "driver_2_license_2.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-data"),
                                    session.getInsurance().getDrivers().get(1).getDriverLicensePhoto2()));
                }
            }
            if(session.getInsurance().getDrivers().size() > 2) {
                builder.addFormDataPart("radio_8", session.getInsurance().getDrivers().get(2).getSex());
                builder.addFormDataPart("text_10", session.getInsurance().getDrivers().get(2).getAge());
                builder.addFormDataPart("text_11", session.getInsurance().getDrivers().get(2).getDriverAge());
                if (session.getInsurance().getDrivers().get(2).getDriverLicensePhoto1() != null) {
                    builder.addFormDataPart("file_6_0", "driver_3_license_1.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-data"),
                                    session.getInsurance().getDrivers().get(2).getDriverLicensePhoto1()));
                }
                if (session.getInsurance().getDrivers().get(2).getDriverLicensePhoto2() != null) {
                    builder.addFormDataPart("file_6_1", "driver_3_license_2.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-data"),
                                    session.getInsurance().getDrivers().get(2).getDriverLicensePhoto2()));
                }
            }
            if(session.getInsurance().getDrivers().size() > 3) {
                builder.addFormDataPart("radio_9", session.getInsurance().getDrivers().get(3).getSex());
                builder.addFormDataPart("text_12", session.getInsurance().getDrivers().get(3).getAge());
                builder.addFormDataPart("text_13", session.getInsurance().getDrivers().get(3).getDriverAge());
                if (session.getInsurance().getDrivers().get(3).getDriverLicensePhoto1() != null) {
                    builder.addFormDataPart("file_7_0", "driver_4_license_1.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-data"),
                                    session.getInsurance().getDrivers().get(3).getDriverLicensePhoto1()));
                }
                if (session.getInsurance().getDrivers().get(3).getDriverLicensePhoto2() != null) {
                    builder.addFormDataPart("file_7_1", "driver_4_license_2.jpg",
                            RequestBody.create(MediaType.parse("multipart/form-data"),
                                    session.getInsurance().getDrivers().get(3).getDriverLicensePhoto2()));
                }
            }

            // The Pts photos come after the driver parts, because parts appear in the order these
            // calls are made.
            if (session.getInsurance().getPtsImage1Photo() != null) {
                builder.addFormDataPart("file_8", "pts_1.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                session.getInsurance().getPtsImage1Photo()));
            }
            if (session.getInsurance().getPtsImage2Photo() != null) {
                builder.addFormDataPart("file_9", "pts_2.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data"),
                                session.getInsurance().getPtsImage2Photo()));
            }

            MultipartBody body = builder.build();


            // The document API comes from the application's component injector. enqueue runs the
            // call asynchronously and later calls exactly one of the two callback methods.
            Call<ResponseBody> res = PandoraApplication.getComponentInjector().getDocumentApi().getInsurance(body);
            res.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // On success the photos are deleted and then the session insurance is cleared,
                    // so the form cannot be sent again with files that are gone.
                    progressDialog.hide();
                    // A response with a non-2xx code is handled like a network failure: an
                    // ErrorEvent is posted, and the photos and insurance data are kept.
                    if (!response.isSuccessful()) {
                        EventBusHolder.getInstance().post(new ErrorEvent(
                                getString(R.string.title_error),
                                getString(R.string.message_request_failure),
                                false,
                                getClass().getCanonicalName()));
                        return;
                    }
                    deletePhotos();
                    session.setInsurance(null);
                    // The dialog cannot be cancelled, so its OK button is the only way out, and it
                    // leads to the main screen.
                    new MaterialDialog.Builder(PandoraInsuranceContactInfoActivity.this)
                            .content("Ваш запрос успешно отправлен. Мы свяжемся с Вами в ближайшее время")
                            .positiveText(android.R.string.ok)
                            .onPositive((dialog, which) -> {
                                Intent intent = MainActivity_.newIntentBuilder(PandoraInsuranceContactInfoActivity.this)
                                        .get();
                                // Sets the device store's current device to this activity's device
                                // field before the main screen starts.
                                session.getDeviceStore().setCurrentDevice(device);
                                intent.putExtra("ru.melritra.toyotares.NEED_EXIT_EXTRA", true);
                                intent.putExtra("ru.melritra.toyotares.SELECTED_MENU_EXTRA", 3);
                                // CLEAR_TASK together with NEW_TASK discards the current task, so
                                // Back from the main screen does not return to the insurance
                                // forms. finish then closes this activity as well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            })
                            .cancelable(false)
                            .build()
                            .show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    progressDialog.hide();
                    // On failure the photos and the insurance object are kept, so a retry sends
                    // the same request again.
                    EventBusHolder.getInstance().post(new ErrorEvent(
                            getString(R.string.title_error),
                            getString(R.string.message_request_failure),
                            false,
                            getClass().getCanonicalName()));
                }
            });

        } catch (Exception e) {
            // Reached only when building or enqueuing the request throws. The server's answer is
            // always reported through the callbacks above.
            progressDialog.hide();
            EventBusHolder.getInstance().post(new ErrorEvent(
                    getString(R.string.title_error),
                    "Произошла ошибка во время обработки данных",
                    false,
                    getClass().getCanonicalName()));
        }
    }

    /**
     * skipThemeSetup is set before super.onCreate so that it is already in place while the base
     * class creates the activity. pinRequired is cleared after the base creation, and ensureDevice
     * runs right after it. The progress dialog is made non-cancelable so Back cannot close it
     * during the upload.
     */
    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        skipThemeSetup = true;
        super.onCreate(onSaveInstanceState);
        ensureDevice();
        pinRequired = false;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Идет отправка данных. Это может занять некоторое время. " +
                "Пожалуйста подождите.");
        progressDialog.setCancelable(false);
    }

    /**
     * pinRequired is cleared again after the base onPause, so it is false whenever this screen is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        pinRequired = false;
    }
}
