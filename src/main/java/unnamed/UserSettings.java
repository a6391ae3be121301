/*
 * Holds the signed-in user's account state in memory. Only login, user name, the auto-login and
 * smart-lock flags and the password go to a private SharedPreferences file. The constructor loads
 * that subset immediately, while session id, profile, balance, bundles, contacts, service centers
 * and devices live only in memory. The password passes through the cipher on save and back on
 * load, so the cipher must exist before load() runs. Contact changes lock on this instance, and
 * readers get copies.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.StatResult;
import ru.melritra.pandora.model.domains.types.Contact;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.ServiceCenter;

public class UserSettings
{
    public static final String PREFS_USER_NAME = "UserSettings.user_name";
    public static final String PREFS_LOGIN = "UserSettings.login";
    public static final String PREFS_PASSWORD = "UserSettings.password";
    public static final String PREFS_AUTO_LOGIN = "UserSettings.auto_login";
    public static final String PREFS_SMART_LOCK = "UserSettings.PREFS_SMART_LOCK";

    private SharedPreferences prefs;

    //User Data
    private String sessionId;
    private String login;
    private String password;
    private String userName;
    private String language;
    private String region;
    private String countryCode;
    private boolean autoLogin;
    private boolean smartLock;
    private Double balance;
    private Map<String, PaidBundle> bundles = new HashMap<>();
    /**
     * Wrapped as a synchronized list. Every method here that touches it also locks on this
     * instance, and getContacts hands out copies.
     */
    private List<Contact> contacts = Collections.synchronizedList(new ArrayList<Contact>());
    private List<ServiceCenter> serviceCenters = new ArrayList<>();
    private Map<String, StatResult> statResults = new HashMap<>();

    private AesCipher passwordCipher;

    // Profile of the signed-in user (GET users/profile) and the devices that came with it
    private String name;
    private String surname;
    private String patronymic;
    private String email;
    private String workEmail;
    private List<Device> devices = new ArrayList<>();

    public UserSettings()
    {
        // Built before load() below, because load() decrypts the stored password and skips that
        // step while the cipher is null.
        this.passwordCipher = new AesCipher(PandoraApplication.getContext().getString(R.string.password_crypt_key));
        this.prefs = PandoraApplication.getAppComponent().getContext().getSharedPreferences("UserStorage", Context.MODE_PRIVATE);

        this.load();
    }

    /**
     * Writes only the persisted subset, with apply(). Per SharedPreferences rules, putString with
     * a null login or user name removes that key. A null password leaves any stored encrypted
     * value untouched, so the next load() restores it.
     */
    public void save()
    {
        final SharedPreferences.Editor e = this.prefs.edit();

        e.putString(PREFS_LOGIN, this.login);

        e.putString(PREFS_USER_NAME, this.userName);
        e.putBoolean(PREFS_AUTO_LOGIN, this.autoLogin);
        e.putBoolean(PREFS_SMART_LOCK, this.smartLock);

        if (this.password != null && this.passwordCipher != null)
        {
            e.putString(PREFS_PASSWORD, this.passwordCipher.encrypt(this.password));
        }

        e.apply();
    }

    /**
     * Reads the persisted subset back, decrypting the password only when its key exists; a missing
     * key leaves the in-memory password unchanged. statResults becomes a new empty map each time,
     * while contacts and the other memory-only fields keep their current values.
     */
    public void load()
    {
        if (this.prefs.contains(PREFS_PASSWORD) && this.passwordCipher != null)
            this.password = this.passwordCipher.decrypt(this.prefs.getString(PREFS_PASSWORD, ""));

        this.login = this.prefs.getString(PREFS_LOGIN, null);
        this.autoLogin = this.prefs.getBoolean(PREFS_AUTO_LOGIN, false);
        this.smartLock = this.prefs.getBoolean(PREFS_SMART_LOCK, false);
        this.userName = this.prefs.getString(PREFS_USER_NAME, null);

        this.statResults = new HashMap<>();
    }

    //---------------------------------------------------------

    public void updateContact(final Contact newContact)
    {
        // Replaces the contact whose id equals newContact's id at the same position, or appends
        // newContact when none matches. i counts every element passed, null entries and null-id
        // entries included, so it ends at the match or at the list size. For example, [A(1), B(2),
        // C(3)] with id 2 gives [A, new, C], and with id 4 gives [A, B, C, new]. A newContact with
        // a null id is always appended.
        synchronized (this)
        {
            int i = 0;

            for (Contact c : contacts)
            {
                if (c != null)
                {
                    if (c.getId() != null)
                    {
                        if (c.getId().equals(newContact.getId()))
                        {
                            this.contacts.remove(c);
                            // Leaving right after remove() matters because the for-each iterator
                            // can throw ConcurrentModificationException if it advances after the
                            // list shrinks. Skipping i++ also keeps i at the removed position.
                            break;
                        }
                    }
                }

                i++;
            }

            this.contacts.add(i, newContact);
        }
    }

    /**
     * Appends without checking for an existing contact with the same id; updateContact is the
     * replacing path.
     */
    public void addContact(final Contact contact)
    {
        synchronized (this)
        {
            this.contacts.add(contact);
        }
    }

    /**
     * Removes the first element equal to contact by its equals method; an absent contact leaves
     * the list unchanged.
     */
    public void removeContact(final Contact contact)
    {
        synchronized (this)
        {
            if (this.contacts == null) return;

            this.contacts.remove(contact);
        }
    }

    /** The account's main phone (contact type 1) as a number; 0 when there is none. */
    public long getPhoneNumber()
    {
        // Scans a copy from getContacts, so no lock is held while parsing. Non-digits are stripped
        // from the name, so "(12) 34-56" gives 123456, and the first type-1 contact with 1 to 18
        // digits wins. The under-19 limit keeps parseLong from overflowing, since every 18-digit
        // number fits in a long.
        for (Contact contact : getContacts()) {
            String digits = contact.getName() == null ? "" : contact.getName().replaceAll("\\D", "");
            if (contact.getType() == 1 && !digits.isEmpty() && digits.length() < 19) return Long.parseLong(digits);
        }
        return 0;
    }

    /**
     * Copies under the lock, so callers can iterate or change the result without blocking or
     * altering the stored list.
     */
    public List<Contact> getContacts()
    {
        final ArrayList<Contact> arr = new ArrayList<>();

        synchronized (this)
        {
            arr.addAll(this.contacts);
        }

        return arr;
    }

    /**
     * Scans linearly, comparing each key to name. It never returns null: when bundles is null or
     * no key matches, including for a null name, it returns a new PaidBundle.
     */
    public PaidBundle getBundle(final String name)
    {
        if (this.bundles != null)
        {
            for (Map.Entry<String, PaidBundle> entry : this.bundles.entrySet())
            {
                if (entry.getKey().equals(name))
                    return entry.getValue();
            }
        }

        return new PaidBundle();
    }

    //---------------------------------------------------------

    public String getSessionId()
    {
        return this.sessionId;
    }

    public String getLogin()
    {
        return this.login;
    }

    public String getPassword()
    {
        return this.password;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public boolean isAutoLogin()
    {
        return this.autoLogin;
    }

    public boolean isSmartLock()
    {
        return this.smartLock;
    }

    public String getLanguage()
    {
        return this.language;
    }

    public String getRegion()
    {
        return this.region;
    }

    public String getCountryCode()
    {
        return this.countryCode;
    }

    public List<ServiceCenter> getServiceCenters()
    {
        return this.serviceCenters;
    }

    public Double getBalance()
    {
        return this.balance;
    }

    /**
     * Returns the live map, which load() swaps for a new empty one. A reference held across load()
     * keeps the old contents.
     */
    public Map<String, StatResult> getStatResults()
    {
        return this.statResults;
    }

    //---------------------------------------------------------

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public void setServiceCenters(List<ServiceCenter> serviceCenters)
    {
        this.serviceCenters = serviceCenters;
    }

    public void setAutoLogin(boolean autoLogin)
    {
        this.autoLogin = autoLogin;
    }

    public void setSmartLock(boolean smartLock)
    {
        this.smartLock = smartLock;
    }

    public void setBundles(Map<String, PaidBundle> bundles)
    {
        this.bundles = bundles;
    }

    /**
     * Wraps the caller's list as a view, not a copy, so the caller's reference still reaches the
     * same elements. Locking on this keeps the swap from interleaving with the contact methods.
     */
    public synchronized void setContacts(List<Contact> contacts)
    {
        this.contacts = Collections.synchronizedList(contacts);
    }

    public void setBalance(Double balance)
    {
        this.balance = balance;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getSurname() { return surname; }

    public void setSurname(String surname) { this.surname = surname; }

    public String getPatronymic() { return patronymic; }

    public void setPatronymic(String patronymic) { this.patronymic = patronymic; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getWorkEmail() { return workEmail; }

    public void setWorkEmail(String workEmail) { this.workEmail = workEmail; }

    public List<Device> getDevices() { return devices; }

    /**
     * Turns null into an empty list, so getDevices never returns null.
     */
    public void setDevices(List<Device> devices) { this.devices = devices != null ? devices : new ArrayList<Device>(); }

    public Map<String, StatResult> getStats() { return getStatResults(); }
}
