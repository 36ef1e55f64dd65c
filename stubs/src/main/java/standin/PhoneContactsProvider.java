/*
 * Stand-in for the phone's contacts provider (ContactsContract, authority "com.android.contacts"),
 * which a device has and Robolectric does not: a small fixed address book, answered for the
 * phone-number query InviteGauntletActivity makes. A test registers it with
 * Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class PhoneContactsProvider extends ContentProvider {
	/** Name and number of each phone row. */
	public static final String[][] CONTACTS = { { "张伟", "13800000001" }, { "王芳", "13800000002" },
			{ "李娜", "13800000003" }, { "刘洋", "13800000004" }, { "陈静", "13800000005" }, { "杨帆", "13800000006" },
			{ "赵磊", "13800000007" }, { "黄敏", "13800000008" } };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] c : CONTACTS) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = Phone.DISPLAY_NAME.equals(projection[i]) ? c[0] : Phone.NUMBER.equals(projection[i]) ? c[1] : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return Phone.CONTENT_ITEM_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
