/*
 * Shows the player's messages in a list, marks them as read, and opens one message in detail when
 * a row is tapped. onCreate first sets Flag.isRead and broadcasts an intent. It then fills the
 * adapter from the DBHelper rows so something shows at once, and starts a MobileEduService query.
 * handlerDisplay later re-reads the same database rows rather than using its argument. A tapped
 * row passes its name, info and days to MessageDetailsActivity with from set to "c36", so that
 * screen needs no request of its own.
 */
package com.norvavel.pkgame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.pkgame.service.Flag;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.MessageInfo;
import com.norvavel.pkgame.sqlite.DBHelper;

import java.util.List;

public class MessageActivity extends BaseActivity{
	private ListView messageListview;
	private Adapter adapter;
	private TextView textView;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("message_activity","layout"));
		
		Flag.isRead = true;
		// The broadcast always carries readMessage=true; newMe is added only while
		// Flag.MEBUBBLEISOPEN is set.
		Intent intent = new Intent("xiaoxiqipao");
		intent.putExtra("readMessage",true);
		if (Flag.MEBUBBLEISOPEN){
			intent.putExtra("newMe",true);
		}
		intent.setFlags(23);
		sendBroadcast(intent);
		
		// Kept as a field because handlerDisplay hides it once the list has rows; if the list
		// stays empty it remains visible.
		textView = (TextView) findViewById(getApplication().getResources().getIdentifier("textView1", "id",getApplication().getPackageName()));
		TextView tv=(TextView) findViewById(getApplication().getResources().getIdentifier("tv_left", "id",getApplication().getPackageName()));
		tv.setText("消息");
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		tv=(TextView) findViewById(getApplication().getResources().getIdentifier("tv_right", "id",getApplication().getPackageName()));
		tv.setVisibility(View.GONE);
		
		// Ids and layouts are looked up by name at run time, and getIdentifier returns 0 when no
		// resource matches that name.
		messageListview = (ListView)findViewById(getResId("listView1","id"));
		adapter = new Adapter(this);
		messageListview.setAdapter(adapter);
		messageListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// index is a position in the adapter's current list, so the item is the same
				// MessageInfo that getView drew for that row.
				MessageInfo vo=(MessageInfo)adapter.getItem(index);
				Intent intent = new Intent(MessageActivity.this, MessageDetailsActivity.class);
				intent.putExtra("title", vo.getName());
				intent.putExtra("content", vo.getInfo());
				intent.putExtra("days", vo.getDays());
				// This marker makes MessageDetailsActivity read the three extras instead of
				// querying the service.
				intent.putExtra("from", "c36");
				startActivity(intent);
			}
		});
		// Stored rows are shown before the service query finishes.
		DBHelper dbHelper = DBHelper.getInstance(this);
		adapter.setList(dbHelper.queryMessages());
		adapter.notifyDataSetChanged();
		String from = getIntent().getStringExtra("from");
		getIntent().getStringExtra("isHasMsg");
		MobileEduService.getInstance().queryMessages(this, from,this);
		addActivityFromList(this);
	}
	
	/**
	 * Resolves a resource of the given type by name in the application's own package.
	 */
	private int getResId(String name,String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}
	
	@Override
	public void handlerDisplay(BaseInfo result) {
		// The result argument is not read; the list is rebuilt from the database each time, so it
		// shows whatever rows are stored by then.
		DBHelper dbHelper = DBHelper.getInstance(this);
		adapter.setList(dbHelper.queryMessages());
		if(adapter.getCount() > 0) {
			textView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();

	}
	
	/**
	 * Renders MessageInfo rows from a list that only setList assigns; until then getCount reports
	 * no rows.
	 */
	class Adapter extends BaseAdapter {

		public Adapter(Context context) {
			
		}
		
		public void setList(List<MessageInfo> list) {
			this.list=list;
		}
		

		private List<MessageInfo> list;
		@Override
		public int getCount() {
			int size = 0;
			// A null or empty list both give 0, so the ListView never calls getItem or getView on
			// a missing list.
			if (list != null && list.size() > 0) {
				size = list.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids change when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			MessageInfo vo=list.get(position);
			LayoutInflater inflater = (LayoutInflater) MessageActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int Rid = getRidFromLayout("message_activity_item");
			// A new row is inflated once and its child views are cached in a ViewHolder stored as
			// the tag; recycled rows take the holder back from the tag instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=(LinearLayout)inflater.inflate(Rid, null);
				holder.layout = convertView;
				holder.title = (TextView)convertView.findViewById(getRidFromId("title"));
				holder.time = (TextView)convertView.findViewById(getRidFromId("time"));
				holder.content = (TextView)convertView.findViewById(getRidFromId("content"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(vo.getName());
			holder.content.setText(vo.getInfo());
			holder.time.setText(vo.getDays());
			
			// alternate row background colours
			if (position%2 == 0) {
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				convertView.setBackgroundColor(0xffedece9);
			}
			return convertView;
		}
		
		public void getCurrentTime() {
		}


		public final class ViewHolder {
			public View layout;
			public TextView title;
			public TextView content;
			public TextView time;
		}
		/**
		 * Same name lookup as getResId, with the type fixed to layout; getRidFromId below fixes it
		 * to id.
		 */
		private int getRidFromLayout(String ridname) {
			String  packName;
			packName = getApplicationContext().getPackageName();
			return getResources().getIdentifier(ridname, "layout",  
					packName);
		}
		
		private int getRidFromId(String ridname) {
			String  packName;
			packName = getApplicationContext().getPackageName();
			return getResources().getIdentifier(ridname, "id",  
					packName);
		}
	}
}
