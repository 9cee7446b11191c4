package app.servicepage.data;

import com.prilalio.cartools.servicepage.bean.ServiceInfoBean;

/**
 * 服务页数据来源
 */
public interface ServiceInfoSource {

    /**
     * 获取服务页信息
     * @param token 指定的token
     * @param callback 用于数据回调
     */
    void fetchServiceInfo(String token, ServiceInfoCallback callback);

    /**
     * 服务页信息回调接口
     */

    interface ServiceInfoCallback {

        /**
         * Receives the whole response parsed into ServiceInfoBean.
         */
        void onSuccess(ServiceInfoBean serviceInfoBean);

        /**
         * The shown implementation passes a fixed message, not the server's reason. Network errors
         * call neither method.
         */
        void onFailure(String reason);
    }
}
