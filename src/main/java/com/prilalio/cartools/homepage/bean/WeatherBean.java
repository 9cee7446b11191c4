/*
 * Carries one weather report as a mutable data object: city, date and week text, conditions,
 * temperature, wind, air quality and several advice indexes, plus a nested set of fuel price
 * strings. Each field is public and paired with a getter and setter that pass the value through
 * unchanged. With no constructor declared, every field starts as null. The nested OilpriceBean is
 * reached only through the oilprice field, which stays null until set.
 */
package com.prilalio.cartools.homepage.bean;

public class WeatherBean {
    public String city;
    public String week;
    /**
     * Field and accessor names keep their underscores, such as travel_index with getTravel_index,
     * so property names derived from the getters keep the underscore as well.
     */
    public String travel_index;
    public String weather_icon_id;
    /**
     * time and humidity are typed Object, so any value can be stored; a reader must check the
     * runtime type before casting, because a wrong cast fails with ClassCastException.
     */
    public Object time;
    public String dressing_index;
    public String un_index;
    public String weather;
    public Object humidity;
    public String date;
    public String dressing_advice;
    /**
     * pm25 and temperature are text, so a reader must parse them before any numeric use and handle
     * null or non-numeric content.
     */
    public String pm25;
    public String weather_icon_url;
    public String exercise_index;
    public String wind;
    public String temperature;
    public OilpriceBean oilprice;
    public String wash_index;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTravel_index() {
        return travel_index;
    }

    public void setTravel_index(String travel_index) {
        this.travel_index = travel_index;
    }

    public String getWeather_icon_id() {
        return weather_icon_id;
    }

    public void setWeather_icon_id(String weather_icon_id) {
        this.weather_icon_id = weather_icon_id;
    }

    public Object getTime() {
        return time;
    }

    public void setTime(Object time) {
        this.time = time;
    }

    public String getDressing_index() {
        return dressing_index;
    }

    public void setDressing_index(String dressing_index) {
        this.dressing_index = dressing_index;
    }

    public String getUn_index() {
        return un_index;
    }

    public void setUn_index(String un_index) {
        this.un_index = un_index;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public Object getHumidity() {
        return humidity;
    }

    public void setHumidity(Object humidity) {
        this.humidity = humidity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDressing_advice() {
        return dressing_advice;
    }

    public void setDressing_advice(String dressing_advice) {
        this.dressing_advice = dressing_advice;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getWeather_icon_url() {
        return weather_icon_url;
    }

    public void setWeather_icon_url(String weather_icon_url) {
        this.weather_icon_url = weather_icon_url;
    }

    public String getExercise_index() {
        return exercise_index;
    }

    public void setExercise_index(String exercise_index) {
        this.exercise_index = exercise_index;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * Returns the nested object itself, so setting prices on it updates this report; callers must
     * check for null because nothing creates it automatically.
     */
    public OilpriceBean getOilprice() {
        return oilprice;
    }

    public void setOilprice(OilpriceBean oilprice) {
        this.oilprice = oilprice;
    }

    public String getWash_index() {
        return wash_index;
    }

    public void setWash_index(String wash_index) {
        this.wash_index = wash_index;
    }

    /**
     * Holds four price strings named E0, E90, E93 and E97; being a static nested class, it can be
     * created on its own and attached with setOilprice.
     */
    public static class OilpriceBean {
        public String E0;
        public String E93;
        public String E90;
        public String E97;

        public String getE0() {
            return E0;
        }

        public void setE0(String E0) {
            this.E0 = E0;
        }

        public String getE93() {
            return E93;
        }

        public void setE93(String E93) {
            this.E93 = E93;
        }

        public String getE90() {
            return E90;
        }

        public void setE90(String E90) {
            this.E90 = E90;
        }

        public String getE97() {
            return E97;
        }

        public void setE97(String E97) {
            this.E97 = E97;
        }
    }
}
