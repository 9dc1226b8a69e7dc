/*
 * Shows the user's personal area and lets them reach their other screens and replace their avatar.
 * Each time the screen resumes, it sets the new-message dot from the MyApplication.hasNewMessage
 * flag, fills the avatar and name from the user info cached by AppHelper, and asks the server for
 * the bound coach. The coach row opens the coach detail screen when that request has stored a
 * coach, and the binding screen otherwise. Replacing the avatar is a chain of activity results: a
 * camera or gallery image goes to CutPicActivity, and the cropped file is uploaded. The returned
 * URL is then sent through UpdateInfoService, and dataCallBack saves the updated user info and
 * redraws the avatar.
 */
package com.dorrolor.ddbb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.application.MyApplication;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.CoachInfoRootEntity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.entity.UserInfoRootEntity;
import com.dorrolor.ddbb.services.UpdateInfoService;
import com.dorrolor.ddbb.widget.SelectImagePopupWindow;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的教室
 */
public class MyRoomActivity extends MBaseActivity implements View.OnClickListener,
        HttpAysnResultInterface {
    private static final String TAG = null;
    private Context context;
    AlertDialog dialog;
    private ImageView back;
    /**
     * Six menu rows. addListener gives each one this activity as its click listener, and onClick
     * dispatches on their view ids.
     */
    private RelativeLayout[] layouts = new RelativeLayout[6];
    private ImageView messageDot;
    private ImageView upLoad;
    private ImageView setBtn;
    private FrameLayout layout;
    private Button editBtn, messageBtn, integralBtn;
    private TextView nickName;
    /**
     * 用户头像地址
     */
    private String userHeadUrl = "";
    /**
     * Camera output file, recreated at the same external-storage path on every capture, so each
     * new photo replaces the previous one.
     */
    File fileTemp;
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int SYSTEM_REQUEST_CODE = 101;
    private static final int CLIP_REQUEST_CODE = 102;
    private Dialog progressDialog;
    /**
     * URL returned by the avatar upload in parseResult. It is handed to UpdateInfoService as the
     * new picture.
     */
    static String photo_url = "";
    private int pointId;
    private String orderStatus = "";
    /**
     * Null until getMyCoach gets a successful response that carries data. onClick uses it to
     * choose where the coach row leads.
     */
    private CoachEntity myCoachEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_room);
        context = this;
        // initView must run before addListener, because addListener attaches listeners to the
        // views that initView looks up.
        initView();
        addListener();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back_iv);
        upLoad = (ImageView) findViewById(R.id.user_touxiang_iv);
        messageDot = (ImageView) findViewById(R.id.myroom_message_new);
        nickName = (TextView) findViewById(R.id.nickName_tv);
        editBtn = (Button) findViewById(R.id.myroom_edit_btn);
        messageBtn = (Button) findViewById(R.id.myroom_message_btn);
        integralBtn = (Button) findViewById(R.id.myroom_integral_btn);
        setBtn = (ImageView) findViewById(R.id.myroom_setbtn);
        layout = (FrameLayout) findViewById(R.id.top_bg_fl);
        layouts[0] = (RelativeLayout) findViewById(R.id.my_room_layout1);
        layouts[1] = (RelativeLayout) findViewById(R.id.my_room_layout2);
        layouts[2] = (RelativeLayout) findViewById(R.id.my_room_layout3);
        layouts[3] = (RelativeLayout) findViewById(R.id.my_room_layout4);
        layouts[4] = (RelativeLayout) findViewById(R.id.my_room_layout5);
        layouts[5] = (RelativeLayout) findViewById(R.id.my_room_layout6);
    }

    private void addListener() {
        back.setOnClickListener(this);
        upLoad.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        messageBtn.setOnClickListener(this);
        integralBtn.setOnClickListener(this);
        setBtn.setOnClickListener(this);
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        // Runs every time the screen comes back to the foreground, so changes made on the edit,
        // message or coach screens are reflected without recreating the activity.
        super.onResume();
        // The global flag is cleared in onClick when the message button is pressed, so the dot is
        // gone on return.
        if (MyApplication.hasNewMessage) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.GONE);
        }
        refreshInfo();
        getMyCoach();
    }

    private void initData() {

    }

    /**
     * 刷新个人信息
     */
    public void refreshInfo() {
        // If no cached user info exists, the avatar and name keep whatever they showed before.
        UserInfoEntity userInfo = AppHelper.getUserInfoObject(this);
        if (userInfo != null) {
            // 头像
            userHeadUrl = userInfo.getPicture();
            UrlImageViewHelper.setUrlDrawable(upLoad, userHeadUrl,R.drawable.default_user_head_room);
            // The real name takes priority, then the nickname, then a placeholder. Example:
            // realName null and nickname "abc" shows "abc"; with both null, the placeholder text
            // is shown.
            String nickname;
            if (userInfo.getRealName() != null) {
                nickname = userInfo.getRealName();
            } else {
                nickname = userInfo.getNickname();
            }
            if (nickname == null) {
                nickname = "未设置昵称";
            }
            this.nickName.setText(nickname);
        }
    }

    // 此方法用于改变背景的透明度，从而达到“变暗”的效果
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window. 0.4 dims it while the image popup is
        // open, and 1 restores full opacity when the popup is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the avatar opens a viewer for the current picture URL rather than a picker.
            case R.id.user_touxiang_iv:
                Intent it = new Intent(context,ShowPhotoViewActivity.class);
                it.putExtra("isHeadimage",true);
                it.putExtra("path",userHeadUrl);
                startActivity(it);
                break;
            case R.id.back_iv:
                // Back goes to MainActivity explicitly and then closes this screen, the same as
                // the hardware back key in onKeyDown.
                ActivityUtils.to(this, MainActivity.class);
                finish();
                break;

            case R.id.myroom_setbtn:
                ActivityUtils.to(this, SettingActivity.class);
                break;
            case R.id.myroom_message_btn:
                // The flag is cleared before leaving, so onResume hides the dot when the user
                // returns.
                MyApplication.hasNewMessage = false;
                ActivityUtils.to(this, MyMessageActivity.class);
                break;
            case R.id.myroom_edit_btn:
                Intent intent = new Intent(this, EditInfoActivity.class);
                intent.putExtra("activity_tag", 2);
                this.startActivity(intent);
                break;
            case R.id.myroom_integral_btn:
                ActivityUtils.to(this, MyIntegralActivity.class);
                break;
            case R.id.my_room_layout2:
                // If the coach response has not arrived yet, myCoachEntity is still null and the
                // row opens the binding screen.
                if (myCoachEntity != null) {
                    Intent i = new Intent(context, CoachDetailActivity.class);
                    i.putExtra("tag", "my_coach");
                    i.putExtra("coach", myCoachEntity);
                    startActivity(i);
                } else {
                    ActivityUtils.to(context, BindCoachActivity.class);
                }
                break;
            case R.id.my_room_layout3:

                ActivityUtils.to(this, MyCollectActivity.class);
                break;
            case R.id.my_room_layout4:

                ActivityUtils.to(this, YiJianFanKuiActivity.class);
                break;
            case R.id.my_room_layout5:
                ActivityUtils.to(this, MyZhangHuActivity.class);
                break;
            case R.id.my_room_layout6:
                ActivityUtils.to(this, XueCheJiLuActivity.class);
                break;
        }
    }

    /**
     * 获取我的教练信息
     */
    private void getMyCoach() {
        // The response is parsed by Gson into CoachInfoRootEntity. With errorCode 0 and data, the
        // coach is stored. With errorCode 0 and no data, it is cleared, so the row leads to
        // binding. A nonzero errorCode shows errorInfo and leaves the previous value in place.
        RequestParams params = AsyncHttpHelper.getRequestParams();
        AsyncHttpHelper.post(MyRoomActivity.this,
                R.string.my_coach, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Gson gson = new Gson();
                        CoachInfoRootEntity rootEntity = gson.fromJson(
                                new String(responseBody),
                                CoachInfoRootEntity.class);
                        if (rootEntity.getErrorCode() == 0) {
                            if (rootEntity.getData() != null) {
                                myCoachEntity = rootEntity.getData();

                            } else {
                                myCoachEntity = null;
                            }
                        } else {
                            T.showShort(context,
                                    rootEntity.getErrorInfo());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed request leaves myCoachEntity unchanged.
                        T.showShort(context, "网络请求失败");
                    }

                });
    }

    /**
     * 弹出选择图片动作界面
     */
    private void showPopupWindow() {
        // Of the popup's three choices, only camera and gallery start the avatar flow; byDesign
        // just shows a message.
        SelectImagePopupWindow popupWindow = new SelectImagePopupWindow(context, true, new SelectImagePopupWindow.MyItemClickListener() {

            @Override
            public void bySystem() {
                systemSelectPicture();
            }

            @Override
            public void byDesign() {
                T.showShort(context, "设计师作品");
            }

            @Override
            public void byCamera() {
                cameraSelectPicture();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The window is dimmed before the popup appears. The dismiss listener above undoes the
        // dimming however the popup closes.
        backgroundAlpha(0.4f);// 设置屏幕透明度
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; other keys reach the default handling. Back behaves
        // the same as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtils.to(this, MainActivity.class);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Uri photoUri;

    /**
     * 拍照
     */
    private void cameraSelectPicture() {
        // The camera is told to write to photoUri through EXTRA_OUTPUT. With that extra set, the
        // result intent may not carry the image, so onActivityResult uses the saved photoUri field
        // instead.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileTemp = new File(Environment.getExternalStorageDirectory() + "/photo_temp.jpg");
        photoUri = Uri.fromFile(fileTemp);

        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * 从系统相册选择照片
     */
    private void systemSelectPicture() {
        // The gallery returns the chosen image's content URI in the result intent's data, which
        // onActivityResult passes on to the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SYSTEM_REQUEST_CODE);
    }

    /*
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from the camera, gallery or crop screen is ignored, so
        // nothing is cropped or uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    cutPicture(photoUri);
                    break;
                case SYSTEM_REQUEST_CODE:
                    this.cutPicture(data.getData());
                    break;
                case CLIP_REQUEST_CODE:
                    // The cropped image's location is read from AppHelper, not from the result
                    // intent. The path is checked before uploading, and a save-failure message is
                    // shown otherwise.
                    picturePath = AppHelper.getUserIconFilePath(this);
                    Log.e("tag","picturePath = " + picturePath);
                    if(picturePath!="" && picturePath !=null){
                    	setPicToView(picturePath);
                    }else {
                    	ToastUtil.showNormalToast(this, "保存头像失败");
					}
                    break;
                default:
                    break;
            }
        }
    }

    private void setPicToView(final String filePath) {

        // The progress dialog stays open until one of the callbacks below, or the IOException
        // branch, dismisses it and nulls the field.
        progressDialog = DialogUtil.showProgressDialog(this, "头像上传中", false);
        RequestParams params = AsyncHttpHelper.getRequestParams();
        // The upload is sent with the shared request parameters plus type "1".
        params.put("type", "1");
        try {
            AsyncHttpHelper.upLoadFile(MyRoomActivity.this, R.string.set_picture,
                    filePath, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // The dialog is dismissed before parsing, because parseResult starts a
                            // second request and its result is handled separately in dataCallBack.
                            parseResult(responseBody);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            ToastUtil.showNormalToast(MyRoomActivity.this, "上传失败,请检查网络设置");
                        }
                    });
        } catch (IOException e) {
            // An IOException thrown while starting the upload is handled right here, in the same
            // way as a failed network call: dialog closed and a message shown.
            e.printStackTrace();
            L.e("" + e.toString());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            ToastUtil.showNormalToast(MyRoomActivity.this, "头像上传失败");
        }
    }

    /**
     * With errorCode 0, the data field holds the uploaded picture's URL. It is sent as the last
     * argument of UpdateInfoService with tag 906, and every other field is passed as null. The
     * outcome arrives in dataCallBack under that tag. Malformed JSON is only printed, with no
     * message to the user.
     */
    public void parseResult(byte[] responseBody) {
        try {
            JSONObject json = new JSONObject(new String(responseBody));
            if (json.optInt("errorCode") == 0) {
                photo_url = json.optString("data");
                new UpdateInfoService(this, 906,
                        this).requestNet(null, null, null, null, null,
                        photo_url);

            } else {
                T.showShort(this, json.optString("errorInfo"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cutPicture(Intent data) {

        Bundle bd = data.getExtras();
        Intent i = new Intent(this, CutPicActivity.class);
        i.putExtra("flag", 0);
        i.putExtra("bd", bd);
        startActivityForResult(i, CLIP_REQUEST_CODE);
    }

    private String picturePath;

    /**
     * Both camera and gallery results take this route, passing the image URI as intent data with
     * flag 1. The cropped result returns under CLIP_REQUEST_CODE.
     */
    private void cutPicture(Uri uri) {
        Intent i = new Intent(this, CutPicActivity.class);
        i.putExtra("flag", 1);
        i.setData(uri);
        startActivityForResult(i, CLIP_REQUEST_CODE);
    }

    @Override
    public void dataCallBack(Object tagObject, Object result, boolean complete) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (complete) {
            try {
                // Only tag 906 is handled. A failed cast or a missing field throws, and the
                // exception is caught below and logged.
                switch ((Integer) tagObject) {
                    case 906:
                        // 头像返回结果
                        UserInfoRootEntity data = (UserInfoRootEntity) result;
                        if (data.getErrorCode() == 0) {
                            UserInfoEntity entity = data.getData();
                            // The returned user info replaces the cached copy, and the avatar is
                            // redrawn from it, so the next refreshInfo shows the same picture.
                            AppHelper.saveUserInfoObject(this, entity);
                            UrlImageViewHelper.setUrlDrawable(upLoad, entity.getPicture(), R.drawable.default_user_head_room);
                            ToastUtil.showNormalToast(this, "头像修改成功");
                            
                        } else {
                            ToastUtil.showNormalToast(this, data.getErrorInfo());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else {
            ToastUtil.showNormalToast(this, "网络异常,请检查网络设置");
        }
    }

}
