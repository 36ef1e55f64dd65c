/*
 * Checks the contact picker in Robolectric. PhoneContactsProvider is registered under the contacts
 * authority and InviteGauntletActivity is opened. Every contact row must start unticked, and seven
 * taps must tick only the first six. Tapping OK must then return those six contacts in the result
 * extras.
 */
package com.norvavel.pkgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privetor.tom.pkgdxz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.PhoneContactsProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class InviteGauntletActivityTest {

	@Test
	public void listsTheContactsLetsSixBeTickedAndReturnsThem() {
		// Registered before setup() so that the rows already exist when the child count is checked
		// right after it.
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		InviteGauntletActivity screen = Robolectric.buildActivity(InviteGauntletActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.g_invite_contact);
		String[][] contacts = PhoneContactsProvider.CONTACTS;
		assertEquals(contacts.length, list.getChildCount());
		for (int i = 0; i < contacts.length; i++) {
			assertEquals(contacts[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.g_invite_name)).getText().toString());
			assertEquals(R.drawable.uncheck, check(list, i));
		}

		// Seven taps against a limit of six. This needs at least seven contacts, because
		// getChildAt(6) is clicked.
		for (int i = 0; i < 7; i++) {
			list.getChildAt(i).performClick();
		}
		TextView title = (TextView) screen.findViewById(R.id.g_invite_title);
		assertEquals("（已邀请6好友，达到邀请上限）", title.getText().toString());
		for (int i = 0; i < contacts.length; i++) {
			// Rows 0 to 5 show check, and every later row, including the seventh one tapped, shows
			// check_buke.
			assertEquals(i < 6 ? R.drawable.check : R.drawable.check_buke, check(list, i));
		}

		screen.findViewById(R.id.g_invite_ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Bundle picked = shadowOf(screen).getResultIntent().getExtras();
		// One extra per picked contact, keyed by column 1 with column 0 as its value, so a size of
		// 6 also rules out stray keys.
		assertEquals(6, picked.size());
		for (int i = 0; i < 6; i++) {
			assertEquals(contacts[i][0], picked.getString(contacts[i][1]));
		}
	}

	/**
	 * Compares drawables by the resource id the shadow records for the row's check background, not
	 * by pixels.
	 */
	private static int check(ListView list, int row) {
		View check = list.getChildAt(row).findViewById(R.id.g_invite_check);
		return shadowOf(check.getBackground()).getCreatedFromResId();
	}
}
