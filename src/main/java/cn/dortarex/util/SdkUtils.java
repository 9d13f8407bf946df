/*
 * Thin wrappers over Build.VERSION.SDK_INT for API-level checks.
 */
package cn.dortarex.util;

public class SdkUtils
{
    public static int getSdkVersion()
    {
        return android.os.Build.VERSION.SDK_INT;
    }
    
    public static boolean isSdkAtLeast(int sdkVersion)
    {
        return getSdkVersion() >= sdkVersion;
    }
    
    public static boolean isHoneycomb()
    {
        // True on API 11 and above.
        return isSdkAtLeast(android.os.Build.VERSION_CODES.HONEYCOMB);
    }
    
}
