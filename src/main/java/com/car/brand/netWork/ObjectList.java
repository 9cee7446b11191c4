/*
 * Fetches the car brand list, a brand's series list and a series' type list, each returned as a
 * Bundle, and prefers a disk copy over the network. Every fetch first reads the static fileUtles
 * cache and calls Network.getResponse only when that gives an empty result. It then parses the
 * text as a JSON array, maps it with Gson onto CarBrand, CarSeriers or CarType, and writes the
 * text back to the cache. The static cache is set only by the Context constructor, so the methods
 * skip caching until one ObjectList has been built with a Context. Results carry "Result" 1 plus
 * "List", or "Result" 0 plus "Reason".
 */
package com.car.brand.netWork;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.car.brand.bean.CarBrand;
import com.car.brand.bean.CarSeriers;
import com.car.brand.bean.CarType;
import com.car.brand.util.FileUtles;
import com.car.brand.util.StringUtils;
import app.net.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 汽车品牌、车系、车型列表的获取（带本地缓存）
 */ 
public class ObjectList {

	public Context mContext;	
	/**
	 * Shared by all instances and by the static fetch methods; each Context constructor replaces
	 * it for every caller.
	 */
	public static FileUtles fileUtles;

	public ObjectList() {
	}

	public ObjectList(Context context){
		
		this.mContext=context;
		
		fileUtles=new FileUtles(mContext);
	}
	
	/**
	 * Charset used to decode every HTTP response body.
	 */
	public static String code="UTF-8";
	
	/**
	 * 函数公开注释：<br>
	 * 获取汽车品牌列表
	 * 
	 * @return
	 * 返回类型：Bundle
	 *
	 */
	public static Bundle getCarBrandList(){

		Bundle bundle = new Bundle();
		String url = String.format(ApiUrls.serverBaseUrl + "api/v1/Vehicle/Brand?&language=0");
		
		//定义变量来获取http请求获取数据
		String sReturn = null;
		
		Log.v("mylogutil", "获取汽车品牌列表+++" + url);
			
		try {
			
			// Once an entry is present it is returned without contacting the server, and nothing
			// here expires it, so the network is used only on a cache miss or an empty entry.
			if(fileUtles!=null){
				//从缓存中取数据
				sReturn=fileUtles.getJsonByKey("m_car_brand");
				Log.v("mylogutil", "获取汽车品牌列表+++ 从缓存中取出来");
			}
			
			// readString returns null for a missing file, so the first call for a key falls
			// through to the network.
			if(StringUtils.isEmpty(sReturn)){
				//调用http接口获取数据
				InputStream result = Network.getResponse(url);
				
				if(result != null){
					try {
						sReturn = inputStreamTOString(result, code);
					} finally {
						// Closed in finally so the stream is released even if reading or decoding
						// throws.
						result.close();
					}
				}
			}
			
			if(!TextUtils.isEmpty(sReturn)){
				
				JSONArray dataInfoArray = null;
				try {
					// A top-level JSON object makes this cast throw ClassCastException, which only
					// the outer catch handles; either way the caller gets Result 0.
					dataInfoArray = (JSONArray) new JSONTokener(sReturn.toString()).nextValue();
					
					// An empty array counts as failure, so it is neither returned nor cached.
					if(dataInfoArray!=null&&dataInfoArray.length()>0){
						bundle.putInt("Result", 1);//访问成功
						
						Gson gson = new Gson();
						ArrayList<CarBrand> list=gson.fromJson(dataInfoArray.toString(), new TypeToken<ArrayList<CarBrand>>(){}.getType());
						
						bundle.putSerializable("List",list);
						
						//写入缓存中去
						if(fileUtles!=null){
							// The key is first overwritten with an empty string and then with the
							// full text, and cache truncates the file on each write. On a cache
							// hit the same text is written back unchanged.
							fileUtles.cache("m_car_brand", "");
							fileUtles.cache("m_car_brand", sReturn);
						}
					}else{
						bundle.putInt("Result", 0);
						bundle.putString("Reason", "获取数据失败");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "获取数据失败");
				}
				
			}else{
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "获取数据失败");
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			// 异常返回0
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "获取数据失败");
		}
			
		return bundle;
		
	}
	
	/**
	 * 函数公开注释：<br>
	 * 通过品牌id获取车系列表
	 * 
	 * @return
	 * 返回类型：Bundle
	 *
	 */
	public static Bundle getCarSeriersList(String id){

		Bundle bundle=new Bundle();
		
		// The id is inserted as given; for id "12" the cache key below is m_car_seriersList_12, so
		// each brand gets its own file.
		String url = String.format(ApiUrls.serverBaseUrl + "api/v1/Vehicle/Series?brand=%s", id);
		
		//定义变量来获取http请求获取数据
		String sReturn = null;
		
		String fileName="m_car_seriersList_"+id;
		
		Log.v("mylogutil", "根据品牌id获取车系列表+++  " + url);
		
		try {
			
			if(fileUtles!=null){
				
				//从缓存中取数据
				sReturn=fileUtles.getJsonByKey(fileName);
				
				Log.v("mylogutil", "根据品牌id获取车系列表+++ 从缓存中取出来");
				
			}
			
			if(StringUtils.isEmpty(sReturn)){
				//调用http接口获取数据
				InputStream result = Network.getResponse(url);
				
				if(result != null){
					try {
						sReturn = inputStreamTOString(result, code);
					} finally {
						result.close();
					}
				}
			}

			
			if(!TextUtils.isEmpty(sReturn)){
				
				JSONArray dataInfoArray = null;
				try {
					
					dataInfoArray = (JSONArray) new JSONTokener(sReturn.toString()).nextValue();
					
					if(dataInfoArray!=null&&dataInfoArray.length()>0){
						
						bundle.putInt("Result", 1);//访问成功

						Gson gson = new Gson();
						ArrayList<CarSeriers> list=gson.fromJson(dataInfoArray.toString(), new TypeToken<ArrayList<CarSeriers>>(){}.getType());
						
						bundle.putSerializable("List",list);

						//写入缓存中去
						if(fileUtles!=null){
							fileUtles.cache(fileName, "");
							fileUtles.cache(fileName, sReturn);
						}
						
					}else{
						bundle.putInt("Result", 0);
						bundle.putString("Reason", "获取数据失败");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "获取数据失败");
				}
				
			}else{
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "获取数据失败");
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			// 异常返回0
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "获取数据失败");
		}
			
		return bundle;
		
	}
	
	
	/**
	 * 函数公开注释：<br>
	 * 根据车型id获取车型列表
	 * 
	 * @return
	 * 返回类型：Bundle
	 *
	 */
	public static Bundle getCarTypeList(String id){

		Bundle bundle = new Bundle();
		// The cache is keyed per series id, so id "7" gives the key m_car_typeList_7.
		String url = String.format(ApiUrls.serverBaseUrl + "api/v1/Vehicle/Type?series=%s", id);
		
		Log.v("mylogutil", "根据车型id获取车型列表url+++ " + url);
			
		//定义变量来获取http请求获取数据
		String sReturn = null;
		
		String fileName="m_car_typeList_"+id;
			
		try {
			
			if(fileUtles!=null){
				
				//从缓存中取数据
				sReturn=fileUtles.getJsonByKey(fileName);
				
				Log.v("mylogutil", "根据车型id获取车型列表+++ 从缓存中取出来");
				
			}
			
			if(StringUtils.isEmpty(sReturn)){
				//调用http接口获取数据
				InputStream result = Network.getResponse(url);
				
				if(result != null){
					try {
						sReturn = inputStreamTOString(result, code);
					} finally {
						result.close();
					}
				}
				
			}
			
			if(!TextUtils.isEmpty(sReturn)){
				
				JSONArray dataInfoArray = null;
				try {
					
					dataInfoArray = (JSONArray) new JSONTokener(sReturn.toString()).nextValue();
					
					if(dataInfoArray!=null&&dataInfoArray.length()>0){
						bundle.putInt("Result", 1);//访问成功
						
						Gson gson = new Gson();
						ArrayList<CarType> list=gson.fromJson(dataInfoArray.toString(), new TypeToken<ArrayList<CarType>>(){}.getType());
						
						bundle.putSerializable("List", list);
						
						//写入缓存中去
						if(fileUtles!=null){
							fileUtles.cache(fileName, "");
							fileUtles.cache(fileName, sReturn);
						}
					}else{
						bundle.putInt("Result", 0);
						bundle.putString("Reason", "获取数据失败");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putInt("Result", 0);
					bundle.putString("Reason", "获取数据失败");
				}
				
			}else{
				bundle.putInt("Result", 0);
				bundle.putString("Reason", "获取数据失败");
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			// 异常返回0
			bundle.putInt("Result", 0);
			bundle.putString("Reason", "获取数据失败");
		}
			
		return bundle;
		
	}
	

	/**
	 * 将一个输入流转换成指定编码的字符串
	 * @param in
	 * @param encode
	 * @return
	 * @throws Exception
	 */
	public static String inputStreamTOString(InputStream in, String encode) throws Exception {

		// Bytes are gathered in 1024-byte reads and decoded only once at the end, so a multi-byte
		// UTF-8 character split across two reads still decodes correctly. An unknown encode name
		// makes new String throw UnsupportedEncodingException.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer, 0, buffer.length)) != -1) {
			outStream.write(buffer, 0, len);
		}
		return new String(outStream.toByteArray(), encode);
	}
	
}
