package unnamed;

import android.content.Context;
import android.util.Base64;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.TokenResult;

public class TokenInteractor extends BaseApiInteractor<TokenResult, Void, TokenResult> {

    public TokenInteractor(Context context) {
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(Void data, BooleanAction<? super TokenResult> callback, BooleanAction<BaseResult> errorCallback) {

        execute(api.requestToken("client_credentials", "tracks,events,settings", "Basic " + Base64.encodeToString(String.format("%s:%s", "<client-id>", "<client-secret>").getBytes(), Base64.NO_WRAP)), (result) -> onTokenReceived(callback, result), errorCallback, (result) -> ignoreResult(result), true);

    }

    private static void onTokenReceived(BooleanAction callback, TokenResult result) {

        PandoraApplication.getSession().getSettings().setToken(result.getAccess_token());
        PandoraApplication.getSession().getSettings().save();

        callback.call(result);
    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
