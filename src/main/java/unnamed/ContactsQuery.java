package unnamed;

import android.provider.ContactsContract;

/** The columns readContacts reads from the phone numbers table. */
public final class ContactsQuery {
    public static final String[] PHONE_PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };
}
