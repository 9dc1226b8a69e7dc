/*
 * Lists driving order requests with the coach photo, name, teaching years, price, status text and
 * a row of stars, and lets the user confirm requests whose status is WAIT_USER_SURE. A confirm
 * click stores the row in curCoachPosition and shows a dialog whose MyDialogListener copies that
 * row. On the positive choice, the listener sends the request id through UserSureOrderService with
 * tag 930. The reply restores curCoachPosition and then goes through dataCallBack, which shows a
 * toast and, on errorCode 0, passes the coach id and name of that row to Listener.
 */
package com.dorrolor.ddbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.entity.CoachEntity;
import com.dorrolor.ddbb.entity.MyRequestRootEntity;
import com.dorrolor.ddbb.services.UserSureOrderService;
import com.dorrolor.https.HttpAysnResultInterface;
import com.dorrolor.imagehelper.UrlImageViewHelper;
import com.dorrolor.utils.DialogUtil;
import com.dorrolor.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class RequestListAdapter extends BaseAdapter implements HttpAysnResultInterface {

	private List<MyRequestRootEntity.DrivingOrderRequestList> list;
	/**
	 * Status codes of a request; only WAIT_USER_SURE is compared in this class.
	 */
	private static final int NO_PAY_MONEY = -1;
	private static final int WAIT_COACH_SURE = 0;
	private static final int COACH_JU_JUE = 1;
	private static final int WAIT_USER_SURE = 2;
	private static final int USER_SURE = 3;
	private static final int TIMOUT = 4;
	private static final int USER_CANCEL = 5;
	private LayoutInflater inflater;

	public static class ViewHolder{
		ImageView head_iv;
		TextView state_tv;
		TextView name;
		TextView JinYan;
		TextView xueFei;
		Button sure_btn;
		ImageView icon;
		LinearLayout star_layout;
	}
	private Context context;
	/**
	 * Shared holder field, reassigned on every getView call.
	 */
	ViewHolder holder;
	/**
	 * Shared wrap-content params with zero margins, used for every star image.
	 */
	LinearLayout.LayoutParams lp;
	private Listener listener;
	public RequestListAdapter(Context context, List<MyRequestRootEntity.DrivingOrderRequestList> list,Listener listener) {
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		this.list = list;
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
	}

	@Override
	public MyRequestRootEntity.DrivingOrderRequestList getItem(int position) {
		return list.get(position);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	public void refresh(){
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// For any position within the list, the modulo leaves the position unchanged.
		final MyRequestRootEntity.DrivingOrderRequestList entity = getItem(position%list.size());
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.request_item, null);
			holder.head_iv = (ImageView) convertView.findViewById(R.id.request_coach_picture);
			holder.state_tv = (TextView) convertView.findViewById(R.id.request_item_state_tv);
			holder.name = (TextView) convertView.findViewById(R.id.coach_name_tv);
			holder.JinYan = (TextView) convertView.findViewById(R.id.jinYan_tv);
			holder.xueFei = (TextView) convertView.findViewById(R.id.tuition_tv);
			holder.sure_btn = (Button) convertView.findViewById(R.id.sure_bao_ming);
			holder.icon = (ImageView) convertView.findViewById(R.id.ke_bao_ming_ic);
			holder.star_layout = (LinearLayout) convertView.findViewById(R.id.star_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only status 2 shows the badge and the confirm button; other statuses hide both, which
		// also clears them from recycled rows.
		if (entity.getStatus()==WAIT_USER_SURE) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.sure_btn.setVisibility(View.VISIBLE);
			holder.sure_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored so dataCallBack knows which row was confirmed. The dialog listener
					// keeps its own copy, so a second confirm does not change the first reply's row.
					curCoachPosition = position;
					DialogUtil.showDialogCallback(context,
							"是否确认报名?", new MyDialogListener(entity.getId()));
				}
			});
		}else{
			holder.icon.setVisibility(View.GONE);
			holder.sure_btn.setVisibility(View.GONE);
		}
		CoachEntity coach = entity.getCoach();
		String url = coach.getPicture();
		UrlImageViewHelper.setUrlDrawable(holder.head_iv, url, R.drawable.user_icon_default);
		holder.name.setText(coach.getRealName()==null?"":coach.getRealName());
		holder.JinYan.setText(coach.getTeachingYear()+"年");
		holder.xueFei.setText("￥ "+entity.getPrice());
		holder.state_tv.setText(entity.getStatusDesc());
		// The stars are rebuilt from the coach grade on every bind.
		creatStarLayout(holder.star_layout,coach.getGrade());
		return convertView;
	}
	
	/**
	 * Clears the old stars first because the row may be recycled, then adds one image per grade
	 * point, e.g. grade 3 gives three stars; a grade of 0 or less leaves the row empty.
	 */
	private void creatStarLayout(LinearLayout view,int grade) {
		view.removeAllViews();
		for (int i = 0; i < grade; i++) {
			ImageView star = new ImageView(context);
			star.setImageResource(R.drawable.ic_star);
			view.addView(star, lp);
		}
	}

	class MyDialogListener implements DialogUtil.DialogListener{
		String request_id;
		// Row set by the click just before this listener is created.
		int position = curCoachPosition;
		public MyDialogListener(String request_id){
			this.request_id = request_id;
		}
		@Override
		public void onClickPositive() {
			// Tag 930 marks this request; dataCallBack ignores replies with any other tag.
			UserSureOrderService service = new UserSureOrderService(context, 930, new HttpAysnResultInterface() {
				@Override
				public void dataCallBack(Object tagObject, Object result, boolean complete) {
					// Restores the row this dialog was opened for before the shared handler reads
					// curCoachPosition, in case another row was clicked while the request was
					// pending.
					curCoachPosition = position;
					RequestListAdapter.this.dataCallBack(tagObject, result, complete);
				}
			});
			service.requestNet(request_id);
		}

	}

	@Override
	public void dataCallBack(Object tagObject, Object result, boolean complete) {
		// Any exception, such as a missing key or a non-numeric errorCode, is caught and dropped,
		// so the user then sees no toast.
		try {
			// Only a completed reply with tag 930 is handled; errorCode 0 means success, and any
			// other code shows errorInfo.
			if (complete&&(((Integer)tagObject).intValue()==930)) {
				Map<String, Object> map = (Map<String, Object>) result;
				if (Integer.valueOf(map.get("errorCode").toString())==0) {
					ToastUtil.showNormalToast(context, "报名成功");
					listener.sureBaoMingSussess(list.get(curCoachPosition).getToCoachId(),list.get(curCoachPosition).getCoach().getRealName());
				}else{
					ToastUtil.showNormalToast(context, map.get("errorInfo").toString());
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Row of the request being confirmed; it is set on click and restored from MyDialogListener
	 * before each reply is handled.
	 */
	private int curCoachPosition;
	/**
	 * Implemented by the host to act after a confirmation succeeds.
	 */
	public interface Listener{
		public void sureBaoMingSussess(String coachId,String coachName);
	}

}
