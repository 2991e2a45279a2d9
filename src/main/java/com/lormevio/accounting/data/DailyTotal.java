package com.lormevio.accounting.data;

/**
 * Income and expense of one step of a chart (a day, a week or a month) dated yyyy-MM-dd.
 */
public class DailyTotal {

    public double income;

    public double expense;

    public String date;

    public DailyTotal(double income, double expense, String date) {
        this.income = income;
        this.expense = expense;
        this.date = date;
    }
}
