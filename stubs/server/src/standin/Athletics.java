// Stand-in for the athletics web site: the schedule RSS (calendar.ashx/calendar.rss, all sports,
// one sport by ?path=CODE, or ?futureOnly=true), the scores list (services/scores.aspx: every game
// in date order) and the roster of a sport (rosters.example services/roster_xml.aspx?path=CODE).
// Computed from data/athletics/games.xml, whose game days are days from today, and
// data/athletics/rosters.xml.
package standin;

import org.w3c.dom.Element;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class Athletics {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private static final DateTimeFormatter TITLE_DATE = DateTimeFormatter.ofPattern("M/d h:mm a", Locale.US);
    private static final DateTimeFormatter LOCAL_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private static final DateTimeFormatter SCORES_DATE = DateTimeFormatter.ofPattern("M/d/yyyy hh:mm:ss a", Locale.US);
    private static final String SITE = "https://athletics.example/";

    static void register() {
        StandInServer.route("athletics.example", "/calendar.ashx/calendar.rss",
                request -> schedule(request.param("path"), "true".equals(request.param("futureOnly"))));
        StandInServer.route("athletics.example", "/services/scores.aspx", request -> scores());
        StandInServer.route("rosters.example", "/services/roster_xml.aspx", request -> roster(request.param("path")));
    }

    /** One game of the data, with its sport and the moment it starts. */
    private static class Game {
        Element sport, game;
        LocalDateTime start;

        String get(String name) {
            return game.getAttribute(name);
        }

        boolean played() {
            return !get("result").isEmpty();
        }
    }

    /** The games of the sport coded sport (every sport when null), in the order they start. */
    private static List<Game> games(Element data, String sport) {
        List<Game> games = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (Element team : StandInServer.children(data, "sport")) {
            if (sport != null && !sport.equals(team.getAttribute("code"))) {
                continue;
            }
            for (Element element : StandInServer.children(team, "game")) {
                Game game = new Game();
                game.sport = team;
                game.game = element;
                game.start = today.plusDays(Integer.parseInt(element.getAttribute("day")))
                        .atTime(LocalTime.parse(element.getAttribute("time"), TIME));
                games.add(game);
            }
        }
        games.sort(Comparator.comparing(game -> game.start));
        return games;
    }

    private static StandInServer.Answer schedule(String sport, boolean futureOnly) throws Exception {
        Element data = StandInServer.xmlData("athletics/games.xml");
        String team = data.getAttribute("team");
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:ev=\"http://purl.org/rss/1.0/modules/event/\" xmlns:s=\"")
                .append(SITE).append("rss/schedule\">\n<channel>\n<title>").append(StandInServer.escape(team))
                .append(" Athletics Schedule</title>\n<link>").append(SITE).append("calendar.aspx</link>\n")
                .append("<description>Game schedule</description>\n");
        LocalDateTime now = LocalDateTime.now();
        for (Game game : games(data, sport)) {
            if (futureOnly && !game.start.isAfter(now)) {
                continue;
            }
            String sportName = game.sport.getAttribute("name");
            String description = game.played()
                    ? String.format("%s vs %s: %s %s", sportName, game.get("opponent"), game.get("result"), game.get("score"))
                    : String.format("%s vs %s at %s", sportName, game.get("opponent"), game.get("time"));
            out.append("<item>\n");
            StandInServer.element(out, "title", String.format("%s [%s] %s",
                    game.start.format(TITLE_DATE), game.get("where"), game.get("opponent")));
            StandInServer.element(out, "description", description);
            StandInServer.element(out, "link", SITE + "calendar.aspx?id=" + game.get("id"));
            StandInServer.element(out, "ev:gameid", game.get("id"));
            StandInServer.element(out, "ev:location", game.get("location"));
            StandInServer.element(out, "s:localstartdate", game.start.format(LOCAL_DATE));
            StandInServer.element(out, "s:localenddate", game.start.plusHours(3).format(LOCAL_DATE));
            StandInServer.element(out, "s:teamlogo", data.getAttribute("logo"));
            StandInServer.element(out, "s:opponentlogo", game.get("opponentLogo")).append("</item>\n");
        }
        return StandInServer.Answer.xml(out.append("</channel>\n</rss>\n").toString());
    }

    private static StandInServer.Answer scores() throws Exception {
        Element data = StandInServer.xmlData("athletics/games.xml");
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<scores>\n");
        for (Game game : games(data, null)) {
            out.append("<game>\n");
            StandInServer.element(out, "game_id", game.get("id"));
            StandInServer.element(out, "sport", game.sport.getAttribute("name"));
            StandInServer.element(out, "sport_abbrev", game.sport.getAttribute("abbrev"));
            StandInServer.element(out, "date", game.start.format(SCORES_DATE));
            StandInServer.element(out, "time", game.get("time"));
            StandInServer.element(out, "location_indicator", game.get("where"));
            StandInServer.element(out, "location", game.get("location"));
            StandInServer.element(out, "facility", game.get("facility"));
            StandInServer.element(out, "hometeam", data.getAttribute("team"));
            StandInServer.element(out, "hometeam_logo", data.getAttribute("logo"));
            StandInServer.element(out, "opponent", game.get("opponent"));
            StandInServer.element(out, "opponent_logo", game.get("opponentLogo"));
            if (game.played()) {
                String[] score = game.get("score").split("-");
                StandInServer.element(out, "status", "Final");
                StandInServer.element(out, "result", game.get("result"));
                StandInServer.element(out, "team_score", score[0]);
                StandInServer.element(out, "opponent_score", score[1]);
                StandInServer.element(out, "recap_link", SITE + "recap.aspx?id=" + game.get("id"));
                StandInServer.element(out, "boxscore_link", SITE + "boxscore.aspx?id=" + game.get("id"));
            }
            out.append("</game>\n");
        }
        return StandInServer.Answer.xml(out.append("</scores>\n").toString());
    }

    private static final String[] PLAYER_INFO = {"uni", "uni_2", "pos_long", "pos_short", "height", "weight", "year",
            "year_long", "hometown", "highschool", "previous_school", "major"};

    private static StandInServer.Answer roster(String sport) throws Exception {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<players>\n");
        for (Element team : StandInServer.children(StandInServer.xmlData("athletics/rosters.xml"), "team")) {
            if (!team.getAttribute("sport").equals(sport)) {
                continue;
            }
            for (Element player : StandInServer.children(team, "player")) {
                String id = player.getAttribute("id");
                String photo = "https://rosters.example/images/" + sport + "/" + id;
                out.append("<player>\n");
                StandInServer.element(out, "roster_player_id", id);
                StandInServer.element(out, "player_id", id);
                StandInServer.element(out, "name", player.getAttribute("name")).append("<playerinfo");
                for (String info : PLAYER_INFO) {
                    out.append(' ').append(info).append("=\"").append(StandInServer.escape(player.getAttribute(info))).append('"');
                }
                out.append(" biolink=\"").append(SITE).append("roster.aspx?rp_id=").append(id).append("\"/>\n");
                StandInServer.element(out, "bio", player.getTextContent().trim())
                        .append("<photos><fullsize>").append(photo).append("-full.jpg</fullsize><roster>").append(photo)
                        .append(".jpg</roster><thumbnail>").append(photo).append("-thumb.jpg</thumbnail></photos>\n</player>\n");
            }
        }
        return StandInServer.Answer.xml(out.append("</players>\n").toString());
    }
}
