/*
 * Callback contract delivering an update type, an integer status and a string value.
 */
package android.internal.telephony;

public interface ITelephonyListener
{
    void onUpdate(int updateType, int status, String value);
}
