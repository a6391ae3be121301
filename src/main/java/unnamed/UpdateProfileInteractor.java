package unnamed;

import android.content.Context;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;

public class UpdateProfileInteractor extends BaseApiInteractor<BaseResult, Void, BaseResult> {

    public UpdateProfileInteractor(Context context) {
        title = this.context.getString(R.string.profile);
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(Void data, BooleanAction<? super BaseResult> callback, BooleanAction<BaseResult> errorCallback) {

        execute(api.updateProfile(session.getSettings().getToken(), session.getUser().getSurname(), session.getUser().getName(), session.getUser().getPatronymic(), session.getUser().getEmail(),
                session.getUser().getPhone(), PandoraApplication.getComponent().getGson().a(session.getUser().getDevices())), callback, errorCallback, (result) -> ignoreResult(result), true);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
