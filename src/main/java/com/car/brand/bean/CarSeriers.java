/*
 * Serializable series record; the type screen sends its Code to fetch that series' types and shows
 * its Name in the header.
 */
package com.car.brand.bean;

import java.io.Serializable;

/**
 * desc 车系
 */

public class CarSeriers implements Serializable {
	public static final long serialVersionUID = -247757449223110514L;
	public int ID;
	public String Name; //奥迪A4(进口)
	public String Code; // 00108928
	public String Category; // 轿车
	public int BrandID; //10
	public String Factory;//亚洲：一汽大众(佛山)
	public String Luxury;//豪华
	public String Tech; //奥迪,奥迪A4
}
