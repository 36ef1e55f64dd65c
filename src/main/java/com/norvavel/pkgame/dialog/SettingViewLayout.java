/*
 * Builds the personal-info panel in code: a title bar above rows for avatar, nickname, gender,
 * email and phone, each followed by a divider, and then a centred confirm button. During
 * construction it prefills the fields from the shared Apis.userInfo, so that object must already
 * be set if existing data is to appear. Afterwards the owner reads the edited values back through
 * the getters and wires taps through the listener setters. It also uses getSex to turn the checked
 * radio ID into a gender label. Drawables are resolved by name through getResId.
 */
package com.norvavel.pkgame.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvavel.pkgame.Apis;

/**
 * 中间位置的设置框视图
 */
public class SettingViewLayout extends LinearLayout {

	private Context context;
	private int title_left_padding;
	private int content_left_margin;
	private int button_padding;
	private int button_width;
	private int editText_width;
	private int icon_width;
	private int text_size;
	private int button_high;
	private int radio_btn;
	private int contentTextSize;
	private LinearLayout layout1;
	private TextView textInfo1;
	private ImageView myicon;
	private LinearLayout layout2;
	private TextView textInfo2;
	private EditText nicknameeditText;
	private LinearLayout layoutSex;
	private TextView textSex;
	private RadioGroup group;
	private RadioButton manRadioBtn, womanRadioBtn;
	private LinearLayout layout3;
	private TextView textInfo3;
	private EditText email;
	private LinearLayout layout4;
	private TextView textInfo4;
	private EditText myphone;
	private LinearLayout buttonLayout;
	private Button setBtn;
	private LinearLayout layout5;

	/**
	 * These are fixed view IDs for the two radio buttons. getSex compares against the same values,
	 * so they must stay in step with the setId calls.
	 */
	private static int manId = 1101, womanId = 1102;

	public SettingViewLayout(Context context) {
		super(context);
		this.context = context;
		float density = context.getResources().getDisplayMetrics().density;
		// 界面元素的比例系数
		title_left_padding = (int) (40 * density);
		content_left_margin = (int) (40 * density);
		button_padding = (int) (25 * density);
		button_width = (int) (100 * density);
		editText_width = (int) (350 * density);
		icon_width = (int) (60 * density);
		text_size = 60;
		button_high = (int) (40 * density);
		radio_btn = (int) (100 * density);
		// The text size grows 2 units for each density step above 1. Density 1.5 gives 15, density
		// 3.0 gives 18, and density 0.75 gives 13.5, truncated to 13.
		contentTextSize = (int) (14 + 2 * (density - 1));

		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getContext());
		title.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setPadding(title_left_padding, 0, 0, 0);
		title.setBackgroundResource(getResId(context, "mypage_title_bg",
				"drawable"));
		title.setText("个人信息");
		title.setTextColor(Color.BLACK);
		title.setTextSize(contentTextSize);
		layout.addView(title);
		LinearLayout LayoutContent = new LinearLayout(getContext());
		LayoutContent.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		LayoutContent.setOrientation(LinearLayout.VERTICAL);
		// Half the title padding is used on the sides and bottom and none on top, so the first row
		// sits directly under the title bar.
		LayoutContent.setPadding(title_left_padding / 2, 0,
				title_left_padding / 2, title_left_padding / 2);
		LayoutContent.setBackgroundResource(getResId(context,
				"mypage_content_bg", "drawable"));
		/** 分割线 **/
		LayoutParams params_line = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// params_line is shared by every divider. It gives each one a quarter of the title padding
		// above and below, and 2 px at the sides.
		params_line.setMargins(2, title_left_padding / 4, 2,
				title_left_padding / 4);
		// params is shared by the nickname field, the gender group, the email field and the phone
		// field, so each gets the same left gap after its label.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = content_left_margin;

		// 头像
		layout1 = new LinearLayout(getContext());
		layout1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setGravity(Gravity.CENTER_VERTICAL);
		textInfo1 = new TextView(getContext());
		textInfo1.setText("头像");
		textInfo1.setTextSize(contentTextSize);
		textInfo1.setTextColor(Color.BLACK);
		textInfo1.setPadding(title_left_padding / 2, 0, 0, 0);
		myicon = new ImageView(getContext());
		myicon.setLayoutParams(new LayoutParams(icon_width, icon_width));
		// The icon is added with paramsIcon, which replaces the params set on the line above and
		// adds the left margin.
		LayoutParams paramsIcon = new LayoutParams(icon_width, icon_width);
		paramsIcon.leftMargin = content_left_margin;
		myicon.setBackgroundResource(getResId(context, "icon", "drawable"));
		ImageView topLine1 = new ImageView(getContext());
		topLine1.setBackgroundResource(getResId(context, "division_line",
				"drawable"));
		layout1.addView(textInfo1);
		layout1.addView(myicon, paramsIcon);
		LayoutContent.addView(layout1);
		LayoutContent.addView(topLine1, params_line);
		// 昵称
		layout2 = new LinearLayout(getContext());
		layout2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		textInfo2 = new TextView(getContext());
		textInfo2.setText("昵称");
		textInfo2.setTextSize(contentTextSize);
		textInfo2.setTextColor(Color.BLACK);
		textInfo2.setPadding(title_left_padding / 2, 0, 0, 0);
		nicknameeditText = new EditText(getContext());
		nicknameeditText.setTextSize(13);
		nicknameeditText.setWidth(editText_width);
		nicknameeditText.setHint("昵称不能为空且不超过10个字符");
		// This call overrides the 13 set above, so the field uses contentTextSize; the email and
		// phone fields follow the same pattern.
		nicknameeditText.setTextSize(contentTextSize);
		// The length filter stops typing or pasting beyond 10 characters.
		nicknameeditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		// 设置昵称
		if (Apis.userInfo != null && Apis.userInfo.getNickName() != null
				&& !Apis.userInfo.getNickName().equals("")) {
			nicknameeditText.setText(Apis.userInfo.getNickName());
		}
		// The height is half the title padding, for example 40 px at density 2.0.
		nicknameeditText.setHeight(title_left_padding / 2);
		nicknameeditText.setSingleLine(true);
		ImageView topLine2 = new ImageView(getContext());
		topLine2.setBackgroundResource(getResId(context, "division_line",
				"drawable"));
		layout2.addView(textInfo2);
		layout2.addView(nicknameeditText, params);
		LayoutContent.addView(layout2);
		LayoutContent.addView(topLine2, params_line);

		// 性别
		layoutSex = new LinearLayout(getContext());
		layoutSex.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		layoutSex.setOrientation(LinearLayout.HORIZONTAL);
		textSex = new TextView(getContext());
		textSex.setText("性别");
		textSex.setTextSize(contentTextSize);
		textSex.setTextColor(Color.BLACK);
		textSex.setPadding(title_left_padding / 2, 0, 0, 0);
		group = new RadioGroup(getContext());
		group.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		group.setOrientation(LinearLayout.HORIZONTAL);
		// Each gender button gets its fixed ID right after it is created, so the group's checked
		// ID can be matched in getSex.
		manRadioBtn = getRadioBtn("男");
		manRadioBtn.setId(manId);
		womanRadioBtn = getRadioBtn("女");
		womanRadioBtn.setId(womanId);
		group.addView(manRadioBtn);
		group.addView(womanRadioBtn);
		ImageView topLineS = new ImageView(getContext());
		topLineS.setBackgroundResource(getResId(context, "division_line",
				"drawable"));
		layoutSex.addView(textSex);
		layoutSex.addView(group, params);
		LayoutContent.addView(layoutSex);
		LayoutContent.addView(topLineS, params_line);

		// 邮箱
		layout3 = new LinearLayout(getContext());
		layout3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		textInfo3 = new TextView(getContext());
		textInfo3.setText("邮箱");
		textInfo3.setTextSize(contentTextSize);
		textInfo3.setTextColor(Color.BLACK);
		textInfo3.setPadding(title_left_padding / 2, 0, 0, 0);
		email = new EditText(getContext());
		email.setTextSize(13);
		email.setWidth(editText_width);
		email.setHint("请输入正确的邮箱");
		email.setTextSize(contentTextSize);
		email.setHeight(title_left_padding / 2);
		email.setSingleLine(true);
		ImageView topLine3 = new ImageView(getContext());
		topLine3.setBackgroundResource(getResId(context, "division_line",
				"drawable"));
		layout3.addView(textInfo3);
		layout3.addView(email, params);
		LayoutContent.addView(layout3);
		LayoutContent.addView(topLine3, params_line);

		// 手机号码
		layout4 = new LinearLayout(getContext());
		layout4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		layout4.setOrientation(LinearLayout.HORIZONTAL);
		textInfo4 = new TextView(getContext());
		textInfo4.setText("手机");
		textInfo4.setTextSize(contentTextSize);
		textInfo4.setTextColor(Color.BLACK);
		textInfo4.setPadding(title_left_padding / 2, 0, 0, 0);
		myphone = new EditText(getContext());
		myphone.setTextSize(13);
		myphone.setWidth(editText_width);
		myphone.setHint("请输入正确的手机号码");
		myphone.setTextSize(contentTextSize);
		myphone.setHeight(title_left_padding / 2);
		myphone.setSingleLine(true);
		ImageView topLine4 = new ImageView(getContext());
		topLine4.setBackgroundResource(getResId(context, "division_line",
				"drawable"));
		layout4.addView(textInfo4);
		layout4.addView(myphone, params);
		LayoutContent.addView(layout4);
		LayoutContent.addView(topLine4, params_line);

		// 给界面的控件添加数据
		if (Apis.userInfo != null) {
			nicknameeditText.setText(Apis.userInfo.getNickName());
			Log.e("userinfo.set=====", Apis.userInfo.getSex());
			if (Apis.userInfo.getSex().equals("0")) {
				manRadioBtn.setChecked(true);
				Log.e("设置修改框  性别显示------", "男");
			} else {
				womanRadioBtn.setChecked(true);
				Log.e("设置修改框  性别显示------", "女");
			}
			email.setText(Apis.userInfo.getEmail());
			myphone.setText(Apis.userInfo.getMobile());
		}

		// 按钮居中
		buttonLayout = new LinearLayout(getContext());
		// A weight of 0 means the button row takes only its natural height.
		buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER);
		setBtn = getButton("完成");
		setBtn.setTextSize(contentTextSize);
		buttonLayout.addView(setBtn);

		LayoutContent.addView(buttonLayout);
		layout.addView(LayoutContent);
		this.addView(layout);
	}

	public void myIconOnClickListener(View.OnClickListener onclickLinstener) {
		// Setting a click listener also makes the ImageView clickable.
		myicon.setOnClickListener(onclickLinstener);
	}

	// 重置头像
	public void setmyIcon(Bitmap bmp) {
		// The bitmap is drawn as the image content, on top of the "icon" drawable, which stays as
		// the background.
		myicon.setImageBitmap(bmp);
	}

	// 获取头像框
	public ImageView getmyIconView() {
		return myicon != null ? myicon : null;
	}

	// 选中的性别按钮id
	public int getRadioGroupState() {
		// Returns manId, womanId, or -1 when no button is checked; getSex turns -1 into an empty
		// string.
		return group.getCheckedRadioButtonId();
	}

	// 完成按钮点击事件
	public void setBtnOnClickListener(OnClickListener onClickListener) {
		setBtn.setOnClickListener(onClickListener);
	}

	// 性别切换
	public void setRadioGroupListener(
			RadioGroup.OnCheckedChangeListener onCheckedChangeLinstener) {
		group.setOnCheckedChangeListener(onCheckedChangeLinstener);
	}

	// 获取昵称
	public String getNickName() {
		// Reads the field as it is now, so the result includes the user's edits, up to the
		// 10-character limit.
		return nicknameeditText.getText().toString();
	}

	// 获取邮箱
	public String getEmail() {
		return email.getText().toString();
	}

	// 获取电话号码
	public String getPhone() {
		return myphone.getText().toString();
	}

	/**
	 * Maps a checked radio ID to a label: manId gives "男", womanId gives "女", and anything else,
	 * such as -1, gives an empty string. The result is a label, not the "0" code read from
	 * userInfo during prefill.
	 */
	public String getSex(int checkedId) {
		String sex = "";
		if (checkedId == manId) {
			sex = "男";
		}
		if (checkedId == womanId) {
			sex = "女";
		}
		return sex;
	}

	private static int getResId(Context context, String variableName,
			String resourcestr) {
		return context.getResources().getIdentifier(variableName, resourcestr,
				context.getPackageName());
	}

	private Button getButton(CharSequence content) {
		Button button = new Button(getContext());
		button.setText(content);
		button.setTextColor(Color.WHITE);
		button.setTextSize(12);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(getResId(context,
				"myhomepager__button_selector", "drawable"));
		// The width is 20 px narrower than button_width, for example 180 px at density 2.0, and
		// the height is button_high.
		LayoutParams params = new LayoutParams(button_width - 20, button_high);
		button.setLayoutParams(params);
		return button;
	}

	private RadioButton getRadioBtn(CharSequence content) {
		RadioButton button = new RadioButton(getContext());
		button.setText(content);
		button.setTextColor(Color.BLACK);
		// text_size / 3 gives 20.
		button.setTextSize(text_size / 3);
		button.setMinWidth(radio_btn);
		// The left padding separates the label text from the "radio" drawable used as the check
		// mark.
		button.setPadding(button_padding, 0, 0, 0);
		button.setButtonDrawable(getResId(context, "radio", "drawable"));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		return button;
	}

}
