package unnamed;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.model.domains.types.Contact;

/**
 * An editable row of the profile's contact lists. Phones of one name stored as several contacts
 * (types 2 and 3) are one row that holds all their ids.
 */
public class ContactItem {
    /** A phone number with an optional leading plus, 10 to 15 digits. */
    private static final String PHONE_PATTERN = "\\+?[0-9]{10,15}";

    private final List<Long> contactIds = new ArrayList<>();
    private String value;
    private final String hint;
    private final String deleteHint;
    private boolean checked;
    private final boolean main;
    private int type;
    private final boolean editable;

    public ContactItem(String value, String hint, String deleteHint, boolean checked, boolean main, int type, boolean editable) {
        this.value = value;
        this.hint = hint;
        this.deleteHint = deleteHint;
        this.checked = checked;
        this.main = main;
        this.type = type;
        this.editable = editable;
    }

    public List<Long> getContactIds() {
        return contactIds;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHint() {
        return hint;
    }

    /** Rows that carry a "cannot delete" hint keep their delete button hidden. */
    public boolean isDeleteHidden() {
        return deleteHint != null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean hasToggle() {
        return true;
    }

    /** 1 shows the value in an input field, 0 as plain text. */
    public int getMode() {
        return editable ? 1 : 0;
    }

    public boolean isPhone() {
        return type == 2 || type == 3;
    }

    public String getPattern() {
        return isPhone() ? PHONE_PATTERN : null;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** A new phone is stored as a type 3 and a type 2 contact, as loaded phones are. */
    public boolean shouldDuplicate() {
        return type == 3;
    }

    public Contact toContact() {
        Contact contact = new Contact();
        contact.setName(value);
        contact.setValue(value);
        contact.setType(type);
        contact.setEnabled(checked ? 1 : 0);
        contact.setIs_main(main ? 1 : 0);
        return contact;
    }
}
