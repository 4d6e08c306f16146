/* Stand-in for AMap search's DistrictSearchQuery (search server not available here): which
   administrative area to look up. */
package com.amap.api.services.district;

public class DistrictSearchQuery {
    public static final String KEYWORDS_CITY = "city";

    String keywords = "";
    String keywordsLevel;
    boolean showBoundary;

    public void setKeywords(String keywords) {
        this.keywords = keywords == null ? "" : keywords;
    }

    public void setKeywordsLevel(String level) {
        this.keywordsLevel = level;
    }

    public void setShowBoundary(boolean showBoundary) {
        this.showBoundary = showBoundary;
    }
}
