/*
 * Central table of server addresses and endpoint paths. Most entries pick one of two values from
 * Flags.defaultTrue, once, when the class loads. The face and real-name entries are full URLs
 * built on baseUrl, and ServerApi sends them straight to Network. The rest are relative paths that
 * ServerApi.postApi pairs with a module name.
 */
package app.remote;

import app.config.Flags;

public class ApiPaths {

    /**
     * Read once at class load: the app.server system property wins, and otherwise Flags.enabled
     * picks between the two built-in hosts. It must stay declared above the URLs that concatenate
     * it, because static fields initialise in textual order and a later declaration would leave it
     * null there.
     */
    public static final String baseUrl = System.getProperty("app.server", Flags.enabled ? "https://api.example" : "http://api-test.example");

    /**
     * These three are not final and can be reassigned, but the derived fields below copy their
     * values during class initialisation. A later change to them does not reach
     * wechatLoginApiPath, mobileLoginPath or registerPath.
     */
    public static  String registerPhonePath = "/user/user/registerPhone";
    public static  String loginPath = "/user/user/account/login";
    public static  String wechatLoginPath = "/free/user/wechatLoginUm";

    public static final String aliPayChannel = Flags.defaultTrue ? "fizz" : "alipaysdk";
    public static final String wxPayChannel = Flags.defaultTrue ? "fizz" : "wxpaysdk";

    public static final String aliPreOrderPath = Flags.defaultTrue ? "/free/pay/perOrderHuoYuan" : "/api/AliPay/PreOrder";
    public static final String orderPayPath = Flags.defaultTrue ? "/free/pay/perOrderHuoYuan" : "/api/OrderPay";



    /**
     * 人脸识别
     */
    public static final String linkFaceValidatePath = baseUrl + "/api/v1/real-validation/add-link-face-validate-user-in-server";  //人脸验证
    public static final String switchChannelPath = baseUrl + "/api/v1/real-validation/switch-channel";       //获取验证方式


    public static final String addValidateUserPath = baseUrl + "/api/v1/real-validation/add-validate-user-in-server"; //实名认证



    //公用登陆
    public static String wechatLoginApiPath = Flags.defaultTrue ? wechatLoginPath : "api/CommonAccount/CommonWxLogin";
    public static final String mobileLoginPath = Flags.defaultTrue ? loginPath : "api/CommonAccount/MobileLogin";
    public static final String smsCodePath = Flags.defaultTrue ? "/free/sms/getSmsCode" : "api/CommonAccount/VerificationCode";

    public static final String registerPath = Flags.defaultTrue ? registerPhonePath : "api/CommonAccount/Register";

    public static final String changePasswordPath = Flags.defaultTrue ? "/user/user/changeOrForgetPwd" : "api/CommonAccount/UpdateUserPassword";

    public static final String basicUserInfoPath = Flags.defaultTrue ? "/user/user/basicUserInfo" : "api/Fans/IsVipDataKeYuanV3";

    /**
     * Both branches give the same path here, so the flag has no effect on these entries.
     */
    public static final String captureListPath = Flags.defaultTrue ? "api/Fans/GetCaptureList" : "api/Fans/GetCaptureList";
    public static final String addCapturePath = Flags.defaultTrue ? "api/Fans/AddCaptureList" : "api/Fans/AddCaptureList";
    public static final String deleteCapturePath = Flags.defaultTrue ? "api/Fans/DeleteCaptureList" : "api/Fans/DeleteCaptureList";
    public static final String editCapturePath = Flags.defaultTrue ? "api/Fans/EditCaptureList" : "api/Fans/EditCaptureList";


    public static final String saveZtLogPath = Flags.defaultTrue ? "api/Fans/SaveZtLog" : "api/Fans/SaveZtLog";
    public static final String saveFunctionCountPath = Flags.defaultTrue ? "/free/funUse/save/count" : "api/FunctionUse/SaveUseFunctionCount";//提交使用功能
    public static final String functionCanUsePath = Flags.defaultTrue ? "/free/funUse/functionCanUse" : "api/FunctionUse/IsFunctionCanUse";//判断功能可用

    public static final String isValidatePath = Flags.defaultTrue ?  "/free/face/linkFace" : "api/UserValidation/IsValidateUserV2";//校验人脸信息
    public static final String switchValidationPath = Flags.defaultTrue ? "/free/face/channel" : "api/UserValidation/SwitchValidationTypeV2";//获取验证方式

    public static final String addLinkFacePath = Flags.defaultTrue ? "/huoyuan/face/userValidation" : "api/UserValidation/AddLinkFaceValidateUserInServerV2";//手机号+姓名+身份证的人脸验证

    /**
     * Fixed absolute pages not built on baseUrl, so the app.server property does not move them.
     */
    public static final String userAgreementUrl = "https://cms.example/article/detail/hygxyhxy.html";//用户协议

    public static final String privacyPolicyUrl = "https://cms.example/article/detail/hygxyszc.html";//隐私政策


}
