/*
 * Renders a conversation of ComplainEntity messages as chat rows. A message's type (0 picture, 1
 * text) and whether getFromUserId is 0, which counts as received, pick both the inflated layout in
 * createViewByMessage and the recycling bucket in getItemViewType. getView fills a ViewHolder,
 * calls setHeadPhoto for the avatar, then sets the content and the timestamp. The context must be
 * an Activity, because the constructor casts it.
 */
package com.dorrolor.ddbb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.application.AppHelper;
import com.dorrolor.ddbb.entity.ComplainEntity;
import com.dorrolor.ddbb.entity.UserInfoEntity;
import com.dorrolor.imagehelper.UrlImageViewHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<ComplainEntity> conversation;
	/**
	 * This field is overwritten on every getView call and only ever holds the holder of the row
	 * being bound.
	 */
	ViewHolder holder;
	public static final String IMAGE_DIR="chat/image/";
	
	private Activity activity;
	
	public MessageAdapter(Context context,List<ComplainEntity> conversation){
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		// The cast throws ClassCastException if the adapter is built with a non-Activity context.
		this.activity = (Activity) context;
		this.conversation=conversation;
	}
	
	 public ComplainEntity getItem(int position) {
	        return conversation.get(position);
	    }
	 
	@Override
	public int getCount() {
		return conversation.size();
	}
	/**
	 * The adapter reads the caller's list directly, so callers change that list and then call this
	 * to redraw.
	 */
	public void refresh() {
        notifyDataSetChanged();
    }
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type IMAGE (0) inflates a picture row and every other type inflates a text row. fromUserId 0
	 * chooses the received variant and any other id chooses the sent variant.
	 */
	private View createViewByMessage(ComplainEntity message,int position) {
	  	 View view;
	        switch (message.getType()) {
	        case IMAGE:
	            view = message.getFromUserId()==0 ? inflater.inflate(R.layout.row_received_picture, null) : inflater
	                    .inflate(R.layout.row_sent_picture, null);
	            break;
	        default:
	        	view = message.getFromUserId()==0 ? inflater.inflate(R.layout.row_received_message, null) : inflater
                        .inflate(R.layout.row_sent_message, null);
	            break;
	        }
	        return view;
	}

	
	 /**
	  * Received messages (id 0) only get an empty click listener and keep the layout's own image.
	  * Other messages show the current user's icon, taken from a local file when AppHelper returns
	  * a path and otherwise from the profile picture URL.
	  */
	 private void setHeadPhoto(ImageView imageView,ComplainEntity message){
		 switch (message.getFromUserId()) {
		    case 0:
		    	imageView.setOnClickListener(new View.OnClickListener() {
		    		public void onClick(View v) {
		    		}
		    	});
		    	break;
		    default:
		    	UserInfoEntity userInfo = AppHelper.getUserInfoObject(context);
		    	final String ImagePath = AppHelper.getUserIconFilePath(context);
				// A null path makes the second test false and falls through to the URL branch. If
				// the file path points to nothing, getImg returns null and the image view is left
				// unchanged.
				if(!"".equals(ImagePath)&&ImagePath!=null){
					Bitmap bt = getImg(ImagePath);
					if(bt!=null){
						imageView.setImageBitmap(bt);
					}
				}else{
					UrlImageViewHelper.setUrlDrawable(imageView, userInfo.getPicture(),
							R.drawable.user_icon);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
				break;
		    }
	 }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("getView");
		ComplainEntity message = (ComplainEntity) getItem(position);
		getItemViewType(position);
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = createViewByMessage(message, position);
            // Type 0 fills the picture holder fields and every other type the text fields. Row reuse is correct only because
            // getItemViewType keeps recycled views within the same type and direction.
            if (message.getType() == 0) {
            	try {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
                    holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.timeLength = (TextView) convertView.findViewById(R.id.timestamp);
                } catch (Exception e) {
                }
            }else {
            	try {
                	holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
                	holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                	holder.timeLength = (TextView) convertView.findViewById(R.id.timestamp);
                } catch (Exception e) {                	
                }
            }	
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        setHeadPhoto(holder.head_iv,message);
        // Type 0 treats the reply as an image URL and type 1 treats it as text. For any other type
        // only the head image and the timestamp are updated.
        if (message.getType() == 0) {
        	UrlImageViewHelper.setUrlDrawable(holder.iv, message.getReply(),R.drawable.user_icon_default);
		} else if(message.getType() == 1){
			holder.tv.setText(""+message.getReply());
		}
        holder.timeLength.setText(getDateTime(message.getCreateDate()));
		return convertView;
	}

	/**
	 * Of these fields, only timeLength, head_iv, tv and iv are filled by this adapter.
	 */
	public static class ViewHolder {
		TextView timeLength;
		ImageView head_iv;
		TextView tv;
		ImageView playBtn;
		TextView tv_delivered;
		TextView tv_ack;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		ImageView iv;
		TextView tv_userId;
		ImageView iv_read_status;
		ImageView staus_iv;
		ProgressBar pb;
		TextView size;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
	}
	
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SEND_TXT = 1;
	private static final int MESSAGE_TYPE_SEND_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
	private static final String TAG="msg";
	private static final int TXT=1;
	private static final int IMAGE=0;
	private static final int RECEIVE=0;
	@Override
	public int getViewTypeCount() {
        return 4;
    }
	@Override
	public int getItemViewType(int position) {
		ComplainEntity message = getItem(position);
        int type = message.getType();
        if (type == TXT) {
        	return message.getFromUserId() == RECEIVE ?  MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SEND_TXT;
        }
        if (type == IMAGE) {
        	return message.getFromUserId() == RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SEND_IMAGE;
        }
        return -1;// invalid
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getDateTime(long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String dateStr = sdf.format(date);
		return dateStr;
	}
	
	/**
	 * Decodes the file only when it exists; otherwise it shows a short "address error" toast and
	 * returns null.
	 */
	public Bitmap getImg(String imgPath){
		File mFile = new File(imgPath);
		if(mFile.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
			return bitmap;
		}else{
			Toast.makeText(context, "address error",Toast.LENGTH_SHORT).show();
		}
		return null;
	}
		
}
