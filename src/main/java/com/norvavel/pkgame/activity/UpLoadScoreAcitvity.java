/*
 * Runs when a game ends and uploads the score, keeping a pending best score in shared preferences
 * whenever the upload cannot happen. Using the saved battleid, onCreate chooses between an
 * ordinary upload and a challenge upload. With no network it instead stores the score and
 * finishes. The service answers through handlerDisplay, which clears the pending score on success
 * and then either opens the PK hall for a challenge or shows a score dialog; on failure it
 * finishes the screen.
 */
package com.norvavel.pkgame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.component.CustomToast;
import com.norvavel.pkgame.dialog.MyDialogFenXiang;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.UploadReturnInfo;
import com.norvavel.pkgame.util.WifiUtil;

public class UpLoadScoreAcitvity extends BaseActivity{
	private String from;
	/**
	 * Pending score left in the gamescore preference by an earlier upload that did not complete; 0
	 * when there is none.
	 */
	private int scoreold = 0;
	private Integer score = 0;
	private Intent intent = new Intent();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The from value is read and then removed, so it serves one upload only.
		from = Apis.getInstance().getSharedPreferences("pkgame_playgame", Activity.MODE_PRIVATE).getString("from", "");
		Apis.getInstance().getSharedPreferences("pkgame_playgame", Activity.MODE_PRIVATE).edit().remove("from").commit();
		score= getIntent().getIntExtra("score", 0);
		scoreold = Apis.getInstance().getSharedPreferences("gamescore", MODE_PRIVATE).getInt("gamescore", 0);
		// A non-empty battleid means this game answers a challenge, and yingzhancost travels with
		// it.
		String battleid = Apis.getInstance().getSharedPreferences("pkgame6.1_yingzhan", MODE_PRIVATE).getString("battleid", "");
		String yingzhancost = Apis.getInstance().getSharedPreferences("pkgame6.1_yingzhan", MODE_PRIVATE).getString("yingzhancost", "");

		// Offline, the new score is kept only if it beats the pending one, so the best unsent
		// score goes up next time. For example, pending 120 and new 80 keeps 120.
		if(WifiUtil.getNetworkState(this)==0){
			if ("".equals(battleid)||battleid==null){
				Toast.makeText(this,"上传积分失败请检查网络，成绩将在下次上传！", 3000).show();
			}else {
				Toast.makeText(this,"应战失败，请检查网络后重新应战！", 3000).show();
			}

			if (score>scoreold){
				Apis.getInstance().getSharedPreferences("gamescore", MODE_PRIVATE).edit().putInt("gamescore", score).commit();
			}
			finish();
			return;
		}
		loadingDialog.setMessage("保存积分中！请稍等...");
		// An ordinary upload sends the higher of the pending and new scores with type "0", storing
		// it first so it survives a failed upload. Example: pending 120 and new 150 stores and
		// sends "150". On a tie the new score is sent.
		if ("".equals(battleid)||battleid==null){
			if (scoreold>score){
				Apis.getInstance().getSharedPreferences("gamescore", MODE_PRIVATE).edit().putInt("gamescore", scoreold).commit();
				MobileEduService.getInstance().uploadGameScore(this, scoreold+"", battleid, "", "0",from, null);
			}else {
				Apis.getInstance().getSharedPreferences("gamescore", MODE_PRIVATE).edit().putInt("gamescore", score).commit();
				MobileEduService.getInstance().uploadGameScore(this, score+"", battleid, "", "0", from,null);
			}

		}else {
			// A challenge upload always sends the current score with the stored cost and type "1",
			// leaving the pending score untouched.
			MobileEduService.getInstance().uploadGameScore(this, score+"", battleid, yingzhancost, "1",from,null);
		}
	}
	/**
	 * Shows an error alert whose only button closes the screen.
	 */
	protected void showAlertDialogMessage(CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(getResId("alert_dialog_ok", "string"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.setIcon(getResId("error_icon", "drawable"));
		alert.setTitle(getResources().getText(getResId("alert_dialog_title", "string")));
		alert.setMessage(message);
		alert.show();
	}
	private int getResId(String resName, String resType) {
		return getApplication().getResources().getIdentifier(resName, resType, getApplication().getPackageName());
	}

	@Override
	public void handlerDisplay(BaseInfo baseInfo) {

		// Only replies with request key 901100 are handled, and st "0" marks success.
		if (baseInfo!=null&&baseInfo.getRequestKey().equals("901100")){
			if (baseInfo.getSt().equals("0")){
				//成功
				UploadReturnInfo info = (UploadReturnInfo)baseInfo;
				if (!"1".equals(info.getIsBattle())) // a challenge upload did not send the pending score
					Apis.getInstance().getSharedPreferences("gamescore", MODE_PRIVATE).edit().remove("gamescore").commit();
				CustomToast.showToast(this,"上传积分成功！去挑战下其他玩家吧！",3000);

				// A challenge result clears the stored battle data and goes straight to the hall
				// with c114, then closes.
				if ("1".equals(info.getIsBattle())){
					Apis.getInstance().getSharedPreferences("pkgame6.1_yingzhan", MODE_PRIVATE).edit().remove("battleid").commit();
					Apis.getInstance().getSharedPreferences("pkgame6.1_yingzhan", MODE_PRIVATE).edit().remove("yingzhancost").commit();
					intent = new Intent();
					intent.putExtra("returnInfo", info);
					intent.putExtra("from", "c03");
					intent.putExtra("score", score+"");
					Apis.getInstance().goPkHall(this, "c114",intent);
					finish();
				}else {
					// An ordinary result shows the score dialog instead. Its right button, or the
					// share callback with position 1, opens the hall with c14, and every choice closes
					// the screen.
					Apis.getInstance().getSharedPreferences("gamescore", MODE_PRIVATE).edit().remove("gamescore").commit();
					intent = new Intent();
					intent.putExtra("returnInfo", info);
					intent.putExtra("from", "c02");
					intent.putExtra("score", score+"");
					MyDialogFenXiang dialog = new MyDialogFenXiang(this);
					dialog.upScore = score+"";
					dialog.setTitle(Html.fromHtml("本次成绩： " + "<font color=\"#ff0000\">"
							+ score.toString() + "</font>" + "分  "));
					dialog.setContents(new CharSequence[0]);
					dialog.setClickListener(new MyDialogFenXiang.DialogClickListenerFenXiang() {
						@Override
						public void onclickRightBtn() {
							Apis.getInstance().goPkHall(UpLoadScoreAcitvity.this, "c14",intent);
							finish();
						}

						@Override
						public void onclickLeftBtn() {
							finish();
						}

						@Override
						public void onclickfenxiangBtn(int position) {
							if (position==1){
								Apis.getInstance().goPkHall(UpLoadScoreAcitvity.this, "c14",intent);
							}
							finish();

						}
					});
					dialog.setIsHighest("0");
					dialog.setLeftBtnText("继续游戏");
					dialog.setTitleCenter(true);
					dialog.setRightBtnText( "进入PK社区");
					dialog.setRightgone(View.GONE);
					dialog.setFl2gone(View.GONE);
					dialog.showMyDialog();
				}
			}else {
				// On failure the pending score written in onCreate stays in place for the next
				// upload.
				CustomToast.showToast(this,"上传积分失败 请检查网络是否开启，本次成绩将在下次上传！",3000);
				finish();
			}
		}
	}
}
