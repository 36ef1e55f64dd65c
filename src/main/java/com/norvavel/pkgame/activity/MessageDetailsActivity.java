/*
 * Shows one message's title, content and time. When launched with from equal to "c36", it takes
 * the three values from the intent extras and fills the views at once. Otherwise it asks
 * MobileEduService for details with "c35", and handlerDisplay fills the same fields from a result
 * whose request key is "903003". Both paths end in init, which writes the fields to the views.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.MessageInfo;

public class MessageDetailsActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tvTime;
	private Intent intent;
	private String from;
	private String strContent;
	private String title;
	private String days;
	private MessageInfo info;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("message_activity_details","layout"));

		TextView tv=(TextView) findViewById(getApplication().getResources().getIdentifier("tv_left", "id",getApplication().getPackageName()));
		tv.setText("活动");
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(getApplication().getResources().getIdentifier("tv_right", "id",getApplication().getPackageName()))).setVisibility(View.GONE);
		
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		 tvTitle = (TextView) findViewById(getResId("title","id"));
		 tvContent = (TextView) findViewById(getResId("content","id"));
		 tvTime = (TextView) findViewById(getResId("time","id"));
		 intent = this.getIntent();
		 from = intent.getStringExtra("from");
		 // Putting the constant first means a missing from extra goes to the service branch
		 // instead of throwing.
		 if("c36".equals(from)) {
			 title = intent.getStringExtra("title");
			 strContent = intent.getStringExtra("content");
			 days = intent.getStringExtra("days");
			 init();
		 } else {
			 MobileEduService.getInstance().queryMessagesDetails(this, "c35");
		 }
		addActivityFromList(this);
	}
	
	/**
	 * Reads title, strContent and days, so they must be assigned before it runs. The content view
	 * gets web and phone link detection, plus a movement method so that taps on links are handled.
	 */
	private void init() {
		tvTitle.setText(title);
		tvContent.setText(strContent);
		tvTime.setText(days);
		tvContent.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	public void handlerDisplay(BaseInfo result) {
		// A null result, or one with any other request key, is ignored and the views keep their
		// current text.
		if (result != null) {
			if (result.getRequestKey().equals("903003")) {
				// Only results with this key are cast to MessageInfo.
				info = (MessageInfo) result;
				title = info.getName();
				strContent = info.getInfo();
				days = info.getDays();
				init();
			}
		}
	}
	
	private int getResId(String name,String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}
}
