package com.prilalio.cartools.servicepage.bean;

import java.util.List;

/**
 * Service page response: reason and error sit beside result, which holds the banner ads and the
 * contact numbers. The whole response is parsed into this bean and cached as it is.
 */
public class ServiceInfoBean {

    public String reason;
    public ResultBean result;
    public int error;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public static class ResultBean {

        public List<AdListBean> adList;
        public List<TelListBean> telList;

        public List<AdListBean> getAdList() {
            return adList;
        }

        public void setAdList(List<AdListBean> adList) {
            this.adList = adList;
        }

        public List<TelListBean> getTelList() {
            return telList;
        }

        public void setTelList(List<TelListBean> telList) {
            this.telList = telList;
        }

        /**
         * One banner page: the picture and the page it opens.
         */
        public static class AdListBean {
            public String image;
            public String url;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One contact row, matched by its name ("4S店", "保险号码", "紧急救援"); an empty tel means
         * the number is not set.
         */
        public static class TelListBean {
            public String name;
            public String tel;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }
        }
    }
}
