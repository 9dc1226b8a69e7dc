/*
 * Lets the user withdraw an amount up to a maximum that the caller passes in, and submits the
 * request to the server. The maximum arrives as a String intent extra and is shown once the
 * annotated views have been injected. A text watcher keeps the submit button enabled only while
 * the input is a positive whole number. On submit, the amount loses its leading zeros, is checked
 * against the maximum and is posted. The server's errorInfo text is then toasted and the screen
 * closes one second later.
 */
package com.dorrolor.ddbb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.BaseActivity;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.https.JSONParser;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class QuXianActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which callers pass the maximum withdrawable amount as a String;
     * initView reads it and completeQuXian uses it as the upper bound.
     */
    public static final String MAX_MONEY_KEY= "com.MAX_MONEY_KEY";

    @ViewInject(R.id.top_title_tv)
    private TextView title_tv;
    @ViewInject(R.id.top_return_iv)
    private ImageView back;
    @ViewInject(R.id.complete_btn)
    private Button complete_bt;

    @ViewInject(R.id.money_et)
    private EditText moneyInput_et;

    @ViewInject(R.id.maxMoney_tv)
    private TextView maxMoney_tv;

    @ViewInject(R.id.pay_type_rg)
    private RadioGroup payType_rg;

    /**
     * Stays null when the intent lacks MAX_MONEY_KEY. The Float comparison in completeQuXian then
     * throws, the exception is only logged, and the request is sent without a limit check.
     */
    private String maxMoney;
    /**
     * Progress dialog for the request in flight; both response callbacks dismiss it and clear this
     * field.
     */
    private Dialog dialog;


    @Override
    public int bindLayout() {
        return R.layout.activity_qu_xian;
    }

    @Override
    public void initView(View view) {
        // Fills the @ViewInject fields. Every view used here and in doBusiness is null until this
        // call has run.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if(intent.hasExtra(MAX_MONEY_KEY)){
            maxMoney = intent.getStringExtra(MAX_MONEY_KEY);
            maxMoney_tv.setText("￥ "+maxMoney);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        title_tv.setText("取现");
        back.setOnClickListener(this);
        complete_bt.setOnClickListener(this);

        moneyInput_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only for text that parses as an int greater than zero.
                // "12" enables it, while "", "0", "1.5" or a value beyond Integer.MAX_VALUE leaves
                // it disabled; the last two are caught as NumberFormatException.
                boolean valid;
                try {
                    valid = !TextUtils.isEmpty(s)&&Integer.parseInt(s.toString())>0;
                } catch (NumberFormatException e) {
                    valid = false;
                }
                if (valid) {
                    complete_bt.setBackgroundResource(R.drawable.general_button_bg);
                    complete_bt.setEnabled(true);
                }else{
                    complete_bt.setBackgroundResource(R.drawable.btn_enable_false_bg);
                    complete_bt.setEnabled(false);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_return_iv:
                finish();
                break;
            case R.id.complete_btn:
                completeQuXian();
                break;
        }
    }

    private void completeQuXian(){
        // Each digit group loses its run of leading zeros but keeps at least one digit. "0050"
        // becomes "50", and "100" is unchanged because the match starts at the 1.
        String money = moneyInput_et.getText().toString().trim();
        //消除前缀为0的数字
        money = money.replaceAll("0*(\\d+)","$1");

        try{
            // An amount above the maximum stops here with a notice dialog. If either string fails
            // to parse as a Float, the exception is only logged and execution continues to the
            // request.
            if(Float.valueOf(money)> Float.valueOf(maxMoney)){
                DialogUtil.showNormalDialog(this,"提示","您所体现金额以大于最大可体现金额,请重新输入");
                return;
            }
        }catch (Exception e){
            L.e( e.toString());
        }

        dialog = DialogUtil.showProgressDialog(this, "正在提交后台处理", true);
        RequestParams params = AsyncHttpHelper.getRequestParams();
        // type is always sent as 1, and money is sent as the zero-stripped string rather than as a
        // number.
        params.put("type",1);
        params.put("money",money);
        AsyncHttpHelper.post(this, R.string.qu_xian, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                try {
                    // If decoding the body or reading errorInfo throws, the trace is printed and
                    // the screen stays open without a toast.
                    parseResult(new String(responseBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only closes the progress dialog; no message is shown and the
                // screen stays open.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

    }

    /**
     * Toasts the response's errorInfo without checking any result code, then posts finish() to
     * this thread's looper 1000 ms later, so the screen always closes one second after a parsed
     * reply.
     */
    private void parseResult(String result) throws  Exception{
        T.showShort(this, JSONParser.parse(result).get("errorInfo").toString());
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1000);
    }



}
