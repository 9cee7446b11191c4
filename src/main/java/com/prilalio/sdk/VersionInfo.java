/*
 * Plain serializable model of a version-check reply, holding a top-level reason and error code
 * plus a ResultBean with the release details, all exposed both as public fields and through
 * getters and setters.
 */
package com.prilalio.sdk;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    public String reason;
    public ResultBean result;
    /**
     * A primitive int, so it reads 0 when never set.
     */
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

    /**
     * Details of one release. Every value, including size, version code and the forced flag, is
     * held as a String, so callers must parse before comparing numerically.
     */
    public static class ResultBean implements Serializable {

        public String appKey;
        public String size;
        /**
         * Hex digest text that could be compared with SDKVersionOperateUtil.getFileMD5 output,
         * which is lowercase.
         */
        public String md5;
        public String forced;
        public String version_name;
        public String create_time;
        public String content;
        public String version_code;
        /**
         * Location the APK is fetched from; nothing in this class checks its form.
         */
        public String download_url;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getForced() {
            return forced;
        }

        public void setForced(String forced) {
            this.forced = forced;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }
}
