/*
 * Holds server address strings; the static block sets HOST from the two flags when the class is
 * loaded.
 */
package com.car.brand.util;

import com.car.brand.netWork.Network;

import java.io.Serializable;

public class UrlConstant implements Serializable {
    public static final long serialVersionUID = -7737595579895178067L;
   

    public static String HOST = "192.168.1.201:6789";
    public static final String LOCAL_TEST_SERVER = "192.168.1.201:6789";
    public static final String INTERNEL_TEST_SERVER = "test-server.example:6789";
    public static boolean isInternelTest = true;
    public static boolean isLocalServer = true;
    
    /**
     * API 接口
     */
    public static final String URL_API_HTTP_HOST = Network.PATH2;

    /*String 系列条件查询*/
    public static final String GET_VEHICLE_BRAND_LIST = URL_API_HTTP_HOST+ "tools/VehBrandSeriesInfo.aspx";

    static {
	    // Static initializers run in order, so this runs after HOST's initializer. With both flags
	    // true as declared, HOST becomes LOCAL_TEST_SERVER. If isInternelTest were false, HOST
	    // would keep its initial value. Changing the flags later does not run this again.
	    if (isInternelTest) {
	    	if (isLocalServer) {
	    		
	    		HOST = LOCAL_TEST_SERVER;
	    	} else {
	    		HOST = INTERNEL_TEST_SERVER;
	    	}
	    }

    }
}
