package com.dorrolor.https;

/**
 * 保存接口TAG 保存TAG防止重复冲突
 * 
 */
public class HttpTagConstantUtils {
	/** 登录 **/
	 public static final int LOGIN_TAG = 900; 
	/**
	 * 获得注册验证码
	 */
	public static final int GET_CODE = LOGIN_TAG + 1;
	/**
	 * 检测是否注册
	 */
	public static final int CHECK_REGISTER = GET_CODE + 2;
	/**
	 * 注册
	 */
	public static final int REGISTER_TAG = GET_CODE + 1;
	/**
	 * 修改信息
	 */
	public static final int EDIT_INFO = CHECK_REGISTER + 1;
	/**
	 * 重置密码
	 */
	public static final int RESET_PASSWD = EDIT_INFO + 1;
	/**
	 * 发送图片
	 */
	public static final int SEND_PICTURE = RESET_PASSWD + 1;
	/**
	 * 获取教练详细信息
	 */
	public static final int COACH_DETAIL = SEND_PICTURE + 1;
	
	/**
	 * 添加关注
	 */
	public static final int ADD_COLLECTION = COACH_DETAIL + 1;
	
	/**
	 * 取消关注
	 */
	public static final int CANCEL_COLLECTION = ADD_COLLECTION + 1;
	
	/**
	 * 根据筛选条件获取教练列表
	 */
	public static final int GET_COACH_LIST = CANCEL_COLLECTION + 1;
	
	/**
	 * 检查教练是否被关注
	 */
	public static final int CHECK_COACH_COLLECTION = GET_COACH_LIST + 1;
	
	/**
	 * 获取教练评论数
	 */
	public static final int COACH_COMMENT_NUMBER = CHECK_COACH_COLLECTION + 1;
	/**
	 * 获取教练评论列表项
	 */
	public static final int COACH_COMMENT_LIST = COACH_COMMENT_NUMBER + 1;
	
	/**
	 * 获取关注教练列表
	 */
	public static final int COLLECTION_LIST = COACH_COMMENT_LIST + 1;
	
	/**
	 * 我的评论列表
	 */
	public static final int MY_COMMENT_LIST = COLLECTION_LIST + 1;
	/**
	 * 添加投诉
	 */
	public static final int ADD_COMPLAIN = MY_COMMENT_LIST + 1;
	/**
	 * 获取投诉列表
	 */
	public static final int GET_COMPLAIN_LIST = ADD_COMPLAIN + 1;
	
	/**
	 * 更新图片
	 */
	public static final int UPDATE_PICTURE = GET_COMPLAIN_LIST + 1;
	/**
	 * 检查报名
	 */
	public static final int CHECK_SEND_RUQUEST = UPDATE_PICTURE + 1;
	
	/**
	 * 报名
	 */
	public static final int SEND_RUQUEST = CHECK_SEND_RUQUEST + 1;
	
	/**
	 * 创建订单
	 */
	public static final int CREATE_ORDER = SEND_RUQUEST + 1;

	/**
	 * 获取交易订单号
	 */
	public static final int GET_PAY_NO = CREATE_ORDER + 1;

	/**
	 * 支付成功
	 */
	public static final int PAY_SUCCESS = GET_PAY_NO + 1;

	/**
	 * 获取我的报名信息
	 */
	public static final int GET_MY_REQUEST = PAY_SUCCESS + 1;
	/**
	 * 获取我的订单列表
	 */
	public static final int MY_ORDER = GET_MY_REQUEST + 1;

	/**
	 * 获取个人信息
	 */
	public static final int GET_USER_INFO = MY_ORDER + 1;

	/**
	 * 取消报名
	 */
	public static final int CANCEL_REQUEST = GET_USER_INFO + 1;

	/**
	 * 常见问题
	 */
	public static final int GET_PROBLEM = CANCEL_REQUEST + 1;

	/**
	 * 交卷
	 */
	public static final int JIAO_JUAN = GET_PROBLEM + 1;

	/**
	 * 立即确认
	 */
	public static final int SURE_ORDER = JIAO_JUAN + 1;

	/**
	 * 检查更新
	 */
	public static final int UPDATE_CHECK = SURE_ORDER + 1;

	/**
	 * 获取驾校列表
	 */
	public static final int GET_JIAXIAO_LIST = UPDATE_CHECK + 1;
}
