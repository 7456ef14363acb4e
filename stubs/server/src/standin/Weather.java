// Stand-in for campus-data.example's weather feed (weather.json, Dark-Sky-shaped JSON), served
// from data/campus-data/weather.json with each "time": 0 set to the moment of the request.
package standin;

class Weather {
    static void register() {
        StandInServer.route("campus-data.example", "/weather.json", request -> weather());
    }

    private static StandInServer.Answer weather() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String json = StandInServer.readData("campus-data/weather.json");
        return StandInServer.Answer.json(json.replaceAll("\"time\":\\s*0\\b", "\"time\": " + now));
    }
}
