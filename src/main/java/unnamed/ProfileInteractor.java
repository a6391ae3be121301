/*
 * Loads the profile, the device list and the contacts as three API calls joined with
 * Observable.zip, then merges them into the session user. combineProfile runs once all three have
 * emitted. It stores the devices, contacts, name parts and balance on the user, saves it, and
 * returns the profile result unchanged to the callback.
 */
package unnamed;

import io.reactivex.Observable;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import ru.melritra.pandora.R;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.ProfileResult;
import ru.melritra.pandora.model.domains.types.Contact;

public class ProfileInteractor extends BaseApiInteractor<ProfileResult, Void, ProfileResult> {

    public ProfileInteractor(Context context) {
        title = this.context.getString(R.string.profile);
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(Void data, Consumer<? super ProfileResult> callback, Consumer<BaseResult> errorCallback) {

        // zip combines only after each source has emitted. If any of the three calls fails, the
        // whole request fails and nothing is stored on the user.
        execute(Observable.zip(api.getProfile(session.getSettings().getToken()), api.getDevices(session.getSettings().getToken()), api.getContacts(session.getSettings().getToken()), this::combineProfile), callback, errorCallback, (result) -> ignoreResult(result), true);

    }

    /**
     * devices arrives as a raw List and is handed to setDevices without a check of its element
     * type.
     */
    private ProfileResult combineProfile(ProfileResult profileResult, List devices, List<Contact> contacts) throws Exception {

        session.getUser().setDevices(devices);
        session.getUser().setContacts(contacts);
        // The response's name_f goes to surname, name_o to patronymic and name_i to name.
        session.getUser().setSurname(profileResult.getResponse().getName_f());
        session.getUser().setPatronymic(profileResult.getResponse().getName_o());
        session.getUser().setName(profileResult.getResponse().getName_i());
        session.getUser().setBalance(profileResult.getResponse().getBalance());
        session.getUser().save();

        return profileResult;
    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
