/*
 * Lazily created shared instance; the nested callback interface declares no methods.
 */
package com.car.brand.netWork;

public class NetworkOperateUtil
{
	public static NetworkOperateUtil singleton;

	public static NetworkOperateUtil getInstance()
	{
		if (singleton == null)
		{
			singleton = new NetworkOperateUtil();
		}
		return singleton;
	}

	public interface NetWorkCallBack
	{
	}
}
