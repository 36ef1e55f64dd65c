/*
 * Serves as the base for screens: it hides the window title, creates a loading dialog, initialises
 * the shared image loader and implements the service callback interface. Network results and
 * download events can arrive on any thread and are funnelled through one Handler, whose message
 * code picks the action: show or hide the loading dialog, pass a BaseInfo to handlerDisplay, show
 * an error alert, or toast a notice. Subclasses override handlerDisplay and the empty hooks.
 * Static members hold a registry of running activities for finishActivity, a shared user icon and
 * URL, and a flag allowing one showMessage alert at a time.
 */
package com.norvavel.pkgame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.dialog.LoadingDialog;
import com.norvavel.pkgame.service.ConsumerDataListener;
import com.norvavel.pkgame.service.MobileEduService;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.DownInfo;
import com.norvavel.pkgame.service.vo.WapInfo;
import com.norvavel.pkgame.util.ValidateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends Activity implements ConsumerDataListener {

    /**
     * Bundle key that the handler's 9997 branch reads the BaseInfo from, so callers of putMessage
     * must pass this key or the handler finds nothing.
     */
    public final static String DATA_KEY = "BaseInfoKey";
    /**
     * Sentinel returned by validateRespCode for a usable response; onFinished compares with
     * equals, so any other string is treated as error text to display.
     */
    public final static String OK = "ok";
    public final static String ITEM_TYPE_CATEGORY = "cat";//分类
    public final static String ITEM_TYPE_MYTOOLS = "mytools";//我的工具
    public final static String ITEM_TYPE_MYACCOUNT = "myaccount";//我的账户
    public final static String ITEM_TYPE_COURSE = "course";//课程
    public final static String ITEM_TYPE_MYCOURSE = "mycourse";//我的课程
    public final static String ITEM_TYPE_COURSEWARE = "courseware";//课程章节
    public final static String ITEM_TYPE_WAPINT = "wapint";//在线答疑内部WAP
    public final static String ITEM_TYPE_WAP = "wap";//WAP
    public final static String ITEM_TYPE_VIP = "vip";//VIP价格界面
    public final static String ITEM_TYPE_TOVIP = "tovip";//计费中间界面

    public static boolean finished = false;
    /**
     * Shared by every instance: true means no showMessage alert is open. showMessage sets it false
     * when it shows a dialog and that dialog's OK button, or the end of its activity, sets it back,
     * so further showMessage calls in any activity are silently dropped until then.
     */
    private static boolean isErrorClicked = true; //标志show error是否已经点过 
    private AlertDialog messageAlert;

    /**
     * Menu item IDs offset from Menu.FIRST; onOptionsItemSelected acts on MENU_ABOUT,
     * MENU_RECOMMEND and MENU_UPDATED, so subclass items need distinct IDs.
     */
    public final static int MENU_HELP = Menu.FIRST;
    public final static int MENU_ABOUT = Menu.FIRST + 1;// 关于
    public final static int MENU_RECOMMEND = Menu.FIRST + 2;// 推荐应用

    public final static int MENU_UPDATED = Menu.FIRST + 3;// 应用更新

    public final static int MENU_PREV_CHAPTER = Menu.FIRST + 4;//课程上一章
    public final static int MENU_NEXT_CHAPTER = Menu.FIRST + 5;//课程下一章

    public final static int MENU_OK = Menu.FIRST + 6;//确定之类操作

    public final static int MENU_SUBMIT = Menu.FIRST + 7;//提交之类操作

    /**
     * Registry used by finishActivity; entries change only through addActivityFromList and
     * removeActivityFromList, since neither onCreate nor onDestroy here touches it.
     */
    public static List<Activity> runningActivitys = new ArrayList<Activity>();

    /**
     * Static, so one avatar drawable and its URL are shared by all screens for the life of the
     * process.
     */
    private static Drawable userIcon;
    private static String userIconUrl;
    protected TextView titleTextView;
    protected Button titleBackButton;
    protected Button titleDescButton;
    /**
     * Bound to the thread that constructs the activity, normally the main thread, so service
     * callbacks from other threads reach dialogs and views only by posting here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 9999 shows the loading dialog, 9998 hides it, 9997 carries a BaseInfo in the
            // data bundle, 9996 an error string in obj, 9994 toast text in obj; 9992 and 9995 do
            // nothing.
            try {
                // The null checks skip show and hide messages that arrive after onDestroy has
                // cleared the dialog.
                if (msg.what == Apis.WHAT_SHOW_PROGRESS && loadingDialog != null) {
                    loadingDialog.show();
                } else if (msg.what == Apis.WHAT_CLOSE_PROGRESS) {
                    if (loadingDialog != null) {
                        loadingDialog.hide();
                    }
                } else if (msg.what == Apis.WHAT_SHOW_LIST_PROGRESS) {

                } else if (msg.what == Apis.WHAT_DISPLAY_DATA) {
                    // The BaseInfo travels as a Serializable in the bundle, which putSerializable
                    // requires of its type.
                    BaseInfo baseInfo = (BaseInfo) msg.getData().getSerializable(DATA_KEY);
                    handlerDisplay(baseInfo);
                } else if (msg.what == Apis.WHAT_ALERT_ERROR) {
                    String error = (String) msg.obj;
                    showErrorMessage(error);

                    // After the alert, failure is also signalled to the screen by calling
                    // handlerDisplay with null, so overrides must accept null.
                    handlerDisplay(null);
                } else if (msg.what == Apis.WHAT_ALERT_INFO) {

                } else if (msg.what == Apis.WHAT_TOAST_INFO) {  //下载指示
                    String text = (String) msg.obj;
                    showShortToast(BaseActivity.this, text);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage(e.toString());
            }
            super.handleMessage(msg);
        }
    };
    protected LoadingDialog loadingDialog;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which subclasses call after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The field starts null in each new instance, so every activity gets its own dialog;
        // onDestroy clears it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        // The loader is a process-wide singleton, so every activity creation calls init on the
        // same instance with a default configuration built from this activity.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case MENU_SUBMIT:
                break;
            case MENU_ABOUT:
                // The about text and the law text are joined by a blank line into one message.
                showMessage(getResources().getText(getResId("menu_about", "string")), Apis.getInstance().getAbout() + "\n\n" + Apis.getInstance().getLaw());
                break;
            case MENU_RECOMMEND:
                // Opens the SMS recommendation dialog with its content field pre-filled from the
                // recommend text in Apis.
                showRecommendAlert(getResources().getText(getResId("recommend_title_text", "string")), Apis.getInstance().getRecommend(), getResId("menu_about", "string"));
                break;
            case MENU_UPDATED:
                handleAppUpdated();
                break;

        }
        return true;
    }

    /**
     * Looks up the title bar views by resource name, so it must run after setContentView with a
     * layout containing title_btn_left, title_text_view and title_btn_right. The left button
     * finishes the activity, a null title becomes empty text, and a null or empty desc hides the
     * right button with INVISIBLE, so its space stays reserved.
     */
    protected void handleTitleAction(CharSequence title, final String desc, String imgurl) {
        titleBackButton = (Button) findViewById(getResId("title_btn_left", "id"));
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTextView = (TextView) findViewById(getResId("title_text_view", "id"));

        titleTextView.setText(title == null ? "" : title);

        titleDescButton = (Button) findViewById(getResId("title_btn_right", "id"));
        if (desc != null && !desc.equals("")) {
            titleDescButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (desc == null) {
                        showMessage(getResId("validate_desc", "string"));
                    }
                }
            });
        } else {
            titleDescButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Same alert as showMessage but with the error_icon drawable; any exception from resource
     * lookup or dialog building is swallowed, so reporting an error never raises another.
     */
    protected void showErrorMessage(String message) {
        try {
            showMessage(getResources().getText(getResId("alert_dialog_title", "string")), getResId("error_icon", "drawable"), message);
        } catch (Exception e) {

        }
    }

    protected void showMessage(int resid) {
        showMessage(getResources().getText(resid));
    }

    /**
     * 显示对话框信息，标题默认为提示信息
     *
     * @param message 具体的消息
     */
    protected void showMessage(CharSequence message) {
        // The default title and icon are looked up by name through getResId on every call.
        showMessage(getResources().getText(getResId("alert_dialog_title", "string")),
                getResId("about_icon", "drawable"), message);
    }

    protected void showMessage(CharSequence title, CharSequence message) {
        showMessage(title, getResId("about_icon", "drawable"), message);
    }

    protected void showMessage(int resId, CharSequence message) {
        showMessage(getResources().getText(getResId("alert_dialog_title", "string")), resId, message);
    }

    /**
     * Builds a non-cancelable alert with one OK button; since the back key cannot dismiss it, OK
     * is the only path that runs handleMessageOkEvent. OK or onDestroy resets the flag.
     */
    protected void showMessage(CharSequence title, int resId, CharSequence message) {
        if (isErrorClicked == true) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(getResId("alert_dialog_ok", "string"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleMessageOkEvent();
                    isErrorClicked = true;
                }
            });
            AlertDialog alert = messageAlert = builder.create();
            alert.setCancelable(false);
            alert.setIcon(resId);
            alert.setTitle(title);
            alert.setMessage(message);

            alert.show();
            isErrorClicked = false;
        }
    }

    /**
     * Unlike the other showMessage overloads it ignores the single-alert flag, so it can open
     * beside another alert. Each button appears only when DownInfo supplies its label: the left
     * one hands the charge item to handleDownPayFullMonth, the right one just closes the dialog.
     */
    protected void showMessage(final DownInfo downInfo) {

        String leftButton = downInfo.getLeft();
        String rightButton = downInfo.getRight();
        String message = downInfo.getText();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResId("about_icon", "drawable"));
        builder.setTitle(getResources().getText(getResId("alert_dialog_title", "string")));
        builder.setMessage(message);
        if (leftButton != null) {
            builder.setPositiveButton(leftButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    handleDownPayFullMonth(downInfo.getChargeItem());
                }
            });
        }
        if (rightButton != null) {
            builder.setNegativeButton(rightButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Empty hook for subclasses, called by the left button of the DownInfo dialog with that info's
     * charge item.
     */
    protected void handleDownPayFullMonth(DownInfo.ChargeItem chargeItem) {

    }

    /**
     * Empty hook run when MENU_UPDATED is chosen.
     */
    protected void handleAppUpdated() {

    }

    /**
     * Builds one column of rows from the link list: a white description row when desc is non-empty
     * and a tappable anchor when text is non-empty, so an entry with both gives two rows and one
     * with neither gives none. Both buttons only close the dialog.
     */
    private void showMessageByView(final BaseInfo.Message info, BaseInfo.Button leftButton, BaseInfo.Button rightButton) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(Apis.mLayoutParams);
        layout.setPadding(5, 0, 5, 0);

        for (WapInfo wapInfo : info.getHrefList()) {

            if (wapInfo.getDesc() != null && wapInfo.getDesc().length() != 0) {
                TextView tv = new TextView(this);

                tv.setText(wapInfo.getDesc());
                tv.setTextSize(16);
                tv.setTextColor(Color.WHITE);

                layout.addView(tv);
            }
            if (wapInfo.getText() != null && wapInfo.getText().length() != 0) {
                TextView tv = new TextView(this);

                // Example: url x and text Open give <a href="x">Open</a>, shown as the single link
                // word Open; LinkMovementMethod makes a tap follow it.
                String href = "<a href=\"" + wapInfo.getUrl() + "\">" + wapInfo.getText() + "</a>";

                android.util.Log.w("MobileEduApplication", href);
                tv.setText(Html.fromHtml(href));
                tv.setAutoLinkMask(Linkify.ALL);
                tv.setTextSize(14);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setPadding(5, 10, 5, 10);
                layout.addView(tv);
            }

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResId("about_icon", "drawable"));
        builder.setTitle("我的帐户");
        builder.setView(layout);
        if (leftButton != null) {
            builder.setPositiveButton(leftButton.getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        }
        if (rightButton != null) {
            builder.setNegativeButton(rightButton.getText(), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * OK runs handleExitConfirmOkEvent, which by default finishes only this activity; cancel just
     * closes the dialog.
     */
    protected void showExitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResId("menu_help", "drawable"));
        builder.setTitle(getResId("exit_confirm_title_text", "string"));
        builder.setMessage(getResId("exit_confirm_body_text", "string"));
        builder.setPositiveButton(getResId("alert_dialog_ok", "string"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                handleExitConfirmOkEvent();
            }
        });
        builder.setNegativeButton(getResId("alert_dialog_cancel", "string"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    protected void handleExitConfirmOkEvent() {
        finish();

    }

    /**
     * Runs when OK is pressed on a showMessage alert, before the single-alert flag is reset.
     */
    private void handleMessageOkEvent() {

    }

    /**
     * Default reaction to a 9997 message: shows the result text of baseInfo in an alert.
     * Subclasses override it to render data, and the handler also calls it with null after an
     * error.
     */
    public void handlerDisplay(BaseInfo baseInfo) {
        if (baseInfo != null)
            showMessage(baseInfo.getResult());
    }

    /**
     * Shows the toast directly, so it must be called on the UI thread, unlike showShortToast,
     * which posts through the handler and so works from any thread.
     */
    public void showLongToast(final Context context, final String text) {
        Toast.makeText(context, text,
                Toast.LENGTH_LONG).show();
    }

    public void showShortToast(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void sendSMS(String destinationNumber, String message) {
        // Passes a null context, so no toast is ever shown for this overload.
        sendSMS(null, destinationNumber, message, false);
    }

    /**
     * Sends one text with no sent or delivery intents, so the caller never learns the outcome; the
     * toast only reports that the call returned.
     */
    protected void sendSMS(Context context, String destinationNumber, String message, boolean showToast) {
        SmsManager sm = SmsManager.getDefault();
        sm.sendTextMessage(destinationNumber, null, message, null, null);
        if (context != null && showToast) {
            Toast.makeText(context, "短信发送完毕",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the entry layout with a number field and a content field; on OK the number is
     * validated, the content defaulted if empty, and the text sent by SMS, while cancel just
     * closes.
     */
    protected void showRecommendAlert(CharSequence title, String bodyMessage, int iconResId) {
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(getResId("alert_dialog_text_entry", "layout"), null);
        final EditText mobileEdit = (EditText) textEntryView.findViewById(getResId("recommend_edit_mobile", "id"));
        final EditText contentEdit = (EditText) textEntryView.findViewById(getResId("recommend_edit_content", "id"));
        contentEdit.setText(bodyMessage);

        new AlertDialog.Builder(this)
                .setIcon(iconResId)
                .setTitle(title)
                .setView(textEntryView)
                .setPositiveButton(getResId("alert_dialog_ok", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String mobile = mobileEdit.getText().toString();
                        String content = contentEdit.getText().toString();

                        // A number rejected by ValidateUtil.checkMDN shows a validation alert and
                        // nothing is sent.
                        if (!ValidateUtil.checkMDN(mobile)) {
                            showMessage(getResId("validate_mdn", "string"));
                        } else {
                            if (content == null || (content != null && content.equals(""))) {
                                // An empty content field falls back to the recommend_content_desc
                                // string resource.
                                content = (String) getResources().getText(getResId("recommend_content_desc", "string"));
                            }
                            // Text over 70 characters is split by divideMessage and each part goes
                            // out as its own SMS with its own toast; a split into 3 parts gives 3
                            // sends and 3 toasts.
                            if (content.length() > 70) {
                                SmsManager sm = SmsManager.getDefault();
                                List<String> msgs = sm.divideMessage(content);
                                for (String msgi : msgs) {
                                    sendSMS(BaseActivity.this, mobile, msgi, true);
                                }
                            } else {
                                sendSMS(BaseActivity.this, mobile, content, true);
                            }
                        }
                    }
                })
                .setNegativeButton(getResId("alert_dialog_cancel", "string"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }

    @Override
    public void onError(String errKey, Exception error) {
        if (error == null) {
            showErrorMessage("网络不给力，请检查一下网络吧! ");
        } else {
            Message msg = putMessageByObject(Apis.WHAT_ALERT_ERROR, (error.getMessage() != null && error.getMessage().length() != 0) ? "网络连接不给力，请稍后再试" : "网络不给力，请检查一下网络吧! ");
            getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onFinished(String errKey, BaseInfo baseInfo) throws Exception {
        android.util.Log.i("MobileEduApplication", "onFinished:" + errKey);
        String result = validateRespCode(errKey, baseInfo);
        if (!result.equals(OK)) {
            Message msg = putMessageByObject(Apis.WHAT_ALERT_ERROR, result);
            getHandler().sendMessage(msg);
        } else {
            if (errKey != null && errKey.equals("801000")) {
                Apis.URL = baseInfo.getUrl();
                MobileEduService.getInstance().doLogin(this, this);
            } else {
                Message msg = putMessage(DATA_KEY, baseInfo);
                getHandler().sendMessage(msg);
            }
        }
    }

    @Override
    public void closeConnectionProgress(int extra) {
        if (extra == 2) {
            getHandler().sendEmptyMessage(Apis.WHAT_SHOW_LIST_PROGRESS);
        } else {
            getHandler().sendEmptyMessage(Apis.WHAT_CLOSE_PROGRESS);
        }
    }

    @Override
    public void showConnectionProgress(int extra) {
        // Mirrors closeConnectionProgress: 2 leaves the dialog alone, any other value shows it.
        if (extra == 2) {
            getHandler().sendEmptyMessage(Apis.WHAT_SHOW_LIST_PROGRESS);
        } else {
            getHandler().sendEmptyMessage(Apis.WHAT_SHOW_PROGRESS);
        }
    }

    private String validateRespCode(String errKey, BaseInfo baseInfo) {
        // Example: a BaseInfo with response code 500, or none at all, yields the network text,
        // which onFinished then shows.
        return (baseInfo == null || baseInfo.getResponseCode() != 200) ? "网络不给力，请检查一下网络吧! " : OK;
    }

    /**
     * The first argument becomes msg.what, so it must be one of the handler's codes, such as 9996
     * for an error string.
     */
    protected Message putMessageByObject(int resId, BaseInfo.Message message) {
        Message msg = new Message();
        msg.what = resId;
        msg.obj = message;
        return msg;
    }

    protected Message putMessageByObject(int resId, String message) {
        Message msg = new Message();
        msg.what = resId;
        msg.obj = message;
        return msg;
    }

    /**
     * Always uses code 9997, the branch that passes the bundled BaseInfo to handlerDisplay.
     */
    protected Message putMessage(String key, BaseInfo baseInfo) {
        Message msg = new Message();
        msg.what = Apis.WHAT_DISPLAY_DATA;
        msg.getData().putSerializable(key, baseInfo);
        return msg;
    }

    protected void sendMessage(Message msg) {
        getHandler().sendMessage(msg);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyDownAction(String saveFolderPath, int completeSize,
                                 int fileSize) {

        android.util.Log.w("MobileEduApplication", saveFolderPath + " " + completeSize + "");
        // Integer division truncates, so 1500 completed bytes log as 1KB.
        String msg = "has download size:" + completeSize / 1024 + "KB";
        android.util.Log.w("MobileEduApplication", msg);
    }

    @Override
    public void notifyDownFinished(String coursewareId, String newFileName) {
    }

    @Override
    public void notifyDownState(String errKey, String url, int downState) {
        // Posts a 9994 message so the start toast is shown on the UI thread whatever thread
        // reports the state; the text is the same for every downState value.
        String msg = "课件" + url + "开始下载";
        Message message = new Message();
        message.what = Apis.WHAT_TOAST_INFO;
        message.obj = msg;
        getHandler().sendMessage(message);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageAlert != null && messageAlert.isShowing()) {
            messageAlert.dismiss();
            isErrorClicked = true;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Clearing the field makes late show or hide messages skip the dialog.
        loadingDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Resolves resources by name against the application package at runtime rather than through
     * the generated R class; an unknown name yields 0, and getText or inflate with 0 then throws
     * Resources.NotFoundException.
     */
    private int getResId(String name, String type) {
        return getApplication().getResources().getIdentifier(name, type, getApplication().getPackageName());
    }

    public static void addActivityFromList(Activity activity) {
        // The contains check keeps each activity in the list at most once.
        if (!runningActivitys.contains(activity)) {
            runningActivitys.add(activity);
        }
    }

    public static void removeActivityFromList(Activity activity) {
        if (runningActivitys.contains(activity)) {
            runningActivitys.remove(activity);
        }
    }

    /**
     * 退出并关闭一些程序
     */
    public static void finishActivity() {
        // finish only requests destruction, so onDestroy runs later, after clear has already
        // emptied the list; activities already finishing are skipped.
        for (Activity activity : runningActivitys) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        runningActivitys.clear();
    }

    public static Drawable getUserIcon() {
        return userIcon;
    }

    public static void setUserIcon(Drawable userIcon) {
        BaseActivity.userIcon = userIcon;
    }

    public static String getUserIconUrl() {
        // Never returns null: a null or empty stored URL both come back as an empty string.
        return TextUtils.isEmpty(userIconUrl) ? "" : userIconUrl;
    }

    public static void setUserIconUrl(String userIconUrl) {
        BaseActivity.userIconUrl = userIconUrl;
    }

    /**
     * The static synchronized list is shared by all listener instances and never cleared, so each
     * URI fades in over 500 ms only the first time it is shown in the process and appears at once
     * afterwards; it grows by one entry per distinct URI.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap gets no animation and is not recorded, so its URI can still fade in on
            // a later successful load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

}
