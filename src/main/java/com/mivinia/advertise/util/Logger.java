/*
 * Sends messages starting with "Exception" or "Error" to the error log and all others to info.
 */
package com.mivinia.advertise.util;

import android.util.Log;

public class Logger{
	public void print_log(String CLASS, String mes){
		if (mes.startsWith("Exception") || mes.startsWith("Error")){
			Log.e(CLASS,mes);
		} else {
			Log.i(CLASS,mes);
		}
	}
}
