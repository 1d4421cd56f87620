/*
 * Holds the app-wide string keys, base URLs, OAuth parameter names and numeric codes that other
 * classes read by name, plus a set of non-final static fields that act as shared mutable state.
 * Most final key strings equal their own field name, so code that writes a value under a constant
 * and reads it back under the same constant agrees by construction. The non-final fields can be
 * reassigned from anywhere, and every reader sees the latest assignment for the life of the
 * process.
 */
package tech.velnozo.boontech.Helper;

import java.util.ArrayList;

public class Constant {
    public static final String USER_NAME = "USER_NAME";    // current user login success data id name list
    public static final String HOURLYRATE = "HOURLYRATE";
    public static final String COUNTRY_ID = "COUNTRY_ID";
    public static final String FNAME = "FNAME";
    public static final String LNAME = "LNAME";
    public static final String SKILL_NAME = "SKILL_NAME";
    public static final String SKILL_STAT = "SKILL_STAT";
    public static final String SKILL_LIST = "SKILL_LIST";
    /**
     * Unlike its neighbours this key is not final, so an assignment elsewhere changes the key
     * every later reader uses; the same holds for PROJECT_MASTER_ID, PROJECT_NAME, FREELANCER_NAME
     * and the other non-final names below.
     */
    public static String SUB_SKILL_LIST = "SUB_SKILL_LIST";
    public static final String POSITION = "POSITION";
    public static final String PROFILE_PICTURE = "PROFILE_PICTURE";
    public static final String BASIC_SUMMERY = "BASIC_SUMMERY";

    // My Services
    public static final String PROJECT_ID = "PROJECT_ID";
    public static String PROJECT_MASTER_ID = "PROJECT_MASTER_ID";
    public static String BUDGET_ID = "";
    public static final String BID_ID = "BID_ID";
    public static final String BID_STATUS = "BID_STATUS";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String EMPLOYER_ID = "EMPLOYER_ID";
    public static final String CATEGORY = "CATEGORY";
    public static final String POST_DATE = "POST_DATE";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static String PROJECT_NAME = "PROJECT_NAME";
    public static final String PROJECT_IS_URGENT = "PROJECT_IS_URGENT";
    public static final String PROJECT_IS_FEATURE = "PROJECT_IS_FEATURE";
    public static final String PROJECT_IS_SEALED = "PROJECT_IS_SEALED";
    public static final String PROJECT_NO_BID = "PROJECT_NO_BID";
    public static final String PROJECT_RANGE_FROM = "PROJECT_RANGE_FROM";
    public static final String PROJECT_RANGE_TO = "PROJECT_RANGE_TO";
    public static String FREELANCER_NAME = "FREELANCER_NAME";
    public static String FREELANCER_ID = "FREELANCER_ID";
    public static final String FREELANCER_PICTURE = "FREELANCER_PICTURE";
    public static final String PROJECT_DESC = "PROJECT_DESC";
    public static String BID_AMOUNT = "BID_AMOUNT";
    public static final String BID_PROPOSAL = "BID_PROPOSAL";
    public static final String EMP_AVG_REVIEW = "EMP_AVG_REVIEW";
    public static final String BID_ATTACHMENT_FILE = "BID_ATTACHMENT_FILE";
    public static final String BID_ATTACHMENT_NAME = "BID_ATTACHMENT_NAME";
    public static final String BID_DOC_URL = "https://app.example/bid_attachment/";
    public static final String PROJECT_DOC_URL = "https://app.example/project_document/";
    public static final String BID_TIME = "BID_TIME";
    public static final String BID_PROPOSAL_ID = "BID_PROPOSAL_ID";
    public static final String FREELANCER_RATING = "FREELANCER_RATING";
    public static final String ESCROW_ID = "ESCROW_ID";
    public static final String TRANS_ID = "TRANS_ID";
    public static final String ESCROW_STATUS = "ESCROW_STATUS";
    public static final String ESCROW_DESC = "ESCROW_DESC";
    public static final String PRO_PIC = "PRO_PIC";
    public static final String PURPOSE = "PURPOSE";
    public static final String AMOUNT = "AMOUNT";
    public static String PRO_NAME = "";
    public static final String CAT_IMG_URL = "https://app.example/category_images/thumb/";
    public static String CAT = "";
    public static String DAY_LEFT = "DAY_LEFT";
    public static String WITH_AMOUNT = "WITH_AMOUNT";
    public static String WITH_STATUS = "WITH_STATUS";
    public static String WITH_DATE = "WITH_DATE";
    public static final String MESSAGE_TEXT = "MESSAGE_TEXT";
    public static final String MESSAGES_DOC_URL = "https://app.example/message_docs/";
    public static final String RVW_TXT = "RVW_TXT";
    public static String RVW_RATE = "RVW_RATE";
    public static final String PROFILE_IMG = "PROFILE_IMG";
    public static final String IMAGE_NAME = "IMAGE_NAME";
    public static String PRO_IMG = "";

    /**
     * Under OAuth 2.0 the redirect_uri sent with the authorization request must match the one sent
     * when the code is exchanged at ACCESS_TOKEN_URL, so this single value should serve both
     * requests.
     */
    public static final String REDIRECT_URI = "https://redirect.example/LinkedinAndroid";
    /*CHECKSTYLE:OFF*/
    public static final String AUTHORIZATION_URL = "https://www.linkedin.com/oauth/v2/authorization";
    public static final String ACCESS_TOKEN_URL = "https://www.linkedin.com/oauth/v2/accessToken";
    /*CHECKSTYLE:ON*/
    public static final String SECRET_KEY_PARAM = "client_secret";
    public static final String RESPONSE_TYPE_PARAM = "response_type";
    public static final String GRANT_TYPE_PARAM = "grant_type";
    public static final String GRANT_TYPE = "authorization_code";
    public static final String RESPONSE_TYPE_VALUE = "code";
    public static final String CLIENT_ID_PARAM = "client_id";
    public static final String STATE_PARAM = "state";
    public static final String REDIRECT_URI_PARAM = "redirect_uri";
    /**
     * These separators let query strings be built by concatenation. For example, AUTHORIZATION_URL
     * + QUESTION_MARK + RESPONSE_TYPE_PARAM + EQUALS + RESPONSE_TYPE_VALUE gives
     * .../authorization?response_type=code.
     */
    public static final String QUESTION_MARK = "?";
    public static final String AMPERSAND = "&";
    public static final String EQUALS = "=";
    /**
     * An unguessable value made anew each run. This will be used for avoid CSRF attacks.
     **/
    public static final String STATE = new java.math.BigInteger(130, new java.security.SecureRandom()).toString(32);
    //These are constants used for build the urls
    /*CHECKSTYLE:OFF*/
    public final static String OAUTH_ACCESS_TOKEN_PARAM = "oauth2_access_token";
    /**
     * The selector after ~: names the four profile fields to return; email-address pairs with the
     * r_emailaddress permission listed in SCOPE.
     */
    public final static String PROFILE_URL = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,email-address)";
    /**
     * Unlike the *_PARAM names, this holds both key and value, with %20 as the URL-encoded space
     * between the two permissions, so it can be appended to a query as is.
     */
    public static final String SCOPE = "scope=r_basicprofile%20r_emailaddress";
    /////////////////
    public static final int LIMIT = 10;
    public final static String REGISTRATION_COMPLETE = "registrationComplete";
    public final static String PUSH_NOTIFICATION = "pushNotification";
    public static final int MY_PERMISSIONS_STORAGE = 2;
    public static final int PICK_IMAGE_REQUEST = 3;
    public final static String TOPIC_GLOBAL = "global";

    public static final String SHARED_PREF = "ah_firebase";
    /**
     * SKILL_ID, SKILL_NAME and STATUS equal the literal keys SpinnerDialog reads from each item
     * map, so changing one of these values without changing that literal breaks its lookup.
     */
    public static final String SKILL_ID = "SKILL_ID";

    public static String BUDGET_LIST = "";
    public static String PRO_CAT_ID = "";

    public static String BUDGET_RANGE_ID = "";
    public static String NOTE = "NOTE";

    public static String BUDGET_RANGE_TO = "";
    public static final String PORTFOLIO_IMG = "https://app.example/portfolio/";
    public static final String PROFILE_PIC_URL = "https://app.example/profile_image/";
    public static final String CURRENCY = "$";
    /**
     * The hourly bounds are strings while PROJECT_FROM_PRICE and PROJECT_TO_PRICE are doubles, so
     * a numeric comparison on these needs parsing first. Both pairs are non-final and hold 0 to
     * 1000 and 0 to 10000 until reassigned.
     */
    public static String HOURLY_FROM_PRICE = "0";
    public static String HOURLY_TO = "1000";
    public static final String API_KEY = "YOUR_LINKEDIN_API_KEY";
    public static final String SECRET_KEY = "YOUR_LINKEDIN_SECRET_KEY";

    public static String IS_SORT = "IS_SORT";

    // Notification
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public static final String NOTIFICATION_REF = "NOTIFICATION_REF";

    /**
     * These search defaults (0 to 10000, category ids 0, search type any) persist for every reader
     * until some code resets them. A filter changed in one place therefore stays applied
     * everywhere.
     */
    public static double PROJECT_FROM_PRICE = 0;
    public static double PROJECT_TO_PRICE = 10000;
    public static int PROJECT_SUB_CATEGORY_ID = 0;
    public static int PROJECT_CATEGORY_ID = 0;
    public static String PROJECT_SEARCH_STRING = "";
    public static String PROJECT_SEARCH_TYPE = "any";

    /**
     * The skill list starts as an empty list, but SELECTED_USER_SERVICE_TYPE on the next line has
     * no initializer and stays null until assigned, so readers must check it.
     * SERVICE_STATUS_FILTER defaults to 0.
     */
    public static ArrayList<String> PROJECT_SEARCH_SKILL = new ArrayList<>();
    public static ArrayList<Integer> SELECTED_USER_SERVICE_TYPE;
    public static int SERVICE_STATUS_FILTER;
    public static String PROJECT_CATEGORY_NAME = "";

    public static final String DATE = "DATE";
    public static String DESC = "";
    public static String ONLINE_TYPE = "";

    // MESSAGE
    public static final String MESSAGE_DATE = "MESSAGE_DATE";

    public static final String FROM = "FROM";

    public static final String FROM_USER_ID = "FROM_USER_ID";

    public static final String TO_USER_ID = "TO_USER_ID";

    public static final String TYPE = "TYPE";

    public static final String IS_OWN = "IS_OWN";

    public static final String ORIGINAL_NAME = "ORIGINAL_NAME";

    public static final String FILE_NAME = "FILE_NAME";

    public static final String FILE_NAME_ORIG = "FILE_NAME_ORIG";
    public static final String PROJECT_STATUS = "PROJECT_STATUS";
    public static String PORTFOLIO = "PORTFOLIO";
    public static final String PROJECT_POST_DATE = "PROJECT_POST_DATE";
    public static final String PORTFOLIO_ID = "PORTFOLIO_ID";
    public static final String CLARIFICATION = "CLARIFICATION";
    public static String PROJECT = "PROJECT";
    public static final String PROJECT_EXP_DATE = "PROJECT_EXP_DATE";
    /**
     * HIRE through SEAL are mutable static strings rather than keys: whatever one caller assigns
     * is what every later reader gets, so their contents depend on the order of assignments.
     */
    public static String HIRE = "";
    public static String SUB_CAT = "";
    public static String OTHER = "";
    public static String UPL = "";
    public static String URG = "";
    public static String COM = "";
    public static String BUDGET_RANGE_FROM = "";
    public static String BUDGET_TYPE = "";
    public static String FEAT = "";
    public static String SEAL = "";
    public static String REVIEW = "REVIEW";
    public static final String STATUS = "STATUS";
}
