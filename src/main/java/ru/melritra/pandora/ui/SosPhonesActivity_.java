package ru.melritra.pandora.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import unnamed.AppSettings2;

/**
 * The phone numbers the watch's SOS button texts: a number picked from the contacts is added,
 * a long tap removes one. Kept in the watch settings.
 */
public final class SosPhonesActivity_ extends BaseActivity {

    private static final int PICK_PHONE_REQUEST_CODE = 61;
    private static final String PHONE_EXTRA = "ru.melritra.toyotares.PHONE_EXTRA";

    private ArrayAdapter<String> adapter;

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_phones);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, session.getSettingsStore().getSosPhonesList());
        ListView list = findViewById(R.id.sos_phones_list);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            adapter.remove(adapter.getItem(position));
            session.getSettingsStore().save();
            return true;
        });
        Button add = findViewById(R.id.sos_phones_add);
        add.setOnClickListener(view -> startActivityForResult(
                PhoneContactsActivity_.createIntentBuilder(this).get(), PICK_PHONE_REQUEST_CODE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHONE_REQUEST_CODE || resultCode != RESULT_OK || data == null) return;
        String phone = data.getStringExtra(PHONE_EXTRA);
        AppSettings2 settings = session.getSettingsStore();
        if (phone != null && !settings.getSosPhonesList().contains(phone)) {
            adapter.add(phone);
            settings.save();
        }
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, SosPhonesActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }
}
