/*
 * Shows a picture in a CutPicView, either decoded from the intent's data URI or taken as a Bitmap
 * from an intent bundle. When the done button is tapped, it turns the view's content into a round
 * bitmap and writes it to a fixed file under the external storage "image" directory. After a
 * successful write it stores that path through AppHelper and returns RESULT_OK. A failed write
 * returns RESULT_CANCELED. The source and round bitmaps stay in fields until onDestroy recycles
 * them.
 */
package com.dorrolor.ddbb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.view.CutPicView;
import com.dorrolor.utils.BitmapUtil;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.L;
import com.dorrolor.utils.PictureUtil;

import java.io.File;
import java.io.IOException;

@SuppressLint("SimpleDateFormat") 
public class CutPicActivity extends Activity implements View.OnClickListener {

    private CutPicView mCutPicView;
    private String pictureFilePath;				// 保存的文件路径
    private Dialog progressDialog;				// 图片保存中...
    private Bitmap roundBitmap=null;			// 圆角图片
    public Bitmap bitmap;						// 默认的位图

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cut_pic);
        initView();
    }

    private void initView() {
        mCutPicView = (CutPicView) findViewById(R.id.cut_pic_view);
        Intent intent = getIntent();
        // A missing "flag" extra counts as 0. Flag 1 decodes the intent's data URI, flag 0 reads
        // the Bitmap under "data" in the "bd" bundle, and any other value leaves bitmap null when
        // it reaches the view.
        int flag = intent.getIntExtra("flag", 0);
        if(flag==1){
			Uri uri = intent.getData();
	        try {
				bitmap=BitmapUtil.readBitMap(CutPicActivity.this, uri);
			} catch (IOException e) {
				e.printStackTrace();
				finish();
				return;
			}
        }else if(flag==0){
            Bundle bd = intent.getBundleExtra("bd"); 
            bitmap = (Bitmap) bd.get("data");  
        }
        // If readBitMap threw, the activity has already been finished and this point is not reached.
        mCutPicView.setBitmap(bitmap);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    //点击完成
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:			
			roundBitmap = mCutPicView.toRoundBitmap();		// 生成圆角图片
			// The dialog is kept in a field so that the finally block in saveBitmapToFile can
			// dismiss it.
			progressDialog = DialogUtil.showProgressDialog(CutPicActivity.this, "正在保存图片....", true);
	        saveBitmapToFile(roundBitmap);
			break;
		default:
			break;
		}
	}
    
    //保存路径
    private void saveBitmapToFile(Bitmap bm){
    	Log.e("tag", "E : saveBitmapToFile");
		// The file is written only when external storage reports MEDIA_MOUNTED; otherwise the
		// method only logs.
		String sdState = android.os.Environment.getExternalStorageState();
		if (!android.os.Environment.MEDIA_MOUNTED.equals(sdState)) {
			Log.e("error", "sd is no");
		} else {
			File dir = new File(android.os.Environment.getExternalStorageDirectory() + "/image/");
			if (!dir.exists()) {
				dir.mkdirs();
			}//判断是否存在
			// The name is constant, so each save overwrites the icon file left by the previous
			// one.
			String fileName = getFileName();				// 文件名称
			File file_image = new File(dir, fileName);		// 文件路径
			pictureFilePath = file_image.getAbsolutePath();	// 文件路径
			try {
				PictureUtil.saveBitmapFile(roundBitmap, pictureFilePath);	// 保存文件
			} catch (IOException e1) {
				L.e(e1.toString());
				setResult(Activity.RESULT_CANCELED);
				finish();
				return;
			}finally{
				if (progressDialog != null)        //把progressDialog取消掉
					progressDialog.dismiss();
			}
			
			// The path is recorded and RESULT_OK returned only when saveBitmapFile succeeded.
			AppHelper.saveUserIconFilePath(CutPicActivity.this, pictureFilePath);
			Log.e("tag", "X : saveBitmapToFile"); 
			setResult(Activity.RESULT_OK);
			finish();
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmaps are recycled only here, once the activity is being destroyed.
        BitmapUtil.recycle(bitmap);
        BitmapUtil.recycle(roundBitmap);
    }
    
    //获取存入的图片的名称
    private String getFileName() {
    	String fileName = "IMG_user_icon.jpg";        
        return fileName;
    }
    
    
}
