/*
 * Static helpers that send HTTP requests with Apache DefaultHttpClient and hand back the raw
 * response stream. Every request method builds a new client with its own timeouts and stores it in
 * mClient, with the open stream in mInputStream. It returns that stream on status 200 and returns
 * null on any other status or on an exception. Because those two fields are shared statics,
 * clean() releases only the most recent request's stream and client, and overlapping calls from
 * several threads replace each other's references. The API base path is fixed once in the static
 * block; the XML helpers build bodies for the POST variants and for testPost.
 */
package com.car.brand.netWork;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.car.brand.util.RequestUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.HttpResponse;

public class Network
{
	public static final String RELEASE_HOST = "app.example"; // 正式
	public static final String INTERNEL_HOST = "192.168.1.201:6789";// 内部测试

	public static String HOST;
	/**
	 * Blank final, assigned exactly once in the static block below and ending in v3/.
	 */
	public static final String PATH2;

	/**
	 * Never assigned before the static block runs, so it is false there and the release path (from ApiUrls.serverBaseUrl)
	 * is always chosen. Setting it later changes neither HOST nor the final PATH2.
	 */
	public static boolean isInternelTest;//true:测试
										//false:正式
	static
	{
		if(isInternelTest)
		{
			HOST = INTERNEL_HOST;
			PATH2 = "http://" + HOST + "/v3/";
		}
		else
		{
			HOST = RELEASE_HOST;
			PATH2 = app.net.ApiUrls.serverBaseUrl + "v3/";
		}
	}

	public static DefaultHttpClient mClient;
	public static InputStream mInputStream;

	/**
	 * Closes the last stored stream and shuts down the last client's connections; mClient is reset
	 * to null, but mInputStream keeps its closed stream.
	 */
	public static void clean()
	{
		try
		{
			if (mInputStream != null)
			{
				mInputStream.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (mClient != null)
		{
			mClient.getConnectionManager().shutdown();
			mClient = null;
		}
	}

	/**
	 * Keeps only packages without the FLAG_SYSTEM bit: the masked value is either 0 or the flag
	 * itself, so <= 0 means a non-system app.
	 */
	public static List<PackageInfo> getAllApps(Context ctx)
	{
		List<PackageInfo> tempList = new ArrayList<PackageInfo>();
		List<PackageInfo> allPackageInfo = ctx.getPackageManager()
				.getInstalledPackages(0);
		PackageInfo pack;
		for (int i = 0; i < allPackageInfo.size(); i++)
		{
			pack = allPackageInfo.get(i);
			if ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
			{
				tempList.add(pack);
			}
		}
		return tempList;
	}

	/**
	 * 获取地址对应的返回对象
	 * 
	 * @param url
	 *            地址
	 * @return 返回对象
	 */
	public static InputStream getLongResponse(String url)
	{
		InputStream instream = null;
		try
		{
			BasicHttpParams params = new BasicHttpParams();
			// Both timeouts are 150 seconds; unlike getResponse, this method sends no AppKey or
			// Authorization header.
			HttpConnectionParams.setConnectionTimeout(params, 150000);
			HttpConnectionParams.setSoTimeout(params,
					150000);
			mClient = new DefaultHttpClient(params);
			// Only spaces are encoded, e.g. a b becomes a%20b; the rest of the URL must already be
			// valid.
			url = url.replace(" ", "%20");

			HttpGet get = new HttpGet(url);
			HttpResponse response = mClient.execute(get);
			// A non-200 status aborts the request and yields null, the same value an exception
			// yields, so callers cannot tell the two apart.
			if (response.getStatusLine().getStatusCode() != 200)
			{
				get.abort();
				return null;
			}
			else
			{
				instream = response.getEntity().getContent();
			}
			// The stream is returned open; the caller reads it and clean() closes it.
			mInputStream = instream;
			return mInputStream;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static InputStream getResponse(String url)
	{
		InputStream instream = null;
		try
		{
			BasicHttpParams params = new BasicHttpParams();
			// 30 seconds to connect and 60 seconds between reads.
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 60000);
			mClient = new DefaultHttpClient(params);
			// 空格需进行URL编码"%20"才可被接受
			url = url.replace(" ", "%20");
			Log.d("url", url);
			HttpGet get = new HttpGet(url);
			// Header values come from RequestUtils; AppInitUtils.initAppKey sets the key at
			// startup.
			get.addHeader("AppKey", RequestUtils.getAppKey());
			get.addHeader("Authorization", RequestUtils.getToken());

			HttpResponse response = null;
			try
			{
				response = mClient.execute(get);
			}
			catch (Exception e)
			{
				// 请求被中断时等待一秒后重试一次
				if (e.toString().contains("Request aborted"))
				{
					Thread.sleep(1000L);
					// A failure of the retry goes to the outer catch and yields null.
					response = mClient.execute(get);
				}
				else
					response = null;
			}
			// If execute failed without an abort, response is still null here, so this call throws
			// and the outer catch returns null.
			if (response.getStatusLine().getStatusCode() != 200)
			{
				get.abort();
				return null;
			}
			else
			{
				instream = response.getEntity().getContent();
			}
			mInputStream = instream;
			return mInputStream;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
		}
		return null;
	}

	// 转义XML特殊字符
	private static String escapeXml(String value)
	{
		// A null value becomes the text "null". & is replaced first so the entities added by the
		// later replacements are not escaped again, e.g. a<b&c becomes a&lt;b&amp;c.
		if (value == null)
		{
			return "null";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Builds one flat xml element holding the seven escaped fields, each prefixed by five spaces,
	 * with no XML declaration and no line breaks.
	 */
	public static String getXmlInfo(String userName, String pwd,
			String logintype, String objectid, String VehPosFlag,
			String VehConditionFlag, String VehExamineFlag)
	{

		String userNameParam = "     <username>" + escapeXml(userName) + "</username>";
		String passwdParam = "     <passwd>" + escapeXml(pwd) + "</passwd>";
		String logintypeParam = "     <logintype>" + escapeXml(logintype) + "</logintype>";
		String objectidParam = "     <objectid>" + escapeXml(objectid) + "</objectid>";
		String vehPosParam = "     <VehPosFlag>" + escapeXml(VehPosFlag) + "</VehPosFlag>";
		String vehConditionParam = "     <VehConditionFlag>" + escapeXml(VehConditionFlag) + "</VehConditionFlag>";
		String vehExamineParam = "     <VehExamineFlag>" + escapeXml(VehExamineFlag) + "</VehExamineFlag>";

		String xmlInfo = "<xml>" + userNameParam + passwdParam + logintypeParam
				+ objectidParam + vehPosParam + vehConditionParam + vehExamineParam + "</xml>";
		return xmlInfo;
	}

	/**
	 * Wraps each map entry as <key>value</key> after a UTF-8 declaration, e.g. {id=5} gives the
	 * declaration followed by <xml><id>5</id></xml>. Element order follows HashMap iteration, and
	 * keys and values are inserted as given without escaping, a null value becoming the text null.
	 */
	public static String parseXmlFromeMap(HashMap<String, Object> params)
	{
		StringBuilder xmlbuilder = new StringBuilder();
		xmlbuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xmlbuilder.append("<xml>");

		for (String param : params.keySet())
		{
			xmlbuilder.append("<" + param + ">" + params.get(param)
					+ "</" + param + ">");
		}

		xmlbuilder.append("</xml>");
		return xmlbuilder.toString();
	}

	/**
	 * Posts a ready-made XML string as UTF-8 text/xml with 15-second timeouts and the same
	 * null-on-failure rule as the GET methods.
	 */
	public static InputStream postRequestCommitByXML(String urlStr, String xmlStr)
	{
		InputStream instream = null;
		try
		{
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params,
					15000);
			mClient = new DefaultHttpClient(params);
			HttpPost post = new HttpPost(urlStr);

			post.addHeader("Content-Type", "text/xml; charset=utf-8");
			// 生成请求 Entity
			StringEntity entity = new StringEntity(xmlStr, "UTF-8");
			post.setEntity(entity);
			HttpResponse response = mClient.execute(post);
			if (response.getStatusLine().getStatusCode() != 200)
			{
				post.abort();
				return null;
			}
			else
			{
				instream = response.getEntity().getContent();
			}
			mInputStream = instream;
			return mInputStream;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static InputStream postResponse(String url, HashMap<String, Object> params)
	{
		InputStream instream = null;
		try
		{
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			mClient = new DefaultHttpClient(httpParams);
			HttpPost httppost = new HttpPost(url);

			List<BasicNameValuePair> entity = new ArrayList<BasicNameValuePair>();
			// Entries with null values are dropped, e.g. {a=1, b=null} sends only a=1; a null or
			// empty map sends an empty form body.
			if (params != null && (params.size() > 0))
			{
				Iterator<String> iter = params.keySet().iterator();
				while (iter.hasNext())
				{
					String key = iter.next();
					if (params.get(key) != null)
					{
						entity.add(new BasicNameValuePair(key, params
								.get(key).toString()));
					}
				}
			}
			// Form fields are URL-encoded as UTF-8.
			httppost.setEntity(new UrlEncodedFormEntity(entity, "UTF-8"));
			HttpResponse response = mClient.execute(httppost);
			if (response.getStatusLine().getStatusCode() != 200)
			{
				httppost.abort();
				return null;
			}
			else
			{
				instream = response.getEntity().getContent();
			}
			mInputStream = instream;
			return mInputStream;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the same kind of request as postRequestCommitByXML, but the body comes from
	 * parseXmlFromeMap.
	 */
	public static InputStream postResponseByXML(String url, HashMap<String, Object> params)
	{
		// 传入XML字符串参数
		String xmlStr = parseXmlFromeMap(params);
		InputStream instream = null;
		try
		{
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams,
					15000);
			mClient = new DefaultHttpClient(httpParams);
			HttpPost httppost = new HttpPost(url);

			httppost.addHeader("Content-Type", "text/xml; charset=utf-8");
			// 生成请求 Entity
			StringEntity entity = new StringEntity(xmlStr, "UTF-8");
			httppost.setEntity(entity);
			HttpResponse response = mClient.execute(httppost);
			if (response.getStatusLine().getStatusCode() != 200)
			{
				httppost.abort();
				return null;
			}
			else
			{
				instream = response.getEntity().getContent();
			}
			mInputStream = instream;
			return mInputStream;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts getXmlInfo's document through a plain URLConnection with no timeouts set, and returns
	 * only the first line of the reply, or an empty string if the reply is empty or an IO error
	 * occurs.
	 */
	public static String testPost(String urlStr, String userName, String pwd,
			String logintype, String objectid, String VehPosFlag,
			String VehConditionFlag, String VehExamineFlag)
	{
		try
		{

			URL url = new URL(urlStr);
			URLConnection con = url.openConnection();
			// setDoOutput makes the request a POST for an HTTP URL.
			con.setDoOutput(true);
			con.setRequestProperty("Pragma", "no-cache");
			con.setRequestProperty("Cache-Control", "no-cache");
			con.setRequestProperty("Content-Type", "text/xml");

			OutputStreamWriter out = new OutputStreamWriter(
					con.getOutputStream());
			String xmlInfo = getXmlInfo(userName, pwd, logintype, objectid,
					VehPosFlag, VehConditionFlag, VehExamineFlag);
			System.out.println("urlStr=" + urlStr);
			// The writer encodes the XML with the platform default charset.
			out.write(xmlInfo);
			out.flush();
			out.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String temp;
			try
			{
				// Only one line is read; anything after the first line break is discarded.
				temp = br.readLine();
			}
			finally
			{
				br.close();
			}
			if (temp != null)
				return temp;
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return "";
	}

}
