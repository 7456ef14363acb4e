// Stand-in for the academic services: the login and progress reports (AcadProgressRpt, on both
// hosts the app posts to), the class schedule with its term list and enrollment confirmation
// (ClassSchedule), the course lookup (CourseLookup), the schedule planner and the course catalog.
// Answers are computed from data/academics: students.xml, terms.xml, sections.xml, catalog.xml.
// Logins and confirmation choices are kept in memory while the server runs.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Every handler that register() routes parses its XML data files again on each request, so a
 * change to those files shows in the next answer. Login turns 16 random bytes into a 32-hex-digit
 * token and files it in sessions, which nothing here ever clears, so a token stays known until the
 * server stops; reports and schedule look the student up through it. A posted confirm of Y or N is
 * stored under name|term as Y or X, and from then on replaces the term's own confirmStatus. The
 * planner reads its JSON body with regular expressions and backtracks through one section per
 * course.
 */
class Academics {
    /** token -> student name, for every login so far. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** "name|term" -> {confirmStatus, confirmNo, confirmTime}, for every confirmation posted. */
    private static final Map<String, String[]> confirmations = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        StandInServer.route("webapps.university.example", "/MobileApps/AcadProgressRpt", Academics::login);
        StandInServer.route("campus-portal.example", "/MobileApps/AcadProgressRpt", Academics::reports);
        StandInServer.route("campus-portal.example", "/MobileApps/ClassSchedule", Academics::schedule);
        StandInServer.route("webapps.example", "/MobileApps/CourseLookup", Academics::lookup);
        StandInServer.route("planner.example", "/api/", Academics::planner);
        StandInServer.route("ssb.mtsu.edu", "/pls/PROD/bwckctlg.xml", Academics::catalog);
    }

    private static List<Element> elements(String file, String tag) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInServer.data("academics/" + file).toFile()).getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static Element find(List<Element> list, String attribute, String value) {
        for (Element e : list) {
            if (e.getAttribute(attribute).equals(value)) {
                return e;
            }
        }
        return null;
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    private static String authorization(String valid, String token, String email) {
        return "<authorization>" + tag("valid", valid) + tag("token", token) + tag("email", email) + "</authorization>";
    }

    /** The student a token belongs to, or null when it is unknown (the session has timed out). */
    private static Element student(String token) throws Exception {
        String name = token == null ? null : sessions.get(token);
        return name == null ? null : find(elements("students.xml", "student"), "name", name);
    }

    private static Element studentTerm(Element student, String term) {
        return student == null ? null : find(children(student, "term"), "code", term);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** Login: a token for a known name and password, "Expired" for an expired account, else "False". */
    private static StandInServer.Answer login(StandInServer.Request request) throws Exception {
        Element student = find(elements("students.xml", "student"), "name", String.valueOf(request.param("loginName")));
        String auth;
        if (student == null || !student.getAttribute("password").equals(request.param("password"))) {
            auth = authorization("False", "", "");
        } else if (student.getAttribute("status").equals("expired")) {
            auth = authorization("Expired", "", "");
        } else {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02x", b));
            }
            sessions.put(token.toString(), student.getAttribute("name"));
            auth = authorization("True", token.toString(), student.getAttribute("email"));
        }
        return StandInServer.Answer.xml("<academicProgressReports>" + auth + "</academicProgressReports>");
    }

    /** The progress reports of a student's term, each with its section's course. */
    private static StandInServer.Answer reports(StandInServer.Request request) throws Exception {
        String token = request.param("token");
        Element student = student(token);
        if (student == null) {
            return StandInServer.Answer.xml("<academicProgressReports>" + authorization("Expired", "", "") + "</academicProgressReports>");
        }
        StringBuilder out = new StringBuilder("<academicProgressReports>");
        out.append(authorization("True", token, student.getAttribute("email")));
        Element term = studentTerm(student, request.param("term"));
        Element termInfo = find(elements("terms.xml", "term"), "code", String.valueOf(request.param("term")));
        List<Element> sections = elements("sections.xml", "section");
        if (term != null && termInfo != null) {
            for (Element report : children(term, "report")) {
                Element section = find(sections, "crn", report.getAttribute("crn"));
                out.append("<crn CRN=\"").append(esc(report.getAttribute("crn"))).append("\">")
                        .append(tag("subject", section.getAttribute("subject")))
                        .append(tag("courseNum", section.getAttribute("number")))
                        .append(tag("sectionNum", section.getAttribute("section")))
                        .append(tag("title", section.getAttribute("title")))
                        .append(tag("grade", report.getAttribute("grade")))
                        .append(tag("credit", section.getAttribute("credit")))
                        .append(tag("submitInfo", report.getAttribute("submitted")))
                        .append(tag("comment", report.getAttribute("comment")))
                        .append(tag("termDesc", termInfo.getAttribute("desc")))
                        .append("</crn>");
            }
        }
        return StandInServer.Answer.xml(out.append("</academicProgressReports>").toString());
    }

    private static String clock(String hhmm) {
        if (hhmm.isEmpty()) {
            return "";
        }
        int hour = Integer.parseInt(hhmm.substring(0, 2));
        return String.format(Locale.US, "%02d:%s %s", hour % 12 == 0 ? 12 : hour % 12, hhmm.substring(2), hour < 12 ? "AM" : "PM");
    }

    /**
     * Without a token: the term list. With one: the student's classes of the term and its
     * enrollment confirmation, after recording the confirm=Y|N choice if one was posted.
     */
    private static StandInServer.Answer schedule(StandInServer.Request request) throws Exception {
        List<Element> terms = elements("terms.xml", "term");
        String token = request.param("token");
        if (token == null || request.param("term") == null) {
            StringBuilder out = new StringBuilder("<classSchedule>");
            for (Element term : terms) {
                out.append("<term>").append(tag("termCode", term.getAttribute("code")))
                        .append(tag("termDesc", term.getAttribute("desc"))).append("</term>");
            }
            return StandInServer.Answer.xml(out.append("</classSchedule>").toString());
        }
        Element student = student(token);
        if (student == null) {
            return StandInServer.Answer.xml("<response>" + authorization("Expired", "", "") + "<classSchedule/></response>");
        }
        Element termInfo = find(terms, "code", request.param("term"));
        if (termInfo == null) {
            return StandInServer.Answer.xml("<response>" + authorization("False", token, student.getAttribute("email")) + "<classSchedule/></response>");
        }
        Element term = studentTerm(student, termInfo.getAttribute("code"));
        String key = student.getAttribute("name") + "|" + termInfo.getAttribute("code");
        String confirm = request.param("confirm");
        if (term != null && ("Y".equals(confirm) || "N".equals(confirm))) {
            confirmations.put(key, new String[]{"Y".equals(confirm) ? "Y" : "X",
                    String.format(Locale.US, "C%08d", Math.abs(key.hashCode()) % 100000000),
                    new SimpleDateFormat("MMM dd yyyy hh:mm:ss a", Locale.US).format(new Date())});
        }

        StringBuilder out = new StringBuilder("<response>");
        out.append(authorization("True", token, student.getAttribute("email")));
        out.append(tag("termCode", termInfo.getAttribute("code"))).append(tag("termDesc", termInfo.getAttribute("desc")));
        if (term != null) {
            String[] confirmation = confirmations.get(key);
            out.append(tag("confirmStatus", confirmation != null ? confirmation[0] : term.getAttribute("confirmStatus")))
                    .append(tag("needsConfirm", term.getAttribute("needsConfirm")))
                    .append(tag("confirmNo", confirmation != null ? confirmation[1] : ""))
                    .append(tag("confirmTime", confirmation != null ? confirmation[2] : ""))
                    .append(tag("dropDateTime", LocalDate.now().plusDays(Integer.parseInt(term.getAttribute("dropInDays")))
                            .format(DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.US)) + " 11:59 PM"));
        }
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
        String dates = LocalDate.parse(termInfo.getAttribute("start")).format(day) + "-"
                + LocalDate.parse(termInfo.getAttribute("end")).format(day);
        List<Element> sections = elements("sections.xml", "section");
        out.append("<classSchedule>");
        for (Element taken : term == null ? new ArrayList<Element>() : children(term, "class")) {
            Element section = find(sections, "crn", taken.getAttribute("crn"));
            String start = section.getAttribute("start");
            out.append("<crn CRN=\"").append(esc(section.getAttribute("crn"))).append("\">")
                    .append(tag("course", section.getAttribute("subject") + " " + section.getAttribute("number") + "-" + section.getAttribute("section")))
                    .append(tag("title", section.getAttribute("title")))
                    .append(tag("meetDays", String.join(" ", section.getAttribute("days").split(""))))
                    .append(tag("meetTime", start.isEmpty() ? "" : clock(start) + "-" + clock(section.getAttribute("end"))))
                    .append(tag("building", section.getAttribute("building")))
                    .append(tag("room", section.getAttribute("room")))
                    .append(tag("status", taken.getAttribute("status")))
                    .append(tag("instructor", section.getAttribute("instructor")))
                    .append(tag("dates", dates))
                    .append(tag("grade", taken.getAttribute("grade")))
                    .append(tag("type", section.getAttribute("type")))
                    .append("</crn>");
        }
        return StandInServer.Answer.xml(out.append("</classSchedule></response>").toString());
    }

    private static String orDash(String text) {
        return text.isEmpty() ? "-" : text;
    }

    private static String bannerDate(String iso) {
        return LocalDate.parse(iso).format(DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.US)).toUpperCase(Locale.US);
    }

    /** Term only: the term's subjects. Term and subject: that subject's sections. */
    private static StandInServer.Answer lookup(StandInServer.Request request) throws Exception {
        String termCode = String.valueOf(request.param("term"));
        String subject = request.param("subject");
        Element term = find(elements("terms.xml", "term"), "code", termCode);
        StringBuilder out = new StringBuilder("<classSchedule>");
        TreeSet<String> subjects = new TreeSet<>();
        for (Element section : elements("sections.xml", "section")) {
            if (!section.getAttribute("term").equals(termCode)) {
                continue;
            }
            subjects.add(section.getAttribute("subject"));
            if (section.getAttribute("subject").equals(subject)) {
                int max = Integer.parseInt(section.getAttribute("max"));
                int enrolled = Integer.parseInt(section.getAttribute("enrolled"));
                String start = section.getAttribute("start");
                out.append("<crn CRN=\"").append(esc(section.getAttribute("crn"))).append("\">")
                        .append(tag("campus", section.getAttribute("campus")))
                        .append(tag("course", section.getAttribute("subject") + "-" + section.getAttribute("number") + "-" + section.getAttribute("section")))
                        .append(tag("title", section.getAttribute("title")))
                        .append(tag("credit", section.getAttribute("credit")))
                        .append(tag("meetDays", orDash(section.getAttribute("days"))))
                        .append(tag("meetTime", start.isEmpty() ? "-" : clock(start) + "-" + clock(section.getAttribute("end"))))
                        .append(tag("building", orDash(section.getAttribute("building"))))
                        .append(tag("room", orDash(section.getAttribute("room"))))
                        .append(tag("type", section.getAttribute("type")))
                        .append(tag("instructor", section.getAttribute("instructor")))
                        .append(tag("startDate", bannerDate(term.getAttribute("start"))))
                        .append(tag("endDate", bannerDate(term.getAttribute("end"))))
                        .append(tag("numberEnrolled", String.valueOf(enrolled)))
                        .append(tag("numberAvailable", String.valueOf(max - enrolled)))
                        .append(tag("maxEnrolled", String.valueOf(max)))
                        .append("</crn>");
            }
        }
        if (subject == null && term != null) {
            out.append(tag("termCode", termCode)).append(tag("termDesc", term.getAttribute("desc")));
            for (String name : subjects) {
                out.append(tag("subject", name));
            }
        }
        return StandInServer.Answer.xml(out.append("</classSchedule>").toString());
    }

    private static List<String> strings(String json, String name) {
        List<String> list = new ArrayList<>();
        Matcher array = Pattern.compile("\"" + name + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (array.find()) {
            Matcher item = Pattern.compile("\"([^\"]*)\"").matcher(array.group(1));
            while (item.find()) {
                list.add(item.group(1));
            }
        }
        return list;
    }

    private static final String MAIN_CAMPUS = "Middle Tennessee State, Main";
    private static final String[] TIME_NAMES = {"early", "morning", "afternoon", "evening"};
    private static final String DAY_LETTERS = "MTWRFS";
    private static final String[] DAY_NAMES = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    /**
     * Whether a section meets only on the days and in the parts of the day asked for, and on the
     * main campus unless off-campus classes are asked for.
     */
    private static boolean allowed(Element section, List<String> days, List<String> times, boolean offCampus) {
        if (!offCampus && !section.getAttribute("campus").equals(MAIN_CAMPUS)) {
            return false;
        }
        String start = section.getAttribute("start");
        if (start.isEmpty()) {
            return true;
        }
        for (char letter : section.getAttribute("days").toCharArray()) {
            if (!days.contains(DAY_NAMES[DAY_LETTERS.indexOf(letter)])) {
                return false;
            }
        }
        int hhmm = Integer.parseInt(start);
        int part = hhmm < 800 ? 0 : hhmm < 1200 ? 1 : hhmm < 1700 ? 2 : 3;
        return times.contains(TIME_NAMES[part]);
    }

    private static boolean clash(Element a, Element b) {
        if (a.getAttribute("start").isEmpty() || b.getAttribute("start").isEmpty()) {
            return false;
        }
        boolean sameDay = false;
        for (char letter : a.getAttribute("days").toCharArray()) {
            sameDay |= b.getAttribute("days").indexOf(letter) >= 0;
        }
        return sameDay && Integer.parseInt(a.getAttribute("start")) < Integer.parseInt(b.getAttribute("end"))
                && Integer.parseInt(b.getAttribute("start")) < Integer.parseInt(a.getAttribute("end"));
    }

    private static void combine(List<List<Element>> choices, int index, List<Element> chosen, List<List<Element>> results) {
        if (index == choices.size()) {
            results.add(new ArrayList<>(chosen));
            return;
        }
        for (Element section : choices.get(index)) {
            boolean fits = true;
            for (Element other : chosen) {
                fits &= !clash(section, other);
            }
            if (fits) {
                chosen.add(section);
                combine(choices, index + 1, chosen, results);
                chosen.remove(chosen.size() - 1);
            }
        }
    }

    /**
     * Every combination of one section per course asked for, without two classes at the same time,
     * from the sections that meet only on the days, in the parts of the day and on the campuses
     * chosen.
     */
    private static StandInServer.Answer planner(StandInServer.Request request) throws Exception {
        String json = request.body;
        Matcher termMatch = Pattern.compile("\"termCode\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        String termCode = termMatch.find() ? termMatch.group(1) : "";
        List<String> days = strings(json, "days");
        List<String> times = strings(json, "times");
        boolean offCampus = Pattern.compile("\"offCampus\"\\s*:\\s*true").matcher(json).find();
        List<Element> sections = elements("sections.xml", "section");

        List<String> courses = new ArrayList<>();
        List<List<Element>> choices = new ArrayList<>();
        Matcher course = Pattern.compile("\"rubric\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"course\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        while (course.find()) {
            List<Element> offered = new ArrayList<>();
            for (Element section : sections) {
                if (section.getAttribute("term").equals(termCode) && section.getAttribute("subject").equals(course.group(1))
                        && section.getAttribute("number").equals(course.group(2)) && allowed(section, days, times, offCampus)) {
                    offered.add(section);
                }
            }
            courses.add(course.group(1) + " " + course.group(2));
            choices.add(offered);
        }
        List<List<Element>> results = new ArrayList<>();
        if (!choices.isEmpty()) {
            combine(choices, 0, new ArrayList<Element>(), results);
        }
        if (results.isEmpty()) {
            return StandInServer.Answer.json("{\"error\":\"No schedules match the courses and preferences given\"}");
        }

        StringBuilder out = new StringBuilder("{\"results\":[");
        for (int r = 0; r < results.size(); r++) {
            out.append(r == 0 ? "{" : ",{");
            for (int c = 0; c < courses.size(); c++) {
                out.append(c == 0 ? "" : ",").append('"').append(courses.get(c)).append("\":[\"")
                        .append(results.get(r).get(c).getAttribute("crn")).append("\"]");
            }
            out.append('}');
        }
        out.append("],\"classes\":{");
        boolean first = true;
        for (List<Element> offered : choices) {
            for (Element section : offered) {
                out.append(first ? "" : ",").append('"').append(section.getAttribute("crn")).append("\":{")
                        .append("\"rubric\":\"").append(section.getAttribute("subject"))
                        .append("\",\"course\":\"").append(section.getAttribute("number"))
                        .append("\",\"credits\":").append(section.getAttribute("credit"))
                        .append(",\"section\":\"").append(section.getAttribute("section"))
                        .append("\",\"professor\":\"").append(section.getAttribute("instructor"))
                        .append("\",\"type\":\"").append(section.getAttribute("type"))
                        .append("\",\"seats\":").append(Integer.parseInt(section.getAttribute("max")) - Integer.parseInt(section.getAttribute("enrolled")))
                        .append(",\"times\":[{\"start\":\"").append(section.getAttribute("start"))
                        .append("\",\"end\":\"").append(section.getAttribute("end"))
                        .append("\",\"location\":\"").append((section.getAttribute("building") + " " + section.getAttribute("room")).trim())
                        .append("\",\"days\":\"").append(section.getAttribute("days")).append("\"}]}");
                first = false;
            }
        }
        return StandInServer.Answer.json(out.append("},\"count\":").append(results.size()).append('}').toString());
    }

    /** The catalog entry of one course (none when the catalog does not hold it). */
    private static StandInServer.Answer catalog(StandInServer.Request request) throws Exception {
        String subject = String.valueOf(request.param("subj_in")).trim();
        String number = String.valueOf(request.param("crse_strt_in")).trim();
        StringBuilder out = new StringBuilder("<CourseInventories>");
        for (Element course : elements("catalog.xml", "course")) {
            if (course.getAttribute("subject").equals(subject) && course.getAttribute("number").equals(number)) {
                out.append("<CourseInventory>")
                        .append(tag("CourseSubjectAbbreviation", subject))
                        .append(tag("CourseNumber", number))
                        .append(tag("CourseLongTitle", course.getAttribute("title")))
                        .append(tag("CourseDescription", course.getTextContent().trim()))
                        .append(tag("CourseCreditMinimumValue", course.getAttribute("min")))
                        .append(tag("CourseCreditMaximumValue", course.getAttribute("max")))
                        .append("</CourseInventory>");
            }
        }
        return StandInServer.Answer.xml(out.append("</CourseInventories>").toString());
    }
}
