/*
 * Collects the server endpoints the client calls as static strings. The two base addresses come
 * from the system properties store.host and qr.host, with a built-in default when a property is
 * unset. Every other constant is built by appending a path to URL_HOST. The values ending in "/"
 * are folders, and the rest name PHP scripts.
 */
package com.welbenor.clientapplication.utils;

public class URL_API {

    // ROOT FOR SERVER
    public static String URL_HOST = System.getProperty("store.host", "https://www.grocery-shop.example");
    /**
     * System.getProperty returns the second argument only when no property of that name is set.
     */
    public static String URL_QR_CHART = System.getProperty("qr.host", "https://chart.googleapis.com/chart");

    // CLIENT APIs
    public static String URL_LOGIN = URL_HOST+"/StoreAPIs/Client/Login2.php";
    /**
     * Each of these strings is built once, when the class is initialized. The fields are not
     * final, so assigning a new URL_HOST later leaves them pointing at the old host.
     */
    public static String URL_CLIENT_IMAGE_PATH = URL_HOST+"/StoreAPIs/Client/Clients_Images/";
    /**
     * Folder values end in a slash, so a file name can be appended straight on, as in
     * URL_ITEMS_IMAGE_PATH + name.
     */
    public static String URL_ITEMS_IMAGE_PATH = URL_HOST+"/StoreApis/Items/Items_Images/";
    public static String URL_HIGHLIGHTED = URL_HOST+"/StoreAPIs/Items/HighLightedItems.php";
    public static String URL_MAIN_CATEGORIES = URL_HOST+"/StoreAPIs/Category/MainCategories_ViaStoreId.php";
    public static String URL_CATEGORY_IMAGE_PATH = URL_HOST+"/StoreApis/Category/Category_Images/";
    public static String URL_CATEGORY_BACKGROUND_IMAGE_PATH = URL_HOST+"/StoreApis/Category/Category_Backgrounds/";
    /**
     * The two category background constants differ both in folder name and in the casing of the
     * API root.
     */
    public static String URL_CATEGORY_BACKGROUND_IMAGE_PATH2 = URL_HOST+"/StoreAPIs/Category/Category_Backgrounds2/";
    public static String URL_SPECIAL_OFFERS= URL_HOST+"/StoreAPIs/Items/SpecialOffers.php";
    public static String URL_REGULAR_VIA_MAIN_CATEGORY = URL_HOST+"/StoreAPIs/Items/RegularViaMainCategory.php";
    public static String URL_REGULAR_VIA_SUB_CATEGORY_PREVIEW = URL_HOST+"/StoreAPIs/Items/RegularViaSubCategory_Preview.php";
    public static String URL_SELECTED_REGULAR_ITEM = URL_HOST+"/StoreAPIs/Items/Selected_RegularItem.php";
    public static String URL_REGULAR_VIA_SUB_CATEGORY = URL_HOST+"/StoreAPIs/Items/RegularViaSubCategory.php";
    /**
     * Paths keep their exact case: some use StoreApis and others StoreAPIs, and a server that
     * treats case in paths as significant will see them as different folders.
     */
    public static String URL_DELIVERY_PERIODS = URL_HOST+"/StoreApis/Shared/Delivery_Periods.php";
    public static String URL_SUBMIT_ORDER = URL_HOST+"/StoreApis/Client/SubmitOrder.php";
    public static String URL_SUBMIT_ORDER2 = URL_HOST+"/StoreApis/Client/Request_Submit.php";
    public static String URL_ORDERS = URL_HOST+"/StoreAPIs/Client/Orders.php";
    public static String URL_SERVICE_AREAS = URL_HOST+"/StoreAPIs/Shared/ServiceAreas.php";
    public static String URL_CLIENT_REGISTER = URL_HOST+"/StoreAPIs/Client/Register.php";
    public static String URL_CLIENT_POINTS_AND_GIFTS = URL_HOST+"/StoreAPIs/Client/PointsAndGifts.php";
    public static String URL_CLIENT_ADD_DELIVERY_POINT = URL_HOST+"/StoreAPIs/Client/Add_Delivery_Point.php";
    public static String URL_CLIENT_DELIVERY_POINTS = URL_HOST+"/StoreAPIs/Client/DeliveryPoints.php";
    public static String URL_CLIENT_ORDER_DETAILS = URL_HOST+"/StoreAPIs/Client/OrderDetails.php";
    public static String URL_DRIVER_IMAGE_PATH = URL_HOST+"/StoreAPIs/Driver/Drivers_Images/";
    public static String URL_CLIENT_PROFILE = URL_HOST+"/StoreAPIs/Client/Profile.php";
    public static String URL_GLOBAL_SEARCH = URL_HOST+"/StoreAPIs/Search/GlobalSearch.php";
    public static String URL_PROFILE_EDIT = URL_HOST+"/StoreAPIs/Client/Profile_Edit.php";
    public static String URL_SEND_FEEDBACK = URL_HOST+"/StoreAPIs/Client/SendFeedback.php";
    public static String URL_CHECK_ACCOUNT = URL_HOST+"/StoreAPIs/Client/CheckUserAccount.php";
    public static String URL_FORGET_PASSWORD = URL_HOST+"/StoreAPIs/Client/RecoverPassword_Email.php";
    public static String URL_CHANGE_LANGUAGE = URL_HOST+"/StoreAPIs/Client/ChangeAppLanguage.php";
    public static String URL_EDIT_DELIVERY_POINTS = URL_HOST+"/StoreAPIs/Client/Edit_Delivery_Point.php";
    public static String URL_CHANGE_SERVICE_AREA = URL_HOST+"/StoreAPIs/Client/ChangeServiceArea.php";
    public static String URL_MAIN_PAGE = URL_HOST+"/StoreApis/Client/MainPage.php";
    public static String URL_PRIVACYPOLICY = URL_HOST+"/StoreApis/PrivacyPolicy/PrivacyPolicy.php";
    public static String URL_TERMS_AND_CONDITIONS = URL_HOST+"/StoreApis/Terms_Conditions/Terms_Conditions.php";
}
