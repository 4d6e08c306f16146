package com.evtatra.demo4rent.obj.resp;

/**
 * Relet details; unlike the other responses the fields sit directly under data. A positive
 * lostCost is the difference still to pay.
 */
public class ReletResp extends BaseResp {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * A non-static inner class, so every Data holds a hidden reference to its ReletResp.
     */
    public class Data {
        private String tips;
        private String startTime;
        private String endTime;
        private double price;
        private double cost;
        private double realCost;
        /**
         * Only a positive value is owed; 30.0 means 30 more to pay.
         */
        private double lostCost;

        public String getTips() {
            return tips;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public double getPrice() {
            return price;
        }

        public double getCost() {
            return cost;
        }

        public double getRealCost() {
            return realCost;
        }

        public double getLostCost() {
            return lostCost;
        }
    }
}
