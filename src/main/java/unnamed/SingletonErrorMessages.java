/*
 * Maps the error code in an API response to a user-facing Chinese message. getInstance creates one
 * instance on first call and returns it from then on. getErrorMessage reads error_code as a long
 * and narrows it to int. It returns null when the code is 0, and otherwise picks a fixed message
 * per code. For codes 10, 20106 and 20107 it passes the server's own error_msg through unchanged.
 * Any code it does not list gets a generic retry-later message.
 */
package unnamed;

public class SingletonErrorMessages {
	private static SingletonErrorMessages instance=null;
	
    	private SingletonErrorMessages(){
    	
    }
    
    	public static SingletonErrorMessages getInstance(){
	    if(instance==null){
		    instance=new SingletonErrorMessages();
	    }
	return instance;
    	}
	public final String getErrorMessage(final ApiResponse response) {
		final int errorCode;
		final String msg;
		// A null response gets a message about empty data instead of null.
		if (response == null) {
			return "接受到空数据";
		} else {
			// The cast keeps only the low 32 bits, so 4294967297 becomes 1 and is reported as code
			// 1.
			errorCode = (int) response.getLong("error_code");
			if (0 == errorCode) {
				return null;
			}
			// error_msg is read for every nonzero code but returned only for codes 10, 20106 and
			// 20107.
			msg = response.getString("error_msg");
			switch (errorCode) {
			case 1:
				return "系统服务出错(1)";
			case 2:
				return "系统权限错误";
			case 3:
				return "系统服务出错(3)";
			case 4:
				return "您的操作过于频繁，请歇一会儿再试(4)";
			case 5:
				return "系统服务出错，请稍候重试(5)";
			case 6:
				return "系统服务出错，请稍候重试(6)";
			case 10:
				return msg;
			case 100:
				return "系统服务出错，请重新登录(100)";
			case 101:
				return "系统服务出错，请重新登录(101)";
			case 102:
				return "登录失效，请重新登录(102)";
			case 103:
				return "系统服务出错，请重新登录(103)";
			case 104:
				return "登录失效，请重新登录(104)";
			// Many service errors append the code in parentheses, so messages with identical text
			// can still be told apart; for example, 105 ends in "(105)".
			case 105:
				return "系统服务出错，请稍候重试(105)";
			case 200:
				return "对方设置了权限，您暂时无法查看此内容";
			case 452:
				return "搜索失败，请重试";
			case 10000:
				return "登录失败，请重试";
			case 10001:
				return "帐号或密码输入有误，请重新输入";
			case 10002:
				return "帐号或密码输入错误，请检查后再试";
			case 10003:
				return "您的帐号已停止使用，请联系客服咨询。010－55550123";
			case 10004:
				return "您的帐号已停止使用，请联系客服咨询。010－55550123";
			case 10005:
				return "您的帐号已注销，仍需使用可登录网页版激活账号。";
			case 10201:
				return "系统服务出错(10201)";
			case 10202:
				return "系统服务出错(10202)";
			case 10204:
				return "系统服务出错(10204)";
			case 10205:
				return "系统服务出错(10205)";
			case 10206:
				return "系统服务出错(10206)";
			case 10207:
				return "系统服务出错(10207)";
			case 20001:
				return "您查看的内容不存在或已被作者删除";
			case 20002:
				return "您发布的字数超过限制，请重试";
			case 20003:
				return "您输入的密码错误，请重试";
			case 20004:
				return "系统服务出错，请稍后再试(20004)";
			case 20006:
				return "对方设置了权限，您暂时无法操作";
			case 20008:
				return "对方设置了权限，您暂时无法操作";
			case 20100:
				return "您所选择的相册已删除，请重新选择相册";
			case 20101:
				return "上传照片失败，请稍后重试";
			case 20102:
				return "暂不支持此格式照片，请重新选择(20102)";
			case 20103:
				return "暂不支持此格式照片，请重新选择(20103)";
			case 20105:
				return "暂不支持此格式照片，请重新选择(20105)";
			case 20106:
				return msg;
			case 20107:
				return msg;
			case 20200:
				return "暂时无法查看此内容，请稍后重试(20200)";
			case 20201:
				return "暂时无法查看此内容，请稍后重试(20201)";
			case 20202:
				return "暂时无法查看此内容，请稍后重试(20202)";
			case 20203:
				return "暂时无法查看此内容，请稍后重试(20203)";
			case 20300:
				return "对方设置了权限，您暂时无法操作";
				
			case 20301:
				return "暂不支持分享此类型(20301)";
			case 20400:
				return "签到失败";
			case 20401:
				return "无法获取您的位置";
			case 20500:
				return "您无法加自己为好友(20500)";
			case 20501:
				return "您的好友数已达上限，无法添加好友";
			case 20502:
				return "对方好友数已达上限，无法添加好友";
			case 20503:
				return "客户端无法收到此请求";
			case 20504:
				return "由于对方隐私设置，暂时不能加为好友";
			case 20601:
				return "您所查看公共主页已关闭";
			case 20701:
			        return "请输入日志密码";
			case 20901:
				return "站内信发送超过数量限制";
			case 21001:
				return "电台不存在";
			case 21002:
				return "歌不存在";
			// Any unlisted nonzero code, such as 7 or 106, lands here.
			default:
				return "未知错误,请稍后重试";
			}
			
		}
	}
}
