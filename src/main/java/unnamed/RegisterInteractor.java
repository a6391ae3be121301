/*
 * Registers a user through api.registerUser, sending the stored token, the name fields, the email
 * and the password from RegisterParam, plus a language code. The BaseResult goes unchanged to the
 * callback.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import ru.melritra.pandora.R;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import ru.melritra.pandora.interactor.impl.params.user.RegisterParam;
import ru.melritra.pandora.model.domains.json.BaseResult;

public class RegisterInteractor extends BaseApiInteractor<BaseResult, RegisterParam, BaseResult> {

    public RegisterInteractor(Context context) {
        title = this.context.getString(R.string.register);
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(RegisterParam data, Consumer<? super BaseResult> callback, Consumer<BaseResult> errorCallback) {

        // Same language choice as at login: the saved setting if it is non-empty, otherwise the
        // system locale's language.
        String language = !TextUtils.isEmpty(session.getSettings().getLanguage2()) ? session.getSettings().getLanguage2() : Locale.getDefault().getLanguage();

        execute(api.registerUser(session.getSettings().getToken(), data.getName(), data.getSurname(), data.getPatronymic(), data.getEmail(), data.getPassword(), language), callback, errorCallback, (result)->ignoreResult(result), true);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
