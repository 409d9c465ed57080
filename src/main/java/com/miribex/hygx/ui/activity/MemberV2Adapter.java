/*
 * Shows a list of membership price plans in a RecyclerView where exactly one row is highlighted.
 * The adapter keeps the selected index in selectedPosition and redraws every row whenever it
 * changes. A selection can come from a tap on a row or from the host calling selectPosition. Both
 * paths update the index, redraw, and then pass the chosen plan to the optional listener. Each
 * row's name, cashback text and description are picked by plan type, while both prices come
 * straight from the bean.
 */
package com.miribex.hygx.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.hygx.R;
import com.miribex.hygx.bean.VipModel;

import java.util.List;

public class MemberV2Adapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<VipModel.PricesBean> prices;
    /**
     * Starts at 0, so the first row is highlighted before any selection. No callback is fired for
     * this default; the host must call selectPosition(0) to receive one.
     */
    private int selectedPosition = 0;; // 选中项的位置

    private OnPriceSelectedListener onPriceSelectedListener;

    public MemberV2Adapter(Context context, List<VipModel.PricesBean> prices) {
        this.mContext = context;
        this.prices = prices;
    }

    /**
     * 设置选中项改变时的回调
     */
    public void setOnPriceSelectedListener(OnPriceSelectedListener onPriceSelectedListener) {
        this.onPriceSelectedListener = onPriceSelectedListener;
    }


    /**
     * 选择指定位置的项
     */
    public void selectPosition(int position) {
        // A null list or an out-of-range index is ignored with no state change, redraw or
        // callback. For example, selectPosition(3) with three prices does nothing.
        if (null!=prices && position>=0 && position<prices.size()){
            selectedPosition = position;
            // Selection is only drawn in onBindViewHolder, so every row must be rebound to clear
            // the old highlight and set the new one.
            notifyDataSetChanged();
            if (onPriceSelectedListener!=null){
                onPriceSelectedListener.onPriceSelected(prices.get(position));
            }
        }

    }


    /**
     * Looks up the row's views once per inflated item_vip_type layout. Both price labels are
     * forced visible here, so no bind step needs to set their visibility.
     */
    private class PriceViewHolder extends RecyclerView.ViewHolder {
        // 定义各控件对应的变量
        private TextView nameText;
        private ImageView checkIcon;
        private TextView percentText; // 邀请返现占比
        private TextView descText; // 套餐说明
        private TextView aliPriceText; // 支付宝价格
        private TextView wxPriceText; // 微信价格
        private RelativeLayout background; // 背景

        public PriceViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.rl_bg);
            checkIcon = itemView.findViewById(R.id.iv_check);
            nameText = itemView.findViewById(R.id.tv_name);
            percentText = itemView.findViewById(R.id.tv_percent);
            descText = itemView.findViewById(R.id.tv_desc);
            aliPriceText = itemView.findViewById(R.id.tv_zfb_price);
            wxPriceText = itemView.findViewById(R.id.tv_wx_price);

            aliPriceText.setVisibility(View.VISIBLE);
            wxPriceText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called to index into it.
        return (null==prices)? 0 : prices.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_type, parent, false);
        return new PriceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only returns PriceViewHolder.
        PriceViewHolder priceHolder = (PriceViewHolder) holder;
        VipModel.PricesBean priceInfo = prices.get(position);

        // Both branches set the state explicitly because a recycled holder keeps whatever
        // selection state its previous row had.
        if (selectedPosition == position) { // 选中项
            priceHolder.background.setSelected(true);
            priceHolder.checkIcon.setSelected(true);
        } else {
            priceHolder.background.setSelected(false);
            priceHolder.checkIcon.setSelected(false);
        }

        // 套餐说明
        String desc = "所有功能无限制使用";
        // 邀请返现百分比
        String percent = "邀请返现25%";
        // 套餐名称
        String name = "月会员";
        // 支付宝价格
        double aliPrice = priceInfo.getAliprice();
        // 微信价格
        double wxPrice = priceInfo.getWxprice();

        // Defaults describe the monthly plan. Type 1 changes only the description, and any type
        // other than 1, 2 or 3 keeps all three defaults. For example, type 2 shows 季会员 with 35%
        // cashback.
        switch (priceInfo.getType()) {
            case 1: // 月会员
                desc = "时限30天，所有功能无限制使用";
                break;
            case 2: // 季会员
                desc = "时限90天，所有功能无限制使用";
                percent = "邀请返现35%";
                name = "季会员";
                break;
            case 3: // 年会员
                desc = "时限1年，所有功能无限制使用";
                percent = "邀请返现45%";
                name = "年会员";
                break;
        }

        priceHolder.nameText.setText(name); // 设置套餐名称
        priceHolder.percentText.setText(percent); // 设置邀请返现占比
        priceHolder.descText.setText(desc); // 设置套餐说明
        // %s on a double prints Double.toString, so a price of 30 shows as ￥30.0, not with two
        // fixed decimals.
        priceHolder.aliPriceText.setText(String.format("￥%s", aliPrice));
        priceHolder.wxPriceText.setText(String.format("￥%s", wxPrice));

        // 设置点击事件
        priceHolder.itemView.setOnClickListener(view -> {
            onItemClicked(position,priceInfo,view);
        });
    }

    /**
     * 点击事件
     */
    private void onItemClicked(int position, VipModel.PricesBean priceInfo, View itemView){
        // 更新选中状态
        this.selectedPosition = position;
        // Unlike selectPosition there is no bounds check, because the position comes from a bound
        // row. The index is updated before the callback, so the listener sees the new state.
        notifyDataSetChanged();

        // 选中状态回调
        if (onPriceSelectedListener!=null){
            onPriceSelectedListener.onPriceSelected(priceInfo);
        }
    }

    /**
     * 选中时的回调
     */
    public interface OnPriceSelectedListener {
        /**
         * Receives the bean of the tapped or selected row. It is called again even when the
         * already selected row is tapped, since nothing compares against the previous selection.
         */
        void onPriceSelected(VipModel.PricesBean model);
    }
}
