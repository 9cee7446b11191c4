/*
 * Serializable brand record that the type screen carries through intents and saved state, sharing
 * its serialVersionUID value with CarSeriers.
 */
package com.car.brand.bean;

import java.io.Serializable;

/**
 * desc 车品牌
 */

public class CarBrand implements Serializable {
	public static final long serialVersionUID = -247757449223110514L;
	public int ID;
	public String Name; //奥迪
	public String Code; // 0010
	public String NameEN; //audi
	public String NameCN; // aodi
	public String Country;
	public String Logo;
	public String Luxury;
	public String Alpha;
}
