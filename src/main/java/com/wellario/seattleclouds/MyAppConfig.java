/*
 * The parsed form of config.xml: a few app-wide strings, pages keyed by page id such as tab3.html,
 * and free-form props such as tab2text. The two maps are created here and returned as they are,
 * with no setters, so entries are added through getPages and getProps.
 */
package com.wellario.seattleclouds;

import java.util.HashMap;

public class MyAppConfig {
	private String templateId;
	private String defaultPageTransition;
	private String adMobPublisherId;
	private String sentPageId;
	private HashMap<String, Page> pages = new HashMap<String, Page>();
	private HashMap<String, String> props = new HashMap<String, String>();

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public void setDefaultPageTransition(String defaultPageTransition) {
		this.defaultPageTransition = defaultPageTransition;
	}

	public void setAdMobPublisherId(String adMobPublisherId) {
		this.adMobPublisherId = adMobPublisherId;
	}

	public void setSentPageId(String sentPageId) {
		this.sentPageId = sentPageId;
	}

	public HashMap<String, Page> getPages() {
		return pages;
	}

	public HashMap<String, String> getProps() {
		return props;
	}
}
