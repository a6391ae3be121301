package ru.melritra.pandora.ui.pandoraservices;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.WebActivity_;

import unnamed.PaymentUrlInteractor;

/**
 * Tops up the account: the amount goes to the server, which answers with its payment page; the
 * page opens in the app. The balance is only ever read back from the server.
 */
public class AddBalanceActivity extends BaseActivity {

    PaymentUrlInteractor presenter;

    protected EditText amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PandoraApplication.getComponentInjector().inject(this);
        super.onCreate(savedInstanceState);
    }

    /** Asks the server for the payment page of the entered amount. */
    public void pay() {
        String amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount) || !TextUtils.isDigitsOnly(amount) || amount.length() > 9 || Integer.parseInt(amount) <= 0) {
            YoYo.with(Techniques.Shake).playOn(amountEdit);
            return;
        }
        presenter.executeWithCallback(Integer.valueOf(amount), this::openPaymentPage);
    }

    private void openPaymentPage(String url) {
        startActivity(WebActivity_.intent(this).get()
                .putExtra(WebActivity_.URI_EXTRA, url)
                .putExtra(WebActivity_.TITLE_EXTRA, getString(R.string.add_balance_title)));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancel();
    }
}
