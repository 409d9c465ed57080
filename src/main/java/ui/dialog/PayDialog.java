/*
 * Shows a payment dialog for one order. The user picks Alipay or WeChat, and the payment is then
 * requested through the Pay library. The constructor only stores the activity, report type, order
 * id and success listener. onCreate binds the layout, selects Alipay by default and fills the
 * header by report type. onClick keeps exactly one payment icon selected; on the pay button it
 * passes the choice to startPay. startPay checks the click rate, the network and whether the app
 * is installed before calling Pay.perOrder, and a successful result is reported to the
 * PaySuccessListener.
 */
package ui.dialog;

import app.permissionui.AppUtil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.hygx.R;
import com.bridanix.library.base.iml.Callback2;
import com.bridanix.library.pay.Pay;
import com.jayfeng.lesscode.core.NetworkLess;
import com.jayfeng.lesscode.core.ToastLess;

public class PayDialog extends Dialog implements View.OnClickListener {


    /**
     * Sent to Pay.perOrder to identify the order being paid for.
     */
    private String orderId;
    private Activity activity;
    private RelativeLayout wxLayout;
    private RelativeLayout aliLayout;
    private PaySuccessListener successListener;
    private ImageView wxSelectIcon;
    private ImageView aliSelectIcon;
    private TextView payButton;
    /**
     * Chooses the header in onCreate. A value with no branch there leaves the layout's default
     * title, text and image visibility.
     */
    private int reportType;
    private TextView titleView;
    private TextView contentView;
    private ImageView headImage;
    private TextView aliPriceView;
    private TextView wxPriceView;


    /**
     * No views are bound here; they exist only after onCreate. onClick and startPay therefore rely
     * on the dialog having been shown.
     */
    public PayDialog(Activity activity,int type, String orderId, PaySuccessListener successListener) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.reportType = type;
        this.orderId = orderId;
        this.successListener = successListener;

    }


    public interface PaySuccessListener {
        void onPaySuccess();
    }

    /**
     * 开启支付
     *
     * @param memberType 付费类型 支付方式 0:支付宝支付 1:微信支付
     */
    private void startPay(int memberType) {
        // A rapid repeat tap, as judged by AppUtil.isFastClick, is dropped without any message.
        if (AppUtil.isFastClick()) {
            return;
        }
        // Each early return leaves the dialog open, so the user can fix the problem and tap again.
        // Only a call that passes every check reaches dismiss().
        if(!NetworkLess.isConnected()){
            ToastLess.toast("请确认网络连接!");
            return;
        }

        try {
            // Choice 1 needs WeChat installed, and choice 0 needs the package named below
            // installed. Either failure shows a toast and keeps the dialog open.
            if (memberType == 1 && !AppUtil.isWeChatInstalled(activity)) {
                ToastLess.toast(activity, "请先安装微信客户端！");
                return;
            }
            if (memberType == 0 && !AppUtil.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                ToastLess.toast("请先安装支付宝客户端！");
                return;
            }
            // Maps the dialog's choice to the value the order request receives: 0 (Alipay) becomes
            // 1, and 1 (WeChat) becomes 2.
            int memberTyped=memberType==0?1:2;
            Pay.perOrder(activity, "fizz", "/auth/pay/perOrder",
                    12, memberTyped, orderId, new Callback2<Boolean, String>() {
                        @Override
                        public void callback(Boolean aBoolean, String s) {
                            // The Boolean result decides which toast appears. The listener is
                            // called only on success, and only if it is non-null.
                            if (aBoolean) {
                                ToastLess.toast("支付成功");
                                if (successListener != null) {
                                    successListener.onPaySuccess();
                                }
                            } else {
                                ToastLess.toast("支付失败");
                            }
                        }
                    });


        } catch (Exception e) {
            // An exception during the checks or the request is only printed, and the dialog is
            // still dismissed afterwards.
            e.printStackTrace();
        }
        // Reached once perOrder returns or an exception is caught. It does not wait on the payment
        // result.
        dismiss();

    }


    /**
     * 设置宽度比例
     */
    protected void setWidthRatio(float widthPercentage) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is a share of the screen width in pixels. For example, 0.75 on a 1080 px
            // screen gives (int)(1080 * 0.75) = 810. Nothing changes if the dialog has no window.
            layoutParams.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthPercentage);
            window.setAttributes(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dis:
                dismiss();
                break;
            case R.id.rl_wx_click:
                // Each row click selects its own icon and clears the other, so exactly one icon
                // stays selected.
                wxSelectIcon.setSelected(true);
                aliSelectIcon.setSelected(false);
                break;
            case R.id.rl_ali_click:
                wxSelectIcon.setSelected(false);
                aliSelectIcon.setSelected(true);
                break;
            case R.id.tv_pay:
                // The Alipay icon decides the choice: selected gives 0, otherwise 1 for WeChat.
                int payType = aliSelectIcon.isSelected() ? 0 : 1;
                startPay(payType);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report_pay);
        findViewById(R.id.iv_dis).setOnClickListener(this);
        wxLayout = findViewById(R.id.rl_wx_click);
        wxLayout.setOnClickListener(this);
        aliLayout = findViewById(R.id.rl_ali_click);
        aliLayout.setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        wxSelectIcon = findViewById(R.id.iv_wx_select);
        aliSelectIcon = findViewById(R.id.iv_ali_select);
        payButton = findViewById(R.id.tv_pay);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        headImage = findViewById(R.id.iv_head_img);
        // Alipay starts selected, so the pay button always has a payment method chosen.
        wxSelectIcon.setSelected(false);
        aliSelectIcon.setSelected(true);
        payButton.setText("确认支付");


        aliPriceView = findViewById(R.id.tv_ali_price);
        wxPriceView = findViewById(R.id.tv_wx_price);
        // Both prices show the same fixed text for every report type.
        aliPriceView.setText("¥1");
        wxPriceView.setText("¥1");
        if(reportType==13){//商家入驻
            // Only type 13 shows the head image. Types 12, 6, 14 and 5 hide it, and any other type
            // keeps the layout's default.
            headImage.setVisibility(View.VISIBLE);
            titleView.setText("商家入驻");
            contentView.setText("入驻货源共享，尊享首页置顶广告位24小时，上线推荐商家榜单48小时，高度曝光，迅速引流，5天流量扶持！（入驻请按要求上传素材和文案，上传提交后也会有工作人员与您具体对接）");
        }else if(reportType==12){//实名认证
            headImage.setVisibility(View.GONE);
            titleView.setText("实名认证");
            contentView.setText("根据国家相关规定，为保障您的账号信息安全，请您先进行实名认证");
        }else if(reportType==6){//置顶群
            // This branch sets no content text, so the layout's default content stays in place.
            headImage.setVisibility(View.GONE);
            titleView.setText("置顶群资源");
        }else if(reportType==14){//发布名片
            headImage.setVisibility(View.GONE);
            titleView.setText("发布名片");
            contentView.setText("发布个人名片，获得更多曝光，坐等被加");
        }else if(reportType==5){//置顶名片
            headImage.setVisibility(View.GONE);
            titleView.setText("置顶名片");
            contentView.setText("名片置顶2小时，获得更多曝光，坐等被加");
        }


        // Runs after setContentView, so the window spans 75% of the screen width. The two calls
        // below stop both the back key and outside touches from closing the dialog, leaving the
        // close icon and a completed payment attempt as the ways it is dismissed.
        setWidthRatio(0.75F);//设置弹窗宽度
        setCancelable(false);//点返回也不可以
        setCanceledOnTouchOutside(false);// 点击空白处也不可以
    }
}
