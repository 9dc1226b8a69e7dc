/*
 * Shows a list of exam records for one subject number taken from the launching Intent. initData
 * binds the adapter to the shared list, then posts that subject number to the exam-record
 * endpoint. The response callback hides the loading layout and hands the body to parseResult.
 * parseResult appends one map per record to that same list and calls notifyDataSetChanged, so the
 * list redraws with the new rows.
 */
package com.dorrolor.ddbb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.adapter.KaoshijiluAdapter;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.L;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试记录
 * 
 */
@SuppressLint({ "SimpleDateFormat", "CutPasteId" })
public class KaoshiJiluActivity extends MBaseActivity implements OnClickListener{
	
	// Subject numbers sent to the server. The keMu1 value 1 is labelled 科目一 and keMu4 value 2 is
	// labelled 科目四, so the order of the constants does not follow their values.
	public static final int keMu1 = 1;
	public static final int keMu2 = 4;
	public static final int keMu3 = 5;
	public static final int keMu4 = 2;
	// Intent extra key that carries one of the subject numbers above.
	public static final String keMu_key = "keMu_key";
	public static final String id_key = "id_key";
	private Context mContext;
	
	private ListView mListView;
	private KaoshijiluAdapter adapter;
	// Owned by this activity and shared with the adapter, so rows added here appear once the
	// adapter is notified.
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	
	private ImageView backBtn;
	private TextView titleText;
	private int kemu_no;
	private LinearLayout content_layout,loadLayout;
	private TextView keMu_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kaoshijilu);
		
		mContext=this;
		
		findView();
		addListener();
		
		initData();
	}

	private void findView() {
		backBtn=(ImageView)findViewById(R.id.top_return_iv);
		titleText=(TextView)findViewById(R.id.top_title_tv);
		
		keMu_tv = (TextView)findViewById(R.id.ksjl_kemu_tv);
		content_layout = (LinearLayout)findViewById(R.id.ksjl_content_layout);	 
		loadLayout=(LinearLayout)findViewById(R.id.ksjl_progressBar_lay);
		
		mListView = (ListView)findViewById(R.id.ksjl_listview);
		
	}
	
	private void addListener() {
		backBtn.setOnClickListener(this);
	}

	private void initData() {
		titleText.setText("考试记录");

		Intent i=getIntent();
		// Without this extra kemu_no stays 0, so the subject label is left unchanged and the
		// request is sent with subject 0.
		if(i.hasExtra(keMu_key)){
			kemu_no=i.getIntExtra(keMu_key, 0);
		}
		
		adapter=new KaoshijiluAdapter(this, list);
		mListView.setAdapter(adapter);
		
		// Only subjects 1 and 2 get a label; keMu2 (4) and keMu3 (5) leave the text view as the
		// layout set it.
		if(kemu_no == keMu1){
    		keMu_tv.setText("科目一");
    	}else if(kemu_no == keMu4){
    		keMu_tv.setText("科目四");
    	}
		
		httpRequestoSubjectOne();
		
	}

   private void httpRequestoSubjectOne(){
	   
	   	RequestParams params = AsyncHttpHelper.getRequestParams();
		params.put("subject", kemu_no);
		
		AsyncHttpHelper.post(this, R.string.get_exam_record, params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// The loader is hidden before parsing, so it disappears even if parsing throws.
				loadLayout.setVisibility(View.GONE);
				try {
					// Decodes the body with the platform default charset.
					String result =new String(responseBody);
					parseResult(result);
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				loadLayout.setVisibility(View.GONE);
			}
			
		});
   }
   
   private void parseResult(String result) throws  Exception{
	    JSONObject  jsonObject=new JSONObject(result);
	    int errorCode=jsonObject.getInt("errorCode");
	    // Only errorCode 0 fills the list. Any other code shows the server's errorInfo text as a
	    // toast.
	    if(errorCode==0){
	    	JSONObject data=jsonObject.getJSONObject("data");
	    	JSONArray results=data.getJSONArray("list");
	    	JSONObject tempJsonObject=null;
	    	Map<String,Object> map=null;
	    	for(int i=0;i < results.length();i++){
	    		tempJsonObject=results.getJSONObject(i);
	    		map=new HashMap<String, Object>();
	    		map.put("id", tempJsonObject.getString("id"));
	    		// Read as a long, so a createDate that is not numeric throws and aborts the
	    		// remaining rows.
	    		map.put("createDate", tempJsonObject.getLong("createDate"));
	    		map.put("score", tempJsonObject.getString("score"));
	    		// Rows are appended and the list is never cleared. A second call would duplicate
	    		// the earlier entries.
	    		list.add(map);
	    	}
	    	adapter.notifyDataSetChanged();
	    }else{
	    	T.showShort(mContext, jsonObject.getString("errorInfo"));
	    }
	    
   }
   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_return_iv:
			finish();
			break;
		}
	}

	
}
