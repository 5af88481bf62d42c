// Stand-in for the shop's PHP server (URL_API.URL_HOST) and for Google's chart service that draws the order
// QR code (URL_API.URL_QR_CHART): a small HTTP server on 127.0.0.1 that answers every endpoint the app calls,
// as the app reads it, from in-memory data loaded from store-seed.json. It checks passwords, registers clients,
// keeps delivery points, orders and points, filters by store, category and search term, pages by LoadFrom, and
// serves plain placeholder pictures for the image folders and real QR codes (zxing) for /chart.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StoreServer {

    /** Rows per page for the LoadFrom endpoints (rows with ID > LoadFrom, ascending by ID). */
    static final int PAGE_SIZE = 4;
    /** Items shown per sub category in RegularViaSubCategory_Preview. */
    static final int PREVIEW_SIZE = 4;

    /** The six folder prefixes of URL_API (exact case): any file name in them is a picture. */
    static final String[] IMAGE_FOLDERS = {
            "/StoreAPIs/Client/Clients_Images/", "/StoreApis/Items/Items_Images/",
            "/StoreApis/Category/Category_Images/", "/StoreApis/Category/Category_Backgrounds/",
            "/StoreAPIs/Category/Category_Backgrounds2/", "/StoreAPIs/Driver/Drivers_Images/"};
    static final String CLIENT_IMAGES = IMAGE_FOLDERS[0];
    static final String SUBMIT_ORDER2 = "/StoreApis/Client/Request_Submit.php";

    static final String[] CLIENT = {"ID", "Name", "Phone", "Email", "Image", "App_Language", "Related_Store_ID"};
    static final String[] POINT = {"ID", "Name", "Area_ID", "Area_Name_Ar", "Area_Name_En", "Street_Name",
            "Building_Number", "Landmark", "Latitude", "Longitude", "Related_Client_ID", "Deleted"};
    static final String[] AREA = {"ID", "Name_Ar", "Name_En", "Related_Store_ID"};
    static final String[] CATEGORY = {"ID", "Name_Ar", "Name_En", "Image", "Related_Store_ID", "Has_SubCategory"};
    static final String[] REGULAR = {"ID", "Name_Ar", "Name_En", "Description_Ar", "Description_En", "Weight",
            "Cost_Price", "Selling_Price", "Image", "Related_Store_ID", "Related_MainCategory_ID", "Related_SubCategory_ID"};
    static final String[] OFFER = {"ID", "Name_Ar", "Name_En", "Description_Ar", "Description_En", "Weight",
            "Selling_Price", "New_Selling_Price", "Discount_Value", "Image", "Related_Store_ID"};
    static final String[] GIFT = {"ID", "Name_Ar", "Name_En", "Description_Ar", "Description_En", "Weight",
            "Selling_Price", "Points_Price", "Image", "Related_Store_ID"};
    static final String[] PERIOD = {"ID", "TimeSlot_Name_Ar", "TimeSlot_Name_En", "TimeSlot_Start", "TimeSlot_End",
            "TimeSlot_Frame"};

    static final String REGULAR_KIND = "0", OFFER_KIND = "1", GIFT_KIND = "2";

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One request as it arrived: method, path and params (form fields, query fields, or RequestInfoJSON). */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Received(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private interface Endpoint {
        JsonObject answer(Map<String, String> p) throws Exception;
    }

    private static StoreServer instance;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Map<String, List<Map<String, String>>> db;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, byte[]> clientImages = new HashMap<>();
    private final Map<String, Object[]> overrides = new HashMap<>();
    private String lastLanguage;

    /**
     * Starts the stand-in once per JVM (later calls give the same one, on the same port) and points the app at
     * it: System properties store.host (read by URL_API.URL_HOST) and qr.host (URL_API.URL_QR_CHART).
     */
    public static synchronized StoreServer start() {
        if (instance == null) {
            instance = new StoreServer();
        }
        System.setProperty("store.host", instance.url());
        System.setProperty("qr.host", instance.url() + "/chart");
        return instance;
    }

    private StoreServer() {
        reset();
        routes();
        try {
            // Unlike the shop's remote server, this one listens only on the loopback address and
            // on a port picked when it binds, so the app reaches it only through the store.host
            // and qr.host properties that start() sets.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("store stand-in: cannot listen on 127.0.0.1", e);
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "store-standin");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so starting it
        // from a daemon thread keeps it from holding the JVM open after the tests or the start command.
        Thread starter = new Thread(http::start, "store-standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Reloads the seed data and forgets the requests, uploaded photos, feedback and language received. */
    public synchronized void reset() {
        db = loadSeed();
        received.clear();
        clientImages.clear();
        overrides.clear();
        lastLanguage = null;
    }

    /**
     * Until reset() or a call with a null status, requests to endpoint (e.g. "SpecialOffers.php") get this HTTP
     * status and body instead of the endpoint's answer; a status below 0 closes the connection unanswered, as a
     * lost network does.
     */
    public synchronized void override(String endpoint, Integer status, String body) {
        if (status == null) {
            overrides.remove("/" + endpoint);
        } else {
            overrides.put("/" + endpoint, new Object[]{status, body});
        }
    }

    public synchronized List<Map<String, String>> clients() {
        return copy("Clients");
    }

    public synchronized List<Map<String, String>> deliveryPoints() {
        return copy("DeliveryPoints");
    }

    public synchronized List<Map<String, String>> orders() {
        return copy("Orders");
    }

    public synchronized List<Map<String, String>> orderItems() {
        return copy("OrderItems");
    }

    /** Feedback kept by SendFeedback.php: ID, ClientId, FeedbackText, Log_Date. */
    public synchronized List<Map<String, String>> feedback() {
        return copy("Feedback");
    }

    /** The App_Language of the last ChangeAppLanguage.php that succeeded ("En"/"Ar"), null if none. */
    public synchronized String lastLanguage() {
        return lastLanguage;
    }

    /** Every request received since the last reset, oldest first (images and /chart included). */
    public synchronized List<Received> requests() {
        return new ArrayList<>(received);
    }

    /** The params of each request whose path ends with "/" + endpoint (e.g. "Login2.php"), oldest first. */
    public synchronized List<Map<String, String>> params(String endpoint) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Received r : received) {
            if (r.path.endsWith("/" + endpoint)) {
                out.add(r.params);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------------------
    // HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (path.equals(SUBMIT_ORDER2)) {
                params.put("RequestInfoJSON", requestInfoJson(body));
            } else {
                params.putAll(form(body));
            }
            synchronized (this) {
                received.add(new Received(ex.getRequestMethod(), path, params));
            }

            if (path.equals("/chart")) {
                send(ex, 200, "image/png", qr(params));
                return;
            }
            for (String folder : IMAGE_FOLDERS) {
                if (path.startsWith(folder)) {
                    send(ex, 200, "image/png", image(path));
                    return;
                }
            }
            Object[] override;
            synchronized (this) {
                override = overrides.get(path.substring(path.lastIndexOf('/')));
            }
            if (override != null) {
                if ((Integer) override[0] >= 0) {
                    send(ex, (Integer) override[0], "application/json; charset=utf-8", ((String) override[1]).getBytes(UTF_8));
                }
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            JsonObject answer;
            if (endpoint == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        gson.toJson(fail(0, "No such endpoint: " + path)).getBytes(UTF_8));
                return;
            }
            try {
                synchronized (this) {
                    answer = endpoint.answer(params);
                }
            } catch (Exception e) {
                answer = fail(2, "Server error: " + e);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF_8));
        } catch (Exception e) {
            send(ex, 400, "application/json; charset=utf-8",
                    gson.toJson(fail(0, "Bad request: " + e)).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** application/x-www-form-urlencoded (UTF-8) fields, as Volley sends them. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return m;
    }

    /**
     * CartFragment2's OkHttp call posts "RequestInfoJSON=" + the JSON text, not URL-encoded; the Volley
     * variants send the same field URL-encoded. Both give the JSON text.
     */
    static String requestInfoJson(String body) {
        String prefix = "RequestInfoJSON=";
        String v = body.startsWith(prefix) ? body.substring(prefix.length()) : body;
        return v.trim().startsWith("{") ? v : URLDecoder.decode(v, UTF_8);
    }

    private synchronized byte[] image(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith(CLIENT_IMAGES) && clientImages.containsKey(name)) {
            return clientImages.get(name);
        }
        // A plain square whose colour follows the file name, so different pictures look different.
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        return Png.solid(64, 64, rgb);
    }

    /** Google chart's QR: cht=qr, chl=text, chs=WxH, choe=charset, chld=EC level|margin. */
    private static byte[] qr(Map<String, String> q) throws Exception {
        if (!"qr".equals(q.get("cht")) || q.getOrDefault("chl", "").isEmpty()) {
            throw new IllegalArgumentException("cht=qr and chl are required");
        }
        // A request without chs gets a 200x200 code here, whereas Google's chart service requires
        // chs.
        String[] size = q.getOrDefault("chs", "200x200").split("x");
        String[] chld = q.getOrDefault("chld", "L|4").split("\\|");
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, q.getOrDefault("choe", "UTF-8"));
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(chld[0]));
        if (chld.length > 1) {
            hints.put(EncodeHintType.MARGIN, Integer.parseInt(chld[1]));
        }
        return Png.of(new QRCodeWriter().encode(q.get("chl"), BarcodeFormat.QR_CODE,
                Integer.parseInt(size[0]), Integer.parseInt(size[1]), hints));
    }

    // ---------------------------------------------------------------------------------------------------
    // Endpoints

    private void routes() {
        endpoints.put("/StoreAPIs/Client/Login2.php", this::login);
        endpoints.put("/StoreAPIs/Client/Register.php", this::register);
        endpoints.put("/StoreAPIs/Shared/ServiceAreas.php", this::serviceAreas);
        endpoints.put("/StoreApis/Client/MainPage.php", this::mainPage);
        endpoints.put("/StoreApis/Shared/Delivery_Periods.php", this::deliveryPeriods);
        endpoints.put("/StoreAPIs/Category/MainCategories_ViaStoreId.php", this::mainCategories);
        endpoints.put("/StoreAPIs/Items/SpecialOffers.php", this::specialOffers);
        endpoints.put("/StoreAPIs/Items/RegularViaMainCategory.php", this::regularViaMainCategory);
        endpoints.put("/StoreAPIs/Items/RegularViaSubCategory_Preview.php", this::subCategoryPreview);
        endpoints.put("/StoreAPIs/Items/RegularViaSubCategory.php", this::regularViaSubCategory);
        endpoints.put("/StoreAPIs/Items/Selected_RegularItem.php", this::selectedRegularItem);
        endpoints.put("/StoreAPIs/Items/HighLightedItems.php", this::highlightedItems);
        endpoints.put("/StoreAPIs/Search/GlobalSearch.php", this::globalSearch);
        endpoints.put("/StoreAPIs/Client/PointsAndGifts.php", this::pointsAndGifts);
        endpoints.put("/StoreAPIs/Client/Orders.php", this::orders);
        endpoints.put(SUBMIT_ORDER2, this::requestSubmit);
        endpoints.put("/StoreApis/Client/SubmitOrder.php", this::submitOrder);
        endpoints.put("/StoreAPIs/Client/OrderDetails.php", this::orderDetails);
        endpoints.put("/StoreAPIs/Client/DeliveryPoints.php", this::clientDeliveryPoints);
        endpoints.put("/StoreAPIs/Client/Add_Delivery_Point.php", this::addDeliveryPoint);
        endpoints.put("/StoreAPIs/Client/Edit_Delivery_Point.php", this::editDeliveryPoint);
        endpoints.put("/StoreAPIs/Client/ChangeServiceArea.php", this::changeServiceArea);
        endpoints.put("/StoreAPIs/Client/Profile.php", this::profile);
        endpoints.put("/StoreAPIs/Client/Profile_Edit.php", this::profileEdit);
        endpoints.put("/StoreAPIs/Client/ChangeAppLanguage.php", this::changeLanguage);
        endpoints.put("/StoreAPIs/Client/SendFeedback.php", this::sendFeedback);
        endpoints.put("/StoreAPIs/Client/RecoverPassword_Email.php", this::recoverPassword);
        endpoints.put("/StoreApis/PrivacyPolicy/PrivacyPolicy.php", p -> texts("PrivacyPolicy"));
        endpoints.put("/StoreApis/Terms_Conditions/Terms_Conditions.php", p -> texts("TermsConditions"));
    }

    /** UserName is the e-mail or the phone. Codes: 0 missing field, 4 unknown e-mail/phone, 3 wrong password. */
    private JsonObject login(Map<String, String> p) {
        String user = v(p, "UserName").trim();
        String password = v(p, "Password");
        if (user.isEmpty() || password.isEmpty()) {
            return fail(0, "Missing field is required.");
        }
        Map<String, String> client = first("Clients",
                c -> c.get("Email").equalsIgnoreCase(user) || c.get("Phone").equals(user));
        if (client == null) {
            return fail(4, "Invalid e-mail or phone.");
        }
        if (!client.get("Password").equals(password)) {
            return fail(3, "Invalid password.");
        }
        client.put("FCM_Token", v(p, "FCM_TokenId"));
        // StoreId is the area chosen on the device; its store (same ID) becomes the client's store.
        if (store(p) != null) {
            client.put("Related_Store_ID", v(p, "StoreId"));
        }
        JsonObject o = ok("Logged in.");
        o.add("ClientInfo", obj(client, CLIENT));
        o.add("DeliveryPoints", pointsOf(client));
        return o;
    }

    /** Codes: 0 missing field (or unknown store), 3 phone or e-mail already registered. */
    private JsonObject register(Map<String, String> p) {
        String name = v(p, "ClientName").trim();
        String email = v(p, "Email").trim();
        String phone = v(p, "Mobile").trim();
        String password = v(p, "Password");
        if (name.isEmpty() || email.isEmpty() || phone.isEmpty() || password.isEmpty() || store(p) == null) {
            return fail(0, "Missing field is required.");
        }
        if (first("Clients", c -> c.get("Email").equalsIgnoreCase(email) || c.get("Phone").equals(phone)) != null) {
            return fail(3, "Client already exists.");
        }
        Map<String, String> c = new LinkedHashMap<>();
        String id = nextId("Clients");
        c.put("ID", id);
        c.put("Name", name);
        c.put("Phone", phone);
        c.put("Email", email);
        c.put("Password", password);
        c.put("Image", savePhoto(id, p));
        c.put("App_Language", v(p, "App_Language").isEmpty() ? "En" : v(p, "App_Language"));
        c.put("Related_Store_ID", v(p, "StoreId"));
        c.put("Points", "0");
        c.put("FCM_Token", v(p, "FCM_TokenId"));
        c.put("Device_ID", "");
        t("Clients").add(c);
        JsonObject info = obj(c, CLIENT);
        info.addProperty("Password", password);
        JsonObject o = ok("Registered.");
        o.add("ClientInfo", info);
        return o;
    }

    /** Keeps the base64 photo (image_data, imgExt) under Clients_Images/ and gives its file name, "" if none. */
    private String savePhoto(String clientId, Map<String, String> p) {
        String data = v(p, "image_data").trim();
        if (data.isEmpty()) {
            return "";
        }
        String ext = v(p, "imgExt").replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
        String name = "client_" + clientId + "_" + (clientImages.size() + 1) + "." + (ext.isEmpty() ? "jpg" : ext);
        clientImages.put(name, Base64.getMimeDecoder().decode(data));
        return name;
    }

    private JsonObject serviceAreas(Map<String, String> p) {
        JsonObject o = ok("Service areas.");
        o.add("ServiceAreas", arr(t("ServiceAreas"), AREA));
        return o;
    }

    private JsonObject mainPage(Map<String, String> p) {
        Map<String, String> store = store(p);
        if (store == null) {
            return fail(0, "Unknown store.");
        }
        String sid = store.get("ID");
        JsonObject o = ok("Main page.");
        o.add("HighlightedItems", arr(where("Items",
                i -> i.get("Related_Store_ID").equals(sid) && i.get("Highlighted").equals("1")), "ID", "Image"));
        String[] withBackground = concat(CATEGORY, "Backgroud");
        o.add("MainCategories", arr(where("Categories", c -> c.get("Related_Store_ID").equals(sid)), withBackground));
        o.add("SpecialOfferItems", arr(page(items(sid, OFFER_KIND, i -> true), "0"), OFFER));
        o.add("SuggestedItems", arr(items(sid, REGULAR_KIND, i -> i.get("Suggested").equals("1")), REGULAR));
        JsonArray contact = new JsonArray();
        for (String k : new String[]{"Contact_Phone", "Contact_Email"}) {
            JsonObject c = new JsonObject();
            c.addProperty("Value", store.get(k));
            contact.add(c);
        }
        o.add("ContactUs", contact);
        return o;
    }

    private JsonObject deliveryPeriods(Map<String, String> p) {
        JsonObject o = ok("Delivery periods.");
        o.add("DeliveryPeriods", arr(t("DeliveryPeriods"), PERIOD));
        return o;
    }

    /** POST StoreId (CategoriesFragment, array "Categories"); the earlier GET without it reads "MainCategories". */
    private JsonObject mainCategories(Map<String, String> p) {
        String sid = v(p, "StoreId");
        if (!sid.isEmpty() && store(p) == null) {
            return fail(0, "Unknown store.");
        }
        List<Map<String, String>> rows = where("Categories", c -> sid.isEmpty() || c.get("Related_Store_ID").equals(sid));
        JsonObject o = ok("Categories.");
        o.add("Categories", arr(rows, CATEGORY));
        o.add("MainCategories", arr(rows, CATEGORY));
        return o;
    }

    private JsonObject specialOffers(Map<String, String> p) {
        Map<String, String> store = store(p);
        if (store == null) {
            return fail(0, "Unknown store.");
        }
        JsonObject o = ok("Special offers.");
        o.add("SpecialOfferItems", arr(page(items(store.get("ID"), OFFER_KIND, i -> true), v(p, "LoadFrom")), OFFER));
        return o;
    }

    private JsonObject regularViaMainCategory(Map<String, String> p) {
        Map<String, String> store = store(p);
        if (store == null) {
            return fail(0, "Unknown store.");
        }
        String cat = v(p, "MainCategoryId");
        JsonObject o = ok("Items.");
        o.add("RegularItems", arr(page(items(store.get("ID"), REGULAR_KIND,
                i -> i.get("Related_MainCategory_ID").equals(cat)), v(p, "LoadFrom")), REGULAR));
        return o;
    }

    private JsonObject regularViaSubCategory(Map<String, String> p) {
        Map<String, String> store = store(p);
        if (store == null) {
            return fail(0, "Unknown store.");
        }
        String cat = v(p, "MainCategoryId");
        String sub = v(p, "SubCategoryId");
        JsonObject o = ok("Items.");
        o.add("RegularItems", arr(page(items(store.get("ID"), REGULAR_KIND,
                i -> i.get("Related_MainCategory_ID").equals(cat) && i.get("Related_SubCategory_ID").equals(sub)),
                v(p, "LoadFrom")), REGULAR));
        return o;
    }

    private JsonObject subCategoryPreview(Map<String, String> p) {
        Map<String, String> store = store(p);
        Map<String, String> cat = byId("Categories", v(p, "MainCategoryId"));
        if (store == null || cat == null || !cat.get("Related_Store_ID").equals(store.get("ID"))) {
            return fail(0, "Unknown store or category.");
        }
        JsonObject info = new JsonObject();
        info.addProperty("MainCategory_ID", cat.get("ID"));
        info.addProperty("MainCategory_NameAr", cat.get("Name_Ar"));
        info.addProperty("MainCategory_NameEn", cat.get("Name_En"));
        JsonArray subs = new JsonArray();
        for (Map<String, String> sub : where("SubCategories", s -> s.get("Related_MainCategory_ID").equals(cat.get("ID")))) {
            JsonObject s = new JsonObject();
            s.addProperty("SubCategory_ID", sub.get("ID"));
            s.addProperty("SubCategory_NameAr", sub.get("Name_Ar"));
            s.addProperty("SubCategory_NameEn", sub.get("Name_En"));
            List<Map<String, String>> preview = items(store.get("ID"), REGULAR_KIND,
                    i -> i.get("Related_SubCategory_ID").equals(sub.get("ID")));
            s.add("ItemsPreview", arr(preview.subList(0, Math.min(PREVIEW_SIZE, preview.size())), REGULAR));
            subs.add(s);
        }
        JsonObject o = ok("Sub categories.");
        o.add("MainCategoryInfo", info);
        o.add("SubCategoryInfo_Items", subs);
        return o;
    }

    private JsonObject selectedRegularItem(Map<String, String> p) {
        Map<String, String> item = byId("Items", v(p, "ItemId"));
        if (item == null) {
            return fail(0, "Unknown item.");
        }
        JsonObject o = ok("Item.");
        o.add("ItemInfo", obj(item, REGULAR));
        return o;
    }

    private JsonObject highlightedItems(Map<String, String> p) {
        JsonObject o = ok("Highlighted items.");
        o.add("HighlightedItems", arr(where("Items", i -> i.get("Highlighted").equals("1")), "ID", "Image"));
        return o;
    }

    /** The term (trimmed, any case) inside the English or Arabic name of the store's regular items. */
    private JsonObject globalSearch(Map<String, String> p) {
        Map<String, String> store = store(p);
        if (store == null) {
            return fail(0, "Unknown store.");
        }
        String term = v(p, "SearchTerm").trim().toLowerCase(Locale.ROOT);
        JsonObject o = ok("Search results.");
        o.add("SearchResults", arr(page(items(store.get("ID"), REGULAR_KIND,
                i -> i.get("Name_En").toLowerCase(Locale.ROOT).contains(term)
                        || i.get("Name_Ar").toLowerCase(Locale.ROOT).contains(term)), v(p, "LoadFrom")), REGULAR));
        return o;
    }

    private JsonObject pointsAndGifts(Map<String, String> p) {
        Map<String, String> client = client(p);
        if (client == null) {
            return fail(0, "Unknown client.");
        }
        JsonObject o = ok("Points and gifts.");
        o.addProperty("ClientPoints", client.get("Points"));
        o.add("ClientPointsItems", arr(items(client.get("Related_Store_ID"), GIFT_KIND, i -> true), GIFT));
        return o;
    }

    /** The client's orders, newest first. */
    private JsonObject orders(Map<String, String> p) {
        Map<String, String> client = client(p);
        if (client == null) {
            return fail(0, "Unknown client.");
        }
        List<Map<String, String>> mine = where("Orders", r -> r.get("Client_ID").equals(client.get("ID")));
        mine.sort(Comparator.comparingInt((Map<String, String> r) -> num(r.get("ID"))).reversed());
        JsonArray list = new JsonArray();
        for (Map<String, String> order : mine) {
            JsonObject r = obj(order, "ID", "Client_ID", "Log_Date", "Total_Price", "Status_ID");
            Map<String, String> status = row("Statuses", order.get("Status_ID"));
            Map<String, String> colour = row("Colors", order.get("Color_ID"));
            Map<String, String> driver = row("Drivers", order.get("Driver_ID"));
            r.addProperty("Status_Ar", status.getOrDefault("Status_Ar", ""));
            r.addProperty("Status_En", status.getOrDefault("Status_En", ""));
            r.addProperty("Color_Value", colour.getOrDefault("Color_Value", ""));
            r.addProperty("Color_Name_Ar", colour.getOrDefault("Color_Name_Ar", ""));
            r.addProperty("Color_Name_En", colour.getOrDefault("Color_Name_En", ""));
            r.addProperty("Client_Name", client.get("Name"));
            r.addProperty("Client_Phone", client.get("Phone"));
            r.addProperty("Driver_Name_Ar", driver.getOrDefault("Name_Ar", ""));
            r.addProperty("Driver_Name_En", driver.getOrDefault("Name_En", ""));
            r.addProperty("DeliveryPoint_Name", row("DeliveryPoints", order.get("DeliveryPoint_ID")).getOrDefault("Name", ""));
            list.add(r);
        }
        JsonObject o = ok("Orders.");
        o.add("Client_Orders", list);
        return o;
    }

    /** CartFragment2: one form field RequestInfoJSON = {"RequestInfo":{...},"Items":[{ItemId,Quantity,Subtotal}]}. */
    private JsonObject requestSubmit(Map<String, String> p) {
        JsonObject json = JsonParser.parseString(v(p, "RequestInfoJSON")).getAsJsonObject();
        JsonObject info = json.getAsJsonObject("RequestInfo");
        List<String[]> lines = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            lines.add(new String[]{item.get("ItemId").getAsString(), item.get("Quantity").getAsString()});
        }
        return placeOrder(str(info, "ClientId"), str(info, "StoreId"), str(info, "DeliveryPointId"),
                str(info, "DeliveryPeriodId"), lines);
    }

    /** The earlier CartFragment's flat form: Items = "id*nameAr*nameEn*qty*subtotal_id*...". */
    private JsonObject submitOrder(Map<String, String> p) {
        List<String[]> lines = new ArrayList<>();
        for (String line : v(p, "Items").split("_")) {
            String[] f = line.split("\\*");
            if (f.length >= 5) {
                lines.add(new String[]{f[0], f[f.length - 2]});
            }
        }
        return placeOrder(v(p, "ClientId"), v(p, "StoreId"), v(p, "DeliveryPointId"), v(p, "DeliveryPeriodId"), lines);
    }

    /**
     * Prices come from the stand-in's own items (regular: Selling_Price, offer: New_Selling_Price, gift: free
     * for Points_Price × quantity points). The client earns round(total × 10) points, as the cart shows.
     */
    private JsonObject placeOrder(String clientId, String storeId, String pointId, String periodId, List<String[]> lines) {
        Map<String, String> client = byId("Clients", clientId);
        if (client == null) {
            return fail(0, "Unknown client.");
        }
        String sid = storeId.isEmpty() ? client.get("Related_Store_ID") : storeId;
        Map<String, String> point = byId("DeliveryPoints", pointId);
        Map<String, String> period = byId("DeliveryPeriods", periodId);
        if (byId("Stores", sid) == null || point == null || period == null || lines.isEmpty()
                || !point.get("Related_Client_ID").equals(clientId) || !point.get("Deleted").equals("0")) {
            return fail(0, "Missing or unknown store, delivery point, delivery period or items.");
        }
        String orderId = nextId("Orders");
        List<Map<String, String>> orderItems = new ArrayList<>();
        double total = 0;
        int spent = 0;
        for (String[] line : lines) {
            Map<String, String> item = byId("Items", line[0]);
            int qty = num(line[1]);
            if (item == null || qty < 1 || !item.get("Related_Store_ID").equals(sid)) {
                return fail(0, "Unknown item or quantity: " + line[0] + " x " + line[1]);
            }
            String subtotal;
            if (item.get("Kind").equals(GIFT_KIND)) {
                spent += num(item.get("Points_Price")) * qty;
                subtotal = "free";
            } else {
                String price = item.get(item.get("Kind").equals(OFFER_KIND) ? "New_Selling_Price" : "Selling_Price");
                double sub = Double.parseDouble(price) * qty;
                total += sub;
                subtotal = money(sub);
            }
            Map<String, String> oi = new LinkedHashMap<>();
            oi.put("Order_ID", orderId);
            oi.put("Item_ID", item.get("ID"));
            oi.put("Item_Name_Ar", item.get("Name_Ar"));
            oi.put("Item_Name_En", item.get("Name_En"));
            oi.put("Item_Quantity", String.valueOf(qty));
            oi.put("Item_SubTotal", subtotal);
            orderItems.add(oi);
        }
        int points = num(client.get("Points"));
        if (spent > points) {
            return fail(2, "Not enough points: " + spent + " needed, " + points + " held.");
        }
        long earned = Math.round(total * 10);
        client.put("Points", String.valueOf(points - spent + earned));

        List<Map<String, String>> colours = t("Colors");
        Map<String, String> colour = colours.get((num(orderId) - 1) % colours.size());
        Map<String, String> order = new LinkedHashMap<>();
        order.put("ID", orderId);
        order.put("Client_ID", clientId);
        order.put("Store_ID", sid);
        order.put("Log_Date", LocalDateTime.now().format(DATE_TIME));
        order.put("Service_Date", LocalDate.now() + " " + period.get("TimeSlot_Start"));
        order.put("Total_Price", money(total));
        order.put("Status_ID", "1");
        order.put("DeliveryPoint_ID", pointId);
        order.put("DeliveryPeriod_ID", periodId);
        order.put("Color_ID", colour.get("ID"));
        order.put("Driver_ID", "");
        order.put("Used_Points", String.valueOf(spent));
        order.put("Earned_Points", String.valueOf(earned));
        t("Orders").add(order);
        t("OrderItems").addAll(orderItems);

        JsonObject o = ok("Order submitted.");
        o.addProperty("OrderId", orderId);
        o.addProperty("OrderTotal", order.get("Total_Price"));
        o.add("ColorTag", obj(colour, "Color_Value", "Color_Name_Ar", "Color_Name_En"));
        o.addProperty("CurrentPointsCount", client.get("Points"));
        return o;
    }

    private JsonObject orderDetails(Map<String, String> p) {
        Map<String, String> order = byId("Orders", v(p, "OrderId"));
        if (order == null) {
            return fail(0, "Unknown order.");
        }
        JsonObject o = ok("Order details.");
        o.add("OrderInfo", obj(order, "ID", "Store_ID", "Total_Price", "Log_Date", "Service_Date"));
        o.add("StatusInfo", obj(row("Statuses", order.get("Status_ID")), "ID", "Status_Ar", "Status_En"));
        o.add("ColorInfo", obj(row("Colors", order.get("Color_ID")), "Color_Value", "Color_Name_En", "Color_Name_Ar"));
        o.add("DeliveryPointInfo", obj(row("DeliveryPoints", order.get("DeliveryPoint_ID")),
                "Name", "Area_Name_Ar", "Area_Name_En", "Street_Name", "Building_Number", "Landmark"));
        o.add("DeliveryPeriodInfo", obj(row("DeliveryPeriods", order.get("DeliveryPeriod_ID")),
                "TimeSlot_Name_Ar", "TimeSlot_Name_En"));
        o.add("ClientInfo", obj(row("Clients", order.get("Client_ID")),
                "ID", "Name", "Phone", "Email", "Image", "FCM_Token", "Device_ID"));
        Map<String, String> driver = byId("Drivers", order.get("Driver_ID"));
        if (driver != null) { // no DriverInfo: the app hides the driver card
            o.add("DriverInfo", obj(driver, "ID", "Name_Ar", "Name_En", "Phone", "Email", "Image", "Latitude", "Longitude"));
        }
        o.add("OrderItems", arr(where("OrderItems", i -> i.get("Order_ID").equals(order.get("ID"))),
                "Item_Name_Ar", "Item_Name_En", "Item_Quantity", "Item_SubTotal"));
        return o;
    }

    /** All the client's points that are not deleted (AreaId is not a filter: the app sends a store ID there too). */
    private JsonObject clientDeliveryPoints(Map<String, String> p) {
        Map<String, String> client = client(p);
        if (client == null) {
            return fail(0, "Unknown client.");
        }
        JsonObject o = ok("Delivery points.");
        o.add("DeliveryPoints", pointsOf(client));
        return o;
    }

    private JsonObject addDeliveryPoint(Map<String, String> p) {
        Map<String, String> client = client(p);
        if (client == null) {
            return fail(0, "Unknown client.");
        }
        Map<String, String> point = new LinkedHashMap<>();
        point.put("ID", nextId("DeliveryPoints"));
        JsonObject failed = fillPoint(point, p);
        if (failed != null) {
            return failed;
        }
        point.put("Related_Client_ID", client.get("ID"));
        point.put("Deleted", "0");
        t("DeliveryPoints").add(point);
        return ok("Delivery point added.");
    }

    private JsonObject editDeliveryPoint(Map<String, String> p) {
        Map<String, String> point = byId("DeliveryPoints", v(p, "DeliveryPointId"));
        if (point == null || !point.get("Related_Client_ID").equals(v(p, "ClientId")) || !point.get("Deleted").equals("0")) {
            return fail(0, "Unknown delivery point.");
        }
        Map<String, String> edited = new LinkedHashMap<>(point);
        JsonObject failed = fillPoint(edited, p);
        if (failed != null) {
            return failed;
        }
        point.putAll(edited);
        return ok("Delivery point updated.");
    }

    /** Name, street and a served area (PointAreaId) are needed; the area names come from the service areas. */
    private JsonObject fillPoint(Map<String, String> point, Map<String, String> p) {
        Map<String, String> area = byId("ServiceAreas", v(p, "PointAreaId"));
        if (area == null) {
            return fail(0, "Area out of service.");
        }
        if (v(p, "PointName").trim().isEmpty() || v(p, "StreetName").trim().isEmpty()) {
            return fail(0, "Missing field is required.");
        }
        point.put("Name", v(p, "PointName").trim());
        point.put("Area_ID", area.get("ID"));
        point.put("Area_Name_Ar", area.get("Name_Ar"));
        point.put("Area_Name_En", area.get("Name_En"));
        point.put("Street_Name", v(p, "StreetName").trim());
        point.put("Building_Number", v(p, "BuildingNumber").trim());
        point.put("Landmark", v(p, "Landmark").trim());
        point.put("Latitude", v(p, "Latitude"));
        point.put("Longitude", v(p, "Longitude"));
        return null;
    }

    /** The client's store becomes the chosen area's store. */
    private JsonObject changeServiceArea(Map<String, String> p) {
        Map<String, String> client = client(p);
        Map<String, String> area = byId("ServiceAreas", v(p, "serviceAreaId"));
        if (client == null || area == null) {
            return fail(0, "Unknown client or service area.");
        }
        client.put("Related_Store_ID", area.get("Related_Store_ID"));
        return ok("Service area changed.");
    }

    private JsonObject profile(Map<String, String> p) {
        Map<String, String> client = client(p);
        if (client == null) {
            return fail(0, "Unknown client.");
        }
        JsonObject o = ok("Profile.");
        o.add("ClientInfo", obj(client, CLIENT));
        o.add("DeliveryPoints", pointsOf(client));
        return o;
    }

    /**
     * ClientId plus the fields Register.php takes for the same data: ClientName, Email, Mobile, and optionally a
     * photo (image_data, imgExt). A blank field keeps its value. Codes: 0 unknown client, 3 e-mail or phone
     * registered by another client. Answers the updated ClientInfo.
     */
    private JsonObject profileEdit(Map<String, String> p) {
        Map<String, String> client = client(p);
        if (client == null) {
            return fail(0, "Unknown client.");
        }
        String name = v(p, "ClientName").trim();
        String email = v(p, "Email").trim();
        String phone = v(p, "Mobile").trim();
        if (first("Clients", c -> c != client && (!email.isEmpty() && c.get("Email").equalsIgnoreCase(email)
                || !phone.isEmpty() && c.get("Phone").equals(phone))) != null) {
            return fail(3, "E-mail or phone belongs to another client.");
        }
        if (!name.isEmpty()) {
            client.put("Name", name);
        }
        if (!email.isEmpty()) {
            client.put("Email", email);
        }
        if (!phone.isEmpty()) {
            client.put("Phone", phone);
        }
        String photo = savePhoto(client.get("ID"), p);
        if (!photo.isEmpty()) {
            client.put("Image", photo);
        }
        JsonObject o = ok("Profile updated.");
        o.add("ClientInfo", obj(client, CLIENT));
        return o;
    }

    /** "En" or "Ar"; recorded for guests too (ClientId "-1"), and kept on a known client. */
    private JsonObject changeLanguage(Map<String, String> p) {
        String lang = v(p, "App_Language");
        if (!lang.equals("En") && !lang.equals("Ar")) {
            return fail(0, "App_Language must be En or Ar.");
        }
        lastLanguage = lang;
        Map<String, String> client = client(p);
        if (client != null) {
            client.put("App_Language", lang);
        }
        return ok("Language changed.");
    }

    private JsonObject sendFeedback(Map<String, String> p) {
        String text = v(p, "FeedbackText").trim();
        if (text.isEmpty()) {
            return fail(0, "Missing field is required.");
        }
        Map<String, String> f = new LinkedHashMap<>();
        f.put("ID", nextId("Feedback"));
        f.put("ClientId", v(p, "ClientId"));
        f.put("FeedbackText", text);
        f.put("Log_Date", LocalDateTime.now().format(DATE_TIME));
        t("Feedback").add(f);
        return ok("Feedback received.");
    }

    private JsonObject recoverPassword(Map<String, String> p) {
        String email = v(p, "ClientEmail").trim();
        if (email.isEmpty() || first("Clients", c -> c.get("Email").equalsIgnoreCase(email)) == null) {
            return fail(0, "No client has this e-mail.");
        }
        return ok("Recovery e-mail sent.");
    }

    private JsonObject texts(String table) {
        JsonObject o = ok(table + ".");
        o.add(table, arr(t(table), "ValueAr", "ValueEn"));
        return o;
    }

    // ---------------------------------------------------------------------------------------------------
    // Data helpers

    private List<Map<String, String>> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private List<Map<String, String>> copy(String table) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : t(table)) {
            out.add(new LinkedHashMap<>(r));
        }
        return out;
    }

    private List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : t(table)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    private Map<String, String> first(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> rows = where(table, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Map<String, String> byId(String table, String id) {
        return first(table, r -> r.get("ID").equals(id));
    }

    /** The row, or an empty one (its keys then answer ""). */
    private Map<String, String> row(String table, String id) {
        Map<String, String> r = byId(table, id);
        return r == null ? new HashMap<>() : r;
    }

    private Map<String, String> store(Map<String, String> p) {
        return byId("Stores", v(p, "StoreId"));
    }

    private Map<String, String> client(Map<String, String> p) {
        return byId("Clients", v(p, "ClientId"));
    }

    /** The store's items of one kind, ascending by ID. */
    private List<Map<String, String>> items(String storeId, String kind, Predicate<Map<String, String>> test) {
        List<Map<String, String>> out = where("Items",
                i -> i.get("Related_Store_ID").equals(storeId) && i.get("Kind").equals(kind) && test.test(i));
        out.sort(Comparator.comparingInt(i -> num(i.get("ID"))));
        return out;
    }

    /** Rows with ID > LoadFrom (ascending by ID), at most PAGE_SIZE. */
    private static List<Map<String, String>> page(List<Map<String, String>> sorted, String loadFrom) {
        int from = num(loadFrom);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : sorted) {
            if (num(r.get("ID")) > from && out.size() < PAGE_SIZE) {
                out.add(r);
            }
        }
        return out;
    }

    private JsonArray pointsOf(Map<String, String> client) {
        return arr(where("DeliveryPoints", d -> d.get("Related_Client_ID").equals(client.get("ID"))
                && d.get("Deleted").equals("0")), POINT);
    }

    private String nextId(String table) {
        int max = 0;
        for (Map<String, String> r : t(table)) {
            max = Math.max(max, num(r.get("ID")));
        }
        return String.valueOf(max + 1);
    }

    private static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double x) {
        return String.format(Locale.US, "%.2f", x);
    }

    private static String[] concat(String[] keys, String more) {
        String[] out = new String[keys.length + 1];
        System.arraycopy(keys, 0, out, 0, keys.length);
        out[keys.length] = more;
        return out;
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("responseCode", 1);
        o.addProperty("responseMessage", message);
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("responseCode", code);
        o.addProperty("responseMessage", message);
        return o;
    }

    /** The row's keys as JSON strings ("" for a key the row lacks). */
    private static JsonObject obj(Map<String, String> row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, row.getOrDefault(k, ""));
        }
        return o;
    }

    private static JsonArray arr(List<Map<String, String>> rows, String... keys) {
        JsonArray a = new JsonArray();
        for (Map<String, String> r : rows) {
            a.add(obj(r, keys));
        }
        return a;
    }

    /** store-seed.json from the test class path (the build copies it there), else from stubs/store/. */
    private static Map<String, List<Map<String, String>>> loadSeed() {
        try (InputStream in = seed()) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
            Map<String, List<Map<String, String>>> data = new HashMap<>();
            for (Map.Entry<String, JsonElement> table : root.entrySet()) {
                if (!table.getValue().isJsonArray()) {
                    continue; // "_comment"
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (JsonElement e : table.getValue().getAsJsonArray()) {
                    Map<String, String> r = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        r.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
                    }
                    rows.add(r);
                }
                data.put(table.getKey(), rows);
            }
            return data;
        } catch (IOException e) {
            throw new IllegalStateException("store stand-in: cannot read store-seed.json", e);
        }
    }

    private static InputStream seed() throws IOException {
        InputStream in = StoreServer.class.getResourceAsStream("/store-seed.json");
        return in != null ? in : new FileInputStream("stubs/store/store-seed.json");
    }
}
