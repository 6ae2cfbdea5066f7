/*
 * SAX handler that turns ad and alert elements into Info and Alert objects and hands each finished
 * one to the subclass through addAppInfo or addAlert. startElement records the current element
 * name and, for title, desc, msg or button, which field the following language-tagged text belongs
 * to. characters routes text by that name, and endElement delivers and clears the object being
 * built. Text is kept for the configured language and for "en", and image URLs only when the
 * enclosing app_info resolution matches the configured display.
 */
package com.mivinia.advertise.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class SAXPars extends DefaultHandler {
	private String lang = "en";
	private String disp = "WVGA";
	
	public SAXPars (String Language, String Display) {
		lang = Language;
		disp = Display;
	}
	
	String thisElement = "";
	private Info info = null;
	private Alert alert = null;
	private String type = "";
	private String resolution = "";
	
	public abstract void addAppInfo(Info info);
	public abstract void addAlert (Alert alert);
	
	@Override
    public void startDocument () throws SAXException { super.startDocument(); }
	
	@Override
	public void endDocument () {}
	
	@Override
	public void startElement (String namespaceURI,
							  String localName,
							  String qName,
							  Attributes atts)
							  throws SAXException {
		if (localName.equals("ad")) {
			info = new Info();
		} else if(localName.equals("app_info")){
			// The resolution is read from the first attribute, whatever its name.
			resolution = atts.getValue(0);
		} else if ((localName.equals("title") || localName.equals("desc") || localName.equals("msg")) && !type.equals("button")) {
			// A "button" type is not replaced here by title, desc or msg until the end of the
			// alert resets it.
			type = localName;
		}
		if (localName.equals("alert")) {
			alert = new Alert();
		} else if (localName.equals("button")) {
			type = localName;
		}
		thisElement = localName;
    }
	
	@Override
	public void endElement (String namespaceURI, String localName, String qName)
												  				 throws SAXException {
		if (localName.equals("ad")) {
			addAppInfo(info);
			info = null;
		}
		if (localName.equals("alert")) { addAlert(alert); alert = null; type = ""; }
		thisElement = "";
	}

	@Override 
    public void characters (char ch[], int start, int length) throws SAXException {
		if (thisElement.equals("id") || thisElement.equals("url")){
			if (info != null) info.setInfo(thisElement, new String(ch, start, length));
			if (alert != null) alert.setValue(thisElement, new String(ch, start, length));
		} else if (thisElement.equals(lang) || thisElement.equals("en")) {
			// When both the configured language and "en" appear, whichever comes later in the
			// document sets the value.
			if (info != null) info.setInfo(type, new String(ch, start, length));
			if (alert != null) alert.setValue(type, new String(ch, start, length));
		} else if (thisElement.equals("image_portrait")||thisElement.equals("icon")||thisElement.equals("image_buy")){
			if (resolution.equals(disp)){
				info.setInfo(thisElement, new String (ch,start,length));
			}
		} else if (thisElement.equals("title_font_size")||thisElement.equals("desc_font_size")) {
			info.setInfo(thisElement, new String (ch,start,length));
		} else if (thisElement.equals("times_to_show")||thisElement.equals("show_delata")) {
			alert.setValue(thisElement, new String (ch,start,length));
		}
	}

}
