/* Stand-in for AMap's PoiSearch (search server not available here): a working keyword search over
   the places in the classpath resource amap/pois.txt. A place matches when its name contains the
   keyword (case-insensitive) or its type equals it, its type equals the category if one is given,
   and it lies in the query city if one is given ("" = nationwide). Matches are ranked exact name,
   name prefix, then the rest (file order), and paged with 0-based page numbers (pageSize default
   20). The answer comes on the main looper with this SDK generation's codes: 0 = success
   (possibly an empty page), 24 = neither keyword nor category. */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int INVALID_PARAMETER = 24;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String ctgr, String city) {
            this.queryString = query == null ? "" : query;
            this.category = ctgr == null ? "" : ctgr;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return queryString;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Query)) return false;
            Query q = (Query) o;
            return queryString.equals(q.queryString) && category.equals(q.category) && city.equals(q.city)
                    && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override
        public int hashCode() {
            return ((queryString.hashCode() * 31 + category.hashCode()) * 31 + city.hashCode()) * 31 + pageSize * 7 + pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        ServiceData.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (query == null || (query.queryString.trim().isEmpty() && query.category.trim().isEmpty())) {
                    target.onPoiSearched(null, INVALID_PARAMETER);
                    return;
                }
                target.onPoiSearched(new PoiResult(query, search(query)), 0);
            }
        });
    }

    private static ArrayList<PoiItem> search(Query query) {
        String keyword = query.queryString.trim().toLowerCase();
        String category = query.category.trim();
        List<List<ServiceData.Poi>> ranks = new ArrayList<List<ServiceData.Poi>>();
        for (int i = 0; i < 3; i++) {
            ranks.add(new ArrayList<ServiceData.Poi>());
        }
        for (ServiceData.Poi poi : ServiceData.pois()) {
            if (!ServiceData.inCity(poi.city, query.city) || (!category.isEmpty() && !poi.type.equals(category))) {
                continue;
            }
            String name = poi.name.toLowerCase();
            if (keyword.isEmpty() || name.equals(keyword)) {
                ranks.get(0).add(poi);
            } else if (name.startsWith(keyword)) {
                ranks.get(1).add(poi);
            } else if (name.contains(keyword) || poi.type.equalsIgnoreCase(keyword)) {
                ranks.get(2).add(poi);
            }
        }
        List<ServiceData.Poi> all = new ArrayList<ServiceData.Poi>();
        for (List<ServiceData.Poi> rank : ranks) {
            all.addAll(rank);
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int size = query.pageSize > 0 ? query.pageSize : 20;
        long from = (long) Math.max(0, query.pageNum) * size;
        for (long i = from; i < all.size() && i < from + size; i++) {
            ServiceData.Poi poi = all.get((int) i);
            page.add(new PoiItem(poi.id, new LatLonPoint(poi.lat, poi.lng), poi.name, poi.city + poi.district));
        }
        return page;
    }
}
