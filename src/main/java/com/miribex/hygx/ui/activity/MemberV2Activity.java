/*
 * Runs the membership purchase screen: it shows the user's name, avatar and VIP state, lists
 * plans, and starts an Alipay or WeChat order for the chosen plan. Plan data comes first from the
 * VipTrialManager cache through refreshPriceList, then from the server in loadVipData, which
 * rebuilds the list again after a delay unless it closes the screen. The adapter reports a chosen
 * plan through onPriceSelected, and the pay buttons charge for what is stored in selectedPrice.
 * RxBus events and activity results trigger further reloads, and backing out without membership
 * asks for confirmation first.
 */
package com.miribex.hygx.ui.activity;

import app.remote.ServerApi;

import flutter.bridge.MethodChannelPlugin;

import ui.dialog.CommonDialog;

import app.permissionui.UserSession;
import app.permissionui.VipTrialManager;
import app.permissionui.AppUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.miribex.hygx.R;
import com.miribex.hygx.bean.PayModel;
import com.miribex.hygx.bean.UserModel;
import com.miribex.hygx.bean.VipModel;
import com.miribex.hygx.ui.base.BaseActivity;
import com.bridanix.library.base.iml.Callback;
import com.bridanix.library.base.net.api.ApiCallback;
import com.bridanix.library.floatwindow.event.MessageEvent;
import com.bridanix.library.floatwindow.event.RxBus;
import com.bridanix.library.pay.Pay;
import com.jayfeng.lesscode.core.NetworkLess;
import com.jayfeng.lesscode.core.ToastLess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MemberV2Activity extends BaseActivity implements MemberV2Adapter.OnPriceSelectedListener {

    @BindView(R.id.rv_vip)
    RecyclerView rvVip;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_zfb)
    TextView tvZfb;
    @BindView(R.id.tv_wx)
    TextView tvWx;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_vip_level)
    TextView tvVipLevel;
    @BindView(R.id.tv_mfday)
    TextView tvMfday;
    @BindView(R.id.iv_head)
    ImageView ivHead;

    /**
     * Created in initView around the same priceList instance, so refreshPriceList edits that list
     * in place; initView must run before any refreshPriceList call.
     */
    private MemberV2Adapter priceAdapter;
    private List<VipModel.PricesBean> priceList = new ArrayList<>();
    private Subscription eventSubscription;
    /**
     * The plan the pay buttons charge for; only showSelectedPrice changes it, and only to a plan
     * of a known type.
     */
    private VipModel.PricesBean selectedPrice;
    /**
     * Replaced in initData by the launch extra, then sent with every tracking event.
     */
    private String payFrom = "default";
    /**
     * Set while an order is in progress; startPay refuses to start a second order while it is
     * true.
     */
    private boolean isPaying = false;
    /**
     * Assigned in initData before refreshPriceList first runs, because refreshUserInfo and
     * startPay read it.
     */
    private MemberV2Activity activityRef;
    private boolean isRefreshing = false;

    /**
     * 支付按钮点击埋点
     */
    private void trackPayClick(String clickId, int paramType) {
        // Nothing is tracked until a plan is selected. Any paramType other than 0 is reported as
        // wx; a type-3 plan gives payLevel "3".
        if (selectedPrice == null) return;

        HashMap data = new HashMap<>();
        data.put("payFrom", payFrom);
        data.put("payType", paramType == 0 ? "zfb" : "wx"); // 0 is zfb, 1 is wx
        data.put("payLevel", String.valueOf(selectedPrice.type));

        onDataReceived(clickId, data);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_v2;
    }

    /**
     * 更新UI上的VIP状态信息
     * @param vipModel 包含用户VIP状态的数据模型
     */
    private void updateVipStatus(final VipModel vipModel) {
        // Hisvip values other than 8, 9 and 1 match no branch below and leave both texts as they
        // were.
        final int hisVip = vipModel.Hisvip; // 会员状态 (1: VIP, 8: G码特权, 9: 邀请码特权)
        final int isVip = vipModel.IsVip;   // 当前会员类型 (0: 非会员, 1: 月会员, 2: 季会员, 3: 年会员)

        // Hide the VIP level text when Hisvip is 1 but there is no current membership
        tvVipLevel.setVisibility(hisVip == 1 && isVip == 0 ? View.GONE : View.VISIBLE);

        // Logic for status like G-Code or Invitation Code
        if (hisVip == 8) {
            // The visibility rule above hides the level only for Hisvip 1 with IsVip 0, so Hisvip
            // 8 with IsVip 0 still shows the G码 label set here.
            tvMfday.setVisibility(View.VISIBLE);
            tvMfday.setText("24小时G码特权使用中");
            tvVipLevel.setText("G码");
        } else if (hisVip == 9) {
            tvMfday.setVisibility(View.VISIBLE);
            tvMfday.setText("2小时邀请码特权使用中");
            tvVipLevel.setText("邀请码");
        } else if (hisVip == 1) {
            // Remaining VIP time
            // Convert seconds to days (rounding up)
            int daysLeft = (int) Math.ceil(vipModel.mfday / 60.0 / 60.0 / 24.0);
            // Remaining seconds are rounded up to whole days: an mfday of 90000 is about 1.04 days
            // and shows as 2.
            tvMfday.setText("VIP剩余时间" + daysLeft + "天");

            // Set the specific VIP title based on IsVip
            switch (isVip) {
                case 1:
                    tvVipLevel.setText("月会员");
                    break;
                case 2:
                    tvVipLevel.setText("季会员");
                    break;
                case 3:
                    tvVipLevel.setText("年会员");
                    break;
                // IsVip 0 overwrites the remaining-days text set just above; any IsVip outside 0
                // to 3 keeps the days text and the previous level text.
                case 0:
                    tvMfday.setText("您当前未开通VIP");
                    break;
            }
        }
    }

    private void showSelectedPrice(VipModel.PricesBean b) {
        // This is a reference comparison: tapping the same plan object again does nothing, but an
        // equal object from a rebuilt list is redrawn.
        if (b == null || selectedPrice == b) {
            return;
        }
        final int type = b.type;
        final double aliprice = b.aliprice;
        final double wxprice = b.wxprice;
        String title = null;

        // Prices are doubles concatenated as they are, so a price of 30 shows as ￥30.0.
        String zfbPrice = "支付宝支付\n￥" + aliprice;
        String wxPrice = "微信支付\n￥" + wxprice;

        switch (type) {
            case 1:
                title = "月会员";
                break;
            case 2:
                title = "季会员";
                break;
            case 3:
                title = "年会员";
                break;
            case 13:
                title = "货源入驻";
                break;
        }

        // A type outside 1, 2, 3 and 13 leaves the labels and selectedPrice untouched, so the pay
        // buttons keep the earlier plan.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        tvType.setText(title);

        tvZfb.setText(zfbPrice);
        tvWx.setText(wxPrice);

        // Assigned after the labels, so selectedPrice and the shown plan change together.
        selectedPrice = b;
    }


    /**
     * For a logged-in user this shows the nickname and VIP state from the cached VipTrialManager
     * model. A guest sees a fixed label with both VIP texts hidden. In both cases the avatar is
     * loaded with the default head image as placeholder and on error, then cropped to a circle.
     */
    private void refreshUserInfo() {
        // 检查登录状态
        if (UserSession.isLoggedIn(activityRef)) {
            tvName.setVisibility(View.VISIBLE);
            UserModel user = UserSession.getUser(activityRef);
            tvName.setText(user.nickname);
            // updateVipStatus sets this view's visibility only for Hisvip 8 and 9, so it is made
            // visible here for every other case.
            tvMfday.setVisibility(View.VISIBLE);

            // VIP信息展示逻辑
            VipModel vipModel = VipTrialManager.getVip();
            updateVipStatus(vipModel);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText("游客(未登录)");
            tvMfday.setVisibility(View.GONE);
            tvVipLevel.setVisibility(View.GONE);
        }

        // 用户头像加载逻辑
        UserModel userModel = UserSession.getUser(this);
        Glide.with(this).load(userModel.iconfile).placeholder(R.mipmap.head_defaut)
                .error(R.mipmap.head_defaut)
                .transform(new CircleCrop()).into(ivHead);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Event 5684 fetches fresh VIP data without closing the screen, 5940 only rebuilds from the
     * cache, and any other code is ignored; events arrive on the main thread as subscribed in
     * initData.
     */
    private void onMessageEvent(MessageEvent event) {
        switch (event.what) {
            case 5684:
                loadVipData(false);
                break;
            case 5940:
                refreshPriceList();
                break;
        }
    }

    /**
     * Both dialog buttons dismiss the dialog and report their own event name; only this one
     * finishes the activity, and finish does not pass through onBackPressed, so the dialog is not
     * shown again.
     */
    private void onLeaveConfirmed(CommonDialog dialog, View view) {
        dialog.dismiss();
        onMessageReceived("memberactivity_cancel_likai");
        finish();
    }

    private void onStayConfirmed(CommonDialog dialog, View view) {
        dialog.dismiss();
        onMessageReceived("memberactivity_cancel_continue");
    }

    /**
     * When closeWhenVip is true, a result with vipType > 0 closes the screen. It is true only after a
     * payment or an OK result for request 919.
     */
    private void loadVipData(boolean closeWhenVip) {
        showLoading(true);
        ServerApi.getVipInfo(this, new ApiCallback<VipModel>() {
            @Override
            public void onSuccess(VipModel vipModel, String reason, String code) {
                showLoading(false);
                // A null model is treated as a connection problem and closes the screen.
                if (vipModel == null) {
                    ToastLess.toast("请确认网络连接");
                    finish();
                    return;
                }

                MethodChannelPlugin.notifyVipUpdated(vipModel);
                // The VIP update is sent at once and again after 800 ms, and only then does the
                // screen close or rebuild its plans; the no-argument Handler posts to the looper
                // of the thread running onSuccess.
                new Handler().postDelayed(() -> handleVipResult(vipModel, closeWhenVip), 800);
            }

            private void handleVipResult(VipModel vipModel, boolean closeWhenVip) {
                MethodChannelPlugin.notifyVipUpdated(vipModel);
                // For example, after a payment a vipType of 1 closes the screen, while 0 keeps it
                // open and redraws the plans.
                if (closeWhenVip && vipModel.vipType > 0) {
                    finish();
                } else {
                    refreshPriceList();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure only hides the loading indicator; the screen keeps whatever it already
                // showed.
                showLoading(false);
            }
        });
    }

    private void showLeaveDialog() {
        final CommonDialog dialogVar = new CommonDialog(this);
        // The button lambdas capture dialogVar so each handler can dismiss the same dialog.
        dialogVar.setTitleText("提示")
                .setContent("开通会员可享受快速加好友，群发消息等会员特权。\n确定要离开么～～～")
                .setLeftButton("残忍离开", (view) -> onLeaveConfirmed(dialogVar, view))
                .setRightButton("继续开通", (view) -> onStayConfirmed(dialogVar, view)).show();
    }

    public static void start(Context ctx, String from) {
        // The network check runs before the activity exists, so an offline caller gets a toast and
        // no screen; initData reads the from argument back as payFrom.
        if (!NetworkLess.isConnected()) {
            ToastLess.toast("网络异常，请检查网络！");
            return;
        }
        Intent i = new Intent(ctx, MemberV2Activity.class);
        i.putExtra("payFrom", from);
        ctx.startActivity(i);
    }

    private void refreshPriceList() {
        // 先刷新用户信息
        refreshUserInfo();

        // Reads the cached model rather than the server; loadVipData calls this again once fresh
        // data has arrived.
        VipModel model = VipTrialManager.getVip();
        List<VipModel.PricesBean> prices = model.prices;

        // An empty or missing price list returns before clearing, so the plans already shown stay
        // in place.
        if (prices == null || prices.isEmpty()) {
            return;
        }

        int vipLevel = model.IsVip;
        priceList.clear();

        for (VipModel.PricesBean price : prices) {
            int type = price.getType();
            // Only plan types 1 to 3 that are not below the current level are kept, and each is
            // inserted at the front, which reverses the server's order. For example, types 1, 2, 3
            // with IsVip 2 skip type 1 and give [3, 2].
            if (type == 1 || type == 2 || type == 3) {
                // 只保留不低于当前会员等级的套餐
                if (price.getType() >= vipLevel) {
                    priceList.add(0, price);
                }
            }
        }

        // The adapter is asked to select its first entry, which is the type-3 plan in the example
        // above.
        priceAdapter.selectPosition(0);
    }

    /**
     * The adapter reports taps back through onPriceSelected, which this activity implements.
     */
    private void initView() {
        // 初始化RecyclerView
        rvVip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvVip.setNestedScrollingEnabled(false);
        priceAdapter = new MemberV2Adapter(this, priceList);
        rvVip.setAdapter(priceAdapter);
        priceAdapter.setOnPriceSelectedListener(this);
    }

    @Override
    public void onPriceSelected(VipModel.PricesBean priceBean) {
        showSelectedPrice(priceBean);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null replaces the
        // "default" initial value.
        payFrom = intent.getStringExtra("payFrom");
        HashMap data = new HashMap<>();
        data.put("payFrom", payFrom);
        onDataReceived("memberActivity_enter_from", data);

        // Order matters: activityRef is set before refreshPriceList reads it, initView creates the
        // adapter that refreshPriceList uses, the cache fills the screen at once, and loadVipData
        // then replaces it with server data.
        activityRef = this;
        initView();
        refreshPriceList();
        loadVipData(false);
        // 订阅事件
        eventSubscription = RxBus.getInstance()
                .toObservable(MessageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageEvent);
    }


    @Override
    public void initToolbar() {
        // 设置标题栏
        setToolbarVisible(true);
        setTitleText("会员中心");
        // The toolbar back control goes through onBackPressed, so it gets the same fast-click
        // check and leave dialog.
        setLeftClickListener(this::onBackClicked);
    }

    public void startPay(int intPayType) {
        // The checks run in order: one order at a time and a chosen plan, then login, network, and
        // finally the app for the chosen method. A logged-out user is sent to login instead of
        // paying.
        if (isPaying || selectedPrice == null) {
            return;
        }

        if (!UserSession.isLoggedIn(activityRef)) {
            LoginActivity.startForResult(this);
            return;
        }

        if (!NetworkLess.isConnected()) {
            ToastLess.toast("请确认网络连接");
            return;
        }

        if (intPayType == 1 && !AppUtil.isWeixinInstalled(activityRef)) {
            AppUtil.showToast(activityRef, "请先安装微信客户端！");
            return;
        }
        if (intPayType == 0 && !AppUtil.isAppInstalled(activityRef, "com.eg.android.AlipayGphone")) {
            ToastLess.toast("请先安装支付宝客户端！");
            return;
        }
        // The flag and loading state are set after the install checks, so their early returns leave
        // the screen usable; the pay callback or onResume clears them.
        isPaying = true;
        showLoading(true);

        PayModel payModel = new PayModel();
        payModel.payType = intPayType;
        payModel.type = selectedPrice.type;
        try {

            UserModel user = UserSession.getUser(activityRef);
            int priceNo = selectedPrice.priceNo;
            // The order call uses its own codes: screen value 0 (Alipay) becomes 1, and any other
            // value becomes 2.
            int pay_type = intPayType == 0 ? 1 : 2;
            // The order call identifies the plan by priceNo alone.
            Pay.perOrder(activityRef, "fizz",
                    "/pay/pay/perOrder", priceNo, pay_type, "0",
                    new Callback<Boolean>() {
                        @Override
                        public void callback(Boolean success) {
                            if (success) {
                                // A successful payment reloads with closeWhenVip true, so the screen closes
                                // once the server reports VIP.
                                loadVipData(true);
                            } else {
                                Toast.makeText(activityRef, "支付失败，请重试！", Toast.LENGTH_LONG).show();
                            }
                            // Cleared after either outcome, so the pay buttons work again once the
                            // callback returns.
                            isPaying = false;
                            showLoading(false);
                        }
                    });
        } catch (Exception e) {
            // An exception while starting the order unlocks the buttons and hides loading without
            // showing a message.
            e.printStackTrace();
            isPaying = false;
            showLoading(false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not OK, is ignored.
        if (requestCode == 919 && resultCode == RESULT_OK) {
            loadVipData(true);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press that comes right after another click is dropped.
        if (AppUtil.isFastClick()) return;

        // Non-members, meaning IsVip below 1 in the cached model, get the leave dialog instead of
        // closing the screen.
        if (VipTrialManager.getVip().IsVip < 1) {
            showLeaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消订阅事件
        if (eventSubscription != null) {
            // Stops RxBus events from reaching a destroyed activity.
            eventSubscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        // 处理支付返回时的加载状态
        if (isPaying) {
            // Returning from the payment app unlocks the buttons even if the pay callback arrives
            // later and calls loadVipData then.
            isPaying = false;
            showLoading(false);
        }
        super.onResume();
    }

    // --- ButterKnife 点击事件监听 ---
    @OnClick({R.id.tv_zfb, R.id.tv_wx, R.id.rl_header})
    public void onViewClicked(View view) {
        // Uses the same AppUtil.isFastClick check as onBackPressed to drop rapid repeat taps.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_header:
                // The header opens login only for a guest; for a logged-in user the tap does
                // nothing.
                if (!UserSession.isLoggedIn(activityRef)) {
                    LoginActivity.startForResult(activityRef);
                }
                break;
            case R.id.tv_zfb:
                // Tracking runs before startPay's checks, so a click is recorded even when payment
                // is then refused.
                trackPayClick("memberactivity_pay_click", 0);
                startPay(0);
                break;
            case R.id.tv_wx:
                trackPayClick("memberactivity_pay_click", 1);
                // WeChat is checked here before startPay's login check, so a guest without the
                // client gets a toast and is not sent to login.
                if (!AppUtil.isWeixinInstalled(this)) {
                    ToastLess.toast("请先安装微信客户端！");
                    return;
                }
                startPay(1);
                break;
        }
    }
}
