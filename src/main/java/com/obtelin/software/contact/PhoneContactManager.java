/*
 * Reads phone numbers from the device contacts provider through one process-wide instance.
 * getInstance creates the object lazily, and init must run before either query because both reach
 * the content resolver through the stored context. Each query walks a cursor over the phone data
 * rows and strips separators from every number with PhoneNumberUtils. It collects the results into
 * a new list: names paired with numbers in one method, bare numbers in the other.
 */
package com.obtelin.software.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import com.obtelin.software.model.SimplePhoneContactInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactManager {

    private Context context;

    /**
     * Volatile so that a thread which sees a non-null reference also sees a fully built object
     * under the double-checked locking below.
     */
    private static volatile PhoneContactManager instance;

    public static PhoneContactManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PhoneContactManager.class) {
                if (instance == null) {
                    instance = new PhoneContactManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context){
        // Keeping the application context stops the singleton from holding on to an activity
        // passed in; a later init replaces the stored context.
        this.context = context.getApplicationContext();
    }

    public List<SimplePhoneContactInfo> getAllContactInfo() {
        List<SimplePhoneContactInfo> phoneContactInfos = new ArrayList<>();

        // The order matters: index 0 is the name and index 1 the number, as read below.
        String[] PHONES_PROJECTION = new String[]{
                Phone.DISPLAY_NAME, Phone.NUMBER};

        ContentResolver resolver = this.context.getContentResolver();
        // With no selection or sort, every phone row comes back. Rows are per number, so a contact
        // with two numbers yields two entries with the same name.
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        // A null cursor skips the loop and returns an empty list.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                int PhoneNumberIdx = phoneCursor.getColumnIndex(PHONES_PROJECTION[1]);
                int PhoneNameIdx = phoneCursor.getColumnIndex(PHONES_PROJECTION[0]);

                String PhoneNumContent = phoneCursor.getString(PhoneNumberIdx);
                // Separators are dropped, so "+1 (555) 123-4567" becomes "+15551234567".
                PhoneNumContent = PhoneNumberUtils.stripSeparators(PhoneNumContent);

                String PhoneNameContent = phoneCursor.getString(PhoneNameIdx);

                SimplePhoneContactInfo info = new SimplePhoneContactInfo();
                info.setName(PhoneNameContent);
                info.setPhone(PhoneNumContent);
                phoneContactInfos.add(info);
            }

            phoneCursor.close();
        }

        return phoneContactInfos;
    }

    /**
     * The same query as getAllContactInfo but projecting only the number, so duplicate numbers
     * from different contacts are kept.
     */
    public List<String> getAllContactPhoneNumber() {
        List<String> phoneNumList = new ArrayList<>();
        String[] PHONES_PROJECTION = new String[]{
                Phone.NUMBER};

        ContentResolver resolver = this.context.getContentResolver();

        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                int PhoneNumberIdx = phoneCursor.getColumnIndex(PHONES_PROJECTION[0]);

                String PhoneNumContent = phoneCursor.getString(PhoneNumberIdx);

                PhoneNumContent = PhoneNumberUtils.stripSeparators(PhoneNumContent);
                phoneNumList.add(PhoneNumContent);
            }
            phoneCursor.close();
        }

        return phoneNumList;
    }

}
