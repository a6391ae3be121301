package ru.melritra.pandora.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.RulesResult;

import unnamed.CheckedIdAdapter;
import unnamed.EventResources;
import unnamed.RulesEventsInteractor;
import unnamed.SetRulesInteractor;

/**
 * Chooses which events of the device the server pushes to the phone: every event the app has a
 * title for, checked when the server's rules hold it; saving sends the checked ids back.
 */
public class PushRulesSettingsActivity extends BaseActivity {

    /** Event ids above this have no title in the app. */
    private static final long MAX_EVENT_ID = 255;

    SetRulesInteractor rulesSaver;
    RulesEventsInteractor rulesLoader;

    protected RecyclerView rulesList;
    private CheckedIdAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        if (!ensureDevice()) return;
        rulesList.setLayoutManager(new LinearLayoutManager(this));
        refresh();
    }

    public void refresh() {
        rulesLoader.executeWithCallback(device.getId(), this::showRules);
    }

    private void showRules(List<Long> enabledIds) {
        List<Long> ids = new ArrayList<>();
        for (long id = 1; id <= MAX_EVENT_ID; id++) {
            if (!TextUtils.isEmpty(EventResources.getEventTitle(id, null, this))) ids.add(id);
        }
        adapter = new CheckedIdAdapter(ids, enabledIds);
        rulesList.setAdapter(adapter);
    }

    public void save() {
        if (adapter != null) {
            rulesSaver.executeWithCallback(new RulesResult(device.getId(), adapter.getCheckedIds()), result -> finish());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rulesLoader.cancel();
        rulesSaver.cancel();
    }
}
