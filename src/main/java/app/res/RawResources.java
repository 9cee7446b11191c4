package app.res;

public final class RawResources {
	/**
	 * Holds a single int identifier, beep, which is assigned in the static block when the class
	 * initializes.
	 */
	public static final int beep;



    static{
    	beep=2131689472;
    }
}
