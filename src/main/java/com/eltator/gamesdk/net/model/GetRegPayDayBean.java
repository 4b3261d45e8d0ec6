/*
 * Gson fills ret and msg from BaseData, plus the nested data object. data stays null when the
 * answer has none.
 */
package com.eltator.gamesdk.net.model;

/**
 * The getRegPayMon answer: the money paid since registration, as a string.
 */
public class GetRegPayDayBean extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String money;

        public String getMoney() {
            return money;
        }
    }
}
