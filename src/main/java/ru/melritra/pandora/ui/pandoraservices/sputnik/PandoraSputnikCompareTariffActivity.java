/*
 * Lists the available tariffs in a vertical list with dividers. Tapping an item's side action
 * starts a new Sputnik wizard with the chosen tariff name, stores it in the session and opens the
 * offer screen. Tapping the item itself shows its title and message in a dismissible dialog. The
 * PIN requirement is cleared on creation and again on each pause.
 */
package ru.melritra.pandora.ui.pandoraservices.sputnik;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ru.melritra.pandora.BaseActivity;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.ServiceAdapter;
import unnamed.SputnikWizard;
import unnamed.ThemeUtils;

public class PandoraSputnikCompareTariffActivity extends BaseActivity {

    protected RecyclerView recyclerView;

    private ServiceAdapter adapter;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // setupToolbar runs after the views are bound, so recyclerView is set before it is
        // configured here.
        final LinearLayoutManager layoutManager_ = new LinearLayoutManager(this);
        layoutManager_.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager_);

        // The divider colour comes from a theme attribute, and its size and margins come from
        // dimension resources. The same margin resource is used for both sides.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(ContextCompat.getColor(this, ThemeUtils.getAttrResourceId(2130969348, this))).sizeResId(2131165350).marginResId(2131165351, 2131165351).build());

        adapter = new ServiceAdapter();
        adapter.setListener(new ServiceAdapter.ActionListener() {
            @Override
            public void onSideClick(int position) {
                // A fresh wizard is made on each side click, which drops anything chosen earlier
                // in the flow.
                final SputnikWizard sputnikWizard = new SputnikWizard();
                // Position 0 picks the base tariff name. Every other position, such as 1 or 2,
                // picks the name with a " VIP" suffix.
                sputnikWizard.setTariff(position == 0 ? "Pandora-\u0421\u041f\u0423\u0422\u041d\u0418\u041a" : "Pandora-\u0421\u041f\u0423\u0422\u041d\u0418\u041a VIP");

                session.setSputnikWizard(sputnikWizard);

                // The wizard is stored in the session first, so the offer screen finds it already
                // set.
                startActivity(PandoraSputnikOfertaActivity_.createBuilder(PandoraSputnikCompareTariffActivity.this).get());
            }

            @Override
            public void onItemClick(String title, String message) {
                // The dialog can be dismissed by back or by tapping outside, and it has a single
                // OK button.
                new MaterialDialog.Builder(PandoraSputnikCompareTariffActivity.this).title(title).content(message).cancelable(true).positiveText(android.R.string.ok).show();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the parent can see it while it runs.
        skipThemeSetup = true;
        super.onCreate(savedInstanceState);

        pinRequired = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keeps the PIN prompt off after this screen has been paused.
        pinRequired = false;
    }
}
