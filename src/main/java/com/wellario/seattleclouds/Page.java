/*
 * One page of the app as read from config.xml. It holds the page's id and type and the settings
 * each kind of page uses: the form's header, button text, confirmation and address, the album's
 * images, and ad placement. Most values are raw strings; only the ad flags and ad types are typed.
 * MyAppConfig.getPages finds a page by its id, for example tab3.html for the demo's feedback form.
 */
package com.wellario.seattleclouds;

import com.wellario.seattleclouds.mosaic.ImgMetadata;

import java.util.ArrayList;

public class Page {
	/**
	 * Public and created empty, so fields can be appended directly; getFields returns this same
	 * list.
	 */
	public ArrayList<Field> fields = new ArrayList<Field>();
	/**
	 * Unlike fields, this stays null until album images are assigned.
	 */
	public ArrayList<ImgMetadata> mosaicImages;
	private String pageid;
	private String slidepageid;
	private String slidetransition;
	private String transition;
	/**
	 * Page type as raw text, such as feedback for a form page.
	 */
	private String pagetype;
	private String headerimage;
	private String submitbutton;
	private String confirmmessage;
	private String nextpage;
	/**
	 * The address the form's answers are mailed to; FeedbackActivity receives it as the
	 * sendtoaddress extra.
	 */
	private String sendtoaddress;
	private String hasreviews;
	private String hassend;
	private String hasfields;
	private String barTitle;
	private String globeSourceType;
	private String globeLocationsURL;
	private String globeLocationImage;
	private String fbpageid;
	/**
	 * Whether an ad slot is wanted above or below the page; both default to false.
	 */
	private boolean topAd;
	private boolean bottomAd;
	/**
	 * Ad types are plain ints, 0 when never set; the demo's tab1.html has a top ad type of 1.
	 */
	private int topAdType;
	private int bottomAdType;

	public Page(String pageid) {
		this.pageid = pageid;
	}

	public String getPageid() {
		return pageid;
	}

	public ArrayList<Field> getFields() {
		return fields;
	}

	public void setSlidepageid(String slidepageid) {
		this.slidepageid = slidepageid;
	}

	public void setSlidetransition(String slidetransition) {
		this.slidetransition = slidetransition;
	}

	public void setTransition(String transition) {
		this.transition = transition;
	}

	public String getPagetype() {
		return pagetype;
	}

	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}

	public String getHeaderimage() {
		return headerimage;
	}

	public void setHeaderimage(String headerimage) {
		this.headerimage = headerimage;
	}

	public String getSubmitbutton() {
		return submitbutton;
	}

	public void setSubmitbutton(String submitbutton) {
		this.submitbutton = submitbutton;
	}

	public String getConfirmmessage() {
		return confirmmessage;
	}

	public void setConfirmmessage(String confirmmessage) {
		this.confirmmessage = confirmmessage;
	}

	public String getNextpage() {
		return nextpage;
	}

	public void setNextpage(String nextpage) {
		this.nextpage = nextpage;
	}

	public String getSendtoaddress() {
		return sendtoaddress;
	}

	public void setSendtoaddress(String sendtoaddress) {
		this.sendtoaddress = sendtoaddress;
	}

	public void setHasreviews(String hasreviews) {
		this.hasreviews = hasreviews;
	}

	public void setHassend(String hassend) {
		this.hassend = hassend;
	}

	public void setHasfields(String hasfields) {
		this.hasfields = hasfields;
	}

	public void setBarTitle(String barTitle) {
		this.barTitle = barTitle;
	}

	public void setGlobeSourceType(String globeSourceType) {
		this.globeSourceType = globeSourceType;
	}

	public String getGlobeLocationsURL() {
		return globeLocationsURL;
	}

	public void setGlobeLocationsURL(String globeLocationsURL) {
		this.globeLocationsURL = globeLocationsURL;
	}

	public void setGlobeLocationImage(String globeLocationImage) {
		this.globeLocationImage = globeLocationImage;
	}

	public void setFbpageid(String fbpageid) {
		this.fbpageid = fbpageid;
	}

	public void setTopAd(boolean topAd) {
		this.topAd = topAd;
	}

	public void setBottomAd(boolean bottomAd) {
		this.bottomAd = bottomAd;
	}

	public int getTopAdType() {
		return topAdType;
	}

	public void setTopAdType(int topAdType) {
		this.topAdType = topAdType;
	}

	public int getBottomAdType() {
		return bottomAdType;
	}

	public void setBottomAdType(int bottomAdType) {
		this.bottomAdType = bottomAdType;
	}
}
