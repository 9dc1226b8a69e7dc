/*
 * Shows the mock exam entry screen for the subject given by the "zhangjie" int extra, and fills in
 * the header texts, the background and the logged-in user's picture and name. Tapping the start
 * button checks login first. A logged-in user sees the rules dialog, and confirming it opens
 * MoNiExamActivity with SUBJECT_NO under MO_NI; anyone else is offered LoginActivity. dataCallBack
 * handles a response tagged 928 and turns its JSON "data" array into tiMus with parseData. It
 * opens MoNiExamActivity only when at least one question comes back.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.ddbb.entity.TiMu;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.ddbb.view.RoundImageView;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.ActivityUtils;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.ImageLoader;
import com.dorrolor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模拟考试
 */
public class MoNiKaoShiActivity extends MBaseActivity implements View.OnClickListener, HttpAysnResultInterface {
    private final static String TAG = "MoNiKaoShiActivity--->>";
    private Button start_btns;
    private Context context;
    private TextView title_tv;
    private ImageView return_iv;
    private TextView unStart;
    private ImageView image_bg;
    private TextView miaoSu_tv;
    private TextView biaoZhun;

    /**
     * Questions from the last successful 928 response; created empty in initData, then cleared and
     * refilled by dataCallBack.
     */
    private List<TiMu> tiMus;
    public static final String key_bundler = "bundler";
    public static final String key_data = "timus";
    /**
     * Extra key under which SUBJECT_NO is passed to MoNiExamActivity, both from the rules dialog
     * and from dataCallBack.
     */
    static final String MO_NI = "moNi";
    /**
     * Read from the "zhangjie" extra and 0 when that extra is absent; only 4 changes the
     * description texts in initData.
     */
    private int SUBJECT_NO;//科目

    /**
     * dataCallBack dismisses it only while isRunning() is true, then drops the reference so a
     * later callback skips the dismiss.
     */
    private Dialog progressDialog;//加载框
    private RoundImageView user_icon;
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mo_ni_kaoshi);
        context = this;
        // initView must run first, because addListener and initData use the views it looks up.
        initView();
        addListener();
        initData();
    }

    /**
     * view初始化布局
     */
    private void initView() {
        SUBJECT_NO = getIntent().getIntExtra("zhangjie", 0);
        return_iv = (ImageView) findViewById(R.id.top_return_iv);
        image_bg = (ImageView) findViewById(R.id.id_imageview);
        title_tv = (TextView) findViewById(R.id.top_title_tv);
        unStart = (TextView) findViewById(R.id.top_right_tv);
        start_btns = (Button) findViewById(R.id.start_kaoshi);
        user_icon = (RoundImageView) findViewById(R.id.head_picture);
        name = (TextView) findViewById(R.id.user_name_tv);
        miaoSu_tv = (TextView) findViewById(R.id.miaoSu_tv);
        biaoZhun = (TextView) findViewById(R.id.biaoZhun);
    }

    private void addListener() {
        return_iv.setOnClickListener(this);
        unStart.setOnClickListener(this);
        start_btns.setOnClickListener(this);
    }

    /**
     * 页面数据初始化
     */
    private void initData() {
        image_bg.setImageBitmap(ImageLoader.getInstance(this).loadBitmap(this, R.drawable.kaoshi_bg));
        // Subject 1 and any other value keep the layout's own texts; only 4 replaces the
        // description and the standard line.
        if (SUBJECT_NO == 1) {

        } else if (SUBJECT_NO == 4) {
            miaoSu_tv.setText("科目四理论考试");
            biaoZhun.setText("考试标准:  50题,45分钟");
        }
        // Created here so that dataCallBack can clear it without a null check.
        tiMus = new ArrayList<TiMu>();
        title_tv.setText("模拟考试");
        unStart.setVisibility(View.VISIBLE);
        unStart.setText("未开始");
        // Null when no user info is stored, in which case the picture and name views keep their
        // layout defaults.
        UserInfoEntity userInfo = AppHelper.getUserInfoObject(this);
        if (userInfo != null) {
            UrlImageViewHelper.setUrlDrawable(user_icon, userInfo.getPicture(), R.drawable.user_head_picture_ic);
            // Concatenating with "" turns a null real name into the text "null" rather than
            // throwing.
            name.setText("" + userInfo.getRealName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_return_iv:
                finish();
                break;
            case R.id.start_kaoshi:
                String string = getString(R.string.exam_tip);
                // Both branches show a dialog; only its positive button navigates, either to the
                // exam or to login.
                if (AppHelper.isLogin(this))
                    DialogUtil.showDialogCallback(MoNiKaoShiActivity.this, "考试规则", string,
                            new DialogUtil.DialogListener() {
                                @Override
                                public void onClickPositive() {
                                    // context was set to this in onCreate, so the anonymous
                                    // listener can build the intent from it.
                                    Intent intent = new Intent(context, MoNiExamActivity.class);
                                    intent.putExtra(MO_NI, SUBJECT_NO);
                                    startActivity(intent);
                                }
                            });
                else
                    DialogUtil.showDialogCallback(MoNiKaoShiActivity.this, "模拟考试需要登录之后才能考试,是否登录", new DialogUtil.DialogListener() {
                        @Override
                        public void onClickPositive() {
                            ActivityUtils.to(MoNiKaoShiActivity.this, LoginActivity.class);
                        }
                    });
                break;
            default:
                break;
        }
    }

    @Override
    public void dataCallBack(Object tagObject, Object result, boolean complete) {
        if (isRunning()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        if (complete) {
            try {
                // A non-Integer or null tag throws inside the try, and the catch below only logs
                // it.
                if ((Integer) tagObject == 928) {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // optInt returns 0 when "errorCode" is missing, so a response without that
                    // field is treated as a success.
                    int errorCode = jsonObject.optInt("errorCode");
                    if (errorCode == 0) {
                        tiMus.clear();
                        // A missing "data" array yields null, parseData then throws, and the catch
                        // logs the error with no toast.
                        JSONArray array = jsonObject.optJSONArray("data");
                        List<TiMu> temp = parseData(array);
                        if (temp.size() > 0) {
                            tiMus.addAll(temp);
                            Intent intent = new Intent(this, MoNiExamActivity.class);
                            // The intent carries an empty Bundle under key_bundler plus SUBJECT_NO
                            // under MO_NI.
                            Bundle bundle = new Bundle();
                            intent.putExtra(key_bundler, bundle);
                            intent.putExtra(MO_NI, SUBJECT_NO);
                            startActivity(intent);
                        } else {
                            ToastUtil.showNormalToast(MoNiKaoShiActivity.this, "考试题目获取失败");
                        }
                    } else {
                        ToastUtil.showNormalToast(this, jsonObject.optString("errorInfo"));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else {
            ToastUtil.showNormalToast(this, "请求服务器失败,请检查网络设置");
        }
    }

    /**
     * Builds one TiMu per array element and returns an empty list for an empty array. "id",
     * "subject" and "questionType" are read as strings and converted with Integer.valueOf. For
     * example, {"id":"12","subject":"4","questionType":"1"} gives id 12, keMu 4 and tiXing 1. A
     * missing number field comes back from optString as an empty string, which makes
     * Integer.valueOf throw NumberFormatException. The text fields fall back to empty strings.
     */
    public static List<TiMu> parseData(JSONArray array) {
        List<TiMu> tiMus = new ArrayList<TiMu>();
        for (int i = 0; i < array.length(); i++) {
            TiMu pjiMu = new TiMu();
            // optJSONObject returns null for an element that is not an object, so the setters
            // below would throw on it.
            JSONObject object = array.optJSONObject(i);
            pjiMu.setId(Integer.valueOf(object.optString("id")));
            pjiMu.setKeMu(Integer.valueOf(object.optString("subject")));
            pjiMu.setZi_yuan("" + object.optString("resource"));
            pjiMu.setTiXing(Integer.valueOf(object.optString("questionType")));
            pjiMu.setZhu_ti("" + object.optString("question"));
            pjiMu.setA("" + object.optString("a"));
            pjiMu.setB("" + object.optString("b"));
            pjiMu.setC("" + object.optString("c"));
            pjiMu.setD("" + object.optString("d"));
            pjiMu.setExplanation("" + object.optString("explanation"));
            pjiMu.setDaAn("" + object.optString("answer"));
            tiMus.add(pjiMu);
        }
        return tiMus;
    }

}
