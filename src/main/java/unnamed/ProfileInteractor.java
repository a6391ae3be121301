package unnamed;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.ProfileResult;

public class ProfileInteractor extends BaseApiInteractor<ProfileResult, Void, ProfileResult> {

    public ProfileInteractor(Context context) {
        title = this.context.getString(R.string.profile);
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(Void data, BooleanAction<? super ProfileResult> callback, BooleanAction<BaseResult> errorCallback) {

        execute(aqc.a(api.getProfile(session.getSettings().getToken()), api.getDevices(session.getSettings().getToken()), this::combineProfile), callback, errorCallback, (result) -> ignoreResult(result), true);

    }

    private ProfileResult combineProfile(ProfileResult profileResult, List devices) throws Exception {

        session.getUser().setDevices(devices);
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
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
