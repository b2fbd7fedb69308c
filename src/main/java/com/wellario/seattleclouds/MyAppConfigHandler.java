/*
 * Builds a MyAppConfig from the app's configuration XML as a SAX handler: startDocument creates a
 * fresh config and text buffer, startElement reads attributes of the template, ad, page, field,
 * album and picture elements, characters gathers element text, and endElement stores that text
 * into props or the current picture. The handler keeps parse state between callbacks:
 * currentPageId ties later field, webalbum and webpicture elements to the most recently opened
 * page, so those elements must come after their page in the document. currentMosaicImage is
 * non-null only between a webpicture's start and end tags, which is the only time title, file and
 * caption text is captured.
 */
package com.wellario.seattleclouds;

import android.util.Log;

import com.wellario.seattleclouds.mosaic.ImgMetadata;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyAppConfigHandler extends DefaultHandler {

	private static final String TAG = "MyAppConfigHandler";
	
	private MyAppConfig config;
	/**
	 * Text gathered since the last end tag; it is cleared after every end tag.
	 */
	private StringBuilder builder;
	/**
	 * Id of the prop being read, held from its start tag until its end tag stores the text under
	 * it.
	 */
	private String currentId;
	/**
	 * Id of the most recently opened page; it stays set until the next page element replaces it.
	 */
	private String currentPageId;
	private ImgMetadata currentMosaicImage;
	
	/**
	 * Null until parsing starts; each startDocument replaces it with a new config.
	 */
	public MyAppConfig getConfig() {
		return config;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		config = new MyAppConfig();
		builder = new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("prop")) {
			currentId = attributes.getValue("id");
		} else if (localName.equalsIgnoreCase("template")) {
			config.setTemplateId(attributes.getValue("id"));
			config.setDefaultPageTransition(attributes.getValue("defaultPageTransition"));
		} else if (localName.equalsIgnoreCase("admobpublisher")) {
			String pubId = attributes.getValue("id");
			// A missing, empty or whitespace-only id leaves the earlier value in place; otherwise
			// the id is stored trimmed.
			if (pubId != null && !pubId.trim().equals("")) {
				config.setAdMobPublisherId(pubId.trim());
			}
		} else if (localName.equalsIgnoreCase("sentpageid")) {
			String id = attributes.getValue("id");
			if (id != null && !id.trim().equals("")) {
				config.setSentPageId(id.trim());
			}
		} else if (localName.equalsIgnoreCase("page")) {
			currentPageId = attributes.getValue("id");
			Page apage = new Page(currentPageId);
			apage.setSlidepageid(attributes.getValue("slidepageid"));
			apage.setSlidetransition(attributes.getValue("slidetransition"));
			apage.setTransition(attributes.getValue("transition"));
			apage.setPagetype(attributes.getValue("type"));
			apage.setHeaderimage(attributes.getValue("headerimage"));
			apage.setSubmitbutton(attributes.getValue("submitbutton"));
			apage.setConfirmmessage(attributes.getValue("confirmmessage"));
			apage.setNextpage(attributes.getValue("nextpage"));
			apage.setSendtoaddress(attributes.getValue("sendtoaddress"));
			apage.setHasreviews(attributes.getValue("hasreviews"));
			apage.setHassend(attributes.getValue("hassend"));
			apage.setHasfields(attributes.getValue("hasfields"));
			// Only "yes", in any case, turns the ad on, so "YES" gives true while "no" or a
			// missing attribute gives false.
			String value = attributes.getValue("topad");
			if (value != null && value.equalsIgnoreCase("yes")) {
				apage.setTopAd(true);
			} else {
				apage.setTopAd(false);
			}
			value = attributes.getValue("bottomad");
			if (value != null && value.equalsIgnoreCase("yes")) {
				apage.setBottomAd(true);
			} else {
				apage.setBottomAd(false);
			}
			// The ad type becomes 1 for "admob" in any case and 0 for anything else, including a
			// missing attribute.
			value = attributes.getValue("topadtype");
			if (value != null && value.equalsIgnoreCase("admob")) {
				apage.setTopAdType(1);
			} else {
				apage.setTopAdType(0);
			}
			value = attributes.getValue("bottomadtype");
			if (value != null && value.equalsIgnoreCase("admob")) {
				apage.setBottomAdType(1);
			} else {
				apage.setBottomAdType(0);
			}
			apage.setBarTitle(attributes.getValue("title"));
			apage.setGlobeSourceType(attributes.getValue("sourcetype"));
			apage.setGlobeLocationsURL(attributes.getValue("xmlurl"));
			apage.setGlobeLocationImage(attributes.getValue("locationimage"));
			apage.setFbpageid(attributes.getValue("fbpageid"));
			// URL-decoding turns "+" into spaces and %XX escapes into UTF-8 characters, so
			// "Thank+you%21" becomes "Thank you!". If an exception were thrown partway, the values
			// not yet reached would stay encoded.
			try {
				if (apage.getNextpage() != null) {
					apage.setNextpage(URLDecoder.decode(apage.getNextpage(), "UTF-8"));
				}
				if (apage.getSubmitbutton() != null) {
					apage.setSubmitbutton(URLDecoder.decode(apage.getSubmitbutton(), "UTF-8"));
				}
				if (apage.getConfirmmessage() != null) {
					apage.setConfirmmessage(URLDecoder.decode(apage.getConfirmmessage(), "UTF-8"));
				} 
				if (apage.getGlobeLocationsURL() != null) {
					apage.setGlobeLocationsURL(URLDecoder.decode(apage.getGlobeLocationsURL(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "UTF-8 is not a valid encoding string");
			}
			// Pages are keyed by id, so a second page with the same id replaces the first.
			config.getPages().put(apage.getPageid(), apage);
		} else if (localName.equalsIgnoreCase("field")) {
			// A field with no earlier page, or whose page id is unknown, is dropped.
			if (config.getPages() != null) {
				Page apage = config.getPages().get(currentPageId);
				if (apage != null) {
					Field afield = new Field(attributes.getValue("id"));
					afield.setFieldType(attributes.getValue("type"));
					afield.setFieldLabel(attributes.getValue("label"));
					afield.setFieldRequired(attributes.getValue("required"));
					apage.getFields().add(afield);
				}
			}
		} else if (localName.equalsIgnoreCase("webalbum")) {
			if (config.getPages() != null) {
				Page apage = config.getPages().get(currentPageId);
				apage.setBarTitle(attributes.getValue("title"));
				// Each webalbum starts a new empty image list, so images from an earlier album on
				// the same page are discarded.
				apage.mosaicImages = new ArrayList<ImgMetadata>();
			}			
		} else if (localName.equalsIgnoreCase("webpicture")) {
			currentMosaicImage = new ImgMetadata();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// A single text node may arrive in several chunks, so chunks are appended rather than
		// assigned.
		builder.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		// Prop text is trimmed and stored under the id taken from the start tag; a repeated id
		// overwrites the earlier value.
		if (localName.equalsIgnoreCase("prop")) {
			config.getProps().put(currentId, builder.toString().trim());
		} else if (currentMosaicImage != null && localName.equalsIgnoreCase("title")) {
			currentMosaicImage.title = builder.toString();
		} else if (currentMosaicImage != null && localName.equalsIgnoreCase("file")) {
			currentMosaicImage.filename = builder.toString().trim();
		} else if (currentMosaicImage != null && localName.equalsIgnoreCase("caption")) {
			currentMosaicImage.caption = builder.toString();
		} else if (localName.equalsIgnoreCase("webpicture")) {
			// The finished picture is appended to the current page's album list, and clearing the
			// field ends picture capture.
			Page apage = config.getPages().get(currentPageId);
			apage.mosaicImages.add(currentMosaicImage);
			currentMosaicImage = null;
		}
		// Because the buffer is reset at each end tag, an element that contains children keeps
		// only the text that follows its last closed child.
		builder.setLength(0);
	}
}
