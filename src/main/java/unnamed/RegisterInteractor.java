package unnamed;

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
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(RegisterParam data, BooleanAction<? super BaseResult> callback, BooleanAction<BaseResult> errorCallback) {

        String language = !TextUtils.isEmpty(session.getSettings().getLanguage2()) ? session.getSettings().getLanguage2() : Locale.getDefault().getLanguage();

        execute(api.register(session.getSettings().getToken(), data.getName(), data.getSurname(), data.getPatronymic(), data.getEmail(), data.getPassword(), language), callback, errorCallback, (result)->ignoreResult(result), true);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
