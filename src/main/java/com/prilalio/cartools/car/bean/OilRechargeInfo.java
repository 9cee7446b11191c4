/*
 * Carries a price pair and a selection flag for one recharge choice, plus a nested WeiXinPayInfo
 * holder for payment request parameters. Both types only store values, and nothing here derives
 * totalprice from nowprice.
 */
package com.prilalio.cartools.car.bean;

public class OilRechargeInfo {

    public double nowprice;
    public double totalprice;
    /**
     * The field and its getter share the name isSelected, while the setter is named setIsSelected.
     */
    public boolean isSelected;
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public double getNowprice() {
        return nowprice;
    }

    public void setNowprice(double nowprice) {
        this.nowprice = nowprice;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }

    public static class WeiXinPayInfo {

        public String sign;
        public String timestamp;
        public String wxpackage;
        public String noncestr;
        public String partnerid;
        public String appid;
        public String prepayid;

        /**
         * Prints every field in declaration order, each in single quotes, so a null field shows as
         * 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "WeiXinPayInfo{" +
                    "sign='" + sign + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", wxpackage='" + wxpackage + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", appid='" + appid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    '}';
        }
    }
}
