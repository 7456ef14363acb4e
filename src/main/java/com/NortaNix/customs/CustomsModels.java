package com.NortaNix.customs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The records of the Customs part of the mobile API, read from JSON by Jackson: orientation
 * sessions, the countries (groups) within them and a country's schedule of events.
 */
public class CustomsModels {

    /**
     * One Customs session, for example {"startDate": "2020-06-01", "endDate": "2020-06-02"}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CustomsSession {
        private String startDate;
        private String endDate;

        public String getEndDate() {
            return endDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }
    }

    /**
     * One Customs country, for example {"name": "Blue"}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CustomsCountry {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One event of a country's schedule, for example {"event": "Welcome", "building": "Union",
     * "room": "Theater", "date": "06/01/2020", "time": "9:00 AM"}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CustomsSchedule {
        private String event;
        private String building;
        private String room;
        private String date;
        private String time;

        public String getBuilding() {
            return building;
        }

        public String getDate() {
            return date;
        }

        public String getEvent() {
            return event;
        }

        public String getRoom() {
            return room;
        }

        public String getTime() {
            return time;
        }

        public void setBuilding(String building) {
            this.building = building;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
