package com.belnevio.mobomarket.download.mgr;

/**
 * 事件类型
 */
public enum SystemEventConst {
	/**
	 * 安装日志
	 */
	EVENT_TYPE_INSTALL,
	/**
	 * 卸载日志
	 */
	EVENT_TYPE_UNINSTALL,
	/**
	 * 删除任务
	 */
	EVENT_TYPE_DELETE_TASK,
	/**
	 * 安装应用变化
	 */
	EVENT_TYPE_APP_CHANGE,
	/**
	 * 批量下载
	 */
	EVENT_TYPE_AUTO_APP_DOWNLOADED,
	/**
	 * 升级消息提醒
	 */
	EVENT_TYPE_UPGRADE,
	/**
	 * 收藏应用
	 */
	EVENT_TYPE_COLLECT,
	/**
	 * 活动状态下载
	 */
	EVENT_TYPE_ACTIVITY_LOADED,
	/**
	 * 评论应用
	 */
	EVENT_TYPE_COMMENT,
	/**
	 * 感兴趣
	 */
	EVENT_TYPE_SNS_ATTENTION,
	/**
	 * 推优
	 */
	EVENT_TYPE_SNS_RECOMMEND,
	/**
	 * 发现标签
	 */
	EVENT_TYPE_SNS_FRIEND,
	/**
	 * 支付
	 */
	EVENT_TYPE_PAYFOR_SUCCESS,
	/**
	 * 评分刷新
	 */
	EVENT_TYPE_SNS_SCORE_REFLESH,
	/**
	 * 刷新本地应用
	 */
	EVENT_TYPE_INSTALLED_LIST_REFLESH,
	/**
	 * 主题改变
	 */
	EVENT_TYPE_THEME_CHANGE,
	/**
	 * 主题应用
	 */
	EVENT_TYPE_THEME_APPLY,
	/**
	 * 铃声改变
	 */
	EVENT_TYPE_RING_CHANGE,
	/**
	 * 铃声应用
	 */
	EVENT_TYPE_RING_APPLY,
	/**
	 * 图片改变
	 */
	EVENT_TYPE_PICTURE_CHANGE,
	/**
	 * 图片应用
	 */
	EVENT_TYPE_PICTURE_APPLY,
	/**
	 * 数据包改变
	 */
	EVENT_TYPE_DATAPACKAGE_CHANGE,
	/**
	 * 搜索包应用
	 */
	EVENT_TYPE_DATAPACKAGE_UNZIPED,
	/**
	 * 应用铃声停止
	 */
	EVENT_TYPE_RING_STOP,
	/**
	 * 应用铃声播放状态
	 */
	EVENT_TYPE_RING_PLAYSTATE,
	/**
	 * 手机管家短信信息刷新
	 */
	EVENT_TYPE_SMS_LASTINFO,
	/**
	 * 远程文件删除
	 */
	EVENT_TYPE_REMOTE_PHOTO_DELETE,
	/**
	 * 照片同步成功
	 */
	EVENT_TYPE_PHOTO_SYNC_SUCESS,
	/**
	 * 按home键后
	 */
	EVENT_TYPE_MAINACTIVITY_SHOW_POP_WINDOWS,
	/**
	 * 用户头像变化
	 */
	EVENT_TYPE_YUER_HEAD_CHANGED,
	/**
	 * 用户基本信息变化
	 */
	EVENT_TYPE_YUER_USERINFO_CHANGED,
	/**
	 * 登陆成功监听
	 */
	EVENT_TYPE_SYNC_LOGIN_SUCCESS,
	/**
	 * 登陆失败监听
	 */
	EVENT_TYPE_SYNC_LOGIN_FAILED,
	/**
	 * 退出登陆监听
	 */
	EVENT_TYPE_SYNC_LOGOUT,
	/**
	 * 后台正在登陆监听
	 */
	EVENT_TYPE_SYNC_LOGGING,
	/**
	 * 历史记录变更
	 */
	EVENT_TYPE_CALLRECORD_LASTINFO,
	/**
	 * 通知栏变化
	 */
	EVENT_TYPE_NOTIFY_CHANGED,
	/**
	 * 用户积分变化
	 */
	EVENT_TYPE_USERSCORE_CHANGED,
	/**
	 * 拦截外部传入的数据，一般用来进行跳转，约定拦截网络跳转。
	 */
	EVENT_TYPE_INTENT_DATA,
	/**
	 * 今日任务变化
	 */
	EVENT_TYPE_TODAY_TASK_CHANGED,
	/**
	 * 今日任务完成
	 */
	EVENT_TYPE_TODAY_TASK_COMPLETE,
	/**
	 * 今日任务其他更新完成，用于做首页显示完成状态更新。
	 * */
	EVENT_TYPE_TODAY_TASK_DWONLOAD_COMPLETE,
	/**
	 * 勋章发生变化
	 * */
	EVENT_TYPE_USERMEDAL_CHANGED,
	/**
	 * 等级权限变化
	 * */
	EVENT_TYPE_USERPRIVILEGE_CHANGED,
	/**
	 * 喜欢一篇
	 */
	EVENT_TYPE_LIKE,
	/**
	 * 不喜欢一篇
	 */
	EVENT_TYPE_UNLIKE,
	/**
	 * 广告信息展示完成汇报事件
	 */
	EVENT_TYPE_AD_TODAY,
	/**
	 * 一键下载
	 */
	EVENT_TYPE_ONE_KEY_DOWN,
	/**
	 * 活动内存监测,压力不大的时候全局事件
	 */
	EVENT_TYPE_REQUEST_ACTIVITY,
	/**
	 * 正在检测仿冒的应用的完成通知，包含了结果。
	 */
	EVENT_TYPE_CHECK_COPYCATAPP_COMPLETE,
	/**
	 * 抽奖界面没有登陆停止刷新global事件
	 */
	EVENT_TYPE_APPREWARD_STOP_RUNNABLE,
	/**
	 * 跳转到主页面软件
	 */
	EVENT_TYPE_SKIPTO_MAINACTIVITY_SOFT,
	/**
	 * 跳转到个性化主页面的主题
	 */
	EVENT_TYPE_SKIPTO_MAINACTIVITY_PERSONAL_THEME,
	/**
	 * 跳转到个性化主页面的壁纸
	 */
	EVENT_TYPE_SKIPTO_MAINACTIVITY_PERSONAL_PIC,
	/**
	 * 跳转到个性化主页面的铃声
	 */
	EVENT_TYPE_SKIPTO_MAINACTIVITY_PERSONAL_RING,
	/**
	 * 扫描本地主题删除主题
	 */
	EVENT_TYPE_THEME_DELETE,
	/**
	 * 迅雷通知显示暂停 全局事件
	 */
	EVENT_TYPE_XUNLEI_PAUSE_NOTIFY,
	/** 获取用户成功,更新界面 */
	EVENT_TYPE_GET_JIJIN_SUCCESS,
	/** 修改用户信息，头像上的等级更新 */
	EVENT_TYPE_GET_GRADE_SUCCESS,
	/** 插件中长按事件 */
	EVENT_TYPE_PLUG_LONGCLICK,
	/** 插件下载完成 */
	EVENT_TYPE_PLUG_DOWNLOAD_FINISH,
	/** 插件打开 */
	EVENT_TYPE_PLUG_OPEN,
	/** 插件下载 */
	EVENT_TYPE_PLUG_DOWNLOAD,
	/** 插件打开错误 */
	EVENT_TYPE_PLUG_LAUNCH_ERROR,
	/** 侧滑删除模式 当侧滑删除完成时事件 */
	EVENT_TYPE_SLIDE_DELETE_FINISH,
	/** 刷新插件存储空间 */
	EVENT_TYPE_PLUG_SPACE,
	/** 刷新插件内存 */
	EVENT_TYPE_PLUG_MEMORY,
	/** 有插件刷新红点 */
	EVENT_TYPE_ADD_PLUG_SIGN,
	/** 插件面板打开 */
	EVENT_TYPE_PANLE_PLUG_OPEN,

	/** 从软件安装器 安装了软件 */
	EVENT_TYPE_INSTALL_SYSTEM,
	/** 从软件卸载器 卸载了软件 */
	EVENT_TYPE_UNINSTALL_SYSTEM,
	/** 有应用预事件 */
	EVENT_TYPE_PRE_APP_EVENT,
	/** 有主题预事件 */
	EVENT_TYPE_PRE_RES_EVENT,
	/** 有资讯预事件 */
	EVENT_TYPE_PRE_DATAPACKAGE_EVENT,
	/** 显示百度音乐标题 */
	EVENT_TYPE_BAIDUMUSIC_TITLE,
	/** 全局的铃声排序发生了变化 */
	EVENT_TYPE_RING_SORT_CHANGE,
	/** 隐藏小红点 */
	EVENT_TYPE_MAINACTIVITY_REDDOT_HIDE,
	/** 同步自动云 */
	EVENT_TYPE_SYNCAUTOCLOUND,
	/** IphoneTitleTabView 更新tab 主要是连带Tab一块更新 */
	EVENT_TYPE_UPDATE_TAB_VIEW,
	/** 下载列表的filter型变化 */
	EVENT_TYPE_DOWNLOAD_FILTER_CHANGE,
	/** 下载列表（已下载部分）有变化 */
	EVENT_TYPE_DOWNLOAD_LIST_CHANGE,
	/** 通知通讯录界面更新 */
	EVENT_TYPE_CONTACTS,
	/** 通讯录上传的进度 */
	EVENT_TYPE_CONTACTS_PROGRESS,
	/** 键盘隐藏 */
	EVENT_TYPE_HIDE_KEYBOARD,

	/***********************************************************************
	 * 这这些事件key是作为EVENT_TYPE_NOTIFY_CHANGED的附属event
	 * 
	 **********************************************************************/
	/**
	 * 壁纸为空
	 */
	WALLPAPER_IS_EMPTY_KEY,
	/**
	 * 壁纸详情页finishactivity
	 */
	WALLPAPER_INFO_ACTIVITY_FINISH_KEY,
	/**
	 * 删除云相册
	 */
	CLOUD_ALBUM_REMOVE_KEY,
	
	/**
	 *刷新开机列表
	 */
	EVENT_TYPE_STARTUPCACHE,
	/**
	 *刷新缓存列表
	 */
	EVENT_TYPE_CLEANCACHE,
	/**
	 *刷新相关列表
	 */
	EVENT_TYPE_CLEANRELATIVE,
	/**
	 *刷新卸载残留
	 */
	EVENT_TYPE_CLEANDAMAGEPACKAGE,
	/**
	 *刷新无用安装报
	 */
	EVENT_TYPE_PACKAGEMANAGER,
	/**
	 *刷新大文件
	 */
	EVENT_TYPE_BIGFILEMANAGER,
	/**
	 *  刷新软件迁移
	 */
	EVENT_TYPE_SOFTMOVE,
	/**
	 *  刷新 选中列表
	 */
	EVENT_TYPE_CHECKEDLIST,
	/**
	 * 切换部件和动作sim卡
	 */
	EVENT_TYPE_PARTS_ACT,

	/**网络可用**/
	EVENT_TYPE_NET_AVAILABLE,
	/**网络不可用**/
	EVENT_TYPE_NET_UNAVAILABLE,
	
	/**APK文件删除事件**/
	EVENT_TYPE_APKFILE_DELETE,
	/** 展示主界面事件 **/
	EVENT_TYPE_MAINVIEW_SHOW,
	/** 显示键盘事件 **/
	EVENT_TYPE_SHOW_KEYBOARD,
	/** 关闭DummySkipActivity事件 **/
	EVENT_TYPE_FINISH_ACTIVITY_DUMMYSKIPACTIVITY,
	
	/** 切换到指定的页面 */
	EVENT_TYPE_CHANGE_PAGE,
	/** 礼品状态切换 */
	EVENT_TYPE_GIFT_STATE_CHANGED,
	/** 显示活动的入口*/
	EVENT_TYPE_SHOW_ACTIVITY_ENTRY,
	/** 开始滚动指引显示 */
	EVENT_TYPE_SHOW_SCROLL_GUID,
	/** 尘埃清理 */
	EVENT_TYPE_DUSTCLEAR,
	/** 真实卸载某个应用 */
	EVENT_TYPE_REAL_UNINSTALL,
	/** 加速所有应用 */
	EVENT_TYPE_SPEEDUP_ALL,
	/** 加速一个应用 */
	EVENT_TYPE_SPEEDUP_ONE,
	/** 通知应用商店Home的导航条已显示 */
	EVENT_TYPE_APPSTORE_GUID_SHOW,
	/** 通知应用商店Home的导航条状态已改变 */
	EVENT_TYPE_APPSTORE_GUID_CHANGED,

	
	/************************************************************************
	 * 文件共享事件
	 ************************************************************************/
	/** 接收文件信息 */
	EVENT_FILESHARE_RECEIVE_FILEINFO,
	/** 文件下载进度改变 */
	EVENT_FILESHARE_DOWNLOAD_CHANGED,
	/** 发送进度改变 */
	EVENT_FILESHARE_SENDED_CHANGED,	
	/** 发送端连接状态改变 */
	EVENT_FILESHARE_SENDER_STATE_CHANGED,
	/** 接收端连接状态改变 */
	EVENT_FILESHARE_RECEIVE_STATE_CHANGED,
	/** 数据传输出错 */
	EVENT_FILESHARE_ERROR,
	/** 手机没有空间 */
	EVENT_FILESHARE_NOT_ENOUGH_SPACE,
	/** 接收端关闭下载页 */
	EVENT_FILESHARE_RECEIVER_DOWNLOAD_ACTIVITY_CLOSED,
	/** 发送端关闭发送页 */
	EVENT_FILESHARE_SEND_FILE_ACTIVITY_CLOSED,
}
