/*
 * Lets the user pick up to six phone contacts to invite, and returns the picks to the caller as a
 * Bundle mapping phone number to name. initAdapter fills UserInfoAdapter from the device's phone
 * contacts, then marks as checked any contact whose phone and name match an entry in the launch
 * extras. Each row's click listener toggles its contact and enforces the limit: at six it locks
 * every remaining unchecked row, and when the count drops back to five it unlocks them. The OK
 * button collects all checked contacts into the result.
 */
package com.norvavel.pkgame.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 类描述：邀请用户
 */
public class InviteGauntletActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_ok;
	private Button btn_cancel;
	private ListView contacts;
	private TextView title; // 底部说明
	private UserInfoAdapter adapter;
	private TextView tvLeft; // 标题左
	private TextView tvRight; // 标题右
	/**
	 * Number of contacts passed in through the launch extras; when it is non-zero, OK goes ahead
	 * even if the user checks nothing new.
	 */
	private int count = 0;

	/**
	 * 创建Activity时所调用
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int Rid = getRidFromLayout("aty_gauntlet_invite");
		setContentView(Rid);
		// 获取控件
		Rid = getRidFromId("g_invite_contact");
		contacts = (ListView) findViewById(Rid);
		Rid = getRidFromId("g_invite_title");
		title = (TextView) findViewById(Rid);
		Rid = getRidFromId("g_invite_ok");
		btn_ok = (Button) findViewById(Rid);
		Rid = getRidFromId("g_invite_cancel");
		btn_cancel = (Button) findViewById(Rid);

		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		tvLeft = (TextView) findViewById(getRidFromId("tv_left"));
		tvLeft.setText("< 邀请好友");
		tvRight = (TextView) findViewById(getRidFromId("tv_right"));
		tvRight.setVisibility(View.INVISIBLE);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteGauntletActivity.this.finish();
			}
		});
		adapter = new UserInfoAdapter();
		contacts.setAdapter(adapter);
		initAdapter();
	}

	/**
	 * Reads the display name and number of every phone row, so a contact with several numbers
	 * yields several rows. The extras are treated as phone-to-name pairs, the same shape onClick
	 * returns, so passing back a previous result restores its checks.
	 */
	@SuppressLint("NewApi")
	private void initAdapter() {
		ContentResolver resolver = getContentResolver();
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER }; // 使用本机的通讯录获取姓名和电话
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
				null, null, null);
		if (phoneCursor != null) {
			// Column indexes are looked up on every row, and each row becomes one unchecked,
			// checkable entry.
			while (phoneCursor.moveToNext()) {
				int cursorId = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				String name = phoneCursor.getString(cursorId);
				cursorId = phoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				String phone = phoneCursor.getString(cursorId);
				UserInfo userinfo = new UserInfo(name, phone);
				adapter.add(userinfo); // 用本用机的通讯录初始化第一个list数据
			}
			phoneCursor.close();
		}
		Intent intent = this.getIntent(); // 获取ID map
		if (intent == null) {
			return;
		}
		Bundle data = intent.getExtras();
		if (data == null || data.size() == 0) {
			return;
		}
		count = data.size();
		// Each key is a phone number and its value is the name. updateUserInfo checks every list
		// entry that matches both, so a pair absent from the device's contacts is silently
		// skipped.
		for (Iterator iterator = data.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			UserInfo user = new UserInfo(data.getString(key), key);
			adapter.updateUserInfo(user);
		}
		// With preselected contacts, the OK button gets the send background and the title shows
		// the remaining allowance, e.g. 2 checked entries give already 2 invited, 4 more allowed.
		btn_ok.setBackgroundResource(getRidFromDrawable("invate_gauntlet_send_button"));
		title.setText("（已邀请" + adapter.getCheckCount() + "好友，还可邀请"
				+ (6 - adapter.getCheckCount()) + "好友）");
	}

	/**
	 * Resolves a resource name to its id in the application's package; getIdentifier gives 0 when
	 * the name is absent.
	 */
	private int getRidFromLayout(String str) {
		String packName = getApplicationContext().getPackageName();
		return getResources().getIdentifier(str, "layout", packName);
	}

	private int getRidFromId(String str) {
		String packName = getApplicationContext().getPackageName();
		return getResources().getIdentifier(str, "id", packName);
	}

	private int getRidFromDrawable(String str) {
		String packName = getApplicationContext().getPackageName();
		return getResources().getIdentifier(str, "drawable", packName);
	}

	/**
	 * Buttons are told apart by comparing the clicked view's id with ids resolved by name at click
	 * time.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getRidFromId("g_invite_cancel")) {
			finish();
		} else if (id == getRidFromId("g_invite_ok")) {
			if ((adapter.getCheckableCheckCount() == 0)
					&& (count == 0)) {
				Toast.makeText(InviteGauntletActivity.this,
						"至少要选择一个联系人，或者点击取消", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent();
				Bundle data = new Bundle();
				// The result maps phone number to name, so two checked rows with the same number
				// collapse into one entry, with the later name winning.
				if (adapter.getCheckCount() > 0) {
					for (int i = 0; i < adapter.getCount(); i++) {
						UserInfo user = adapter.getItem(i);
						if (user.state == UserInfo.CHECKABLE_CHECK
								|| user.state == UserInfo.UNCHECKABLE_CHECK) {
							data.putString(user.phone, user.name);
						}
					}
				}
				// 调用结束之后，关闭这个activity
				System.out.println(data.size());
				intent.putExtras(data);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	// 联系人及其选中状态
	private class UserInfo {
		/**
		 * Checkable states toggle on click. The uncheckable ones mark rows locked once six
		 * contacts are checked, and the click listener ignores those rows.
		 */
		private static final int CHECKABLE_UNCHECK = 1;
		private static final int CHECKABLE_CHECK = 2;
		private static final int UNCHECKABLE_UNCHECK = 3;
		private static final int UNCHECKABLE_CHECK = 4;
		private String name;
		private String phone;
		private int state;

		public UserInfo(String name, String phone) {
			this.name = name;
			this.phone = phone;
			this.state = CHECKABLE_UNCHECK;
		}

		private boolean isUnCheckable() {
			return (state == UserInfo.UNCHECKABLE_UNCHECK
					|| state == UserInfo.UNCHECKABLE_CHECK);
		}

	}

	// 定制ListView的数据源
	private class UserInfoAdapter extends BaseAdapter {
		private ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		private ArrayList<ImageView> listview = new ArrayList<ImageView>();

		public void add(UserInfo userinfo) {
			list.add(userinfo);
		}

		/**
		 * Counts checked entries of either kind; this is the figure that both the six-contact
		 * limit and the title use.
		 */
		public int getCheckCount() {
			int num = 0;
			for (int i = 0; i < this.getCount(); i++) {
				if ((list.get(i).state == UserInfo.CHECKABLE_CHECK)
						|| (list.get(i).state == UserInfo.UNCHECKABLE_CHECK)) {
					num++;
				}
			}
			return num;
		}

		/**
		 * Counts only checkable checked entries; onClick uses it together with count to decide
		 * whether anything was chosen.
		 */
		public int getCheckableCheckCount() {
			int num = 0;
			for (int i = 0; i < this.getCount(); i++) {
				if ((list.get(i).state == UserInfo.CHECKABLE_CHECK)) {
					num++;
				}
			}
			return num;
		}

		/**
		 * Matches on both phone and name and marks every matching entry, so duplicates in the
		 * contact list are all checked.
		 */
		public void updateUserInfo(UserInfo userinfo) {
			for (int i = 0; i < this.getCount(); i++) {
				UserInfo u = list.get(i);
				if (u.phone.equals(userinfo.phone)
						&& u.name.equals(userinfo.name))
					u.state = UserInfo.CHECKABLE_CHECK;
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public UserInfo getItem(int position) {
			return list.get(position);
		}

		public void removeItem(int positon) {
			list.remove(positon);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public final class ViewHolder {
			public TextView tv;
			public ImageView img;
			public View layout;
		}

		/**
		 * Rows are recycled through a ViewHolder stored as the view tag. The check icon is chosen
		 * from the entry's state on every bind, so a recycled row never keeps a previous contact's
		 * icon.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final UserInfo userinfo = list.get(position);
			ViewHolder holder;
			int Rid = getRidFromLayout("gauntlet_invite_cell");
			// 尝试取出item布局中的对象
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				// 创建出一个ViewHolder对象
				holder = new ViewHolder();
				// 使用LayoutInflater装载item的布局文件
				LinearLayout layout = (LinearLayout) inflater.inflate(Rid,
						null);
				holder.layout = layout;
				holder.tv = (TextView) layout
						.findViewById(getRidFromId("g_invite_name"));
				holder.img = (ImageView) layout
						.findViewById(getRidFromId("g_invite_check"));

				convertView = layout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(userinfo.name);
			if (userinfo.isUnCheckable()) {
				if (userinfo.state == UserInfo.UNCHECKABLE_CHECK) {
					holder.img.setBackgroundResource(getRidFromDrawable("unselected_check"));
				} else {
					holder.img.setBackgroundResource(getRidFromDrawable("check_buke"));
				}
			} else {

				if (userinfo.state == UserInfo.CHECKABLE_CHECK) {
					holder.img.setBackgroundResource(getRidFromDrawable("check"));
				} else {

					holder.img.setBackgroundResource(getRidFromDrawable("uncheck"));
				}
			}
			// A fresh listener is attached on every bind, capturing this position and entry;
			// locked rows ignore clicks.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!userinfo.isUnCheckable()) {
						ImageView image = (ImageView) v
								.findViewById(getRidFromId("g_invite_check"));
						// With six already checked, clicking an unchecked row does nothing.
						if (adapter.getCheckCount() == 6
								&& userinfo.state == UserInfo.CHECKABLE_UNCHECK) {
							return;
						}
						if (userinfo.state == UserInfo.CHECKABLE_CHECK) {
							list.get(position).state = UserInfo.CHECKABLE_UNCHECK;
							userinfo.state = UserInfo.CHECKABLE_UNCHECK;
						} else {
							list.get(position).state = UserInfo.CHECKABLE_CHECK;
							userinfo.state = UserInfo.CHECKABLE_CHECK;
						}

						if (userinfo.state == UserInfo.CHECKABLE_CHECK) {
							image.setBackgroundResource(getRidFromDrawable("check"));
							// Reaching six locks every unchecked entry, then repaints only the
							// rows on screen; off-screen rows pick up the locked icon when getView
							// binds them.
							if (adapter.getCheckCount() == 6) {
								for (int i = 0; i < adapter.getCount(); i++) {
									UserInfo u = adapter.getItem(i);
									if (u.state == UserInfo.CHECKABLE_UNCHECK) {
										u.state = UserInfo.UNCHECKABLE_UNCHECK;
									}
								}
								int rowPosition = contacts.getFirstVisiblePosition();
								for (int i = 0; i < contacts.getChildCount(); i++) {
									LinearLayout row = (LinearLayout) contacts
											.getChildAt(i);
									// The check icon is taken as the third child of the row
									// layout, and rowPosition walks adapter positions from the first
									// visible one in step with the child index.
									ImageView locImage = (ImageView) row
											.getChildAt(2);
									UserInfo u = adapter.getItem(rowPosition);
									if (u.state == UserInfo.UNCHECKABLE_UNCHECK)
										locImage.setBackgroundResource(getRidFromDrawable("check_buke"));
									rowPosition++;
								}
							}
						} else {
							image.setBackgroundResource(getRidFromDrawable("uncheck"));
							// Dropping from six to five, the count right after an uncheck, unlocks
							// the locked entries and repaints the visible ones the same way.
							if (adapter.getCheckCount() == 5) {
								for (int i = 0; i < adapter.getCount(); i++) {
									UserInfo u = adapter.getItem(i);
									if (u.state == UserInfo.UNCHECKABLE_UNCHECK) {
										u.state = UserInfo.CHECKABLE_UNCHECK;
									}
								}
								int rowPosition = contacts.getFirstVisiblePosition();
								for (int i = 0; i < contacts.getChildCount(); i++) {
									LinearLayout row = (LinearLayout) contacts
											.getChildAt(i);
									ImageView locImage = (ImageView) row
											.getChildAt(2);
									UserInfo u = adapter.getItem(rowPosition);
									if (u.state == UserInfo.CHECKABLE_UNCHECK)
										locImage.setBackgroundResource(getRidFromDrawable("uncheck"));
									rowPosition++;
								}
							}
						}
						// Title example: four checked gives already 4 invited, 2 more allowed, and
						// six gives the at-limit text.
						int count = adapter.getCheckCount();
						if (count < 6) {
							title.setText("（已邀请" + adapter.getCheckCount()
									+ "好友，还可邀请" + (6 - count) + "好友）");
						} else {
							title.setText("（已邀请" + adapter.getCheckCount()
									+ "好友，达到邀请上限）");
						}
					}

				}
			});
			return convertView;
		}

	}

	/**
	 * Resolves a style name to its id in the same way as the other lookups.
	 */
	private int getRidFromStyle(String str) {
		return getResources().getIdentifier(str, "style", getPackageName());
	}

}
