/*
 * Shows the user's complaint conversation as a list and lets them add text or picture complaints,
 * with one bottom popup for choosing a photo source and another for calling a support number.
 * onCreate looks up views, attaches listeners, then initData loads the list with request tag 917
 * and builds both popups, which also fetches the support phone. Text goes straight to the add
 * service with tag 916; a picture is taken or picked, compressed into one fixed file on external
 * storage, uploaded, and the returned URL is then sent through the same add service as an image
 * complaint. Both tags come back to dataCallBack, which swaps a non-empty server list into the
 * shared list and scrolls to its end.
 */
package com.dorrolor.ddbb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.MessageAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.ComplainEntity;
import com.dorrolor.ddbb.entity.ComplainRootEntity;
import com.dorrolor.ddbb.services.GetComplainListService;
import com.dorrolor.ddbb.services.addComplainService;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.BitmapUtil;
import com.dorrolor.utils.L;
import com.dorrolor.utils.PictureUtil;
import com.dorrolor.utils.SDCardUtils;
import com.dorrolor.utils.T;
import com.dorrolor.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的申诉
 */
public class MyComplainActivity extends MBaseActivity implements View.OnClickListener,
        HttpAysnResultInterface {

    /** log */
    private static final String TAG = "MyComplain";

    /** 我的申诉 */
    public static MyComplainActivity activity;

    /** 聊天内容的消息集合 */
    private List<ComplainEntity> list;

    /** 类型：图片 */
    public static final int COMPLAIN_TYPE_IMAGE = 0;

    /** 类型：文本 */
    public static final int COMPLAIN_TYPE_TEXT = 1;

    /** 等待条Layout */
    private LinearLayout progressBarLay;

    /** 内容布局 */
    private RelativeLayout listview_layout;

    /** 界面刚创建 */
    public static boolean isCreate = false;

    /** 返回箭头 */
    private ImageView back;

    /** 图片 */
    private ImageView picture;

    /**
     * Set to this activity in onCreate and used for the HTTP calls and toasts made from anonymous
     * handlers.
     */
    private Context context;

    /** 申诉内容的ListView */
    private ListView mListView;

    /** 申诉内容的EditText */
    private EditText mEditText;

    /** 图片地址 */
    private String photo_url;

    /**
     * Request code for the gallery pick; onActivityResult uses it to choose the branch that reads
     * a content Uri.
     */
    private static final int SYSTEM_REQUEST_CODE = 101;

    /**
     * Request code for the camera capture; its branch in onActivityResult reads a Bitmap from the
     * result's "data" extra.
     */
    private static final int CAMERA_REQUEST_CODE = 100;

    /** 拍照选择图片 */
    private TextView camera_select_picture;

    /** 系统选择图片 */
    private TextView system_select_picture;

    /** 取消按钮 */
    private TextView cancel;

    /** Popwindow */
    private PopupWindow popWindow;

    /** Popwindow_kefu */
    private PopupWindow popWindow_kefu;

    /** 联系客服 */
    private TextView keFu;

    /** 标题 */
    private TextView title;

    /** 发送 */
    private Button send;

    /** 客服电话 */
    private TextView kefuDianhua;

    /** 取消打电话 */
    private TextView cancel_kefu;

    /** 临时保存图片 */
    private String filePath;

    /** 消息列表适配器 */
    private MessageAdapter adapter;

    /** "申诉"布局父类 */
    private View parent;

    /**
     * Window features must be requested before setContentView, so requestWindowFeature comes
     * first; initView must run before addListener and initData because both use the views it looks
     * up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ADJUST_PAN shifts the window up when the keyboard opens instead of resizing it, keeping
        // the input field visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_complain);
        context = this;
        isCreate = true;
        activity = this;
        // Both are cleared again in onDestroy while this instance is the one held.

        initView();
        addListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // A newer instance created before this one is destroyed has already overwritten the static
        // field, and this check keeps that newer reference.
        if (activity == this) {
            activity = null;
            isCreate = false;
        }
        super.onDestroy();
    }

    /**
     * Only the activity layout's views are found here; the popup views are inflated separately in
     * initPopupWindow.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.top_return_iv);
        picture = (ImageView) findViewById(R.id.send_picture);
        mListView = (ListView) findViewById(R.id.complain_listview);
        mEditText = (EditText) findViewById(R.id.complain_input_et);
        title = (TextView) findViewById(R.id.complain_title_tv);
        keFu = (TextView) findViewById(R.id.lianxi_kefu_tv);
        send = (Button) findViewById(R.id.send_btn);

        progressBarLay = (LinearLayout) findViewById(R.id.progressBar_lay);
        listview_layout = (RelativeLayout) findViewById(R.id.neirong_layout);
    }

    private void addListener() {
        back.setOnClickListener(this);
        picture.setOnClickListener(this);
        send.setOnClickListener(this);
        // The watcher swaps the send button and the picture button depending on whether the field
        // holds text.
        mEditText.addTextChangedListener(new MyTextWatcher());
        keFu.setOnClickListener(this);
    }

    /**
     * The adapter wraps this exact list instance, which dataCallBack later clears and refills, so
     * the list must be mutated in place rather than replaced.
     */
    private void initData() {
        list = new ArrayList<ComplainEntity>();
        adapter = new MessageAdapter(this, list);
        // A fully transparent selector so tapping a message row shows no highlight.
        mListView.setSelector(new ColorDrawable(0x0000));
        mListView.setAdapter(adapter);
        // The list request starts before the popups are built; its reply hides the loading bar
        // whenever it arrives.
        onRefresh();
        initPopupWindow();
    }

    /**
     * Public so the list can be reloaded from outside; the reply arrives in dataCallBack under tag
     * 917.
     */
    public void onRefresh() {
        // 917：获取申诉列表
        GetComplainListService service = new GetComplainListService(this,
                917, this);
        service.requestNet();
    }

    /**
     * Posts an empty parameter set to the service-phone endpoint and writes the returned
     * servicePhone into the call popup's text view, so it needs kefuDianhua already inflated.
     */
    private void getKeFuPhone() {
        RequestParams params = new RequestParams();
        AsyncHttpHelper.post(context, R.string.get_service_phone, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        String result = new String(arg2);
                        Map<String, Object> rootMap = JSONParser.parse(result.toString());
                        int errorCode = (Integer) rootMap.get("errorCode");
                        if (errorCode == 0) {//成功解析完成
                            // An empty-string "data" means no payload; only otherwise is it read
                            // as a map.
                            if (!"".equals(rootMap.get("data"))) {
                                Map<String, Object> data = (Map<String, Object>) rootMap.get("data");

                                // String concatenation turns the value into text; a missing key
                                // yields the text "null".
                                String kefuPhone = data.get("servicePhone") + "";

                                kefuDianhua.setText(kefuPhone);
                            }
                        } else {
                            ToastUtil.showNormalToast(context, rootMap.get("errorInfo").toString());
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable throwable) {

                        // A failure is only logged, so the phone text keeps whatever the popup
                        // layout holds.
                        Log.i("--MyComplainActivity--","获取客服电话失败");
                    }
                });
    }

    /**
     * Both popup buttons dim the window to 0.4 alpha before showing; each popup's dismiss listener
     * restores full opacity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return_iv:
                this.finish();
                break;
            case R.id.lianxi_kefu_tv:
                backgroundAlpha(0.4f);
                // parent is assigned in initPopupWindow, so these clicks rely on initData having
                // run.
                popWindow_kefu.showAtLocation(parent, Gravity.BOTTOM, 5, 5);
                break;
            case R.id.send_btn:
                sendMessage(COMPLAIN_TYPE_TEXT);
                break;
            case R.id.send_picture:
                backgroundAlpha(0.4f);
                popWindow.showAtLocation(parent, Gravity.BOTTOM, 5, 5);
                break;
        default:
                break;
        }
    }

    /**
     * 输入框文字发送
     * type 0:图片，1:文字
     */
    private void sendMessage(int type) {
        // The text is trimmed before sending.
        String content = mEditText.getText().toString().trim();

        // 916：添加申诉
        addComplainService service = new addComplainService(context,
                916, this);
        service.requestNet(content, type);

        // The field is cleared right after the request starts, not after it succeeds, which also
        // makes the watcher bring the picture button back.
        mEditText.setText("");
    }

    /**
     * 输入框图片发送
     * @param content photo_url
     * type 0:图片，1:文字
     */
    private void sendPictureMessage(String content, int type) {

        // Same add service and tag 916 as text, but the content is the uploaded image URL and the
        // type comes from the caller.
        addComplainService service = new addComplainService(context,
                916, this);
        service.requestNet(content, type);
    }

    /******************************************************************** 给图片添加监听事件，弹出popupwindow */

    // 在initData中调用（初始化popwindow）
    private void initPopupWindow() {
        // The shared popup layout also has a title and a third option; both are hidden here,
        // leaving camera, gallery and cancel.
        View contentView = this.getLayoutInflater().inflate(R.layout.popwindow, null);
        camera_select_picture = (TextView) contentView.findViewById(R.id.camera_select_picture);
        system_select_picture = (TextView) contentView.findViewById(R.id.system_select_picture);
        cancel = (TextView) contentView.findViewById(R.id.cancel_select_picture);

        TextView popTitle = (TextView) contentView.findViewById(R.id.pop_title);
        TextView designSelectPicture = (TextView) contentView.findViewById(R.id.design_select_picture);
        designSelectPicture.setVisibility(View.GONE);
        popTitle.setVisibility(View.GONE);
        PopClickListener listener = new PopClickListener();
        camera_select_picture.setOnClickListener(listener);
        system_select_picture.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        popWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 获取焦点
        popWindow.setFocusable(true);
        // 设置允许在外点击消失
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        popWindow.setAnimationStyle(R.style.popwindow);
        // Anchor view for both popups' showAtLocation calls; the same lookup is assigned again
        // further down.
        parent = findViewById(R.id.linearLayout1);
        // 添加PopupWindow的dissmiss事件
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming from backgroundAlpha(0.4f) however the popup closes,
                // including a tap outside.
                backgroundAlpha(1f);
            }
        });
        View view = getLayoutInflater().inflate(R.layout.popwindow_kefu, null);
        kefuDianhua = (TextView) view.findViewById(R.id.kefu_dianhua);
        // Called only after kefuDianhua is assigned because the response handler writes into it.
        getKeFuPhone();
        cancel_kefu = (TextView) view.findViewById(R.id.cancel_call);
        // The same PopClickListener serves both popups, which is why its tail checks each one.
        kefuDianhua.setOnClickListener(listener);
        cancel_kefu.setOnClickListener(listener);
        popWindow_kefu = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 获取焦点
        popWindow_kefu.setFocusable(true);
        // 设置允许在外点击消失
        popWindow_kefu.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        popWindow_kefu.setAnimationStyle(R.style.popwindow);
        parent = findViewById(R.id.linearLayout1);
        // 添加PopupWindow的dissmiss事件
        popWindow_kefu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /*** popupwindow的监听事件 */
    public class PopClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Camera, gallery and cancel all fall through to the shared dismissal below; the call
            // branch reaches it only when a number is present.
            switch (v.getId()) {

            case R.id.system_select_picture:// 从相册选择
                systemSelectPicture();
                break;

            case R.id.camera_select_picture:// 拍照选择
                cameraSelectPicture();
                break;

            case R.id.kefu_dianhua: //打电话
                Log.e("tag", "call phone");
                String mobile = kefuDianhua.getText().toString().trim();
                if (!TextUtils.isEmpty(mobile)) {
                    // ACTION_CALL places the call directly instead of opening the dialer, which
                    // the platform allows only with the CALL_PHONE permission.
                    Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
                    startActivity(phoneIntent);
                    break;
                }
                // 没有电话号码时不关闭弹窗
                return;
            default:
                break;
            }
            // Both popups are checked because this listener does not know which one the tapped
            // view belongs to.
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
            if (popWindow_kefu.isShowing()) {
                popWindow_kefu.dismiss();
            }
        }
    }

    /***
     * 返回码是100 说明是相机返回的照片 能获取到相片
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera or picker does nothing; both branches
        // compress into the same file and hand it to setPicToView.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                // The camera intent is started without an output file, so this extra holds the
                // captured image as a Bitmap.
                Bitmap bt1 = data.getParcelableExtra("data");
                try {
                    //压缩图片
                    String filePath = getCompreessFilePath();
                    // Without external storage there is no path, so nothing is compressed or
                    // uploaded.
                    if (filePath == null) break;
                    PictureUtil.compressImageAndSaveFile(bt1, filePath);
                    // Starts an asynchronous upload; the complaint itself is only sent once
                    // parseResult gets the image URL back.
                    setPicToView(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The upload reads the saved file, so recycling the bitmap afterwards is fine. If
                // compression threw, nothing is uploaded.
                if (bt1 != null)
                    bt1.recycle();
                break;

            case SYSTEM_REQUEST_CODE:
            	Log.e("MyComplain","相册返回");
                // The gallery returns a content Uri, which BitmapUtil decodes into a Bitmap before
                // compression.
                Uri uri = data.getData();
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtil.readBitMap(this, uri);
                    String filePath = getCompreessFilePath();
                    if (filePath != null) {
                        PictureUtil.compressImageAndSaveFile(bitmap, filePath);
                        setPicToView(filePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // As in the camera branch, nothing is uploaded without a path or when compressing
                // fails.
                BitmapUtil.recycle(bitmap);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 文件上传，成功后服务端返回图片url
     * @param filePath 文件绝对路径
     */
    private void setPicToView(String filePath) {
        // Starts from AsyncHttpHelper's prepared params and adds a type field of "2" before
        // uploading the file at filePath.
        RequestParams params = AsyncHttpHelper.getRequestParams();
        params.put("type", "2");
        try {
            // On success the raw body goes to parseResult; on failure only a toast is shown.
            AsyncHttpHelper.upLoadFile(this, R.string.set_picture, filePath, params,
                    new com.loopj.android.http.AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            parseResult(arg2);
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            ToastUtil.showNormalToast(MyComplainActivity.this, "图片发送失败!!");
                        }
                    });
        } catch (IOException e) {
            // An IOException while starting the upload is logged only, and the user gets no toast.
            e.printStackTrace();
            L.e(e.toString());
        }

    }

    /**
     * errorCode 0 means "data" holds the uploaded image's URL, which is kept in photo_url and sent
     * as an image complaint; optInt also returns 0 when errorCode is absent.
     */
    public void parseResult(byte[] bys) {
        try {
            JSONObject json = new JSONObject(new String(bys));
            if (json.optInt("errorCode") == 0) {
                photo_url = json.optString("data");
                sendPictureMessage(photo_url, COMPLAIN_TYPE_IMAGE);
            } else {
                T.showShort(this, json.optString("errorInfo"));
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is only printed, so nothing is sent and no message is
            // shown.
            e.printStackTrace();
        }
    }

    /*********************************************************************** 选择图片 */

    /*** 使用照相机获取图片 */
    private void cameraSelectPicture() {
        // No output file is given, so the result comes back as a Bitmap in the intent rather than
        // as a saved photo.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /*** 获取压缩图片的保存路径，SD卡不可用时返回null */
    private String getCompreessFilePath() {
        // Every picture is written to the same picture1.jpg, so each new one overwrites the last;
        // the folder is created under Environment.getExternalStorageDirectory while the returned
        // path is built from SDCardUtils.getSDCardPath.
        String filePath = null;
        if (SDCardUtils.isSDCardEnable()) {
            File f = new File(Environment.getExternalStorageDirectory() + "/image/");
            if (!f.exists())
                f.mkdirs();
            filePath = SDCardUtils.getSDCardPath() + "/image/picture1.jpg";
        }
        return filePath;
    }

    /*** 从系统相册获取图片 */
    private void systemSelectPicture() {
        // Picks from the external MediaStore images collection; the chosen item's Uri is read in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SYSTEM_REQUEST_CODE);
    }


    /***
     * 设置添加屏幕的背景透明度
     * 
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.4 dims it behind a popup and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void dataCallBack(Object tagKey, Object object, boolean result) {

        // The loading bar is hidden and the content shown on every callback, whether the request
        // worked or not.
        progressBarLay.setVisibility(View.GONE);
        listview_layout.setVisibility(View.VISIBLE);
        if (result) {
            try {
                // Tags 917 (list) and 916 (add) are handled the same way: the add reply's list
                // replaces the whole conversation.
                if ((Integer) tagKey == 917) {
                    ComplainRootEntity data = (ComplainRootEntity) object;
                    if (data.getErrorCode() == 0) {
                        List<ComplainEntity> temp = data.getData().getList();
                        // An empty or null list leaves the messages already shown in place.
                        if (temp != null && temp.size() > 0) {
                            list.clear();
                            list.addAll(temp);
                            adapter.notifyDataSetChanged();
                            // Selecting the adapter's count moves the list to its end so the
                            // newest message is visible.
                            mListView.setSelection(adapter.getCount());
                        }
                    } else {
                        ToastUtil.showNormalToast(this, data.getErrorInfo());
                    }
                } else if ((Integer) tagKey == 916) {
                    ComplainRootEntity data = (ComplainRootEntity) object;
                    if (data.getErrorCode() == 0) {
                        List<ComplainEntity> temp = data.getData().getList();
                        if (temp != null && temp.size() > 0) {
                            list.clear();
                            list.addAll(temp);
                            adapter.notifyDataSetChanged();
                            mListView.setSelection(adapter.getCount());
                        }
                    } else {
                        ToastUtil.showNormalToast(this, data.getErrorInfo());
                    }
                }
            } catch (Exception e) {
                // Any exception in handling, such as a failed cast of tagKey or object, is only
                // logged.
                Log.e(TAG, e.toString());
            }
        } else {
            // A false result means the request itself failed, so a network message is shown
            // instead of parsing.
            ToastUtil.showNormalToast(this, "请求服务器异常,"
                    + "请检查网络设置");
        }
    }


    /**
     * EditText输入监听
     */
    public class MyTextWatcher implements TextWatcher {

        /**
         * Runs after every edit, including the setText("") in sendMessage, which swaps the picture
         * button back in.
         */
        @Override
        public void afterTextChanged(Editable editable) {

            // 有输入时显示发送按钮，否则显示图片按钮
            if (!TextUtils.isEmpty(editable)) {
                send.setVisibility(View.VISIBLE);
                picture.setVisibility(View.GONE);
            } else {
                picture.setVisibility(View.VISIBLE);
                send.setVisibility(View.GONE);
            }
        }

        /**
         * Left empty because only the final text matters for the button swap.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

    }
}
