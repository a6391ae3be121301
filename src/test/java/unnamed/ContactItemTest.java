package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.melritra.pandora.model.domains.types.Contact;

public class ContactItemTest {

    @Test
    public void newPhoneIsStoredAsBothPhoneTypes() {
        ContactItem phone = new ContactItem("+79001234567", null, null, true, false, 3, true);
        assertTrue(phone.shouldDuplicate());
        Contact first = phone.toContact();
        phone.setType(2);
        Contact second = phone.toContact();
        assertEquals(Integer.valueOf(3), first.getType());
        assertEquals(Integer.valueOf(2), second.getType());
        assertEquals("+79001234567", second.getValue());
        assertEquals(Integer.valueOf(1), second.getEnabled());
        assertFalse(new ContactItem("a@b.c", null, "cannot delete", true, true, 1, true).shouldDuplicate());
    }

    @Test
    public void onlyPhonesAreCheckedAgainstThePhonePattern() {
        ContactItem phone = new ContactItem(null, null, null, true, false, 2, true);
        assertTrue("+79001234567".matches(phone.getPattern()));
        assertFalse("12-34".matches(phone.getPattern()));
        ContactItem main = new ContactItem(null, null, "cannot delete", true, true, 1, true);
        assertNull(main.getPattern());
        assertTrue(main.isDeleteHidden());
    }
}
