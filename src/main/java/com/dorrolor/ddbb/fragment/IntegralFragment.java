/*
 * Fragment that shows one fixed points-explanation message, chosen by the tag passed to its
 * constructor. Tag 0 gives the daily login reward text and tag 1 the shop-not-open text. Any other
 * value leaves the text view as the layout sets it.
 */
package com.dorrolor.ddbb.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.ddbb.R;
import com.dorrolor.ddbb.base.BaseFragment;

/**
 * 积分说明界面用到
 */
public class IntegralFragment extends BaseFragment {
	private int mTag ;
	private Context context;
	private TextView describleText;

	public IntegralFragment(int tag){
		mTag = tag;
	}
	@Override
	protected View initFragmentView() {
		View view =getInflater().inflate(R.layout.fragment_integral_describle, null);
		context = this.getActivity();
		describleText = (TextView) view.findViewById(R.id.integral_describle_text);
		return view;
	}
	@Override
	public void initData() {
		super.initData();
		if (mTag==0) {
			describleText.setText("每天登陆一次，积分奖励一次。");
		} else if(mTag == 1){
			describleText.setText("积分商城暂未开通，敬请期待！");
		}
	}
	@Override
	public void initEvent() {
		super.initEvent();
	}

}
