package com.prilalio.cartools.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送服务
 */
public class JpushServer extends JCommonService {
}
