/*
 * Models an event image response: an error code and a reason, plus a result that holds paging
 * values and one page of ImgListBean entries.
 */
package com.prilalio.cartools.personpage.bean;

import java.util.List;

public class EventImageBean {


    public int error;
    public String reason;
    public ResultBean result;

    public int getError() {
        return error;
    }

    public String getReason() {
        return reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * total, pIndex and pSize describe the paging, and imgList carries the entries of that page;
     * imgList is null until set, and the int fields start at 0.
     */
    public static class ResultBean {

        public int total;
        public int pIndex;
        public int pSize;
        public List<ImgListBean> imgList;

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        public int getPIndex() {
            return pIndex;
        }

        public int getPSize() {
            return pSize;
        }

        public int getTotal() {
            return total;
        }

        public void setImgList(List<ImgListBean> imgList) {
            this.imgList = imgList;
        }

        public void setPIndex(int pIndex) {
            this.pIndex = pIndex;
        }

        public void setPSize(int pSize) {
            this.pSize = pSize;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        }
}
