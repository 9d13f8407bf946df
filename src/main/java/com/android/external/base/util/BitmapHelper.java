/*
 * Turns encoded image bytes into a Bitmap, returning null for null or empty input without trying
 * to decode it.
 */
package com.android.external.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {

	public static Bitmap decode(byte[] imageBytes)
    {
		return (imageBytes != null && imageBytes.length != 0) ? BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length) : null;
    }
}
