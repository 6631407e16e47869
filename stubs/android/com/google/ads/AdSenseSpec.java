// Stand-in for an outside ad SDK (not available here). It only holds the ad request settings,
// which nothing sends; it has only the members the app calls.
package com.google.ads;

public class AdSenseSpec {
	public enum AdType { TEXT_IMAGE }

	public enum AdFormat { FORMAT_320x50 }

	public AdSenseSpec(String clientId) {
	}

	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		return this;
	}

	public AdSenseSpec setAdType(AdType adType) {
		return this;
	}

	public AdSenseSpec setAdFormat(AdFormat adFormat) {
		return this;
	}

	public AdSenseSpec setColorBackground(String color) {
		return this;
	}

	public AdSenseSpec setColorBorder(String color) {
		return this;
	}

	public AdSenseSpec setColorLink(String color) {
		return this;
	}

	public AdSenseSpec setColorText(String color) {
		return this;
	}

	public AdSenseSpec setColorUrl(String color) {
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean enabled) {
		return this;
	}
}
