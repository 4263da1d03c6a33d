/*
 * Holds the app's shared settings as static fields: the server root, addresses built from it,
 * cache and tag keys, a session id, and server endpoint paths. The server root is read once, when
 * the class loads, from the "eduol.server" system property, with a built-in fallback. updateUrl
 * and URL_Img are built from it at that moment, so changing URL_PAth later does not change them.
 * Every field is public, static and non-final, so any code can change them and every caller sees
 * the change.
 */
package com.lornedex.eduol.util;

import android.os.Environment;

public class BcdStatic {

	/**
	 * Uses the system property "eduol.server" if it is set, otherwise the built-in root; the value
	 * ends in "/", so the suffixes below are added without a separator.
	 */
	public static String URL_PAth  = System.getProperty("eduol.server", "http://tk.tikuapp.example/");
	// 更新地址
	public static String updateUrl = URL_PAth + "xktdata.txt";
	 //图片地址
	public static String URL_Img = URL_PAth +"static/themes/base/images/app/";
	//在线客服
	public static String URL_Mess      = "http://chat.talk99.cn/chat/chat/p.do?c=YOUR_COMPANY_ID&f=YOUR_FORM_ID&g=YOUR_GROUP_ID";
	//在线QQ
	public static String URL_QQ 	 = "http://chat.talk99.cn/chat/chat/p.do?c=YOUR_COMPANY_ID&f=YOUR_FORM_ID&g=YOUR_GROUP_ID";
	/**
	 * Unlike the two addresses above, this one is fixed and does not follow URL_PAth.
	 */
	public static String URL_Explain  = "http://www.tikuapp.example/m/app/memo.html";
	/**
	 * Stays null until some caller assigns it.
	 */
	public static String loginMedoth;
	// 视频存储地址
	public static String savePathString = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/VideoCache/";
	
	
	
	//通用缓存标识
	public static String EduLogin = "login";
	/**
	 * Each of these keys is a distinct string, so they can sit side by side in one keyed store
	 * without clashing.
	 */
	public static String EduRegist  ="register";
	public static String Eduislogin = "islogin";//登入信息
	public static String EduGetCoruse = "coruse";//所有课程
	public static String EduSetCoruse = "Setcoruse";//修改默认课程
	public static String EduGetChapter = "Chapter";//章节树
	public static String EduGetPaperBy = "PaperBy";//按试卷做题
	public static String EduGetPaperpracticeBy = "practice";//按章节做题
	public static String EduGetSummryBy = "Summry";//按做题情况
	public static String EduGetAllBy = "AllClass";//全部收藏
	public static String EduGetAllropt = "EduGetAllropt";//问题反馈
	public static String EduGetAllPost = "EduGetAllPost";//错题反馈
	//清楚缓存标识
	public static String EduDelQli = "EduDelQli";//问题反馈
	public static String EduBooks = "EduBooks";
	public static String EduVideos = "EduVideos";
	public static String EduBugtype = "EduBugtype";
	
	/**
	 * Starts as an empty string and is replaced by whoever records a session; every reader shares
	 * this one value.
	 */
	public static String sessionid = "";
	
	//服务器接口方法

	public static String EduRegistMeth = "tiku/user/regist.do ";// 注册
	/**
	 * Endpoint paths relative to the server; several point at the same path, for example EdugetImg
	 * and EdGuangK both name getAppADNoLogin.do.
	 */
	public static String EduLoginMeth = "/tiku/user/login.do"; // 登录
	public static String EduEditUserMeth = "tiku/user/editUser.do"; // 修改用户信息
	public static String EduisLoginMeth = "/tiku/user/userInfo.do";//判断是否登入
	public static String EduGetCoruseMeth = "/tiku/course/getCoursesInitNoLogin.do";//所有课程
	public static String EduSetCoruseMeth = "/tiku/course/setDefaultCourse.do";//修改默认课程
	public static String EduGetChapterMeth = "/tiku/course/getSubcourse.do";//章节树
	public static String EduGetChapterpracticeMeth = "/tiku/course/getChapterQuestionIdTypes.do";//按章节做题
	public static String EduGetPaperByMeth = "/tiku/paper/getPaperQuestionIdTypes.do";//按试卷
	public static String EduGetUserSummryMeth = "/tiku/didRecord/getUserDidSummry.do";//做题情况统计
	public static String EduGetQuestionMeth = "/tiku/questionLib/getQuestionListByIds.do";//根据ID返回问题
	public static String EduSaveUserCurrentMeth = "/tiku/currentState/saveUserCurrentState.do";//程序退保存
	public static String EduUserCurrentMeth = "/tiku/currentState/getUserCurrentStates.do";//程序初始化获取
	public static String EduGetReportSummary = "/tiku/report/getReportSummary.do";//答题情况详细
	public static String EdugGetAnswerReport = "/tiku/didRecord/getViewAnswerByReportId.do";//答题情况答案详细
	public static String EdugGetPaperReport = "/tiku/report/getChapterPaperReportDetial.do";//单次记录详细
	public static String EdugGetRedoQuestion = "/tiku/didRecord/getRedoQuestionIdTypes.do";//错题重做
	public static String EdueditUserCollection = "/tiku/userCollection/editUserCollection.do";//收藏
	public static String EdueditWrongReviews = "/tiku/wrongReview/editWrongReviews.do";//错题
	public static String EdugetUserCollections = "/tiku/userCollection/getUserCollections.do";//获取收藏
	public static String EduGetWrongReviews = "/tiku/wrongReview/getWrongReviews.do";//获取错题
	/**
	 * Shares its file name with EdugGtWrongReviewCount on the next line, but the folder differs
	 * (userCollection versus wrongReview).
	 */
	public static String EdugetSubcourseCount = "/tiku/userCollection/getSubcourseCount.do";//获取收藏试题量给章节
	public static String EdugGtWrongReviewCount = "/tiku/wrongReview/getSubcourseCount.do";//获取错题量
	public static String EduGetExpertsSuggest = "/tiku/expertsSuggest/getExpertsSuggest.do";//专家建议
	public static String EduGetTeachersByCourseId = "/tiku/teacher/getTeachersByCourseId.do";//根据课程ID获取老师
	public static String EduGetUserSocialList = "/tiku/social/getUserSocialList.do";//互动区列表
	public static String EduSaveDigg = "/tiku/social/saveDigg.do";//点赞
	public static String EduGetReplyList = "/tiku/social/getReplyList.do";//回复列表
	public static String EduReplyUserSocial = "/tiku/social/replyUserSocial.do";//回复
	public static String EduAddUserSocial = "/tiku/social/addUserSocial.do";//添加
	public static String EduDelUserSocial = "/tiku/social/delUserSocial.do";//删除
	public static String EdugetBooks = "/tiku/book/getBooks.do";
	public static String EdugetVideosList = "/tiku/video/getVideos.do";
	public static String EdugetImg = "/tiku/app/getAppADNoLogin.do";//获取闪屏广告
	public static String Edbanxing = "/front/banxing/getBanXingItemsNoLogin.do";//获取班型
	public static String EdPaymorney = "/alipay/app/getPayInfo.do";//支付宝支付
	public static String EdWeixin = "/tiku/app/getAppWeiXinNoLogin.do";//获取微信
	public static String EdGuangK = "/tiku/app/getAppADNoLogin.do";//获取闪屏广告
	public static String EdJhua = "/tiku/app/getAppGuidMenuByCourseId.do";//计划指导
	public static String EdProcess = "/tiku/app/getAppSignFlowByCourseId.do";//报考流程
	public static String EdeditInfox = "/tiku/infoLib/editInfoLib.do";
	public static String EdChapterweight = "/tiku/plain/getPlain.do";//章节重点提问
	public static String EduGetCodeNum = "/tiku/sms/sendRandCumSMSNoLogin.do";//发送验证码

	public static String EduFegetGet = "/tiku/user/editPwdNoLogin.do";//忘记密码
	public static String EduFeedback = "/tiku/questionLib/recoveryQuestionNoLogin.do";//反馈
	public static String EduRefresh = "/tiku/questionLib/getQuestionLibByIdNoLogin.do";//刷新
	public static String Eduargment = "/front/xieyi/getXieYiByIdNoLogin.do";//协议
	public static String EduPostargment = "/front/orderdetial/signXieYiNoLogin.do";//签署协议

}
