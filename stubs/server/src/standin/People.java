// Stand-in for the people search (mobileapps.university.example MobileApp/people-search.php?name=...):
// the people of data/people/people.json (one JSON object a line) whose name holds every word
// asked for, ignoring case, as a JSON array; more than MAX_RESULTS of them is refused with the
// text "Too many results".
package standin;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class People {
    private static final int MAX_RESULTS = 5;
    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"");

    static void register() {
        StandInServer.route("mobileapps.university.example", "/MobileApp/people-search.php",
                request -> search(request.param("name")));
    }

    private static StandInServer.Answer search(String query) throws Exception {
        String[] words = (query == null ? "" : query).trim().toLowerCase(Locale.US).split("\\s+");
        List<String> found = new ArrayList<>();
        for (String line : StandInServer.readData("people/people.json").split("\n")) {
            Matcher name = NAME.matcher(line);
            if (name.find() && containsAll(name.group(1).toLowerCase(Locale.US), words)) {
                found.add(line.trim().replaceFirst(",$", ""));
            }
        }
        if (found.size() > MAX_RESULTS) {
            return new StandInServer.Answer(HttpURLConnection.HTTP_BAD_REQUEST, "text/plain; charset=UTF-8", "Too many results");
        }
        return StandInServer.Answer.json("[" + String.join(",\n", found) + "]");
    }

    private static boolean containsAll(String name, String[] words) {
        for (String word : words) {
            if (!name.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
