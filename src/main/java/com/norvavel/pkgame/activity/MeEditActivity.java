/*
 * Profile editing ("编辑资料"), opened from the Me tab, the PK circle and the friends hall, with or
 * without a userinfo bundle: it shows the personal-info panel prefilled from Apis.userInfo. The
 * avatar row runs the Me tab's photo flow (chooser, camera or album, crop, updateUserIcon). "完成"
 * checks the nickname (1 to 10 characters) and the phone, then sends the profile (902020); when
 * the server takes it, Apis.userInfo takes the new values, the beans awarded are toasted and the
 * screen closes.
 */
package com.norvavel.pkgame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.dialog.MyPageDialogAlert;
import com.norvavel.pkgame.dialog.SetIconViewLayout;
import com.norvavel.pkgame.dialog.SettingViewLayout;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.GauntletResult;
import com.norvavel.pkgame.service.vo.UserPrivatePicInfo;
import com.norvavel.pkgame.util.FileUtils;
import com.norvavel.pkgame.util.ImageUtil;
import com.norvavel.pkgame.util.StringUtil;
import com.norvavel.pkgame.util.ValidateUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The from extra is passed unchanged to updateUserInfo and updateUserIcon. Replies arrive in
 * handlerDisplay, keyed 902020 for the profile and 902040 for the avatar.
 */
public class MeEditActivity extends BaseActivity {
	/**
	 * Camera shots and crops are both written under this directory on external storage.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/PKgame/Portrait/";
	private SettingViewLayout settingView;
	/**
	 * Kept so the crop result can close the picker dialog.
	 */
	private MyPageDialogAlert touxiangDialog;
	private String from;
	/** The file the camera writes, and the file the cropper writes. */
	private Uri origUri;
	private String protraitPath;
	/** The values sent, copied into Apis.userInfo when the server takes them. */
	private String nickname, sex, email, phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("meedit_activity_tom", "layout"));
		TextView tvLeft = (TextView) findViewById(getResId("tv_left", "id"));
		tvLeft.setText("< 编辑资料");
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(getResId("tv_right", "id")).setVisibility(View.INVISIBLE);
		from = getIntent().getStringExtra("from");
		settingView = new SettingViewLayout(this);
		((ViewGroup) findViewById(getResId("meedit_content", "id"))).addView(settingView);
		// The current avatar is shown only when user info with an image URL exists.
		if (Apis.userInfo != null && !TextUtils.isEmpty(Apis.userInfo.getImgUrl())) {
			imageLoader.displayImage(Apis.userInfo.getImgUrl(), settingView.getmyIconView());
		}
		settingView.myIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetIconDialog();
			}
		});
		settingView.setBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Fields are trimmed, so a nickname of only spaces counts as empty.
		nickname = settingView.getNickName().trim();
		email = settingView.getEmail().trim();
		phone = settingView.getPhone().trim();
		// Length is counted after trimming: " abc " becomes "abc" and passes, while 11 characters
		// are refused.
		if (nickname.length() == 0 || nickname.length() > 10) {
			Toast.makeText(this, "昵称不能为空且不超过10个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		// The phone is optional: an empty field skips the check.
		if (phone.length() > 0 && !ValidateUtil.checkMDN(phone)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// "男" is sent as "0"; any other choice is sent as "1".
		sex = "男".equals(settingView.getSex(settingView.getRadioGroupState())) ? "0" : "1";
		// The values are kept in fields, so on success handlerDisplay stores exactly what was
		// sent.
		MobileEduService.getInstance().updateUserInfo(this, nickname, sex, email, phone, from);
	}

	@Override
	public void handlerDisplay(BaseInfo baseInfo) {
		if (baseInfo == null) {
			return;
		}
		if (baseInfo.getRequestKey().equals("902020")) {
			GauntletResult result = (GauntletResult) baseInfo;
			if (!result.isSuccess()) {
				Toast.makeText(this, "资料修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Apis.userInfo changes only after the server accepts the update.
			Apis.userInfo.setNickName(nickname);
			Apis.userInfo.setSex(sex);
			Apis.userInfo.setEmail(email);
			Apis.userInfo.setMobile(phone);
			String beans = result.getBeans();
			// An empty or "0" bean count gives the plain message; "50" gives the message with
			// "奖励50豆".
			Toast.makeText(this, TextUtils.isEmpty(beans) || beans.equals("0") ? "资料修改成功" : "资料修改成功，奖励" + beans + "豆",
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (baseInfo.getRequestKey().equals("902040") && "0".equals(baseInfo.getSt())) {
			String award = ((UserPrivatePicInfo) baseInfo).getGoldaward();
			// Drops the cached icon for the current URL so it is loaded again.
			Apis.getInstance().asyncImage.removeUserIconCatch(Apis.userInfo.getImgUrl());
			Apis.userInfo.setIsphoto("1");
			Toast.makeText(this, TextUtils.isEmpty(award) || award.equals("0") ? "头像上传成功" : "头像上传成功，奖励" + award + "豆",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showSetIconDialog() {
		SetIconViewLayout setIconViewLayout = new SetIconViewLayout(this);
		setIconViewLayout.setCameraBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MeActivity.checkSDCard()) {
					// Stored in a field because the camera writes to this file and returns no
					// data; onActivityResult reads it.
					origUri = Uri.fromFile(new File(newPortraitPath("osc_camera_", "jpg")));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
					startActivityForResult(intent, MeActivity.IMAGE_CAPTURE);
				} else {
					Toast.makeText(MeEditActivity.this, "没有sd卡，无法启动相机", Toast.LENGTH_SHORT).show();
				}
			}
		});
		setIconViewLayout.setPhotoBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), MeActivity.IMAGE_LOCAL);
			}
		});
		touxiangDialog = new MyPageDialogAlert(this);
		touxiangDialog.setView(setIconViewLayout);
		touxiangDialog.show();
	}

	/** A new file name under FILE_SAVEPATH, stamped with the time; the directory is made if missing. */
	private String newPortraitPath(String prefix, String ext) {
		// The stamp has one-second resolution, so two calls with the same prefix in one second
		// give the same path.
		new File(FILE_SAVEPATH).mkdirs();
		return FILE_SAVEPATH + prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "." + ext;
	}

	/** Asks the system cropper for a square 720 x 720 crop of the picture, kept in its own format. */
	private void startActionCrop(Uri data) {
		// When the first lookup gives an empty path, the second is tried; the path is used only
		// for its extension.
		String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(data);
		if (StringUtil.isEmpty(thePath)) {
			thePath = ImageUtil.getAbsoluteImagePath(this, data);
		}
		String ext = FileUtils.getFileFormat(thePath);
		// The crop file keeps the picture's extension, or "jpg" when none is found.
		protraitPath = newPortraitPath("osc_crop_", StringUtil.isEmpty(ext) ? "jpg" : ext);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", Uri.fromFile(new File(protraitPath)));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 720);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		// The crop comes back as IMAGE_BYSDCARD, with the image written to protraitPath.
		startActivityForResult(intent, MeActivity.IMAGE_BYSDCARD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled step ends the flow with nothing done, and the picker dialog stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Chain: a camera or album result goes to the cropper, and the crop result is uploaded.
		if (requestCode == MeActivity.IMAGE_CAPTURE) {
			startActionCrop(origUri);
		} else if (requestCode == MeActivity.IMAGE_LOCAL) {
			startActionCrop(data.getData());
		} else if (requestCode == MeActivity.IMAGE_BYSDCARD) {
			// The dialog closes before the file is checked, so a failure toast shows with the
			// dialog already gone.
			touxiangDialog.dismiss();
			Bitmap bitmap = new File(protraitPath).exists() ? ImageUtil.loadImgThumbnail(protraitPath) : null;
			if (bitmap == null) {
				Toast.makeText(this, "图像不存在，上传失败·", Toast.LENGTH_SHORT).show();
				return;
			}
			settingView.setmyIcon(bitmap);
			// The picture is shown at once and sent; the upload's reply comes back as 902040.
			MobileEduService.getInstance().updateUserIcon(this, bitmap, from);
		}
	}

	private int getResId(String name, String type) {
		return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
	}
}
