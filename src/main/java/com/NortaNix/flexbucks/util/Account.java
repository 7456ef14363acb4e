/*
 * Plain record of one account: name, ID, balance and an optional minimum kept as text. The shorter
 * constructors chain to the four-argument one, leaving the minimum null unless it is given.
 */
package com.NortaNix.flexbucks.util;

public class Account {
    //Instance Variables
    private String accountName;
    private String accountID;
    private double balance;
    private String accountMin;

    //Non-parameter constructor with default name and ID
    public Account() {
        this("", "No ID", 0.0);
    }

    public Account(String name, String id, double balance) {
        this(name, id, balance, null);
    }

    public Account(String name, String id, double balance, String min) {
        this.accountName = name;
        this.accountID = id;
        this.balance = balance;
        this.accountMin = min;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getAccountMin() {
        return accountMin;
    }

    public String getAccountName() {
        return accountName;
    }

    public double getBalance() {
        return balance;
    }

    public void setAccountID(String id) {
        this.accountID = id;
    }

    public void setAccountMin(String min) {
        this.accountMin = min;
    }

    public void setAccountName(String name) {
        this.accountName = name;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        // Gives "name, id, balance", adding ", min" only when a minimum is set; for example name
        // "Dining", id "42", balance 12.5 and min "5" yield "Dining, 42, 12.5, 5".
        return getAccountName() + ", " +
                getAccountID() + ", " +
                getBalance() +
                ((this.getAccountMin() != null) ? ", " + getAccountMin() : "");
    }
}
