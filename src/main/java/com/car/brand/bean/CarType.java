package com.car.brand.bean;

import java.io.Serializable;

/**
 * desc 车型
 */

public class CarType implements Serializable {
	public static final long serialVersionUID = -9132779959690505710L;

	public int ID;
	public int SeriesID; //102
	public String Name; //2016款 NFL版 35FSI tronic FWD 进取版(C)
	public String Year;
	/**
	 * The type screen stores this code without its first six characters, e.g. 001089292016 becomes
	 * 292016; shorter codes throw there.
	 */
	public String Code; //001089292016
	public String Luxury; //低
	public String Body; // 小型车
	public String Engine;//1.8T 折合1.966L
	public String Transmission; //涡轮增压直喷 前置 前驱
	public String Gearbox;//手动变速 五档手动	ATcont.无级变速
	public String Oil;//汽油
	public String OilChina; //国III
	public String OilNo;  //97#(新标准)
	public String OilReal; //约10.7L/1百公里
	public String SpeedMax;//191Km/h
	public String Quality;
	public String Exhaust;// 4排气1251ML
	public String Lwh;
	public String Tank;
	public String TyreFront;
	public String TyreBack;
	public String ImageSm;
	public String ImageLg;

}
