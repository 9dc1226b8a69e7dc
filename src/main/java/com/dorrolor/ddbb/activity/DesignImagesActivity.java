/*
 * Shows three grids of six bundled drawables each. Tapping a picture posts a short name for it, as
 * "stylistPicture", to the address resource R.string.update_stylistPicture. The item listener maps
 * the grid's tag and the tapped position to that name. upLoadPicture shows a progress dialog and
 * sends the request, and both response callbacks dismiss the dialog before acting. On errorCode 0,
 * parseResult returns the server's "picture" URL to the caller as "photo_url" with RESULT_OK and
 * finishes; otherwise a toast shows the error.
 */
package com.dorrolor.ddbb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.MBaseActivity;
import com.dorrolor.https.AsyncHttpHelper;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignImagesActivity extends MBaseActivity {
	private ImageView backBtn;
	private TextView titleText;
	private GridView katongGridView;
	private GridView liangcheGridView;
	private GridView fengjingGridView;
	private Context context;
	private Dialog progressDialogUpload;
	


	/**
	 * These tags tell the item listener which grid it serves; each MyItemClickLst holds one of
	 * them.
	 */
	final private int TAG_KATONG = 1;
	final private int TAG_LIANGCHE = 2;
	final private int TAG_FENGJING = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designed_headimage);
		context = this;
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.top_title_tv);
		backBtn = (ImageView) findViewById(R.id.top_return_iv);

		katongGridView = (GridView) findViewById(R.id.design_image_katong_gridview);
		liangcheGridView = (GridView) findViewById(R.id.design_image_liangche_gridview);
		fengjingGridView = (GridView) findViewById(R.id.design_image_fengjing_gridview);
	}

	private void initData() {
		titleText.setText("设计师作品");

		// The drawable order must match the name arrays in onItemClick, because the same position
		// picks both the shown image and the uploaded name. For example, tapping the third cartoon
		// cell (pos 2) shows katong_3 and sends "kt3".
		katongGridView.setAdapter(new MyGridAdapter(new int[] {
				R.drawable.katong_1, R.drawable.katong_2, R.drawable.katong_3,
				R.drawable.katong_4, R.drawable.katong_5, R.drawable.katong_6 }));

		liangcheGridView.setAdapter(new MyGridAdapter(new int[] {
				R.drawable.liangche_1, R.drawable.liangche_2,
				R.drawable.liangche_3, R.drawable.liangche_4,
				R.drawable.liangche_5, R.drawable.liangche_6 }));

		fengjingGridView.setAdapter(new MyGridAdapter(new int[] {
				R.drawable.fengjing_1, R.drawable.fengjing_2,
				R.drawable.fengjing_3, R.drawable.fengjing_4,
				R.drawable.fengjing_5, R.drawable.fengjing_6 }));
	}
	
	private void initEvent() {
		backBtn.setOnClickListener(new View.OnClickListener() {//返回按钮

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		katongGridView.setOnItemClickListener(new MyItemClickLst(TAG_KATONG));//卡通
		liangcheGridView.setOnItemClickListener(new MyItemClickLst(TAG_LIANGCHE));//靓车
		fengjingGridView.setOnItemClickListener(new MyItemClickLst(TAG_FENGJING));//风景
	}

	class MyItemClickLst implements AdapterView.OnItemClickListener {
		int tag;

		public MyItemClickLst(int tag) {
			this.tag = tag;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Each array has six entries, one per drawable in its grid, so pos runs from 0 to 5.
			String[] katongPicNameArray = {"kt1", "kt2", "kt3", "kt4", "kt5", "kt6"};
			String[] liangchePicNameArray = {"lc1", "lc2", "lc3", "lc4", "lc5", "lc6"};
			String[] fengjingPicNameArray = {"fj1", "fj2", "fj3", "fj4", "fj5", "fj6"};
			
			switch (tag) {
			case TAG_KATONG:
				upLoadPicture(katongPicNameArray[pos]);
				break;
			case TAG_LIANGCHE:
				upLoadPicture(liangchePicNameArray[pos]);
				break;
			case TAG_FENGJING:
				upLoadPicture(fengjingPicNameArray[pos]);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 上传图片
	 * @param picName
	 */
	private void upLoadPicture(String picName){
		// The dialog is kept in a field so the asynchronous callbacks can find and dismiss it.
		progressDialogUpload = DialogUtil.showProgressDialog(DesignImagesActivity.this, "头像上传中", false);
		RequestParams params=AsyncHttpHelper.getRequestParams();
		params.put("stylistPicture", picName);

		AsyncHttpHelper.post(context, R.string.update_stylistPicture, params , new AsyncHttpResponseHandler() {
			// 请求成功回调
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Checking for null and isShowing, then clearing the field, keeps a dialog from
				// being dismissed twice or after it was already closed.
				if(DesignImagesActivity.this.progressDialogUpload != null && DesignImagesActivity.this.progressDialogUpload.isShowing()){
					DesignImagesActivity.this.progressDialogUpload.dismiss();
					DesignImagesActivity.this.progressDialogUpload = null;
				}
				// An HTTP success can still carry a failing errorCode, which parseResult handles.
				parseResult(responseBody);
				
			}
			// 请求失败回调
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(DesignImagesActivity.this.progressDialogUpload != null && DesignImagesActivity.this.progressDialogUpload.isShowing()){
					DesignImagesActivity.this.progressDialogUpload.dismiss();
					DesignImagesActivity.this.progressDialogUpload = null;
				}
				
				T.showShort(DesignImagesActivity.this.context, "网络请求失败");
			}

		});
	}
	
	/**
	 * 解析服务器返回数据
	 * @param responseBody
	 */
	public void parseResult(byte[] responseBody){
		try {
			JSONObject json = new JSONObject(new String(responseBody));
			// optInt yields 0 when "errorCode" is absent, so a reply without that key is treated
			// as a successful upload.
			if(json.optInt("errorCode") == 0){//上传成功
				JSONObject json_returnData = json.optJSONObject("data");
				String photoUrl = json_returnData.optString("picture");
				Intent intent = new Intent();
				intent.putExtra("photo_url", photoUrl);
				DesignImagesActivity.this.setResult(Activity.RESULT_OK, intent);
				DesignImagesActivity.this.finish();
			} else{//上传失败
				// optString yields an empty string when "errorInfo" is absent, which makes the
				// toast blank.
				T.showShort(DesignImagesActivity.this.context, json.optString("errorInfo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			T.showShort(DesignImagesActivity.this.context, "数据解析失败");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The adapter holds only drawable resource ids. getItem returns the id for a position, and
	 * getItemId returns the position itself.
	 */
	class MyGridAdapter extends BaseAdapter {
		int[] mArray;

		public MyGridAdapter(int[] array) {
			this.mArray = array;
		}

		@Override
		public int getCount() {
			return mArray.length;
		}

		@Override
		public Object getItem(int pos) {
			return mArray[pos];
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row view is inflated only when none is offered for reuse; its ImageView is cached
			// in the view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gridview_design, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.item_gridview_design_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The image is set on every call because a recycled view may still show the drawable
			// of another position.
			viewHolder.imageView.setImageResource(mArray[pos]);
			return convertView;
		}

		class ViewHolder {
			private ImageView imageView;
		}
	}
}
