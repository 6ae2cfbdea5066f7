/*
 * Holds one ad's texts, link, image URLs and font sizes, filled key by key through setInfo while
 * an ad element is parsed. String fields start as the literal "null" and font sizes as 0. The
 * image getters return the values stored under the image_portrait, icon and image_buy keys.
 */
package com.mivinia.advertise.util;

public class Info {
	private String id = "null";
	private String title = "null";
	private String desc = "null";
	private String url = "null";
	private String image_portrait = "null";
	private String icon = "null";
	private String image_buy = "null";
	public int title_font_size = 0;
	public int desc_font_size = 0;
	
	/**
	 * Keys not listed here are ignored, and the two font-size keys are parsed as integers.
	 */
	public void setInfo (String type, String val) {
		if (type.equals("id")) id = val;
			else if (type.equals("title")) title = val;
				else if (type.equals("desc")) desc = val;
					else if (type.equals("url")) url = val;
						else if (type.equals("image_portrait")) image_portrait = val;
							else if (type.equals("icon")) icon = val;
								else if (type.equals("image_buy")) image_buy = val;
									else if (type.equals("title_font_size")) title_font_size = getInt(val);
										else if (type.equals("desc_font_size")) desc_font_size = getInt(val);
	}
	
	public String getId(){
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getImageURL() {
		return image_portrait;
	}
	
	public String getIconURL() {
		return icon;
	}
	
	public String getImageBuyURL(){
		return image_buy;
	}
	
	/**
	 * Unparsable text yields 0, the same value the font sizes hold by default.
	 */
	private int getInt (String s) {
		int i = 0;
		try {
			i = Integer.valueOf(s);
		} catch (NumberFormatException e) {}
		return i;
	}
	
	public String toString() {
		return "id = "+ id+ "\ntitle = "+title+"\ndesc = "+desc+"\nurl = "+url+"\nimage_portrait = "+
				image_portrait+"\nicon = "+icon+"\nimage_buy = "+image_buy;
	}
}
