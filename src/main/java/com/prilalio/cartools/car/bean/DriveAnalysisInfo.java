/*
 * Holds driving-analysis values and upcoming insurance, maintenance and inspection values, each as
 * a plain string with a getter and setter. The fields are public, so the accessors and direct
 * field access read and write the same state. Nothing is parsed or validated, and a field that was
 * never set stays null.
 */
package com.prilalio.cartools.car.bean;

public class DriveAnalysisInfo {
	/**
	 * Kept as a String like every field here, so a caller that needs a number must parse it. The
	 * setter stores whatever it receives, null included.
	 */
	public String Main_Grade;

	public String StarLevel;

	public String Travel_Accelerate;

	public String Travel_Decelerate;

	public String Travel_StopAccOn;
	/**
	 * 下次保险到期日期
	 */
	public String nextInsureDate;

	/**
	 * 下次保养里程
	 */
	public String nextMaintainMileage;

	/**
	 * 下次年检到期日期
	 */
	public String nextInspecDate;

    /**
     * Getter and setter names copy the field names with their underscores, such as getMain_Grade
     * and setTravel_StopAccOn.
     */
    public String getMain_Grade() {
        return Main_Grade;
    }

    public void setMain_Grade(String main_Grade) {
        Main_Grade = main_Grade;
    }

    public String getStarLevel() {
        return StarLevel;
    }

    public void setStarLevel(String starLevel) {
        StarLevel = starLevel;
    }

    public String getTravel_Accelerate() {
        return Travel_Accelerate;
    }

    public void setTravel_Accelerate(String travel_Accelerate) {
        Travel_Accelerate = travel_Accelerate;
    }

    public String getTravel_Decelerate() {
        return Travel_Decelerate;
    }

    public void setTravel_Decelerate(String travel_Decelerate) {
        Travel_Decelerate = travel_Decelerate;
    }

    public String getTravel_StopAccOn() {
        return Travel_StopAccOn;
    }

    public void setTravel_StopAccOn(String travel_StopAccOn) {
        Travel_StopAccOn = travel_StopAccOn;
    }

    public String getNextInsureDate() {
        return nextInsureDate;
    }

    public void setNextInsureDate(String nextInsureDate) {
        this.nextInsureDate = nextInsureDate;
    }

    public String getNextMaintainMileage() {
        return nextMaintainMileage;
    }

    /**
     * Mileage is stored as text, so comparing it with a reading needs a parse that fails on an
     * empty or non-numeric value.
     */
    public void setNextMaintainMileage(String nextMaintainMileage) {
        this.nextMaintainMileage = nextMaintainMileage;
    }

    public String getNextInspecDate() {
        return nextInspecDate;
    }

    public void setNextInspecDate(String nextInspecDate) {
        this.nextInspecDate = nextInspecDate;
    }
}
