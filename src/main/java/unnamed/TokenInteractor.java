/*
 * Obtains an access token with the "client_credentials" grant and the scopes
 * "tracks,events,settings", then stores it in the settings. onTokenReceived writes the token
 * through the service registry's settings and saves them before the caller sees the result. Later
 * requests from the other interactors then read that token.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.util.Base64;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.TokenResult;

public class TokenInteractor extends BaseApiInteractor<TokenResult, Void, TokenResult> {

    public TokenInteractor(Context context) {
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(Void data, Consumer<? super TokenResult> callback, Consumer<BaseResult> errorCallback) {

        // The Authorization value is "Basic " followed by Base64 of "id:secret". NO_WRAP keeps the
        // encoding free of line breaks so the header stays on one line.
        execute(api.requestToken("client_credentials", "tracks,events,settings", "Basic " + Base64.encodeToString(String.format("%s:%s", "<client-id>", "<client-secret>").getBytes(), Base64.NO_WRAP)), (result) -> onTokenReceived(callback, result), errorCallback, (result) -> ignoreResult(result), true);

    }

    /**
     * save() runs before the callback, so the encrypted token is already queued for storage when
     * the caller continues.
     */
    private static void onTokenReceived(Consumer callback, TokenResult result) throws Exception {

        PandoraApplication.getServiceRegistry().getSettings().setToken(result.getAccess_token());
        PandoraApplication.getServiceRegistry().getSettings().save();

        callback.accept(result);
    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
