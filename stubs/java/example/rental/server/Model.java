/*
 * Part of the stand-in for the app's backend (rental.example and the other hosts the app names), which
 * can't be had: the records it keeps in memory (seeded from stubs/resources/rental/seed.txt, changed
 * by the endpoints in Rental).
 */
package example.rental.server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class Model {

    private Model() {
    }

    static final class CarModel {
        int id;
        String name, brand, level, pic;
        double perMinute;
        final List<Meal> meals = new ArrayList<Meal>();
        String holidayName;
        boolean holidayInApp;

        Meal meal(String kind) {
            for (Meal m : meals) {
                if (m.kind.equals(kind)) {
                    return m;
                }
            }
            return null;
        }
    }

    /** A price plan of a model: by the minute, day, night, week or holiday. */
    static final class Meal {
        static final String MINUTE = "minute", DAY = "day", NIGHT = "night", WEEK = "week", HOLIDAY = "holiday";
        int id;
        CarModel model;
        String kind, name;
        double price;
        int minutes; // length of one period; 0 for the plan by the minute

        boolean byMinute() {
            return MINUTE.equals(kind);
        }
    }

    static final class Point {
        int id, category;
        String city, name, address, region, type, open, close, tips, photo;
        double lat, lng;
    }

    static final class Vehicle {
        int id;
        CarModel model;
        Point point;          // where it stands; null while rented out
        String licPlate, bleName;
        double soc, rangeKm;  // battery % and the range at 100 %
        double lat, lng;
        Order order;          // the open order (booked or in use), or null

        double range() {
            return Math.round(rangeKm * soc / 100.0 * 10) / 10.0;
        }
    }

    static final class Station {
        int id, type, category;
        String city, name, address, region, open, close, note, photo;
        double lat, lng, price, servicePrice;
        final List<Pole> poles = new ArrayList<Pole>();
    }

    static final class Pole {
        int id, stake, online, fault, timeout;
        boolean hasLock;
        int lockState;        // 0 no parking lock, 1 up, 2 down
        double kw;
        String serial, code;
        Station station;
        // charging session
        User owner;
        int state = 1;        // physical_state: 1 idle, 2 charging, 5 finished (3 fault, 4 maintenance, 6 offline come from fault/online)
        int gun = 1;          // 1 not connected, 2 connected
        long chargeStart;     // epoch millis
        double startSoc;
        double energy;        // kWh of the last finished session
        double lastSoc;
        int minutes;          // minutes of the last finished session
        Order rentalOrder;    // the rental the session is charged to, or null
    }

    static final class User {
        int id;
        String phone, password, superPassword, realName = "", idcard = "", email = "", birthday = "";
        String classfy = "个人用户", photo = "", idPic = "", handidPic = "", licPic = "", otherPic = "", resetPic = "";
        int sex, state, role = 4;
        int stateBeforeReset;
        double balance, lockOfRent, lockOfBreak, onAccountLimit, onAccountUsed;
        String umengId = "", token;
        String invoiceTitle = "", invoicePhone = "", invoiceArea = "", invoiceReceiver = "", invoiceAddress = "";
        final List<Trade> trades = new ArrayList<Trade>();
        final List<String[]> accounts = new ArrayList<String[]>(); // {type, account}
        final List<Coupon> coupons = new ArrayList<Coupon>();
        final List<Bill> bills = new ArrayList<Bill>();
        final List<Statement> statements = new ArrayList<Statement>();
        final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
        final List<OnAccount> onAccounts = new ArrayList<OnAccount>();
        double invoiced;
    }

    static final class Order {
        int id;
        User user;
        Vehicle vehicle;
        Meal meal;
        int num;
        int state;            // 0 booked, 1 in use, 2 returned, 10 cancelled, 11 timed out
        int isPay;            // 0 unpaid, 1 paid, 2 nothing to pay
        String password;
        LocalDateTime preStart, preEnd, coveredEnd, realStart, realEnd, created;
        Point takePoint, realTakePoint, retPoint;
        double fixedCost;     // plan prices booked (first booking and relets)
        double rentLock;      // money held in the wallet for this order
        double cost, chgCost, paid, couponCost, onAccount, mils, extraCost;
        String reletNames = "";
        double lat, lng;
        boolean invoiced;
    }

    static final class Coupon {
        String id, code, title, end;
        int type;             // 0 cash, else discount
        double reduce, discount, least;
        boolean used;
    }

    static final class Trade {
        String title, time;
        double cost;

        Trade(String title, double cost, String time) {
            this.title = title;
            this.cost = cost;
            this.time = time;
        }
    }

    static final class Bill {
        String title, time;
        double cost;
        int state;
    }

    static final class Statement {
        int type, isPay;
        String flowNo, vin, start, end, chgTime, position;
        double cost, serviceCost, chgCost, kw;
    }

    static final class Withdrawal {
        int type;
        String account, time;
        double cost;
    }

    static final class OnAccount {
        int orderId;
        double cost;
        String reason, time;
    }
}
