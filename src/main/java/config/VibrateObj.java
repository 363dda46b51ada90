/*
 * Single-field holder for one vibration request's duration.
 */
package config;

public class VibrateObj {
    public long time;//震动时长(毫秒)
}
