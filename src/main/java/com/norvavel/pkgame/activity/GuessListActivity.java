/*
 * Shows a paged list of guesses for the user to pick one from, and hands the chosen id back to the
 * caller. onCreate builds the title bar and the pull-to-refresh list, then asks MobileEduService
 * for the first page. Results arrive in handlerDisplay, which appends each non-empty page to one
 * shared PKInfo and advances the page counter, so a pull fetches the next page rather than
 * reloading.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.adapter.GuessListAdapter;
import com.norvavel.pkgame.pullToFresh.PullToRefreshBase;
import com.norvavel.pkgame.pullToFresh.PullToRefreshListView;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.PKInfo;

public class GuessListActivity extends BaseActivity {

	private PullToRefreshListView refreshListView;
	private GuessListAdapter adapter;
	private PKInfo pkInfo;
	
	/**
	 * Next page to request. It starts at 1 and only moves on when a page comes back with entries,
	 * so an empty reply leaves it in place and the next pull asks for the same page again.
	 */
	private int currentPageNumber=1;
	private String guessNumber="5";
	private ListView listView;
	/**
	 * 创建Activity时所调用
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pkInfo = new PKInfo();
		// Layout and view ids are looked up by name at runtime instead of through R constants.
		setContentView(getApplication().getResources().getIdentifier("guess_list_layout_tom", "layout", getApplication().getPackageName()));
		Log.i("GuessListActivity", "GuessListActivity");
		TextView leftBtn = (TextView) findViewById(getApplication().getResources().getIdentifier("tv_left", "id", getApplication().getPackageName()));  
		TextView rightBtn = (TextView) findViewById(getApplication().getResources().getIdentifier("tv_right", "id", getApplication().getPackageName()));  
		leftBtn.setText("< 竞猜列表");
		leftBtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	finish();
            }  
        });
		rightBtn.setVisibility(View.INVISIBLE);
		
		refreshListView = (PullToRefreshListView)findViewById(getApplication().getResources().getIdentifier("myexploits_listView", "id", getApplication().getPackageName()));
		refreshListView.init(2);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(boolean isScrollToTop) {
				MobileEduService.getInstance().queryGuessListData(GuessListActivity.this, "", currentPageNumber+"", guessNumber, 2);
			}
		});
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The clicked position indexes straight into the accumulated guess list, whose
				// order matches the adapter built from it.
				intent.putExtra("id", pkInfo.getGuessInfoList().get(position).getId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		// 加载数据
		MobileEduService.getInstance().queryGuessListData(this, "", currentPageNumber+"", guessNumber, 1);
		addActivityFromList(this);
	}
	
	/**
	 * Only results tagged with request key 901170 are handled; anything else, including null,
	 * only stops the refresh spinner.
	 */
	@Override
	public void handlerDisplay(BaseInfo objInfo) {
		if(objInfo==null||(!objInfo.getRequestKey().equals("901170"))){
			refreshListView.onRefreshComplete();
			return;
		}
		PKInfo viewPKInfo = (PKInfo) objInfo;
		if(viewPKInfo.getGuessInfoList().size()==0){
			Toast.makeText(this, "已经都在这里了", Toast.LENGTH_SHORT).show();
		}else{
			currentPageNumber++;
			pkInfo.getGuessInfoList().addAll(viewPKInfo.getGuessInfoList());
			if(pkInfo.getGuessInfoList().size()!=0){
				// After each non-empty page, a new adapter over the whole accumulated list
				// replaces the previous one.
				adapter = new GuessListAdapter(this,pkInfo);
				listView.setAdapter(adapter);
			}
		}
		refreshListView.onRefreshComplete();
		
	}
	
}
