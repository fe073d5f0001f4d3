/*
 * Declares methods implemented in the native library named "encode", which is loaded when this
 * class is first initialized; loading throws UnsatisfiedLinkError if the library is absent.
 */
package org.weltedex.gamehack.utils;

import android.content.Context;

public class NativeAccess {

	static{
		System.loadLibrary("encode");
	}

    public static native String encode_string(String data);
    public static native String decode_string(String data);

    public static native void decode(Context context,String inputPath,String outputPath);

    public static native int getPPid();

}
