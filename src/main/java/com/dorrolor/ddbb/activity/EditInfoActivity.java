/*
 * Lets the user edit their nickname, real name, sex and avatar, and sends the changes to the
 * server. onCreate binds the views, attaches listeners, then fills the fields from the saved user
 * info and picks the title from the "activity_tag" extra. Avatar flow: a camera or gallery image
 * goes to CutPicActivity for cropping, the cropped file is uploaded, and parseResult passes the
 * returned URL to UpdateInfoService with code 906. A design-gallery pick skips cropping and upload
 * and goes straight to 906. Submitting sends code 904, and dataCallBack tells the two replies
 * apart by that code.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.entity.UserInfoRootEntity;
import com.dorrolor.ddbb.services.UpdateInfoService;
import com.dorrolor.ddbb.utils.EditTextLengthFilter;
import com.dorrolor.ddbb.utils.StringUtil;
import com.dorrolor.ddbb.widget.SelectImagePopupWindow;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.imagehelper.UrlImageViewHelper;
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
 * Acts as the click listener for its own views and as the callback that receives every
 * UpdateInfoService result through dataCallBack.
 */
public class EditInfoActivity extends MBaseActivity implements View.OnClickListener, HttpAysnResultInterface {

    private ImageView return_iv;
    private TextView title_tv;
    private EditText realName_et;
    private EditText nickname_et;
    private RadioGroup sexGroup;
    private ImageView headImage;
    private View headView;

    private Button submitBtn;

    /**
     * Values of the "activity_tag" extra; TAG_REGISTER asks for confirmation on back and clears
     * the nickname, TAG_MYROOM just edits.
     */
    public static final int TAG_REGISTER = 1;
    public static final int TAG_MYROOM = 2;
    public static final int AGE_CODE = 103;
    private UserInfoEntity userInfo;
    private static final String TAG = "EditInfoActivity";
    /**
     * Request codes that onActivityResult switches on to tell which launched activity has
     * returned.
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    private static final int SYSTEM_REQUEST_CODE = 101;
    private static final int DESIGN_REQUEST_CODE = 103;
    private static final int CLIP_REQUEST_CODE = 102;
    /**
     * Set just before the camera is launched and read back when it returns, because the image is
     * written to this file instead of coming back in the result intent.
     */
    private File fileTemp;
    private Uri cameraUri;
    private String picturePath;
    private Context context;
    private SelectImagePopupWindow popupWindow;
    /**
     * Covers the 904 info update and is closed in dataCallBack.
     */
    private Dialog progressDialog;
    /**
     * Covers the avatar file upload and is closed in the upload handler's callbacks.
     */
    private Dialog progressDialogUpload;

    /**
     * Static, so the last uploaded avatar URL is shared by every instance of this activity.
     */
    static String photo_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_info);
        context = this;
        // Views must be bound before listeners attach; listeners attach before initData so its
        // setText calls fire the watchers and set the submit button state.
        initView();
        addListener();
        initData();
    }

    private void initView() {
        return_iv = (ImageView) findViewById(R.id.top_return_iv);
        title_tv = (TextView) findViewById(R.id.top_title_tv);
        submitBtn = (Button) findViewById(R.id.info_submit_btn);
        nickname_et = (EditText) findViewById(R.id.info_nickName_et);
        realName_et = (EditText) findViewById(R.id.info_realName_et);
        sexGroup = (RadioGroup) findViewById(R.id.info_sex_rg);
        headImage = (ImageView) findViewById(R.id.info_headimg_iv);
        headView = findViewById(R.id.info_headimg_view);
    }

    private void addListener() {
        return_iv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        headView.setOnClickListener(this);
        nickname_et.addTextChangedListener(new MyTextWatcher(NICKNAME_CODE));
        realName_et.addTextChangedListener(new MyTextWatcher(REALNAME_CODE));
        // Real name is capped at 10 characters and nickname at 12, with a toast once the limit is
        // passed.
        EditTextLengthFilter.lengthFilter(context, realName_et, 10, "已超出限制字数");
        EditTextLengthFilter.lengthFilter(context, nickname_et, 12, "已超出限制字数");
    }

    private void initData() {
        // A missing extra falls back to TAG_REGISTER.
        tag = getIntent().getIntExtra("activity_tag", TAG_REGISTER);
        userInfo = AppHelper.getUserInfoObject(this);
        if (userInfo != null) {
            String nickName = null;
            if (userInfo.getNickname() != null) {
                nickName = userInfo.getNickname();
            }
            String realName = null;
            if (userInfo.getRealName() != null) {
                realName = userInfo.getRealName();
            }
            String idNumber = null;
            if (userInfo.getIdNumber() != null) {
                idNumber = userInfo.getIdNumber();
            }
            // Only sex 0 selects the woman button; any other value, e.g. 1, selects man.
            int radioId = R.id.info_man_radio;
            if (userInfo.getSex() == 0) {
                radioId = R.id.info_woman_radio;
            }
            Log.e("tag", "sex = " + userInfo.getSex());
            if (nickName != null) {
                nickname_et.setText(nickName);
            }
            if (realName != null) {
                realName_et.setText(realName);
            }

            RadioButton radioBtn = (RadioButton) findViewById(radioId);
            radioBtn.setChecked(true);

            // Loads the saved avatar URL, with the default head drawable as fallback.
            UrlImageViewHelper.setUrlDrawable(headImage, userInfo.getPicture(), R.drawable.default_user_head_room);
        }

        // Compared with the literals 1 and 2, which match TAG_REGISTER and TAG_MYROOM; any other
        // tag keeps the layout's title.
        if (tag == 1) {
            title_tv.setText("完善信息");
            // Clearing fires the nickname watcher, so submit stays disabled until a nickname is
            // typed.
            nickname_et.setText(""); // 完善信息时清空昵称
        } else if (tag == 2) {
            title_tv.setText("修改个人信息");
        }

        initPopupWindow();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_return_iv:
            // In register mode the screen closes only when the confirmation dialog's positive
            // button is pressed.
            if (tag == TAG_REGISTER) {
                DialogUtil.showDialogCallback(context, "是否取消完善资料？您还可以再次进入个人中心编辑资料", new DialogUtil.DialogListener() {

                    @Override
                    public void onClickPositive() {
                        finish();
                    }
                });
            } else {
                finish();
            }
            break;
        case R.id.info_submit_btn:
            completeEditInfo();
            break;
        case R.id.info_headimg_view:
            // Hides the keyboard first so it does not cover the bottom popup.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // 显示窗口
            backgroundAlpha(0.4f);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            break;
        }
    }

    private void initPopupWindow() {
        popupWindow = new SelectImagePopupWindow(context, true, new SelectImagePopupWindow.MyItemClickListener() {

            @Override
            public void bySystem() {
                // 系统选图
                systemSelectPicture();
            }

            @Override
            public void byDesign() {
                // 设计图库
                Intent intent = new Intent(context, DesignImagesActivity.class);
                startActivityForResult(intent, DESIGN_REQUEST_CODE);
            }

            @Override
            public void byCamera() {
                // 照相机选图
                cameraSelectPicture();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 窗口消失
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Alpha is applied to the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /** 照相机选图 */
    private void cameraSelectPicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fixed file name in the external storage root, so each capture overwrites the previous
        // one.
        fileTemp = new File(Environment.getExternalStorageDirectory() + "/" + "photo_temp.jpg");
        cameraUri = Uri.fromFile(fileTemp);
        intent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT the camera writes the full image to this file, which is why the camera
        // branch in onActivityResult uses cameraUri instead of data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /** 系统选图 */
    private void systemSelectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SYSTEM_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored and no state is reset.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                cutPicture(cameraUri);
                break;
            case SYSTEM_REQUEST_CODE:
                // The gallery returns the chosen image's URI in the result intent.
                cutPicture(data.getData());
                break;
            case CLIP_REQUEST_CODE:
                // CutPicActivity's output is read from the path AppHelper reports; a null or empty
                // path shows a failure toast instead of uploading.
                picturePath = AppHelper.getUserIconFilePath(this);
                Log.e("tag", "picturePath = "+picturePath);
                if (picturePath != null && !picturePath.isEmpty()) {
                    setPicToView(picturePath);
                } else {
                    ToastUtil.showNormalToast(this, "保存头像失败");
                }

                break;
            case DESIGN_REQUEST_CODE:
                // Design images are already hosted, so the returned URL goes straight to the 906
                // update with no crop or upload.
                String photoUrl = data.getStringExtra("photo_url");
                if(StringUtil.isNotNullString(photoUrl)) {
                    // 更改头像
                    UpdateInfoService service_design2 = new UpdateInfoService(context, 906, this);
                    // Only the last argument, the URL, is filled in; the other five are null.
                    service_design2.requestNet(null, null, null, null, null, photoUrl);
                }else {
                    ToastUtil.showNormalToast(this, "保存头像失败");
                }
                break;
            default:
                break;
            }
        }

    }

    /** 上传头像文件 */
    private void setPicToView(String filePath) {

        // Not cancelable, so the user waits for the upload to finish or fail.
        progressDialogUpload = DialogUtil.showProgressDialog(this, "头像上传中", false);
        RequestParams params = AsyncHttpHelper.getRequestParams();
        // Extra form field sent with the file, alongside the helper's default parameters.
        params.put("type", "1");
        try {
            AsyncHttpHelper.upLoadFile(this, R.string.set_picture, filePath, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Checks for null and isShowing so a dialog that is already gone is not
                    // dismissed again; nulling it blocks a second dismiss.
                    if (progressDialogUpload != null && progressDialogUpload.isShowing()) {
                        progressDialogUpload.dismiss();
                        progressDialogUpload = null;
                    }
                    // HTTP success only means a reply arrived; parseResult checks the server's own
                    // errorCode.
                    parseResult(responseBody);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (progressDialogUpload != null && progressDialogUpload.isShowing()) {
                        progressDialogUpload.dismiss();
                        progressDialogUpload = null;
                    }
                    ToastUtil.showNormalToast(context, "上传失败,请检查网络设置");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            L.e(e.toString());
            if (progressDialogUpload != null && progressDialogUpload.isShowing()) {
                progressDialogUpload.dismiss();
                progressDialogUpload = null;
            }
            ToastUtil.showNormalToast(context, "保存头像失败");
        }

    }

    /**
     * Expects a JSON body with errorCode, data and errorInfo. optInt gives 0 when errorCode is
     * missing, so such a body counts as success, and optString gives "" for a missing data. A
     * parse error is only printed, with no toast, so the user gets no feedback.
     */
    public void parseResult(byte[] b) {
        try {
            JSONObject json = new JSONObject(new String(b));
            if (json.optInt("errorCode") == 0) {
                photo_url = json.optString("data");

                // Hands the uploaded URL to the same 906 update that the design-gallery path uses.
                UpdateInfoService service_design = new UpdateInfoService(context, 906, this);
                service_design.requestNet(null, null, null, null, null, photo_url);
            } else {
                T.showShort(context, json.optString("errorInfo"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪照片
     * 
     * @param data
     */
    public void cutPicture(Intent data) {

        Bundle bd = data.getExtras();
        // Flag 0 tells CutPicActivity the image comes as an extras bundle; the Uri overload uses
        // flag 1 and passes the image as intent data.
        Intent intent = new Intent(this, CutPicActivity.class);
        intent.putExtra("flag", 0);
        intent.putExtra("bd", bd);
        startActivityForResult(intent, CLIP_REQUEST_CODE);
    }

    private void cutPicture(Uri uri) {
        Intent intent = new Intent(this, CutPicActivity.class);
        intent.putExtra("flag", 1);
        intent.setData(uri);
        startActivityForResult(intent, CLIP_REQUEST_CODE);
    }

    /**
     * Builds the 904 update from the form. An empty nickname is sent as null, not "" (e.g. ""
     * gives null, "Tom" gives "Tom"). If no radio button is checked, sex stays null.
     */
    private void completeEditInfo() {
        String sex = null;
        String realName = realName_et.getText().toString();
        String nickname = (TextUtils.isEmpty(nickname_et.getText())) ? null : nickname_et.getText().toString();
        int checkId = sexGroup.getCheckedRadioButtonId();
        switch (checkId) {
        case R.id.info_man_radio:
            // "1" for man and "0" for woman, the same mapping initData uses when selecting the
            // button.
            sex = "1";
            break;
        case R.id.info_woman_radio:
            sex = "0";
            break;
        }

        // Only the real name is required here; the nickname is enforced only through the submit
        // button's enabled state.
        if (TextUtils.isEmpty(realName)) {
            DialogUtil.showNormalDialog(this, "提示", "真实姓名不能为空");
        } else {
            // Cancelable, unlike the upload dialog.
            progressDialog = DialogUtil.showProgressDialog(this, "正在更新信息....", true);
            UpdateInfoService service = new UpdateInfoService(this, 904, this);// 更新个人信息
            service.requestNet(nickname, sex, realName, null, null, null);// 不提交身份证号码
        }

    }

    @Override
    public void dataCallBack(Object tagObject, Object result, boolean complete) {

        // Runs for every callback, including 906 replies where this dialog is usually already
        // null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // An incomplete callback only closes the dialog.
        if (complete) {
            try {
                // tagObject is unboxed as the request code; a wrong type or null throws and ends
                // in the catch below.
                if ((Integer) tagObject == 906) {
                    UserInfoRootEntity data = (UserInfoRootEntity) result;
                    if (data.getErrorCode() == 0) {
                        UserInfoEntity entity = data.getData();
                        // Saving the returned entity lets later AppHelper.getUserInfoObject reads
                        // see the new picture.
                        AppHelper.saveUserInfoObject(this, entity);
                        UrlImageViewHelper.setUrlDrawable(headImage, entity.getPicture(), R.drawable.default_user_head_room);
                        ToastUtil.showNormalToast(this, "头像修改成功");
                    } else {
                        ToastUtil.showNormalToast(this, data.getErrorInfo());
                    }
                } else if ((Integer) tagObject == 904) {
                    // 更新个人信息返回
                    UserInfoRootEntity data = (UserInfoRootEntity) result;
                    if (data.getErrorCode() == 0) {
                        UserInfoEntity entity = data.getData();
                        AppHelper.saveUserInfoObject(this, entity);
                        ToastUtil.showNormalToast(this, "信息更新成功");
                        // RESULT_OK tells the caller the info changed before this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showNormalToast(this, data.getErrorInfo());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Tell each MyTextWatcher which field it watches.
     */
    public static final int NICKNAME_CODE = 100;
    public static final int REALNAME_CODE = 101;
    public static final int ID_NUMBER_CODE = 102;

    /**
     * Set in initData and read by onClick to choose the back-button behavior.
     */
    int tag;

    /**
     * True means the field is currently empty. Both start true, so submit cannot be re-enabled
     * until both watchers have seen non-empty text.
     */
    private boolean nick_name_et = true;
    private boolean Real_name_et = true;

    /**
     * Updates the shared emptiness flags after each edit and enables or disables submit from them.
     */
    public class MyTextWatcher implements TextWatcher {

        int index = 0;

        public MyTextWatcher(int index) {
            this.index = index;

        }

        @Override
        public void afterTextChanged(Editable et) {

            switch (index) {

            case NICKNAME_CODE:

                // Emptying either field disables submit at once and shows the grey background.
                if (TextUtils.isEmpty(et)) {
                    nick_name_et = true;
                    submitBtn.setEnabled(false);
                    submitBtn.setBackgroundResource(R.drawable.btn_enable_false_bg);
                } else {
                    nick_name_et = false;
                }

                break;
            case REALNAME_CODE:
                if (TextUtils.isEmpty(et)) {
                    Real_name_et = true;
                    submitBtn.setEnabled(false);
                    submitBtn.setBackgroundResource(R.drawable.btn_enable_false_bg);
                } else {
                    Real_name_et = false;
                }
                break;
            }

            // Enables only when both fields are non-empty. With nickname "A" and real name "",
            // submit stays disabled; typing "B" into real name clears both flags and enables it.
            if (!Real_name_et && !nick_name_et) {
                submitBtn.setEnabled(true);
                submitBtn.setBackgroundResource(R.drawable.general_button_bg);
            }

        }

        /**
         * Required by TextWatcher but unused; all the logic runs after the text has changed.
         */
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

    }

}
