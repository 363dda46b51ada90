/*
 * A string result paired with a flag telling whether it succeeded.
 */
package common;

public class CopyData {
    public String data;
    public boolean isSuccess;
}
