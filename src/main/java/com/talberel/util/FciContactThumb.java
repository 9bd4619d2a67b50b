/*
 * Static helpers that read a contact's display name, first usable phone number and photo through
 * the Android contacts provider. Each method gets a ContentResolver from the passed Context,
 * queries, reads the first matching row or rows, and closes its cursor. Photo streams are decoded
 * with BitmapFactory and then closed through the shared close helper. The methods share no state
 * beyond the log tag and can be called in any order. getFacebookPhoto falls back to a stock
 * platform image, while loadContactPhoto and finalAttempt return null when no photo is found.
 */
package com.talberel.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Get the thumbnail for the given contact Id
 *
 */
public class FciContactThumb {

    /**
     * Log tag for the info messages in loadContactPhoto and getContactNumber.
     */
    private final static String TAG = "THUMB";

    /**
     * @param ctx context used to query the contact
     * @param uri uri of the contact
     * @return contact display name
     */
    public static String getDisplayName(Context ctx, Uri uri) {
        // Queries only the display-name column of the given URI and reads the first row. No row, a
        // null cursor or any exception all give null, and the finally block closes the cursor even
        // if reading fails.
        String cname = null;
        try {
            String[] projection = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
            Cursor displaycursor = ctx.getContentResolver().query(uri, projection, null, null, null);

            if (displaycursor != null) {
                try {
                    if (displaycursor.moveToFirst()) {
                        cname = displaycursor.getString(displaycursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }
                } finally {
                    displaycursor.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cname;
    }

    /**
     * @param ctx
     * @param id  id of the contact
     * @return get the thumb image for the contact
     */
    public static Bitmap loadContactPhoto(Context ctx, long id) {

        // openContactPhotoInputStream returns null when the contact has no photo, so the result
        // then stays null. Otherwise the stream is decoded and then closed.
        Bitmap photo = null;
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(),
                uri);
        if (input != null) {

            Log.i(TAG, "loadContactPhoto: input");
            photo = BitmapFactory.decodeStream(input);
            close(input);
        }

        return photo;
    }

    public static String getContactNumber(Context contactActivityObj, String contactID) {

        ContentResolver cr = contactActivityObj.getContentResolver();
        Cursor cursor = null;
        String cnum = null;
        try {
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        cnum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (cnum != null && !cnum.isEmpty() && !cnum.contains("@")) {
                            Log.i(TAG, "getContactNumbers: : cnum: " + cnum);
                            break;
                        }
                        // no usable number in this row
                        cnum = null;
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing here covers both the early break and an exception.
            if (cursor != null)
                cursor.close();
        }
        return cnum;
    }

    /**
     * Looks up the contact that owns phoneNumber through PhoneLookup, encoding the number so
     * characters such as '+' or spaces stay inside one path segment. Each miss falls back to the
     * platform's stock report image instead of null.
     */
    public static Bitmap getFacebookPhoto(Context context, String phoneNumber) {
        Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        ContentResolver cr = context.getContentResolver();
        Cursor contact = cr.query(phoneUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        Bitmap bm = null;
        if (contact.moveToFirst()) {
            long userId = contact.getLong(contact.getColumnIndex(ContactsContract.Contacts._ID));
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);
            if (uri != null) {
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
                if (input != null) {
                    bm = BitmapFactory.decodeStream(input);
                    close(input);
                } else {
                    bm = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_report_image);

                }
            } else {
                bm = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_report_image);
            }
        } else {
            bm = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_report_image);
        }
        contact.close();
        return bm;
    }

    /**
     * Closes a photo stream once it is decoded; a failure to close is only printed.
     */
    private static void close(InputStream input) {
        try {
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the PHOTO_ID of the contact's first phone row, sorted by display name, then reads the
     * Photo.PHOTO blob from the Data row with that id and decodes it. No row, no blob or an
     * exception while reading the blob yields null.
     */
    public static Bitmap finalAttempt(Context ctx, long contactId) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        byte[] photo = null;
        ContentResolver cr = ctx.getContentResolver();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor displaycursor = cr.query(uri, projection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{"" + contactId}, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (displaycursor != null) {
            if (displaycursor.moveToFirst()) {
                int photo_id = displaycursor.getInt(displaycursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                Uri u = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo_id);
                Cursor c = cr.query(u, new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
                try {
                    if (c.moveToFirst())
                        photo = c.getBlob(0);
                } catch (Exception e) {

                } finally {
                    // Both cursors are closed here whether or not the blob read throws. When there
                    // are no rows, the else branch closes the cursor instead.
                    displaycursor.close();
                    c.close();
                }

                if (photo != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                    return bm;
                }

            } else {
                displaycursor.close();
            }
        }
        return null;
    }
}
