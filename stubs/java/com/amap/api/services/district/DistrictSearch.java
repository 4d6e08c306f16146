/* Stand-in for AMap's DistrictSearch (search server not available here): a working lookup in the
   classpath resource amap/districts.txt. An area matches when its name equals the keywords, with
   or without the suffix 市/区/县/省 ("北京" finds "北京市"), and its level equals the query level
   if one is set; empty keywords give the country. The result comes on the main looper with
   error code 0 (this SDK generation's success) - also when nothing matched, as an empty list -
   or 24 without a query. */
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceData;

import java.util.ArrayList;

public class DistrictSearch {
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    /**
     * The context is ignored here, unlike AMap's DistrictSearch, which uses it to reach the search
     * service.
     */
    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAsyn() {
        final DistrictSearchQuery q = query;
        final OnDistrictSearchListener target = listener;
        ServiceData.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                ArrayList<DistrictItem> found = new ArrayList<DistrictItem>();
                if (q == null) {
                    target.onDistrictSearched(new DistrictResult(found, new AMapException("无效的参数 - IllegalArgumentException", 24)));
                    return;
                }
                String keywords = q.keywords.trim();
                for (ServiceData.District d : ServiceData.districts()) {
                    boolean match = keywords.isEmpty() ? "country".equals(d.level)
                            : (d.name.equals(keywords) || ServiceData.shortName(d.name).equals(ServiceData.shortName(keywords)))
                            && (q.keywordsLevel == null || q.keywordsLevel.isEmpty() || q.keywordsLevel.equals(d.level));
                    if (match) {
                        found.add(new DistrictItem(d.name, new LatLonPoint(d.lat, d.lng)));
                    }
                }
                target.onDistrictSearched(new DistrictResult(found, new AMapException("success", 0)));
            }
        });
    }
}
