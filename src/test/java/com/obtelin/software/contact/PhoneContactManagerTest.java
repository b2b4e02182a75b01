/*
 * Checks that the phone contact manager reads each contact's display name and number, with dashes
 * and spaces removed from the number. It also checks that both lists come back empty when no
 * contacts provider is registered. An in-memory ContentProvider, registered under the contacts
 * authority, keeps the rows that addContact inserts the way a contacts app does. It answers phone
 * queries by joining each phone row to the name row of the same raw contact.
 */
package com.obtelin.software.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.obtelin.software.model.SimplePhoneContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneContactManagerTest {

    /**
     * The contacts provider, as far as the calls here go: raw contacts and their data rows are
     * inserted as a contacts app inserts them; the phone view answers one row per number with the
     * contact's display name.
     */
    public static class ContactsProvider extends ContentProvider {
        private final List<ContentValues> data = new ArrayList<>();
        /**
         * Counter for raw contact ids. It is incremented before use, so the first id handed out is
         * 1.
         */
        private long rawContacts;

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // A raw contact insert stores nothing. It only hands out the next id, which the caller
            // reads from the last segment of the returned URI.
            if (uri.equals(RawContacts.CONTENT_URI)) {
                return Uri.withAppendedPath(uri, String.valueOf(++rawContacts));
            }
            // The values are copied, so later changes to the caller's ContentValues can't alter
            // the stored row.
            data.add(new ContentValues(values));
            return Uri.withAppendedPath(uri, String.valueOf(data.size()));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the phone view is answered; any other URI gets a null cursor.
            if (!uri.equals(Phone.CONTENT_URI)) return null;
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues phone : data) {
                if (!Phone.CONTENT_ITEM_TYPE.equals(phone.getAsString(Data.MIMETYPE))) continue;
                String name = null;
                // Scans every row for a name row with the same raw contact id. If several match,
                // the last one wins; if none matches, the name stays null.
                for (ContentValues row : data) {
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))
                            && row.getAsLong(Data.RAW_CONTACT_ID).equals(phone.getAsLong(Data.RAW_CONTACT_ID))) {
                        name = row.getAsString(StructuredName.DISPLAY_NAME);
                    }
                }
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The name column is filled from the joined name row. Every other requested
                    // column comes from the phone row itself, and is null when that row lacks it.
                    out[i] = Phone.DISPLAY_NAME.equals(projection[i]) ? name : phone.getAsString(projection[i]);
                }
                cursor.addRow(out);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void addContact(ContentResolver resolver, String name, String number) {
        // The new raw contact id is parsed from the URI the provider returns, so the name row and
        // phone row below share it.
        long id = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
        ContentValues nameRow = new ContentValues();
        nameRow.put(Data.RAW_CONTACT_ID, id);
        nameRow.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, nameRow);
        ContentValues phoneRow = new ContentValues();
        phoneRow.put(Data.RAW_CONTACT_ID, id);
        phoneRow.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phoneRow.put(Phone.NUMBER, number);
        phoneRow.put(Phone.TYPE, Phone.TYPE_MOBILE);
        resolver.insert(Data.CONTENT_URI, phoneRow);
    }

    @Test
    public void readsNamesAndNumbersOfThePhonesContacts() {
        // The fake provider is registered under the contacts authority, so queries through the
        // app's resolver reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        addContact(context.getContentResolver(), "张三", "138-0013 8000");
        addContact(context.getContentResolver(), "李四", "13912345678");

        PhoneContactManager manager = PhoneContactManager.getInstance();
        manager.init(context);
        List<SimplePhoneContactInfo> infos = manager.getAllContactInfo();

        // Results are compared in insertion order, because the fake provider lists phone rows in
        // the order they were added. "138-0013 8000" must come back as "13800138000".
        assertEquals(2, infos.size());
        assertEquals("张三", infos.get(0).name);
        assertEquals("13800138000", infos.get(0).phone);
        assertEquals("李四", infos.get(1).name);
        assertEquals("13912345678", infos.get(1).phone);
        List<String> numbers = manager.getAllContactPhoneNumber();
        assertEquals(2, numbers.size());
        assertEquals("13800138000", numbers.get(0));
        assertEquals("13912345678", numbers.get(1));
    }

    @Test
    public void noContactsProviderGivesEmptyLists() {
        // No provider is set up in this test, so both lists must come back empty rather than fail.
        PhoneContactManager manager = PhoneContactManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        assertTrue(manager.getAllContactInfo().isEmpty());
        assertTrue(manager.getAllContactPhoneNumber().isEmpty());
    }
}
