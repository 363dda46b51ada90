/*
 * Holds three string constants naming ad-reporting actions; each value equals its constant's name.
 */
package utils;

public class AdActionType {
    public static final String START_APP = "START_APP";

    public static final String REGISTER = "REGISTER";

    public static final String PURCHASE = "PURCHASE";
}
