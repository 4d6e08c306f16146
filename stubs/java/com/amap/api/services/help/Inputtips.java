/* Stand-in for AMap's Inputtips (search server not available here): working input suggestions from
   the classpath resources amap/districts.txt and amap/pois.txt - cities/districts, then places,
   whose names contain the keyword (case-insensitive) and lie in the given city ("" = nationwide),
   at most 10, delivered on the main looper with code 0 (this SDK generation's success). An empty
   keyword throws AMapException (24, invalid parameter). */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceData;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new AMapException("无效的参数 - IllegalArgumentException", 24);
        }
        final String key = keyword.trim().toLowerCase();
        final String inCity = city;
        ServiceData.post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<Tip>();
                for (ServiceData.District d : ServiceData.districts()) {
                    if (tips.size() < MAX_TIPS && !"country".equals(d.level)
                            && ServiceData.inCity(d.city, inCity) && d.name.toLowerCase().contains(key)) {
                        tips.add(new Tip(d.name));
                    }
                }
                for (ServiceData.Poi p : ServiceData.pois()) {
                    if (tips.size() < MAX_TIPS && ServiceData.inCity(p.city, inCity) && p.name.toLowerCase().contains(key)) {
                        tips.add(new Tip(p.name));
                    }
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, 0);
                }
            }
        });
    }
}
