// Stand-in for the pictures that the other parts' data hands out: the team logos of
// data/athletics/games.xml (athletics.example images/...), the roster photos of
// data/athletics/rosters.xml (rosters.example images/SPORT/ID.jpg, -full.jpg and -thumb.jpg) and the
// photos of the people of data/people/people.json (www.university.example empimages/UID.jpg).
// Each is answered with the plain placeholder data/pictures/placeholder.png; a picture that the
// data does not hand out is not found.
package standin;

import org.w3c.dom.Element;

import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Pictures {
    private static final Pattern ROSTER_PHOTO = Pattern.compile("/images/([^/]+)/(\\d+)(-full|-thumb)?\\.jpg");
    private static final Pattern PERSON_PHOTO = Pattern.compile("/empimages/([^/]+)\\.jpg");

    static void register() {
        StandInServer.route("athletics.example", "/images/", request -> picture(logos().contains(
                "https://athletics.example" + request.path)));
        StandInServer.route("rosters.example", "/images/", request -> rosterPhoto(request.path));
        StandInServer.route("www.university.example", "/empimages/", request -> personPhoto(request.path));
    }

    /** The logos of the schedule: the team's, then each game's opponent's. */
    private static List<String> logos() throws Exception {
        Element data = StandInServer.xmlData("athletics/games.xml");
        List<String> logos = new ArrayList<>();
        logos.add(data.getAttribute("logo"));
        for (Element sport : StandInServer.children(data, "sport")) {
            for (Element game : StandInServer.children(sport, "game")) {
                logos.add(game.getAttribute("opponentLogo"));
            }
        }
        return logos;
    }

    private static StandInServer.Answer rosterPhoto(String path) throws Exception {
        Matcher photo = ROSTER_PHOTO.matcher(path);
        if (photo.matches()) {
            for (Element team : StandInServer.children(StandInServer.xmlData("athletics/rosters.xml"), "team")) {
                for (Element player : StandInServer.children(team, "player")) {
                    if (team.getAttribute("sport").equals(photo.group(1)) && player.getAttribute("id").equals(photo.group(2))) {
                        return picture(true);
                    }
                }
            }
        }
        return picture(false);
    }

    private static StandInServer.Answer personPhoto(String path) throws Exception {
        Matcher photo = PERSON_PHOTO.matcher(path);
        if (!photo.matches()) {
            return picture(false);
        }
        Pattern uid = Pattern.compile("\"uid\"\\s*:\\s*" + Pattern.quote(StandInServer.quote(photo.group(1))));
        return picture(uid.matcher(StandInServer.readData("people/people.json")).find());
    }

    private static StandInServer.Answer picture(boolean handedOut) throws Exception {
        return handedOut
                ? new StandInServer.Answer(HttpURLConnection.HTTP_OK, "image/png", Files.readAllBytes(StandInServer.data("pictures/placeholder.png")))
                : StandInServer.Answer.notFound();
    }
}
