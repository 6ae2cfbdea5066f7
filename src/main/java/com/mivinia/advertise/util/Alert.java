/*
 * Holds one alert's text fields and two display counters, filled key by key through setValue while
 * an alert element is parsed. Text fields start as the literal string "null" and counters as -1,
 * which toString reads as unset and leaves out.
 */
package com.mivinia.advertise.util;

public class Alert {
	private String id = "null";
	private String title = "null";
	private String mes = "null";
	private String url = "null";
	private String butName = "null";
	public int times_to_show = -1;
	public int show_delata = -1;
	
	/**
	 * Unrecognised keys are ignored, so a key such as "desc" leaves the alert unchanged.
	 */
	public void setValue (String type, String val) {
		if (type.equals("id")) id = val;
			else if (type.equals("title")) title = val;
				else if (type.equals("msg")) mes = val;
					else if (type.equals("button")) butName = val;
						else if (type.equals("url")) url = val;
							else if (type.equals("times_to_show")) times_to_show = getInt(val);
								else if (type.equals("show_delata")) show_delata = getInt(val);
	}
	
	public String getId(){
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getMsg() {
		return mes;
	}
	
	public String getUrl() {
		return url;
	}

	public String getButton() {
		return butName;
	}
	
	/**
	 * Returns -1 for text that is not a plain integer, e.g. "abc" or " 3", which matches the unset
	 * default.
	 */
	private int getInt (String s) {
		int i = -1;
		try {
			i = Integer.valueOf(s);
		} catch (NumberFormatException e) {}
		return i;
	}
	
	public String toString () {
		return "Alert id: "+id+ (times_to_show > -1 ? "\n"+"times_to_show:"+times_to_show :"") + (show_delata > -1 ? "\n"+"show_delata:"+show_delata :"") +"\ntitle: "+title+"\nmes: "+mes+"\nURL: "+url+"\nbutton: "+butName;		
	}
}
