/*
 * Plain model filled from the server's JSON, with field names that match the keys of the answer.
 */
package com.miribex.hygx.bean;

import java.util.List;

/**
 * The user's VIP state and the price plans, as the server answers them.
 */
public class VipModel {

    /** 0 none, 1 month, 2 quarter, 3 year. */
    public int IsVip;
    /** 1 VIP, 8 G-code, 9 invite. */
    public int Hisvip;
    /** Seconds of VIP left. */
    public long mfday;
    public int vipType;
    public List<PricesBean> prices;
    /** Button types the server hides; null when it hides none. */
    public List<ButtonHideInfo> bhinfo;

    public int getIsVip() {
        return IsVip;
    }

    /**
     * One price plan: type is the plan kind, with separate prices for Alipay and WeChat Pay.
     */
    public static class PricesBean {
        public int type;
        public double aliprice;
        public double wxprice;
        public int priceNo;

        public int getType() {
            return type;
        }

        public double getAliprice() {
            return aliprice;
        }

        public double getWxprice() {
            return wxprice;
        }
    }

    /**
     * btype names a button type that is to be hidden.
     */
    public static class ButtonHideInfo {
        public int btype;
    }
}
