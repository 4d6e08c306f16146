/*
 * Part of the stand-in for the app's backend (rental.example and the other hosts the app names), which
 * can't be had: reads its seed data, the plain data file stubs/resources/rental/seed.txt (on the class
 * path as rental/seed.txt; the format is described in the file), into a fresh Rental.
 */
package example.rental.server;

import example.rental.server.Model.CarModel;
import example.rental.server.Model.Coupon;
import example.rental.server.Model.Meal;
import example.rental.server.Model.Point;
import example.rental.server.Model.Pole;
import example.rental.server.Model.Station;
import example.rental.server.Model.User;
import example.rental.server.Model.Vehicle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class Seed {

    static final String RESOURCE = "rental/seed.txt";

    private Seed() {
    }

    static Rental load() {
        InputStream in = Seed.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException("seed data " + RESOURCE + " is not on the class path");
        }
        Rental r = new Rental();
        int lineNo = 0;
        String line = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            while ((line = reader.readLine()) != null) {
                lineNo++;
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                record(r, t.split("\\|", -1));
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException(RESOURCE + " line " + lineNo + ": " + line + " (" + e + ")", e);
        }
        return r;
    }

    private static void record(Rental r, String[] f) {
        switch (f[0]) {
            case "setting":
                r.settings.put(f[1], f[2]);
                break;
            case "city":
                r.cities.add(f[1]);
                break;
            case "model": {
                CarModel m = new CarModel();
                m.id = i(f[1]);
                m.name = f[2];
                m.brand = f[3];
                m.level = f[4];
                m.pic = f[5];
                m.perMinute = d(f[6]);
                m.holidayName = f[11];
                m.holidayInApp = "1".equals(f[13]);
                meal(r, m, 1, Meal.MINUTE, "按分钟计费", 0, 0);
                meal(r, m, 2, Meal.DAY, "日租", d(f[7]), 24 * 60);
                meal(r, m, 3, Meal.NIGHT, "夜租", d(f[8]), 13 * 60);
                meal(r, m, 4, Meal.WEEK, "周租", d(f[9]), 7 * 24 * 60);
                meal(r, m, 5, Meal.HOLIDAY, f[11], d(f[10]), i(f[12]) * 24 * 60);
                r.models.put(m.id, m);
                break;
            }
            case "point": {
                Point p = new Point();
                p.id = i(f[1]);
                p.city = f[2];
                p.name = f[3];
                p.address = f[4];
                p.lat = d(f[5]);
                p.lng = d(f[6]);
                p.region = f[7];
                p.type = f[8];
                p.category = i(f[9]);
                p.open = f[10];
                p.close = f[11];
                p.tips = f[12];
                p.photo = "/images/point/" + p.id + ".png";
                r.points.put(p.id, p);
                break;
            }
            case "vehicle": {
                Vehicle v = new Vehicle();
                v.id = i(f[1]);
                v.point = need(r.points.get(i(f[2])), "point " + f[2]);
                v.model = need(r.models.get(i(f[3])), "model " + f[3]);
                v.licPlate = f[4];
                v.soc = d(f[5]);
                v.rangeKm = d(f[6]);
                v.bleName = f[7];
                v.lat = v.point.lat;
                v.lng = v.point.lng;
                r.vehicles.put(v.id, v);
                break;
            }
            case "station": {
                Station s = new Station();
                s.id = i(f[1]);
                s.city = f[2];
                s.name = f[3];
                s.address = f[4];
                s.lat = d(f[5]);
                s.lng = d(f[6]);
                s.region = f[7];
                s.type = i(f[8]);
                s.category = i(f[9]);
                s.price = d(f[10]);
                s.servicePrice = d(f[11]);
                s.open = f[12];
                s.close = f[13];
                s.note = f[14];
                s.photo = "/images/station/" + s.id + ".png";
                r.stations.put(s.id, s);
                break;
            }
            case "pole": {
                Pole p = new Pole();
                p.id = i(f[1]);
                p.station = need(r.stations.get(i(f[2])), "station " + f[2]);
                p.serial = f[3];
                p.code = f[4];
                p.stake = i(f[5]);
                p.kw = d(f[6]);
                p.online = i(f[7]);
                int state = i(f[8]);
                p.fault = state == 3 || state == 4 ? state : 0;
                p.hasLock = "1".equals(f[9]);
                p.lockState = p.hasLock ? 1 : 0;
                p.timeout = i(f[10]);
                p.lastSoc = 0;
                p.station.poles.add(p);
                r.poles.put(p.id, p);
                break;
            }
            case "user": {
                User u = r.newUser(f[1], f[2]);
                u.superPassword = f[3];
                u.realName = f[4];
                u.idcard = f[5];
                if (u.idcard.length() == 18) {
                    u.birthday = u.idcard.substring(6, 10) + "-" + u.idcard.substring(10, 12) + "-" + u.idcard.substring(12, 14);
                }
                u.sex = i(f[6]);
                u.state = i(f[7]);
                u.role = i(f[8]);
                u.classfy = f[9];
                u.email = f[10];
                u.onAccountLimit = d(f[11]);
                break;
            }
            case "trade": {
                User u = need(r.users.get(f[1]), "user " + f[1]);
                r.trade(u, f[3], d(f[4]), need(Rental.parseTime(f[2]), "time " + f[2]));
                break;
            }
            case "account":
                need(r.users.get(f[1]), "user " + f[1]).accounts.add(new String[]{f[2], f[3]});
                break;
            case "coupon": {
                Coupon c = new Coupon();
                c.id = f[1];
                c.code = f[3];
                c.title = f[4];
                c.type = i(f[5]);
                c.reduce = d(f[6]);
                c.discount = d(f[7]);
                c.least = d(f[8]);
                c.end = f[9];
                need(r.users.get(f[2]), "user " + f[2]).coupons.add(c);
                break;
            }
            case "order": {
                User u = need(r.users.get(f[1]), "user " + f[1]);
                Vehicle v = need(r.vehicles.get(i(f[2])), "vehicle " + f[2]);
                Meal m = need(r.meals.get(i(f[3])), "meal " + f[3]);
                r.seedOrder(u, v, m, i(f[4]), need(Rental.parseTime(f[5]), f[5]), need(Rental.parseTime(f[6]), f[6]), d(f[7]));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    private static void meal(Rental r, CarModel m, int k, String kind, String name, double price, int minutes) {
        Meal meal = new Meal();
        meal.id = m.id * 100 + k;
        meal.model = m;
        meal.kind = kind;
        meal.name = name;
        meal.price = price;
        meal.minutes = minutes;
        m.meals.add(meal);
        r.meals.put(meal.id, meal);
    }

    private static <T> T need(T value, String what) {
        if (value == null) {
            throw new IllegalArgumentException("unknown " + what);
        }
        return value;
    }

    private static int i(String s) {
        return Integer.parseInt(s.trim());
    }

    private static double d(String s) {
        return Double.parseDouble(s.trim());
    }
}
