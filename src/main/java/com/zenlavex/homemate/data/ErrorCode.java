/*
 * Int error codes returned by requests and socket handling, with one helper that sorts them into
 * common and other errors. Small values up to 60, plus 135 and 137, sit under the system and
 * HTTP-or-TCP headings, while 256 to 303 and 311 to 367 hold socket, timeout and later client
 * codes. isCommonError compares an int against a fixed subset of these constants and reads no
 * state. Constants are declared out of numeric order, so any new value must be checked against the
 * whole class to avoid a collision.
 */
package com.zenlavex.homemate.data;

public class ErrorCode {
	
	/**
	 * Returns true only when error equals one of the constants named in the return expression; any
	 * other value, including SUCCESS, FAIL, SESSION_EXPIRED, TIMEOUT and every TIMEOUT_ code,
	 * returns false. For example, isCommonError(8) is true through OFFLINE_GATEWAY, while
	 * isCommonError(331), OFFLINE_DEVICE, is false.
	 */
	public static boolean isCommonError(int error){
		// Referring to constants declared further down is legal inside a method body, and a new
		// common code is counted only once it is added to this chain of comparisons.
		return error == OFFLINE_GATEWAY 
				|| error == USER_PASSWORD_ERROR 
				|| error == USER_REGISTER_ERROR 
				|| error == AUTH_CODE_ERROR 
				|| error == BIND_PHONE_FAIL 
				|| error == BIND_EMAIL_FAIL 
				|| error == CHANGE_PASSWORD_ERROR 
				|| error == ADMIN_LOGIN_SERVER_ERROR 
				|| error == MULTI_ADMIN_LOGIN_ERROR 
				|| error == DEVICE_NOT_BIND_USERID 
				|| error == INVITE_UNREGISTER 
				|| error == INVITE_YOURSELF 
				|| error == INVITE_EXIST 
				|| error == INVITE_FORBID 
				|| error == TIMING_EXIST 
				|| error == INVITE_NO_DEVICE 
				|| error == DEVICE_FULL_STORE 
				|| error == LACK_OF_RESOURCES 
				|| error == SOCKET_EXCEPTION 
				|| error == NET_DISCONNECT 
				|| error == WIFI_DISCONNECT 
				|| error == PHONE_ERROR 
				|| error == LOGIN_MESSAGE_ERROR 
				|| error == DEVICE_OFFIINE_ERROR 
				|| error == PASSWORD_ERROR 
				|| error == REMOTE_ERROR 
				|| error == GATEWAY_DISCONNECT_SERVER 
				|| error == ERROR_CONNECT_SERVER_FAIL 
				|| error == CLOTHESHORSE_SET_FAIL 
				|| error == DATA_CHANGED 
				|| error == HAS_HANDLE 
				|| error == VICENTER_BUSY 
				|| error == SPECIAL_VICENTER_NETWORKING 
				|| error == ROOM_DELETED 
				|| error == AUTH_UNLOCK_RESEND_NO_DATA 
				|| error == COUNTDOWN_FAIL_OFFLINE 
				|| error == GATEWAY_BIND_NOT_EXIST;
	}
	//系统错误
		/**设备成功*/
		public static final int SUCCESS = 0;
		/**设备失败*/
		public static final int FAIL = 1;
		/**
		 * Values 2, 3 and 4 are declared far below as NOT_LOGIN_ERROR, STORAGE_FULL_ERROR and
		 * LOAD_IR_STORAGE_FULL_ERROR, and 23 and 35 are unused in this block.
		 */
		public static final int GATEWAY_BINDED = 5;
		public static final int GATEWAY_NOT_BINDED = 6;
		public static final int GATEWAY_DISCONNECT_SERVER = 7;
		public static final int OFFLINE_GATEWAY = 8;
		public static final int USER_NOT_BINDED = 9;
		public static final int TIMING_COUNT_MAX_ERROR = 10;
		public static final int PHONE_CODE_NOT_MATCH = 11;
		public static final int USER_PASSWORD_ERROR = 12;
		public static final int USER_REGISTER_ERROR = 13;
		public static final int AUTH_CODE_EXPIRED = 14;
		public static final int AUTH_CODE_ERROR = 15;
		public static final int USER_NOT_EXIST_ERROR = 16;
		public static final int SESSION_EXPIRED = 17;
		public static final int BIND_PHONE_FAIL = 18;
		public static final int BIND_EMAIL_FAIL = 19;
		public static final int EMAIL_CODE_NOT_MATCH = 20;
		public static final int RESET_PASSWORD_ERROR = 21;
		public static final int CHANGE_PASSWORD_ERROR = 22;
		public static final int ADMIN_LOGIN_SERVER_ERROR = 24;
		public static final int MULTI_ADMIN_LOGIN_ERROR = 25;
		public static final int DATA_NOT_EXIST = 26;
		public static final int DEVICE_HAS_BIND = 27;
		public static final int SERIAL_SAME_ERROR = 28;
		public static final int TIMEOUT_BIND = 29;
		public static final int DEVICE_NOT_BIND_USERID = 30;
		public static final int INVITE_UNREGISTER = 31;
		public static final int INVITE_YOURSELF = 32;
		public static final int INVITE_EXIST = 33;
		public static final int INVITE_FORBID = 34;
		public static final int HAS_HANDLE = 36;
		public static final int INVITE_NO_DEVICE = 37;
		public static final int TIMING_EXIST = 38;
		public static final int SPECIAL_CHAR_ERROR = 39;
		public static final int CLOTHESHORSE_SET_FAIL = 40;
		/**
		 * 135 and 137 stand apart from the rest of the low range, and both are in isCommonError.
		 */
		public static final int DEVICE_FULL_STORE = 135;
		public static final int LACK_OF_RESOURCES = 137;
		public static final int NOT_LOGIN_ERROR = 2;
		/**
		 * SOCKET_EXCEPTION (258) counts as a common error, but its neighbours REQUEST_FAIL (256),
		 * SOCKET_DISCONNECT (257), COMMAND_EMPTY (259) and ARGUMENT_EMPTY (260) do not.
		 */
		public static final int SOCKET_EXCEPTION = 258;
		public static final int SOCKET_DISCONNECT = 257;//Socket断开
		public static final int REQUEST_FAIL = 256;//服务器返回请求失败
		public static final int ARGUMENT_EMPTY = 260;//非法参数
		public static final int COMMAND_EMPTY = 259;//命令为空

		//TcpClient err，超时等建议重新连接
		public static final int TIMEOUT_CSC = 266;//返回超时
		/**
		 * REGISTER_ERROR takes 267 inside the block of TIMEOUT_ codes, which otherwise fill 261 to
		 * 303 with one value per suffix.
		 */
		public static final int REGISTER_ERROR = 267;
		public static final int TIMEOUT_RK = 261;
		public static final int TIMEOUT_CL = 262;
		public static final int TIMEOUT_QS = 263;
		public static final int TIMEOUT_QD = 264;
		public static final int TIMEOUT_GSC = 265;
		public static final int TIMEOUT_CU = 268;
		public static final int TIMEOUT_CS = 271;//返回超时
		public static final int TIMEOUT_AD = 274;//返回超时
		public static final int TIMEOUT_MP = 270;//返回超时
		public static final int TIMEOUT_DU = 269;//返回超时
		public static final int TIMEOUT_AF = 273;//返回超时
		public static final int TIMEOUT_AR = 272;//返回超时
		public static final int TIMEOUT_MR = 275;//返回超时
		public static final int TIMEOUT_MF = 276;//返回超时
		public static final int TIMEOUT_MD = 277;//返回超时
		public static final int TIMEOUT_DR = 278;//返回超时
		public static final int TIMEOUT_DF = 279;//返回超时
		public static final int TIMEOUT_DD = 280;//返回超时
		public static final int TIMEOUT_MN = 281;//返回超时
		public static final int TIMEOUT_ND = 282;//返回超时
		public static final int TIMEOUT_HB = 283;//返回超时
		public static final int TIMEOUT_DS = 284;//返回超时
		public static final int TIMEOUT_DBD = 285;//返回超时
		public static final int TIMEOUT_CD = 286;//返回超时
		public static final int TIMEOUT_AFR = 287;//返回超时
		public static final int TIMEOUT_SL = 288;//返回超时
		public static final int TIMEOUT_LO = 294;//返回超时
		public static final int TIMEOUT_ACT = 293;//返回超时
		public static final int TIMEOUT_AT = 290;//返回超时
		public static final int TIMEOUT_MT = 291;//返回超时
		public static final int TIMEOUT_DT = 292;//返回超时
		public static final int TIMEOUT_DC = 295;//返回超时
		public static final int TIMEOUT_AL = 296;//返回超时
		public static final int TIMEOUT_ML = 297;//返回超时
		public static final int TIMEOUT_DLK = 298;//返回超时
		public static final int TIMEOUT_AIK = 299;//返回超时
		public static final int TIMEOUT_MIK = 300;//返回超时
		public static final int TIMEOUT_DIK = 301;//返回超时
		public static final int TIMEOUT_AC = 302;//返回超时
		public static final int TIMEOUT_UB = 303;//返回超时
		/**
		 * TIMEOUT_SO fills the gap at 289; the TIMEOUT_ codes are listed out of numeric order, so
		 * a new one must be checked against all of them.
		 */
		public static final int TIMEOUT_SO = 289;

		//http
		public static final int REPEATE_ACATION = 311;//过快过频发送请求
		public static final int MNDS_NOT_FOUND_GATEWAY = 312;//未找到网关
		public static final int USER_NOT_BIND_GATEWAY = 313;//用户没有绑定网关信息

		public static final int LOGIN_FAIL = 314;

		public static final int LOGIN_SOME_GATEWAY_FAIL = 315;//和网关通讯过程中错误
		//已经登录成功后收到的错误性消息
		public static final int WIFI_DISCONNECT = 316;//连接wifi错误
		public static final int PHONE_ERROR  = 317;//连接手机错误
		public static final int LOGIN_MESSAGE_ERROR = 318;//收到网关login返回错误消息
		public static final int NET_DISCONNECT = 319;//操作时连接网关失败
		/**
		 * DEVICE_OFFIINE_ERROR (320) is a common error, unlike OFFLINE_DEVICE (331), which is
		 * declared further down.
		 */
		public static final int DEVICE_OFFIINE_ERROR = 320;//设备不在线
		public static final int PASSWORD_ERROR = 321;
		public static final int TIMEOUT = 322;
		/**
		 * STORAGE_FULL_ERROR (3) and LOAD_IR_STORAGE_FULL_ERROR (4) belong to the low range even
		 * though they sit among the 320s, and neither equals STORAGE_SPACE_IS_FULL (323).
		 */
		public static final  int STORAGE_FULL_ERROR = 3; // 存储器满
		public static final  int LOAD_IR_STORAGE_FULL_ERROR = 4; // LOAD_IR 存储器满
		public static final int STORAGE_SPACE_IS_FULL = 323;//智能设备存储空间已满
		public static final int INVALID_WEEK = 324;

		//用户是否在线
		public static final int RECONNECT_SUCCESS = 325;//用户重新登录成功或者用户重新连接网关成功
		public static final int FOUR_TIMER_ERROR = 326;//定时下载下来时解析到有四个时间的错误
		public static final int TIMER_MSG_EQUAL_ERROR = 327;//定时缓存中存在错误
		public static final int NAME_ERROR = 328;//智能信息名称为空或者超过长度

		/**
		 * TIMEOUT_AS takes 329, outside the main TIMEOUT_ block, as do TIMEOUT_GEC, TIMEOUT_CEC,
		 * TIMEOUT_SN, TIMEOUT_ACL, TIMEOUT_QW and the codes from TIMEOUT_ACD to TIMEOUT_ACCD (355
		 * to 358).
		 */
		public static final int TIMEOUT_AS = 329;

		public static final int ROOM_NOT_SELECT = 332;
		public static final int SCENE_COUNT_MAX_ERROR =333;//限定数量错误
		public static final int DEVICE_NAME_NULL = 334;
		public static final int ERROR_SL =335;
		public static final int SCENE_NAME_EMPTY_ERROR = 336;
		public static final int SCENE_BIND_NO_DEVICE = 337;//联动绑定时，该用户还未绑定Hub设备
		public static final int RECONNECT_SOCKET_SUCCESS = 338;//网关socket重连成功
		public static final int REMOTE_NOT_ENTER_SETTING = 339;//用户已进入学习模式
		/**
		 * 330 and 331 are declared after 339, so this part is not in numeric order either.
		 */
		public static final int BIND_NONE_ORDER = 330;//添加设备时该指令为空
		public static final int OFFLINE_DEVICE = 331;//设备离线
		public static final int NOT_COMPLETE = 340;//搜索后，未学完设置界面
		public static final  int TIMEOUT_GEC = 341; // 获取红外学习状态超时
		public static final  int TIMEOUT_CEC = 342; // 改变红外学习状态超时

		//网关连接相关
		public static final int TIMEOUT_SN =343;
		public static final int DK_NOT_FOUND =344 ;//未找到DK
		public static final int DEVICE_NAME_IR_NULL = 345;
		public static final int TIMEOUT_ACL =346 ;//添加联动
		public static final int LINKAGE_NONE_CONDITION =347 ;//联动条件为空
		public static final int LINKAGE_NONE_TIME_AND_WEEK =348 ;//联动时间星期为空
		public static final int REMOTE_ERROR =349 ;//联动时，返回被绑定智能设备错误
		public static final int USER_EXIST =350 ;//用户已邀请
		public static final int NOT_FOUND_VICETER_HOST =351 ;//未找到服务器
		public static final int PERMISSION_POSITION_REFUSE =352 ;//无权限定位
		public static final int TIMEOUT_QW =353 ;
		public static final int CLOSE_SHORSE_DEVICE_EMPTY =354 ;//关闭设备列表为空
		public static final int TIMEOUT_ACD =355 ;//定时操作设备
		public static final int TIMEOUT_MCD =356 ;//取消定时
		public static final int TIMEOUT_DCD =357 ;//删除定时
		public static final int TIMEOUT_ACCD =358 ;//修改定时
		public static final int COUNTDOWN_EXIST =359 ;//存在定时
		public static final int ERROR_CONNECT_SERVER_FAIL =360 ;//未连接上网关,尝试重连
		public static final int SOCKET_RELEASE =361 ;
		public static final int DNS_FAIL =362 ;//解析服务器错误,尝试重连
		public static final int IR_DEVICE_ADD_MAX_ERROR =363 ;//红外设备添加达到上限
		public static final int NO_DATA_CHANGED =364 ;//定时时间未做修改
		public static final int LINKAGE_BIND_MAX_ERROR =365 ;//该设备定时绑定达到上限
		public static final int USER_NOT_BIND_HUB_BY_APP =366 ;//app与Hub解绑成功，推送通知
		public static final int DOOR_HAS_AUTH =367 ;//门锁已授权

	// HTTP or TCP MSG
		public static final int VICENTER_BUSY = 42;
		/**特殊维护*/
		public static final int SPECIAL_VICENTER_NETWORKING = 44;
		/**房间已删除*/
		public static final int ROOM_DELETED = 45;
		/**重新推送授权不通过（门锁UD尝试重新推送）*/
		public static final int AUTH_UNLOCK_RESEND_NO_DATA = 46;
		/**网关不在线，无法设置延时接通服务器（门锁、门铃）*/
		public static final int COUNTDOWN_FAIL_OFFLINE = 47;
		/**
		 * 42 and 44 to 48 are all in isCommonError, while 43, NO_GREETINGS, is not.
		 */
		public static final int GATEWAY_BIND_NOT_EXIST = 48;
		/**设定周计划，定时个数达到上限*/
		public static final int WIFI_TIMING_COUNT_MAX_ERROR = 49;
		/**设定屏保或者自动锁门延时时间>=254s (门锁) */
		public static final int WIFI_COUNTDOWN_COUNT_MAX_ERROR = 50;
		/**管理员离开家庭网络（门锁）*/
		public static final int NO_ADMIN_PERMISSIONS = 60;
		/**
		 * 58, 59 and 60 follow a gap after 50, and 51 to 57 are unused.
		 */
		public static final int USER_NO_AUTHORIZE = 58;
		public static final int IR_IS_LEARNING = 59;
		/**
		 * DATA_CHANGED (41) is declared near the end but is still counted by isCommonError.
		 */
		public static final int DATA_CHANGED =41 ;
		public static final int NO_GREETINGS = 43;
}
