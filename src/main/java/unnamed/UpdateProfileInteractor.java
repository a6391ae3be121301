/*
 * Sends the session user's current name, surname, patronymic and contacts to api.updateProfile
 * with the stored token. The parameter is Void, so callers must first change the fields on the
 * session user; this class reads them at call time.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import ru.melritra.pandora.R;

import android.content.Context;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;

public class UpdateProfileInteractor extends BaseApiInteractor<BaseResult, Void, BaseResult> {

    public UpdateProfileInteractor(Context context) {
        title = this.context.getString(R.string.profile);
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(Void data, Consumer<? super BaseResult> callback, Consumer<BaseResult> errorCallback) {

        // The fourth and fifth arguments are always null. The contacts go as one Gson JSON string
        // rather than as a list.
        execute(api.updateProfile(session.getSettings().getToken(), session.getUser().getName(), session.getUser().getSurname(), session.getUser().getPatronymic(), null,
                null, PandoraApplication.getComponentInjector().getGson().toJson(session.getUser().getContacts())), callback, errorCallback, (result) -> ignoreResult(result), true);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
