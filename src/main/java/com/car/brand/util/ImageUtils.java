/*
 * Builds a variant of an image URL by replacing the size tag between its last underscore and its
 * last dot with the lowercase ImageSizeType name.
 */
package com.car.brand.util;

import android.text.TextUtils;

/**
 * 图片处理工具类
 */
public final class ImageUtils {

	/**
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param imageType
	 *            返回图片的类型
	 * 
	 * @return 对应类型图片地址
	 */
	public static String getImgUrl(String imageUrl, ImageSizeType imageType) {
		
		if(TextUtils.isEmpty(imageUrl)){
			return null;
		}
		
		//获取_最后的位置
		int start=imageUrl.lastIndexOf("_");
		
		//获取后缀的位置
		int endSuffix=imageUrl.lastIndexOf(".");
		
		//获取图片的地址
		String replace = imageUrl.substring(0, start+1);
		
		int endAddress = imageUrl.length();
		
		// For "pic_l.png" with XS, the prefix "pic_" plus "xs" plus ".png" gives "pic_xs.png".
		String substring2 = imageUrl.substring(endSuffix, endAddress);
		
		String strImageType = imageType.name().toLowerCase();
		
		imageUrl=replace+strImageType+substring2;
		
		return imageUrl;
	}

	/**
	 * 图片显示类型
	 */
	public enum ImageSizeType {
		S, XS, M,L,XL;
	}
	
	
}
