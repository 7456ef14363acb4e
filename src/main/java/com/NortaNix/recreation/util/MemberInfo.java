/*
 * Holds one fee chart row: a category label plus cost texts for four, six, eight and twelve month
 * terms. All of them are display strings with no parsing or checking. Setters replace single
 * fields in place, and a row already handed to an adapter shows the change the next time its view
 * is bound.
 */
package com.NortaNix.recreation.util;

public class MemberInfo{
    private String memberType, fourMonthCost, sixMonthCost, eightMonthCost, twelveMonthCost;

    /**
     * Placeholder row: the label "Category" with every cost shown as "N/A".
     */
    public MemberInfo(){
        memberType = "Category";
        fourMonthCost = "N/A";
        sixMonthCost = "N/A";
        eightMonthCost = "N/A";
        twelveMonthCost = "N/A";
    }

    /**
     * Stores each argument as given, nulls included; the order is label, then the four, six, eight
     * and twelve month costs.
     */
    public MemberInfo(String memberType, String fourMonthCost, String sixMonthCost, String eightMonthCost, String twelveMonthCost){
        this.memberType = memberType;
        this.fourMonthCost = fourMonthCost;
        this.sixMonthCost = sixMonthCost;
        this.eightMonthCost = eightMonthCost;
        this.twelveMonthCost = twelveMonthCost;
    }

    public String getEightMonthCost() {
        return eightMonthCost;
    }

    public String getFourMonthCost() {
        return fourMonthCost;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getSixMonthCost() {
        return sixMonthCost;
    }

    public String getTwelveMonthCost() {
        return twelveMonthCost;
    }

    public void setEightMonthCost(String eightMonthCost) {
        this.eightMonthCost = eightMonthCost;
    }

    public void setFourMonthCost(String fourMonthCost) {
        this.fourMonthCost = fourMonthCost;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setSixMonthCost(String sixMonthCost) {
        this.sixMonthCost = sixMonthCost;
    }

    public void setTwelveMonthCost(String twelveMonthCost) {
        this.twelveMonthCost = twelveMonthCost;
    }
}
