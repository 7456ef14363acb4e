package com.NortaNix.numbers.util;

public class Contacts {

    /* Class members: name, number, association, plus flags
     * for list headers, viewed state and search matching.
     * Two constructors, getters and setters for each member */

    private String name;
    private String number;
    private String assoc;
    /**
     * Left null by the no-argument constructor. Only the three-argument constructor sets it to
     * false.
     */
    private Boolean searchMatched;
    /**
     * Set by the list adapter. true marks the first listing of its association, whose header is
     * shown.
     */
    private Boolean firstInList;
    private Boolean hasBeenViewed;

    public Contacts() {
        // Creates a new Contacts instance
        firstInList = hasBeenViewed = false;
    }

    // Get & Set methods for search matching
    public Boolean getSeachMatched() {
        return searchMatched;
    }

    public void setSearchMatched(Boolean searchMatched) {
        this.searchMatched = searchMatched;
    }

    // Get & Set methods for name
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Get & Set methods for number
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    // Get & Set methods for association
    public String getAssoc() {
        return assoc;
    }

    public void setAssoc(String assoc) {
        this.assoc = assoc;
    }

    // Get & Set methods for if first instance
    public void setFirst(Boolean first){ firstInList = first;}

    /**
     * Unboxed by getView. Both constructors set it to false, so it is null only after
     * setFirst(null).
     */
    public Boolean isFirst(){ return firstInList;}

    // Get & Set methods for viewed state
    public void hasBeenViewed(Boolean val){ hasBeenViewed = val;}

    public Boolean viewed(){ return hasBeenViewed;}

    /**
     * Constructor for building a listing from its number, name and association
     */
    public Contacts(String number, String name, String assoc) {
        firstInList = hasBeenViewed = searchMatched = false;
        this.number = number;
        this.name = name;
        this.assoc = assoc;
    }
}
