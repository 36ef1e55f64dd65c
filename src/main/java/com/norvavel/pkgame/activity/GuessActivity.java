/*
 * The guess tab of the PK hall (extras from, isHasMsg). Each time the tab shows, the open guesses
 * are asked for (901130) and listed with GuessListAdapter; choosing one lists its options with
 * GuessListViewAdapter, whose buttons bet STAKE beans on an option (901140). The reply's message is
 * shown and the guesses are asked for again, so the chosen guess shows its new bets.
 */
package com.norvavel.pkgame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.adapter.GuessListAdapter;
import com.norvavel.pkgame.adapter.GuessListViewAdapter;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.GuessInfo;
import com.norvavel.pkgame.service.vo.PKInfo;

public class GuessActivity extends BaseActivity {
	private static final String STAKE = "100";
	private String from;
	private ListView guessLv;
	private ListView itemLv;
	private PKInfo pkInfo;
	/** 选中的竞猜 **/
	private String guessId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("guess_activity_tom", "layout"));
		((TextView) findViewById(getResId("tv_left", "id"))).setText("竞猜");
		findViewById(getResId("tv_right", "id")).setVisibility(View.INVISIBLE);
		from = getIntent().getStringExtra("from");
		itemLv = (ListView) findViewById(getResId("guess_item_listview", "id"));
		guessLv = (ListView) findViewById(getResId("guess_listview", "id"));
		guessLv.setEmptyView(findViewById(getResId("guess_empty", "id")));
		guessLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showGuess(pkInfo.getGuessInfoList().get(position));
			}
		});
		addActivityFromList(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileEduService.getInstance().queryGuess(this, from);
	}

	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		if (baseInfo == null) {
			return;
		}
		if (baseInfo.getRequestKey().equals("901130")) {
			pkInfo = (PKInfo) baseInfo;
			guessLv.setAdapter(new GuessListAdapter(this, pkInfo));
			GuessInfo chosen = null;
			for (GuessInfo guess : pkInfo.getGuessInfoList()) {
				if (guess.getGuessId().equals(guessId)) {
					chosen = guess;
				}
			}
			showGuess(chosen);
		} else if (baseInfo.getRequestKey().equals("901140")) {
			Toast.makeText(this, baseInfo.getMsg(), Toast.LENGTH_SHORT).show();
			MobileEduService.getInstance().queryGuess(this, from);
		}
	}

	/**
	 * Lists the options of the guess, or none when it is null.
	 */
	private void showGuess(final GuessInfo guess) {
		guessId = guess == null ? null : guess.getGuessId();
		itemLv.setAdapter(guess == null ? null : new GuessListViewAdapter(guess, new GuessListViewAdapter.MyButtonClickListener() {
			public void onclick(int position, String guessType) {
				MobileEduService.getInstance().submitGuess(GuessActivity.this, guess.getGuessId(), position + "", STAKE);
			}
		}, this));
	}

	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}
}
