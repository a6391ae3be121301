/*
 * Lets the user pick a phone contact by name prefix and returns its number as the activity result.
 * Search text changes are debounced by 400 ms, and each query then scans the contacts provider on
 * an io thread. switchMap drops an older query's results once a newer query arrives, and the list
 * is refreshed on the main thread. Tapping a row sets RESULT_OK with the phone extra and finishes.
 */
package ru.melritra.pandora.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.melritra.pandora.BaseActivity;

import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.ContactAdapter;
import rx.Observable;
import unnamed.PhoneContact;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;

public class PhoneContactsActivity extends BaseActivity {

    protected ListView listView;
    protected TextView emptyView;
    protected SearchView searchView;
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ContactAdapter(this);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        listView.setAdapter(adapter);
        PhoneContactsActivity activity = this;
        listView.setOnItemClickListener((adapterView, view, i, l) -> activity.returnSelectedContact(adapterView, view, i, l));

        // The current query is emitted on subscribe, so the empty query lists every contact after
        // the 400 ms debounce.
        RxSearchView.queryTextChanges(searchView).debounce(400l, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .switchMap(s -> activity.queryContacts(s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts -> activity.showContacts(contacts), throwable -> activity.onLoadError(throwable));
    }

    private void returnSelectedContact(AdapterView<?> parent, View view, int position, long itemId) {
        Intent intent = new Intent();
        // Only the number is returned, taken from the adapter row at the tapped position.
        intent.putExtra("ru.melritra.toyotares.PHONE_EXTRA", adapter.getItem(position).getPhone());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onLoadError(Throwable throwable) {
        // On a failed load the list is left unchanged and only the empty view is shown.
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showContacts(List<PhoneContact> contacts) {
        // The empty view shows when a query matches nothing; the adapter is cleared before adding,
        // so old rows never mix with new ones.
        emptyView.setVisibility(contacts.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.clear();
        adapter.addAll(contacts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads every phone row and keeps those whose display name starts with the query, ignoring
     * case: "ann" matches "Anna" but not "Joanne". A contact with several numbers appears once per
     * number.
     */
    private Observable<List<PhoneContact>> queryContacts(String query) {
        List<PhoneContact> contacts = new ArrayList<>();
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (name.toLowerCase().startsWith(query.toLowerCase())) {
                PhoneContact contact = new PhoneContact(name, phone);
                contacts.add(contact);
            }
        }

        if (phones != null && !phones.isClosed()) phones.close();
        // The scan has already run on the io thread by the time the list is wrapped here.
        return Observable.just(contacts);
    }
}
