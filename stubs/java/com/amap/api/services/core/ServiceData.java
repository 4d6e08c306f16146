/* Not an AMap class: the data source of the stand-ins for AMap's search services (whose server is
   not available here). Loads the classpath resources amap/pois.txt and amap/districts.txt (lines
   of fields separated by '|', '#' starts a comment), measures great-circle distances, and posts
   results to the main looper as the SDK delivers them. */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ServiceData {
    /** A line of pois.txt: name|type|city|district|lat|lng. */
    public static final class Poi {
        public final String id;
        public final String name;
        public final String type;
        public final String city;
        public final String district;
        public final double lat;
        public final double lng;

        Poi(String id, String[] f) {
            this.id = id;
            name = f[0];
            type = f[1];
            city = f[2];
            district = f[3];
            lat = Double.parseDouble(f[4]);
            lng = Double.parseDouble(f[5]);
        }
    }

    /** A line of districts.txt: level|name|city|lat|lng (level: country, city or district). */
    public static final class District {
        public final String level;
        public final String name;
        public final String city;
        public final double lat;
        public final double lng;

        District(String[] f) {
            level = f[0];
            name = f[1];
            city = f[2];
            lat = Double.parseDouble(f[3]);
            lng = Double.parseDouble(f[4]);
        }
    }

    private static List<Poi> pois;
    private static List<District> districts;

    private ServiceData() {
    }

    public static synchronized List<Poi> pois() {
        if (pois == null) {
            List<Poi> list = new ArrayList<Poi>();
            int n = 0;
            for (String[] f : read("amap/pois.txt", 6)) {
                list.add(new Poi(String.format("B%07d", ++n), f));
            }
            pois = Collections.unmodifiableList(list);
        }
        return pois;
    }

    public static synchronized List<District> districts() {
        if (districts == null) {
            List<District> list = new ArrayList<District>();
            for (String[] f : read("amap/districts.txt", 5)) {
                list.add(new District(f));
            }
            districts = Collections.unmodifiableList(list);
        }
        return districts;
    }

    /** A place name without its administrative suffix ("北京市" -> "北京"), for loose matching. */
    public static String shortName(String name) {
        String s = name == null ? "" : name.trim();
        if (s.length() > 2 && (s.endsWith("市") || s.endsWith("区") || s.endsWith("县") || s.endsWith("省"))) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Whether a place in {@code city} is inside the search city (an empty search city means everywhere). */
    public static boolean inCity(String city, String searchCity) {
        return searchCity == null || searchCity.trim().isEmpty() || shortName(city).equals(shortName(searchCity));
    }

    /** Great-circle (haversine) distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }

    /** Runs the work later on the main looper, as the SDK's asynchronous calls answer. */
    public static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    private static List<String[]> read(String resource, int fields) {
        List<String[]> rows = new ArrayList<String[]>();
        InputStream in = ServiceData.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("missing classpath resource " + resource);
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                if (f.length != fields) {
                    throw new IllegalStateException(resource + ": bad line: " + line);
                }
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                rows.add(f);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return rows;
    }
}
