/*
 * Stand-in for the app's real JSON-over-HTTP API server (not reachable here): a loopback HTTP
 * server that answers each "Function" from the data file and the request's values.
 */
package com.obrinia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loopback HTTP server used by tests and the start command. Every request is a POST whose body is
 * a JSON object such as {@code {"Function":"GET_INFO_HOME_PAGE","SITE_ID":"12"}}; the reply is a
 * JSON object that always carries {@code Function} (echoed) and {@code Status} (boolean).
 * Sites are {@code data.Sites[SITE_ID]}, accounts {@code data.Accounts[UID]}.
 */
public class ApiServer {
    private static final String[] WEBCAM_FIELDS = {"IsEnable", "Url", "Date", "Preview", "Nom", "Plan_XY"};

    private final JSONObject data;
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public ApiServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(Files.readString(Path.of(dataFile), StandardCharsets.UTF_8));
    }

    /** The live data object; tests may change values in it before making requests. */
    public JSONObject data() {
        return data;
    }

    /** Starts on a free loopback port and returns the base URL, e.g. {@code http://127.0.0.1:PORT/}. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stops immediately. */
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Every request message received so far (parsed JSON bodies), in order. */
    public List<JSONObject> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String reply;
        try {
            JSONObject request;
            try {
                request = new JSONObject(body);
            } catch (JSONException notJson) {
                request = null;
            }
            if (request == null) {
                reply = new JSONObject().put("Function", "").put("Status", false).toString();
            } else {
                requests.add(request);
                synchronized (data) {
                    reply = answer(request).toString();
                }
            }
        } catch (JSONException e) {
            reply = "{\"Function\":\"\",\"Status\":false}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(JSONObject req) throws JSONException {
        String function = req.optString("Function", "");
        JSONObject out = new JSONObject().put("Function", function).put("Status", false);
        JSONObject sites = data.optJSONObject("Sites");
        JSONObject accounts = data.optJSONObject("Accounts");
        JSONObject site = sites == null ? null : sites.optJSONObject(req.optString("SITE_ID"));
        JSONObject account = accounts == null ? null : accounts.optJSONObject(req.optString("UID"));
        boolean needsSite = function.equals("GET_INFO_HOME_PAGE") || function.equals("GET_MESSAGE_ALERTE")
                || function.equals("GET_ETAT_ROUTE") || function.equals("GET_SITE_GPS")
                || function.equals("GET_WEBCAMS");
        boolean needsAccount = function.equals("GET_COUNT_NEW_NOTIFICATION")
                || function.equals("GET_INFO_ACCOUNT") || function.equals("ACTIVESOUSCRIPTION");
        if ((needsSite && site == null) || (needsAccount && account == null)) {
            if (function.equals("ACTIVESOUSCRIPTION")) out.put("STATUS", false);
            return out;
        }
        switch (function) {
            case "GET_INFO_HOME_PAGE":
                out.put("Ouvert_Aerial", count(site.optJSONArray("Remontees"), "Ouvert"))
                        .put("Prevu_Aerial", count(site.optJSONArray("Remontees"), "Prevu"))
                        .put("Ouvert_Piste", count(site.optJSONArray("Pistes"), "Ouvert"))
                        .put("Prevu_Piste", count(site.optJSONArray("Pistes"), "Prevu"));
                break;
            case "GET_COUNT_NEW_NOTIFICATION": {
                JSONArray notes = account.optJSONArray("Notifications");
                int unread = notes == null ? 0 : notes.length() - count(notes, "Lu");
                JSONObject c = new JSONObject().put("count", String.valueOf(unread));
                out.put("NOTIFICATION", new JSONArray().put(c).toString());
                break;
            }
            case "GET_INFO_ACCOUNT": {
                JSONArray info = new JSONArray().put("Nom: " + account.optString("Nom"))
                        .put("Prénom: " + account.optString("Prenom"));
                out.put("INFORMATION", new JSONArray().put(info).toString());
                out.put("PHOTO", new JSONObject().put("picture", account.opt("Photo") == null
                        ? "None" : account.opt("Photo")).toString());
                break;
            }
            case "ACTIVESOUSCRIPTION": {
                JSONArray subs = account.optJSONArray("Souscriptions");
                if (subs == null) account.put("Souscriptions", subs = new JSONArray());
                subs.put(req);
                out.put("STATUS", true);
                break;
            }
            case "GET_MESSAGE_ALERTE": {
                JSONObject alert = site.optJSONObject("Alerte");
                out.put("Alerte", alert == null ? JSONObject.NULL : alert.toString());
                break;
            }
            case "GET_ETAT_ROUTE": {
                JSONObject route = site.optJSONObject("Route");
                out.put("Infos", (route == null ? new JSONObject() : route).toString());
                break;
            }
            case "GET_SITE_GPS":
                out.put("GPS", site.optString("GPS"));
                break;
            case "GET_WEBCAMS": {
                JSONArray cams = site.optJSONArray("Webcams");
                JSONArray result = new JSONArray();
                String season = req.optString("SAISON");
                for (int i = 0; cams != null && i < cams.length(); i++) {
                    JSONObject cam = cams.optJSONObject(i);
                    if (cam != null && season.equals(cam.optString("Saison"))) {
                        result.put(new JSONObject(cam, WEBCAM_FIELDS));
                    }
                }
                out.put("WEBCAMS", result.toString());
                break;
            }
            default:
                return out;
        }
        return out.put("Status", true);
    }

    private static int count(JSONArray list, String flag) {
        int n = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null && entry.optBoolean(flag)) n++;
        }
        return n;
    }
}
