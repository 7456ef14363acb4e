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
            out.append("<item>\n<title>").append(StandInServer.escape(String.format("%s [%s] %s",
                            game.start.format(TITLE_DATE), game.get("where"), game.get("opponent")))).append("</title>\n")
                    .append("<description>").append(StandInServer.escape(description)).append("</description>\n")
                    .append("<link>").append(SITE).append("calendar.aspx?id=").append(game.get("id")).append("</link>\n")
                    .append("<ev:gameid>").append(game.get("id")).append("</ev:gameid>\n")
                    .append("<ev:location>").append(StandInServer.escape(game.get("location"))).append("</ev:location>\n")
                    .append("<s:localstartdate>").append(game.start.format(LOCAL_DATE)).append("</s:localstartdate>\n")
                    .append("<s:localenddate>").append(game.start.plusHours(3).format(LOCAL_DATE)).append("</s:localenddate>\n")
                    .append("<s:teamlogo>").append(StandInServer.escape(data.getAttribute("logo"))).append("</s:teamlogo>\n")
                    .append("<s:opponentlogo>").append(StandInServer.escape(game.get("opponentLogo"))).append("</s:opponentlogo>\n")
                    .append("</item>\n");
        }
        return StandInServer.Answer.xml(out.append("</channel>\n</rss>\n").toString());
    }

    private static StandInServer.Answer scores() throws Exception {
        Element data = StandInServer.xmlData("athletics/games.xml");
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<scores>\n");
        for (Game game : games(data, null)) {
            out.append("<game>\n");
            field(out, "game_id", game.get("id"));
            field(out, "sport", game.sport.getAttribute("name"));
            field(out, "sport_abbrev", game.sport.getAttribute("abbrev"));
            field(out, "date", game.start.format(SCORES_DATE));
            field(out, "time", game.get("time"));
            field(out, "location_indicator", game.get("where"));
            field(out, "location", game.get("location"));
            field(out, "facility", game.get("facility"));
            field(out, "hometeam", data.getAttribute("team"));
            field(out, "hometeam_logo", data.getAttribute("logo"));
            field(out, "opponent", game.get("opponent"));
            field(out, "opponent_logo", game.get("opponentLogo"));
            if (game.played()) {
                String[] score = game.get("score").split("-");
                field(out, "status", "Final");
                field(out, "result", game.get("result"));
                field(out, "team_score", score[0]);
                field(out, "opponent_score", score[1]);
                field(out, "recap_link", SITE + "recap.aspx?id=" + game.get("id"));
                field(out, "boxscore_link", SITE + "boxscore.aspx?id=" + game.get("id"));
            }
            out.append("</game>\n");
        }
        return StandInServer.Answer.xml(out.append("</scores>\n").toString());
    }

    private static void field(StringBuilder out, String name, String value) {
        if (!value.isEmpty()) {
            out.append("  <").append(name).append('>').append(StandInServer.escape(value)).append("</").append(name).append(">\n");
        }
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
                out.append("<player>\n<roster_player_id>").append(id).append("</roster_player_id>\n")
                        .append("<player_id>").append(id).append("</player_id>\n")
                        .append("<name>").append(StandInServer.escape(player.getAttribute("name"))).append("</name>\n")
                        .append("<playerinfo");
                for (String info : PLAYER_INFO) {
                    out.append(' ').append(info).append("=\"").append(StandInServer.escape(player.getAttribute(info))).append('"');
                }
                out.append(" biolink=\"").append(SITE).append("roster.aspx?rp_id=").append(id).append("\"/>\n")
                        .append("<bio>").append(StandInServer.escape(player.getTextContent().trim())).append("</bio>\n")
                        .append("<photos><fullsize>").append(photo).append("-full.jpg</fullsize><roster>").append(photo)
                        .append(".jpg</roster><thumbnail>").append(photo).append("-thumb.jpg</thumbnail></photos>\n</player>\n");
            }
        }
        return StandInServer.Answer.xml(out.append("</players>\n").toString());
    }
}
