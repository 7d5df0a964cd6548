package com.aldato.dududiary.network;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.okhttp.OkHttpClient;
import com.aldato.dududiary.R;
import com.aldato.dududiary.app.settings.DDSettings;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDComment;
import com.aldato.dududiary.models.DDCreateUser;
import com.aldato.dududiary.models.DDDuduAvatar;
import com.aldato.dududiary.models.DDFieldNamingStratgy;
import com.aldato.dududiary.models.DDMonthlyNote;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDNotification;
import com.aldato.dududiary.models.DDPhoto;
import com.aldato.dududiary.models.DDPhotoTag;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDSchool;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDVideo;
import com.aldato.dududiary.models.DDVisibility;
import com.aldato.dududiary.models.DateDeserializer;
import com.aldato.dududiary.network.models.DDChildrens;
import com.aldato.dududiary.network.models.DDClassRecords;
import com.aldato.dududiary.network.models.DDDuduNotifications;
import com.aldato.dududiary.network.models.DDPointCategories;
import com.aldato.dududiary.network.models.DDPosts;
import com.aldato.dududiary.network.models.DDRequestMonthlyNote;
import com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper;
import com.aldato.dududiary.network.models.DDStudents;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.provider.dao.DDPostJobMention;
import com.aldato.dududiary.provider.dao.DDPostJobPhoto;
import com.aldato.dududiary.provider.dao.DDPostJobPrivate;
import com.aldato.dududiary.services.ProgressListener;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ImageUtils.ImageFileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Every member is static, so the class is used without instances. It holds process-wide state: the
 * cached token header, the Gson instance, the Retrofit adapter and service, and one UploadManager
 * shared by all uploads.
 */
public class DDApiClient {

    /**
     * Matches the -1 that getResponseErrorCode() returns when a response has no errors key.
     */
    public static final int NO_ERROR = -1;
    /**
     * Server error codes as read from errors[0].code. Some values are shared: INVALID_PASSWORD and
     * the private PASSWORD_TOO_SHORT are both 34, and the school and class "same exists" codes are
     * both 21, so a switch on the number alone cannot tell them apart.
     */
    public static final int ERROR_BAD_REQUEST_EMAIL_OCCUPIED = 33;
    public static final int ERROR_BAD_REQUEST_INVALID_PASSWORD = 34;
    public static final int ERROR_BAD_REQUEST_PHONE_NUMBER_OCCUPIED = 36;
    public static final int ERROR_BAD_REQUEST_TOKEN_REQUEST_TOO_FREQUENTLY = 39;
    public static final int ERROR_CATEGORY_WITH_SAME_EXISTS = 25;
    public static final int ERROR_SCHOOL_WITH_SAME_EXISTS = 21;
    public static final int ERROR_CLASS_WITH_SAME_EXISTS = 21;
    private static final int ERROR_BAD_REQUEST_PASSWORD_TOO_SHORT = 34;
    private static final int ERROR_BAD_REQUEST_PASSWORD_INCONSISTENT = 35;
    private static final int ERROR_BAD_REQUEST_TOKEN_EXPIRED = 37;
    private static final int ERROR_BAD_REQUEST_TOKEN_INCORRECT = 38;
    private static final int ERROR_BAD_REQUEST_RAPRENTSHIP_EXISTS = 26;
    private static final int ERROR_USER_NOT_FOUND = 61;
    /**
     * Not a server code. getErrorMessageFromResult() uses it when it gets no JSON at all, which
     * maps to the generic unknown-error string.
     */
    private static final int ERROR_UNKNOWN = Integer.MIN_VALUE;
    private static final int COMPRESS_QUANLITY = 90;
    private static final Boolean DEBUG = false;
    /**
     * Keys of the server's error envelope, which has the form {errors: [{code, message}], status}.
     */
    private static final String KEY_SERVER_STATUS = "status";
    private static final String KEY_SERVER_ERRORS = "errors";
    private static final String KEY_SERVER_ERROR_CODE = "code";
    private static final String KEY_SERVER_ERROR_MESSAGE = "message";
    /**
     * The only HTTP status value with its own message in getErrorMessageFromStatus(); any other
     * status falls through to the generic format string.
     */
    private static final int ERROR_SERVER_STATUS_INTERNAL_SERVER_ERROR = 500;
    // API Root URL
    private static final String DD_API_HOST = "https://www.diary-api.example";
    /**
     * isTestingEnvironment() compares DD_API_HOST against this value, but every request URL is
     * built from DD_API_HOST only.
     */
    private static final String DD_API_PROD_HOST = "https://www.diary-api.example";
    /**
     * Joined after the host by apiPath(). It ends in a slash, so relative paths such as "teachers"
     * are appended directly.
     */
    private static final String DD_API_PATH = "/api/v1/";
    // CDN baseurl for photo
    private static final String QINIU_CDN_HOST = "http://photos-cdn.example/";
    private static final String TAG = "DDApiClient";
    /**
     * Built once by getRestService() and then reused for the life of the process.
     */
    private static DDRestService sRestService;
    private static RestAdapter sRestAdapter;
    // Singleton for api Gson
    private static Gson sGson;
    /**
     * A single upload manager used for every photo, video and thumbnail put in this class.
     */
    private static UploadManager sUploadManager = new UploadManager();
    private static final int MAX_PHOTO_SIZE = 1600;


    /**
     * True when the request host constant differs from the production constant. It compares two
     * constants, so its result changes only when DD_API_HOST is edited.
     */
    public static boolean isTestingEnvironment() {
        return !(DD_API_HOST.equals(DD_API_PROD_HOST));
    }

    /**
     * Sign up a teacher
     *
     * @param context      Context is need for Ion
     * @param school_id    School id
     * @param teachers     Teachers of the school
     * @param user         New user info
     * @param signup_token Register token from server (get token  by mobile phone)
     * @return Future completed with the HTTP status code of the request.
     */
    public static Future<Integer> singupByTeacher(Context context, Integer school_id, final ArrayList<DDTeacher> teachers, final DDCreateUser user, final String signup_token) {

        // The returned future resolves to the HTTP status code of any response the server sends,
        // 201 or not. It fails only when Ion reports an exception, such as a network or parse
        // error, so callers must inspect the code to detect a rejected signup.
        final SimpleFuture<Integer> responseFuture = new SimpleFuture<Integer>();

        // The fields go out as multipart parts with teacher[...] names, while signup_token is sent
        // at the top level.
        Builders.Any.M postBuilder = Ion.with(context).load(apiPath("teachers"))
                .setMultipartParameter("teacher[email]", user.email)
                .setMultipartParameter("teacher[mobile_phone]", user.mobile_phone)
                .setMultipartParameter("teacher[password]", user.password)
                .setMultipartParameter("teacher[first_name]", user.first_name)
                .setMultipartParameter("teacher[last_name]", user.last_name)
                .setMultipartParameter("teacher[full_name]", user.full_name)
                .setMultipartParameter("signup_token", signup_token);
        // The avatar is optional; without it the request carries only the text parts.
        if (user.avatar != null) {
            postBuilder.setMultipartFile("teacher[avatar]", "image/jpg", user.avatar);
        }
        postBuilder.asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
            @Override
            public void onCompleted(Exception e, Response<JsonObject> result) {
                if (e != null) {
                    responseFuture.setComplete(e);
                } else {
                    // Both branches below complete with the same code, so a 4xx or 5xx reply
                    // reaches the caller as a normal result rather than as an exception.
                    HeadersResponse r = result.getHeaders();
                    int statusCode = r.code();
                    if (statusCode != 201) {
                        responseFuture.setComplete(statusCode);
                    } else {
                        responseFuture.setComplete(statusCode);
                    }
                }
            }
        });
        return responseFuture;
    }

    /**
     * Parent signup with the same contract as singupByTeacher(): the future holds whatever status
     * code arrives and fails only on an exception. Here the fields use top-level names without a
     * teacher[...] prefix, and the token comes from user.signup_token.
     */
    public static Future<Integer> singupByParents(Context context, final DDCreateUser user) {
        final SimpleFuture<Integer> responseFuture = new SimpleFuture<Integer>();
        Builders.Any.M postBuilder;
        // The two builders differ only in the leading avatar part.
        if (user.avatar == null) {
            postBuilder = Ion.with(context).load(apiPath("parents"))
                    .setMultipartParameter("first_name", user.first_name)
                    .setMultipartParameter("last_name", user.last_name)
                    .setMultipartParameter("full_name", user.full_name)
                    .setMultipartParameter("email", user.email)
                    .setMultipartParameter("mobile_phone", user.mobile_phone)
                    .setMultipartParameter("password", user.password)
                    .setMultipartParameter("signup_token", user.signup_token);
            postBuilder.asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    if (e != null) {
                        responseFuture.setComplete(e);
                    } else {
                        HeadersResponse r = result.getHeaders();
                        int statusCode = r.code();
                        if (statusCode != 201) {
                            responseFuture.setComplete(statusCode);
                        } else {
                            responseFuture.setComplete(statusCode);
                        }
                    }
                }
            });
        } else {
            postBuilder = Ion.with(context).load(apiPath("parents"))
                    .setMultipartFile("avatar", "image/jpg", user.avatar)
                    .setMultipartParameter("first_name", user.first_name)
                    .setMultipartParameter("last_name", user.last_name)
                    .setMultipartParameter("full_name", user.full_name)
                    .setMultipartParameter("email", user.email)
                    .setMultipartParameter("mobile_phone", user.mobile_phone)
                    .setMultipartParameter("password", user.password)
                    .setMultipartParameter("signup_token", user.signup_token);
            postBuilder.asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    if (e != null) {
                        responseFuture.setComplete(e);
                    } else {
                        HeadersResponse r = result.getHeaders();
                        int statusCode = r.code();
                        if (statusCode != 201) {
                            responseFuture.setComplete(statusCode);
                        } else {
                            responseFuture.setComplete(statusCode);
                        }
                    }
                }
            });
        }

        return responseFuture;
    }

    /**
     * Teacher signup variant that sends security_code in place of signup_token and uses username
     * as teacher[full_name] instead of user.full_name. The future carries the status code as in
     * singupByTeacher().
     */
    public static Future<Integer> signupByTeacherWithNewAPI(Context context, Integer school_id, final ArrayList<DDTeacher> teachers, final DDCreateUser user, final String security_code, final String username) {

        final SimpleFuture<Integer> responseFuture = new SimpleFuture<Integer>();

        Builders.Any.M postBuilder;
        if (user.avatar == null) {
            postBuilder = Ion.with(context).load(apiPath("teachers"))
                    .setMultipartParameter("teacher[email]", user.email)
                    .setMultipartParameter("teacher[mobile_phone]", user.mobile_phone)
                    .setMultipartParameter("teacher[password]", user.password)
                    .setMultipartParameter("teacher[first_name]", user.first_name)
                    .setMultipartParameter("teacher[last_name]", user.last_name)
                    .setMultipartParameter("teacher[full_name]", username)
                    .setMultipartParameter("security_code", security_code);
            postBuilder.asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    if (e != null) {
                        responseFuture.setComplete(e);
                    } else {
                        HeadersResponse r = result.getHeaders();
                        int statusCode = r.code();
                        if (statusCode != 201) {
                            responseFuture.setComplete(statusCode);
                        } else {
                            responseFuture.setComplete(statusCode);
                        }
                    }
                }
            });
        } else {
            postBuilder = Ion.with(context).load(apiPath("teachers"))
                    .setMultipartFile("teacher[avatar]", "image/jpg", user.avatar)
                    .setMultipartParameter("teacher[email]", user.email)
                    .setMultipartParameter("teacher[mobile_phone]", user.mobile_phone)
                    .setMultipartParameter("teacher[password]", user.password)
                    .setMultipartParameter("teacher[first_name]", user.first_name)
                    .setMultipartParameter("teacher[last_name]", user.last_name)
                    .setMultipartParameter("teacher[full_name]", username)
                    .setMultipartParameter("security_code", security_code);
            postBuilder.asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    if (e != null) {
                        responseFuture.setComplete(e);
                    } else {
                        HeadersResponse r = result.getHeaders();
                        int statusCode = r.code();
                        if (statusCode != 201) {
                            responseFuture.setComplete(statusCode);
                        } else {
                            responseFuture.setComplete(statusCode);
                        }
                    }
                }
            });
        }

        return responseFuture;
    }

    /**
     * Parent counterpart of signupByTeacherWithNewAPI(). It uses top-level field names, sends
     * username as full_name and sends security_code as the verification field.
     */
    public static Future<Integer> signupByParentsWithNewAPI(Context context, final DDCreateUser user, final String security_code, final String username) {
        final SimpleFuture<Integer> responseFuture = new SimpleFuture<Integer>();
        Builders.Any.M postBuilder;
        if (user.avatar == null) {
            postBuilder = Ion.with(context).load(apiPath("parents"))
                    .setMultipartParameter("first_name", user.first_name)
                    .setMultipartParameter("last_name", user.last_name)
                    .setMultipartParameter("full_name", username)
                    .setMultipartParameter("email", user.email)
                    .setMultipartParameter("mobile_phone", user.mobile_phone)
                    .setMultipartParameter("password", user.password)
                    .setMultipartParameter("security_code", security_code);
            postBuilder.asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    if (e != null) {
                        responseFuture.setComplete(e);
                    } else {
                        HeadersResponse r = result.getHeaders();
                        int statusCode = r.code();
                        if (statusCode != 201) {
                            responseFuture.setComplete(statusCode);
                        } else {
                            responseFuture.setComplete(statusCode);
                        }
                    }
                }
            });
        } else {
            postBuilder = Ion.with(context).load(apiPath("parents"))
                    .setMultipartFile("avatar", "image/jpg", user.avatar)
                    .setMultipartParameter("first_name", user.first_name)
                    .setMultipartParameter("last_name", user.last_name)
                    .setMultipartParameter("full_name", username)
                    .setMultipartParameter("email", user.email)
                    .setMultipartParameter("mobile_phone", user.mobile_phone)
                    .setMultipartParameter("password", user.password)
                    .setMultipartParameter("security_code", security_code);
            postBuilder.asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> result) {
                    if (e != null) {
                        responseFuture.setComplete(e);
                    } else {
                        HeadersResponse r = result.getHeaders();
                        int statusCode = r.code();
                        if (statusCode != 201) {
                            responseFuture.setComplete(statusCode);
                        } else {
                            responseFuture.setComplete(statusCode);
                        }
                    }
                }
            });
        }

        return responseFuture;
    }

    /**
     * Sends a PATCH to classes/<id> with the JSON body {name, grade}. The future carries the
     * parsed body only, not the status code.
     */
    public static Future<JsonObject> updateClassInfo(Context c, int classId, String className, int grade) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("name", className);
        jsonCate.addProperty("grade", grade);
        Future<JsonObject> response = Ion.with(c).load("PATCH", apiPath("classes/%d", classId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject();
        return response;
    }

    /**
     * POSTs {name, city_name} to schools with the token header and returns the parsed reply body.
     */
    public static Future<JsonObject> createSchool(Context c, String name, String city_name) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("name", name);
        jsonCate.addProperty("city_name", city_name);
        Future<JsonObject> response = Ion.with(c).load("POST", apiPath("schools"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject();
        return response;
    }

    /**
     * class_id is added only when it is positive, so passing 0 or a negative id joins by
     * class_code alone. withResponse() lets the caller read the HTTP status as well as the body.
     */
    public static Future<Response<JsonObject>> joinClass(Context c, String class_code, int class_id) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("class_code", class_code);
        if (class_id > 0)
            jsonCate.addProperty("class_id", class_id);
        Future<Response<JsonObject>> response = Ion.with(c).load("POST", apiPath("teachers/join_class"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject()
                .withResponse();
        return response;
    }

    /**
     * GETs schools/<id>/classes with the cached token header.
     */
    public static Future<JsonObject> getClassBySchool(Context c, int schoolId) {
        return Ion.with(c).load("GET", apiPath("schools/%d/classes", schoolId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .asJsonObject();
    }

    /**
     * The cached Authorization header value and the raw token it was built from. login() clears
     * both, and getAuthorizationHeader() rebuilds them lazily.
     */
    static private String sTokenAuthHeader;
    static private String sToken;

    /**
     * Exchanges a user name and password for an API token through HTTP Basic auth. On 200 with a
     * non-empty token field, it saves the token and the credentials in DDSettings and completes
     * with 200. On 200 without a token, the future fails with an exception. Any other status
     * completes normally with that status.
     */
    public static Future<Integer> login(final Context context, final String userName, final String password) {
        // Reset previous state upon login
        sToken = null;
        // Clearing the cache first means the next getAuthorizationHeader() call reads whatever
        // token DDSettings then holds, which after a successful login is the new one.
        sTokenAuthHeader = null;
        final SimpleFuture<Integer> responseFuture = new SimpleFuture<Integer>();
        // NO_WRAP keeps the Base64 text on one line; the default flags append a line break that
        // does not belong in a header value. For example, "ann:pw" encodes to "YW5uOnB3", giving
        // the header "Basic YW5uOnB3".
        Ion.with(context)
                .load(apiPath("auth/token"))
                .addHeader("Authorization",
                        "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(), Base64.NO_WRAP))
                .asJsonObject()
                .withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
                    @Override
                    public void onCompleted(Exception e, Response<JsonObject> result) {
                        if (e != null) {
                            responseFuture.setComplete(e);
                        } else {
                            HeadersResponse r = result.getHeaders();
                            int statusCode = r.code();
                            if (statusCode == 200) {
                                JsonObject data = null;
                                String token = null;
                                if (result != null) {
                                    data = result.getResult();
                                    // A missing token key leaves token null, which
                                    // TextUtils.isEmpty() treats the same as an empty string, so
                                    // both cases fail the login.
                                    if (data != null && data.has("token")) {
                                        JsonElement tokenEle = data.get("token");
                                        token = tokenEle.getAsString();
                                    }
                                }

                                if (TextUtils.isEmpty(token)) {
                                    responseFuture.setComplete(new Exception("Failed to login"));
                                } else {
                                    // The token is saved before the future completes. Callers
                                    // reacting to completion then reach getAuthorizationHeader(),
                                    // which reads the token from DDSettings.
                                    DDSettings.saveApiToken(context, token);
                                    DDSettings.saveUsernameAndPassword(context, userName, password);
                                    responseFuture.setComplete(statusCode);
                                }
                            } else {
                                // A non-200 reply is not an error for this future: for example, a
                                // 401 response completes with 401.
                                responseFuture.setComplete(statusCode);
                            }
                        }
                    }
                });
        return responseFuture;
    }

    static public String apiHost() {
        return DD_API_HOST;
    }

    /**
     * Plain concatenation, so apiPath("teachers") gives DD_API_HOST + "/api/v1/teachers". A path
     * that starts with a slash would produce a double slash.
     */
    static public String apiPath(String path) {
        String url = apiHost() + DD_API_PATH + path;
        return url;
    }

    // Format api path with arguments using String.format
    static public String apiPath(String format, Object... args) {
        // Formats first, then concatenates: apiPath("classes/%d/posts", 7) yields the host
        // followed by /api/v1/classes/7/posts.
        return apiPath(String.format(format, args));
    }

    /**
     * Generate api specific Gson to work with our JSON API.
     * Gson based definition are used to parse the json data.
     *
     * @return The shared Gson instance
     */
    static public Gson getApiGson() {
        // Created on first use. The Ion parsing helpers here and the Retrofit GsonConverter share
        // this one instance, so date and field-name handling is the same on both paths.
        if (sGson == null) {
            sGson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .setFieldNamingStrategy(new DDFieldNamingStratgy())
                    .create();
        }
        return sGson;
    }

    /**
     * Generic function put in api client for convenience. It is used to generate a list of object from server JSON response.
     * We use Gson to do the conversion for us
     *
     * @param <T>       Model that is represented by the json
     * @param jsonArray The JsonArray in the response
     * @param tc        Class for the object in the ArrayList
     * @return Return Arraylist of type T
     */
    static public <T> ArrayList<T> getArrayListFromJsonArray(JsonArray jsonArray, Class<T> tc) {

        return getArrayListFromJsonElement(jsonArray, tc);
    }

    /**
     * Generic function put in api client for convenience. It is used to generate a list of object from server JSON response.
     * We use Gson to do the conversion for us
     * This function will operate on the sub keys of json object.
     *
     * @param <T>  Model that is represented by the json
     * @param json The entire json response
     * @param key  The key that should used to retrieve array content.
     * @param tc   Class
     * @return Return ArrayList of type T
     */
    static public <T> ArrayList<T> getArrayListFromJson(JsonObject json, String key, Class<T> tc) {

        // json.get(key) is null when the key is absent, and Gson then returns null rather than an
        // empty list.
        return getArrayListFromJsonElement(json.get(key), tc);
    }

    /**
     * Generic function put in api client for convenience. It is used to generate a list of object from server JSON response.
     * This is meta function used by both JsonObject and JsonArray to operate.
     *
     * @param jsonElement JsonElement, typically what represents the array
     * @param tc          Class
     * @param <T>         Generic type that will be manifested in the list of objects
     * @return An ArrayList<T> representing the element passed as JSON array.
     */
    static private <T> ArrayList<T> getArrayListFromJsonElement(JsonElement jsonElement, Class<T> tc) {
        // A Class object alone cannot carry a list's element type, so ArrayListType describes
        // ArrayList<tc> for Gson.
        Gson gson = getApiGson();
        ArrayList<T> items = gson.fromJson(jsonElement, new ArrayListType(tc));

        return items;
    }

    /**
     * Generic function put in api client for convenience. It is used to generate a list of object from server JSON response.
     * We use Gson to do the conversion for us
     * This function will operate on the sub keys of json object.
     *
     * @param json The entire json response
     * @param key  The key that should used to retrieve array content.
     * @param tt   Type token
     * @return Return ArrayList of type T
     */
    static public <T> ArrayList<T> getArrayListFromJson(JsonObject json, String key, TypeToken<T> tt) {
        // Only the raw class of the token is used, so type arguments inside T are lost. A
        // TypeToken<List<DDStudent>> therefore yields an ArrayList of raw Lists whose items Gson
        // parses as untyped maps.
        Type collectionType = new ArrayListType(tt.getRawType());
        Gson gson = getApiGson();

        ArrayList<T> items = gson.fromJson(json.get(key), collectionType);
        return items;
    }

    /**
     * Picks the message source in this order: the first entry of a non-empty errors array, then
     * the numeric status field, then null. For example, {"errors":[{"code":37}]} gives the
     * token-expired string, {"status":500} gives the internal-error string formatted with 500, and
     * {} gives null.
     */
    static public String getErrorMessageFromResult(Context c, JsonObject json) {
        String errorMessage = null;
        if (json == null) {
            errorMessage = getErrorMessageFromCode(c, ERROR_UNKNOWN);
        } else {
            // The cast expects errors, when present, to be a JSON array whose first entry has an
            // integer code.
            JsonArray errors = (JsonArray) json.get("errors");
            if (errors != null && errors.size() > 0) {
                int code = ((JsonObject) errors.get(0)).get("code").getAsInt();
                errorMessage = getErrorMessageFromCode(c, code);
            } else if (json.has(KEY_SERVER_STATUS)) {
                int status = json.get(KEY_SERVER_STATUS).getAsInt();
                errorMessage = getErrorMessageFromStatus(c, status);
            }
        }
        return errorMessage;
    }

    /**
     * Without a Context the string resources cannot be loaded, so null is returned.
     */
    private static String getErrorMessageFromStatus(Context c, int status) {
        String errorMessage = null;
        if (c == null) {
            return errorMessage;
        }
        switch (status) {
            case ERROR_SERVER_STATUS_INTERNAL_SERVER_ERROR:
                errorMessage = c.getResources().getString(R.string.server_status_internal_error, status);
                break;
            default:
                errorMessage = c.getResources().getString(R.string.server_status_unknown_error, status);
                break;
        }
        return errorMessage;
    }

    /**
     * Returns the first error code, or -1 (NO_ERROR) when the response has no errors key. response
     * must be non-null, and an errors array that is present must hold at least one entry.
     */
    public static int getResponseErrorCode(JsonObject response) {
        int errno = -1;
        JsonArray errors = (JsonArray) response.get("errors");
        if (errors != null) {
            errno = ((JsonObject) errors.get(0)).get("code").getAsInt();

        }
        return errno;
    }

    /**
     * Maps a server code to a localized string. Codes without a case use a format string that
     * embeds the number, so 61 yields the unknown-code text containing 61. Because
     * INVALID_PASSWORD and PASSWORD_TOO_SHORT are both 34, code 34 shows the too-short message.
     */
    private static String getErrorMessageFromCode(Context c, int code) {
        String errorMessage = null;

        if (c == null) {
            return errorMessage;
        }
        switch (code) {
            case ERROR_BAD_REQUEST_PASSWORD_TOO_SHORT:
                errorMessage = c.getResources().getString(R.string.server_error_bad_request_password_too_short);
                break;
            case ERROR_BAD_REQUEST_PHONE_NUMBER_OCCUPIED:
                errorMessage = c.getResources().getString(R.string.server_error_bad_request_phone_number_occupied);
                break;
            case ERROR_BAD_REQUEST_PASSWORD_INCONSISTENT:
                errorMessage = c.getResources().getString(R.string.server_error_bad_request_password_inconsistent);
                break;
            case ERROR_BAD_REQUEST_TOKEN_EXPIRED:
                errorMessage = c.getResources().getString(R.string.server_error_bad_request_token_expired);
                break;
            case ERROR_BAD_REQUEST_TOKEN_INCORRECT:
                errorMessage = c.getResources().getString(R.string.server_error_bad_request_token_incorrect);
                break;
            case ERROR_UNKNOWN:
                errorMessage = c.getResources().getString(R.string.server_error_unknown);
                break;
            case ERROR_BAD_REQUEST_RAPRENTSHIP_EXISTS:
                errorMessage = c.getString(R.string.error_parentship_exist);
                break;
            default:
                errorMessage = c.getResources().getString(R.string.server_error_unknown_code, code);
                break;
        }
        return errorMessage;
    }

    /**
     * Very similar function to <code>getArrayListFromJson()</code>, this function use Gson
     * to directlly return a parsed object. The only difference is that this function is for a single object,
     * while getArrayListFromJson() is meant to parse into array of objects.
     *
     * @param json The JSON response
     * @param key  The key in the JSON response that has the information for type T. If null, then the whole JSON object
     *             is parsed as Type T
     * @param tc   The class of the object. Required for Generic to work.
     * @return <T> Class type T
     */
    static public <T> T getObjectFromJson(JsonObject json, String key, Class<T> tc) {
        // With key null the whole object is parsed. With a key that is absent, Gson is given null
        // and returns null.
        Gson gson = getApiGson();
        T item = null;
        if (key != null) {
            item = gson.fromJson(json.get(key), tc);
        } else {
            item = gson.fromJson(json, tc);
        }

        return item;
    }

    /**
     * Builds Token token="<token>" from the saved API token on first use and caches it. If no
     * token is saved yet, the result is null and nothing is cached, so the next call checks
     * DDSettings again. Only login() resets the cache, so a token changed in DDSettings by other
     * code is not picked up until then.
     */
    static private String getAuthorizationHeader(final Context c) {
        if (sTokenAuthHeader == null) {
            sToken = DDSettings.getApiToken(c);
            if (sToken != null) {
                sTokenAuthHeader = "Token token=" + "\"" + sToken + "\"";
            }
        }

        return sTokenAuthHeader;
    }

    /**
     * The class id and month filter travel as a JSON body on a GET request, and the class and
     * student ids are also placed in the path.
     */
    public static Future<JsonObject> getTeacherPointsInClass(Context c, DDClassRecord r, DDStudent s, String month) {
        JsonObject json = new JsonObject();
        json.addProperty("class_id", r.remoteId);
        json.addProperty("by_month", month);
        return Ion.with(c).load("GET", apiPath("classes/%d/students/%d/points/teacher", r.remoteId, s.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }

    /**
     * Same request as getTeacherPointsInClass(), sent to the parent points path.
     */
    public static Future<JsonObject> getParentPointsInClass(Context c, DDClassRecord r, DDStudent s, String month) {
        JsonObject json = new JsonObject();
        json.addProperty("class_id", r.remoteId);
        json.addProperty("by_month", month);
        return Ion.with(c).load("GET", apiPath("classes/%d/students/%d/points/parent", r.remoteId, s.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }


    public static Future<JsonObject> getCurrentUserProfile(Context c) {
        return Ion.with(c).load(apiPath("profiles/me"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .asJsonObject();
    }

    public static Future<JsonObject> getParentChildren(Context c) {
        return Ion.with(c).load(apiPath("children"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .asJsonObject();
    }


    /**
     * Looks the job up by its local _id in the content provider; at least one matching row counts
     * as existing. A null cursor counts as not existing, which makes the upload loop stop as if
     * the user had deleted the job.
     */
    private static boolean jobExists(Context c, DDPostJob currentJob) {
        String selection = "_id= ?";
        String selectionArgs[] = new String[] {String.valueOf(currentJob.mId)};
        ContentResolver cr = c.getContentResolver();
        Cursor jobCursor = cr.query(DDPostJob.CONTENT_URI, null, selection, selectionArgs, null);

        boolean exists = false;
        if (jobCursor != null) {
            try {
               if (jobCursor.moveToNext()) {
                   exists = true;
               }
            } finally {
                // The finally block closes the cursor even if moveToNext() throws.
                jobCursor.close();
            }
        }

        return exists;
    }

    /**
     * Runs the whole upload of a queued post on the calling thread and blocks until it finishes.
     * It fetches the upload token(s), uploads the video and thumbnail, uploads each photo, and
     * then POSTs the post itself. Failures throw UploadPostJobFailedException with a code: 1
     * missing asset, 2 no upload token, 3 storage upload not confirmed, 4 post request failed, 5
     * Wi-Fi required but not connected. Assets that already carry a remote URL are skipped, so a
     * retried job resumes where it stopped.
     */
    public static JsonObject uploadPostJobSync(Context c, DDPostJob job, final ProgressListener callback,
                                               final boolean wifiOnly, final boolean ignoreMissingAsset)
                                throws UploadPostJobFailedException {

        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Step 0: check upload token for photo
        JsonObject tokenObject = getRestService(c).qiniuUptoken();
        // qiniuUptoken() is a synchronous Retrofit call that returns the parsed body. A body
        // without an uptoken field is treated like no body (code 2), while a network failure
        // surfaces as Retrofit's unchecked RetrofitError instead.
        if (tokenObject == null)
            throw new UploadPostJobFailedException(2);
        JsonElement tokenEle = tokenObject.get("uptoken");
        if (tokenEle == null)
            throw new UploadPostJobFailedException(2);
        final String token = tokenEle.getAsString();

        // Step 0.1: check upload token for video
        if (job.videoPath != null) {
            // Videos use a second token requested with transcoding=true. The photo token is passed
            // along as well because the thumbnail is uploaded with it.
            JsonObject tokenObjectForVideo = getRestService(c).qiniuUptoken(true);
            if (tokenObjectForVideo == null)
                throw new UploadPostJobFailedException(2);
            JsonElement tokenEleForVideo = tokenObjectForVideo.get("uptoken");
            if (tokenEleForVideo == null)
                throw new UploadPostJobFailedException(2);
            final String tokenForVideo = tokenEleForVideo.getAsString();

            uploadPostJobVideoSync(c, callback, tokenForVideo, token, job, ignoreMissingAsset);

            // The Wi-Fi check runs after the video upload, so a video that finished before the
            // network changed keeps its saved URL, and a later retry skips it.
            if (wifiOnly) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                    // Bounce early if we require wifi but not on wifi
                    throw new UploadPostJobFailedException(5);
                }
            }
        }

        // Step 1: For any photo that has not been uploaded, upload it and update remote id accordingly
        ArrayList<DDPostJobPhoto> photos = job.photos;
        // Photos are uploaded one at a time; each waits for its storage callback before the next
        // one starts.
        for (DDPostJobPhoto photo : photos) {
            // Step 1.0: Check whether this job exists as user might delete during iteration
            if (!jobExists(c, job))
                break;

            // Step 1.1: Upload photo if photo has not been uploaded
            uploadPostJobPhotoSync(c, callback, token, photo, ignoreMissingAsset);

            // Checked after every photo. Throwing code 5 here leaves the earlier photos saved with
            // their remote URLs for the next attempt.
            if (wifiOnly) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                    // Bounce early if we require wifi but not on wifi
                    throw new UploadPostJobFailedException(5);
                }
            }
        }

        // Step 2: Upload the actual job
        JsonObject ret = null;
        try {
            // If the user deleted the job during the uploads, nothing is posted and an empty
            // object is returned, so the method returns without throwing.
            if (jobExists(c, job)) {
                ret = uploadPostJobPostSync(c, job);
            } else {
                ret = new JsonObject();
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A failed or interrupted POST leaves ret null, because the exceptions above are only
        // printed; that null becomes code 4.
        if (ret == null) {
            throw new UploadPostJobFailedException(4);
        }

        return ret;
    }

    /**
     * Uploads one photo unless it already has a remoteUrl. The file is scaled to fit 1600 by 1600,
     * encoded as JPEG at quality 90 and put under photo.fileKey, while the calling thread waits on
     * a latch for the storage callback. Success is judged only by remoteUrl being set inside the
     * callback; the photo record is then saved so the URL survives a retry.
     */
    private static void uploadPostJobPhotoSync(Context c, final ProgressListener callback,
                                               String token, final DDPostJobPhoto photo, final boolean ignoreMissingAsset)
                                    throws UploadPostJobFailedException {

        if (photo.remoteUrl == null) {
            // Step 1: get the photo bitmap together with keys
            final String path = photo.filePath;
            File f = new File(path);

            // With ignoreMissingAsset set, a missing file or an image that cannot be scaled is
            // skipped without error. The photo keeps a null remoteUrl, and uploadPostJobPostSync()
            // therefore leaves it out of the post.
            if (!f.exists() && !ignoreMissingAsset)
                throw new UploadPostJobFailedException(1); // no backing photo

            if (f.exists()) {
                // Same bounds as MAX_PHOTO_SIZE. A null result is handled like a missing asset.
                final Bitmap scaleBitmap = ImageFileHelper.createScaledBitmapFromFile(path, 1600, 1600);
                if (scaleBitmap == null && !ignoreMissingAsset) {
                    throw new UploadPostJobFailedException(1);
                }

                if (scaleBitmap != null) {

                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    byte[] data = out.toByteArray();

                    // The bitmap is recycled as soon as its JPEG bytes are taken; only the byte
                    // array is sent.
                    scaleBitmap.recycle();

                    final CountDownLatch doneSignal = new CountDownLatch(1);

                    String key = photo.fileKey;
                    // The library's percent value is passed through unchanged as a float, keyed by
                    // the photo's local id.
                    UpProgressHandler progressHandler = new UpProgressHandler() {
                        @Override
                        public void progress(final String key, final double percent) {
                            callback.onProgress(photo.mId, (float) percent);
                        }
                    };
                    // Only the progress handler is set; the other upload options stay at null or
                    // false.
                    UploadOptions options = new UploadOptions(null, null, false, progressHandler, null);
                    sUploadManager.put(data, key, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key,
                                                     ResponseInfo info,
                                                     JSONObject response) {
                                    // Any status other than 200, or a 200 body without a key,
                                    // leaves remoteUrl null. The latch is counted down in every
                                    // branch, so await() returns once the library reports back.
                                    if (info.statusCode == 200) {
                                        try {
                                            photo.remoteUrl = QINIU_CDN_HOST + response.getString("key");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    doneSignal.countDown();
                                }
                            }, options);
                    try {
                        // An interrupt ends the wait early; if remoteUrl is still null at that
                        // point, code 3 is thrown.
                        doneSignal.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (photo.remoteUrl == null) {
                        throw new UploadPostJobFailedException(3);
                    }

                    // Persists the new remoteUrl so the photo is not uploaded again if the post
                    // step later fails.
                    photo.save(c);
                }
            }
        }
    }

    // Reads the whole file into a byte array; returns null if reading fails
    public static byte[] file2byte(String filePath) {
        // Copies the file through a 1024-byte buffer. A missing or unreadable file is logged and
        // gives null, which the video upload treats as a missing asset.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return buffer;
    }

    /**
     * Uploads a job's video and its thumbnail at the same time, unless remoteVideoUrl is already
     * set. Both files must exist unless ignoreMissingAsset is true. The video goes up with the
     * transcoding token and the thumbnail with the photo token. Only remoteVideoUrl decides
     * success, so a failed thumbnail leaves remoteThumbnailUrl null while the job is still saved.
     */
    private static void uploadPostJobVideoSync(Context c, final ProgressListener callback,
                                               String videoToken, String imageToken, final DDPostJob postJob, final boolean ignoreMissingAsset)
                      throws UploadPostJobFailedException {

        if (postJob.remoteVideoUrl == null) {
            // Step 1: get the video and thumnail bitmap together with keys
            final String videoPath = postJob.videoPath;
            File fVideo = new File(videoPath);

            if (!fVideo.exists() && !ignoreMissingAsset)
                throw new UploadPostJobFailedException(1); // no backing video

            if (fVideo.exists()) {
                final String imagePath = postJob.videoThumbnail;
                File fImagePath = new File(imagePath);
                if ((!fImagePath.exists()) && !ignoreMissingAsset) {
                    throw new UploadPostJobFailedException(1);
                }

                if (fImagePath.exists()) {
                    // Both files are read fully into memory before uploading, so memory use grows
                    // with the video's size.
                    byte[] data_video = file2byte(videoPath);

                    byte[] data_image = file2byte(imagePath);

                    // When missing assets are ignored, an unreadable file makes the method return
                    // without uploading either part.
                    if (data_video == null || data_image == null) {
                        if (!ignoreMissingAsset)
                            throw new UploadPostJobFailedException(1);
                        return;
                    }

                    // A count of 2, one countdown from each completion handler, so await() returns
                    // only after both uploads have reported back.
                    final CountDownLatch doneSignal = new CountDownLatch(2);

                    String videoKey = postJob.videoPathKEY;
                    String imageKey = postJob.videoThumbnailKEY;

                    UpProgressHandler progressHandler = new UpProgressHandler() {
                        @Override
                        public void progress(final String videoKey, final double percent) {
                            // The upload service takes video progress through onFinished, photo progress through onProgress.
                            callback.onFinished(postJob.mId, (float) percent);
                        }
                    };
                    // The progress handler is attached to the video upload only; the thumbnail is
                    // put with null options.
                    UploadOptions options = new UploadOptions(null, null, false, progressHandler, null);

                    sUploadManager.put(data_video, videoKey, videoToken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key,
                                                     ResponseInfo info,
                                                     JSONObject response) {
                                    if (info.statusCode == 200) {
                                        try {
                                            postJob.remoteVideoUrl = QINIU_CDN_HOST + response.getString("key");
                                            // remoteVideoUrl is assigned before persistentId is
                                            // read, so a reply lacking persistentId still counts
                                            // as a successful video upload. The persistentId is
                                            // later sent as persistent_id in the post body.
                                            postJob.videoPersistentId = response.getString("persistentId");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    doneSignal.countDown();
                                }
                            }, options);

                    sUploadManager.put(data_image, imageKey, imageToken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key,
                                                     ResponseInfo info,
                                                     JSONObject response) {
                                    if (info.statusCode == 200) {
                                        try {
                                            postJob.remoteThumbnailUrl = QINIU_CDN_HOST + response.getString("key");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    doneSignal.countDown();
                                }
                            }, null);
                    try {
                        doneSignal.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (postJob.remoteVideoUrl == null) {
                        throw new UploadPostJobFailedException(3);
                    }

                    // Saves the remote URLs and persistentId on the job so that a retried job
                    // skips the video.
                    postJob.save(c);
                }
            }
        }
    }

    /**
     * Uploads the chosen images for a class on the calling thread, one at a time, and returns the
     * storage keys (without the CDN host) of those that succeeded. A missing token completes the
     * future with UploadFileFailedException and returns null. Images that cannot be scaled are
     * skipped. The first failed upload completes the future with an exception, and the loop stops
     * after that image, returning the keys collected so far.
     */
    public static ArrayList<String> uploadFilesSync(Context c, ArrayList<ImageItem> photos, DDClassRecord r,
                                                    final UploadResultCallback future) throws ExecutionException, InterruptedException {

        final ArrayList<String> remoteUrls = new ArrayList<String>();

        // Step 0: check upload token for photo
        JsonObject tokenObject = getRestService(c).qiniuUptoken();
        if (tokenObject == null) {
            future.setComplete(new UploadFileFailedException());
            return null;
        }
        JsonElement tokenEle = tokenObject.get("uptoken");
        if (tokenEle == null) {
            future.setComplete(new UploadFileFailedException());
            return null;
        }
        final String token = tokenEle.getAsString();

        // Step 1 upload the photos
        for (ImageItem photo : photos) {
            final Bitmap scaleBitmap = ImageFileHelper.createScaledBitmapFromFile(photo.path, 1600, 1600);
            if (scaleBitmap == null) {
                continue;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            byte[] data = out.toByteArray();

            scaleBitmap.recycle();

            final CountDownLatch doneSignal = new CountDownLatch(1);

            // A fresh random key is made per image, so uploading the same file twice creates two
            // stored objects.
            final String key = qiniuKeyForFileName(photo.title, r);
            sUploadManager.put(data, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key,
                                             ResponseInfo info,
                                             JSONObject response) {
                            if (info.statusCode == 200) {
                                try {
                                    // Only the key is kept; the CDN host is not prepended
                                    String remotePath = response.getString("key");
                                    remoteUrls.add(remotePath);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    future.setComplete(new UploadFileFailedException());
                                }
                            } else {
                                future.setComplete(new UploadFileFailedException());
                            }

                            doneSignal.countDown();
                        }
                    }, null);

            // isDone() turns true once a handler above has failed the future. For example, with
            // three images where the second fails, the returned list holds only the first key.
            doneSignal.await();
            if (future.isDone())
                return remoteUrls;
        }

        return remoteUrls;
    }

    /**
     * Starts an UploadPhotosTask and returns its future at once. The result arrives when the task
     * completes the future.
     */
    public static Future<ArrayList<String>> uploadFiles(Context c, ArrayList<ImageItem> photos, DDClassRecord r) {
        // UploadResultCallback serves both as the future handed back to the caller and as the
        // object the task completes.
        UploadResultCallback ret = new UploadResultCallback();

        UploadPhotosTask task = new UploadPhotosTask(c, r, ret);
        task.execute(photos);

        return ret;
    }

    public static String qiniuKeyForFileName(String filename, DDClassRecord c) {
        return qiniuKeyForFileName(filename, c.remoteId);
    }

    /**
     * Builds upload/classes/<classId>/<uuid>_<filename>.jpg with a 32-character UUID that has its
     * dashes removed. The .jpg suffix is appended whatever the filename is, so "cat.jpg" in class
     * 12 gives upload/classes/12/<uuid>_cat.jpg.jpg.
     */
    public static String qiniuKeyForFileName(String filename, int classId) {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        String key = String.format("upload/classes/%d/%s_%s.jpg", classId, uuid, filename);
        return key;
    }

    /**
     * Same key scheme as the photo keys, but with an .mp4 suffix and the class's remoteId.
     */
    public static String qiniuKeyForVideoName(String filename, DDClassRecord c) {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        String key = String.format("upload/classes/%d/%s_%s.mp4", c.remoteId, uuid, filename);
        return key;
    }

    /**
     * Builds the post body for a job and POSTs it, blocking on Ion's get(). Jobs with
     * hasPointRecord go to classes/<id>/points with the category, the mentioned students and the
     * photos under extras. Other jobs go to classes/<id>/posts with text, photos and video fields.
     * Only photos with a remoteUrl are listed, so assets skipped during upload drop out.
     */
    public static JsonObject uploadPostJobPostSync(Context c, DDPostJob job) throws ExecutionException, InterruptedException {

        JsonObject json = new JsonObject();
        if (job.hasPointRecord) {
            JsonObject jsonCate = new JsonObject();
            jsonCate.addProperty("id", job.pointCategoryId);
            jsonCate.addProperty("positive", job.pointPositive);
            jsonCate.addProperty("comment", job.pointComment);

            JsonArray jsonStudents = new JsonArray();
            // Mentioned students are the point's targets and are sent as an array of ids.
            for (DDPostJobMention s : job.mentions) {
                jsonStudents.add(new JsonPrimitive(s.targetId));
            }

            JsonArray photoUrls = new JsonArray();
            for (DDPostJobPhoto photo : job.photos) {
                if (photo.remoteUrl != null) {
                    JsonObject jj = new JsonObject();
                    jj.addProperty("remote_url", photo.remoteUrl);
                    photoUrls.add(jj);
                }
            }

            JsonObject jsonPhoto = new JsonObject();
            jsonPhoto.add("photos", photoUrls);

            // extras is added even when no photo was uploaded, in which case it holds an empty
            // photos array.
            json.add("extras", jsonPhoto);

            json.add("students", jsonStudents);
            json.add("point_category", jsonCate);
            if (job.videoPersistentId != null)
                json.addProperty("persistent_id", job.videoPersistentId);

            switch (job.getVisibilityScope()) {
                case VISIBILITY_PUBLIC:
                    json.addProperty("post_private_for_author", false);
                    break;
                case VISIBILITY_TEACHER_AND_FAMILY:
                    // For TEACHER_AND_FAMILY the same student id array is reused as the visible
                    // set. This branch has no case for SELECTED_PARENTS, so that scope falls to
                    // default and adds no visibility key.
                    json.add("post_visible_students_id", jsonStudents);
                    break;
                case VISIBILITY_PRIVATE:
                    json.addProperty("post_private_for_author", true);
                    break;
                default:
                    break;
            }


            debugLog("uploadPostJobPostSync() - Point: " + json);

            // get() waits for the response on this thread; request failures surface as
            // ExecutionException to uploadPostJobSync().
            JsonObject object = Ion.with(c).load(apiPath("classes/%d/points", job.classId))
                    .addHeader("Authorization", getAuthorizationHeader(c))
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .get();

            return object;
        } else {
            JsonArray jsonPhotoUrl = new JsonArray();
            for (DDPostJobPhoto photo : job.photos) {
                if (photo.remoteUrl != null) {
                    JsonObject jj = new JsonObject();
                    jj.addProperty("remote_url", photo.remoteUrl);
                    jsonPhotoUrl.add(jj);
                }
            }
            json.add("photos", jsonPhotoUrl);
            json.addProperty("text", job.text);
            // The video fields are added even for posts without a video, and then hold JSON null
            // values in the tree.
            json.addProperty("video", job.remoteVideoUrl);
            json.addProperty("video_thumbnail", job.remoteThumbnailUrl);
            json.addProperty("video_duration", job.videoDuration);
            json.addProperty("persistent_id", job.videoPersistentId);

            switch (job.getVisibilityScope()) {
                // SELECTED_PARENTS and TEACHER_AND_FAMILY both send private_for_students_id, built
                // from the job's privateForStudents records.
                case VISIBILITY_SELECTED_PARENTS:
                case VISIBILITY_TEACHER_AND_FAMILY:
                    JsonArray jsonStudents = new JsonArray();
                    for (DDPostJobPrivate s : job.privateForStudents) {
                        jsonStudents.add(new JsonPrimitive(s.targetId));
                    }
                    json.add("private_for_students_id", jsonStudents);
                    break;
                case VISIBILITY_PRIVATE:
                    json.addProperty("private_for_author", true);
                    break;
                case VISIBILITY_PUBLIC:
                    json.addProperty("private_for_author", false);
                    break;
                default:
                    break;
            }

            debugLog("uploadPostJobPostSync() - Social Post: " + json);
            JsonObject object = Ion.with(c).load(apiPath("classes/%d/posts", job.classId))
                    .addHeader("Authorization", getAuthorizationHeader(c))
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .get();
            return object;
        }
    }


    /**
     * Returns the class's notifications as a JSON array; an empty JSON body is attached to the
     * GET.
     */
    public static ResponseFuture<JsonArray> loadNotificationsInClass(Context c, DDClassRecord r) {
        JsonObject json = new JsonObject();
        return Ion.with(c).load("GET", apiPath("classes/%d/notifications", r.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonArray();
    }

    /**
     * Sends a PATCH to notifications/<id> with {id, unread}; passing false marks the notification
     * as read.
     */
    public static Future<JsonObject> markNotification(Context c, DDNotification n, boolean isUnread) {
        JsonObject json = new JsonObject();
        json.addProperty("id", n.remoteId);
        json.addProperty("unread", isUnread);
        return Ion.with(c).load("PATCH", apiPath("notifications/%d", n.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }


    public static Future<JsonObject> loadPostById(Context c, int id) {
        JsonObject json = new JsonObject();
        return Ion.with(c).load("GET", apiPath("posts/%d", id))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }

    /**
     * A null post sends an empty body rather than failing locally.
     */
    public static Future<JsonObject> getPostShareUrl(Context c, DDPost post) {
        JsonObject json = new JsonObject();
        if (post != null) {
            json.addProperty("post_id", post.remoteId);
        }
        return Ion.with(c).load("POST", apiPath("posts/share"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }

    public static Future<JsonObject> deletePost(Context c, DDPost post) {
        JsonObject json = new JsonObject();
        return Ion.with(c).load("DELETE", apiPath("posts/%d", post.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }

    /**
     * The post id goes both in the path and in the body, next to the comment text.
     */
    public static Future<JsonObject> createNewComments(Context c, DDClassRecord r, DDPost post, String commentText) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("id", post.remoteId);
        jsonCate.addProperty("text", commentText);
        return Ion.with(c).load(apiPath("posts/%d/comments", post.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject();
    }

    /**
     * Sends post.liked exactly as the caller left it.
     */
    public static Future<JsonObject> createNewLikes(Context c, DDClassRecord r, DDPost post) {
        JsonObject json = new JsonObject();
        json.addProperty("id", post.remoteId);
        json.addProperty("liked", post.liked);
        return Ion.with(c).load(apiPath("posts/%d/likes", post.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }


    /**
     * Deletes by post.likeId, which is the like's own id, not the post's remoteId.
     */
    public static Future<JsonObject> deleteLikes(Context c, DDClassRecord r, DDPost post) {

        return Ion.with(c).load("DELETE", apiPath("likes/%d", post.likeId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .asJsonObject();
    }

    /**
     * Builds a point POST from live objects rather than from a queued job. extras is present only
     * when at least one photo URL is given, and the device type and OS are included. Visibility
     * keys follow the same rules as the point branch of uploadPostJobPostSync().
     */
    public static Future<JsonObject> createNewPoint(Context c, DDClassRecord r, DDVisibility
            v, ArrayList<DDStudent> students, DDPointCategory
                                                            category, ArrayList<String> remotePhotoUrls, String comment, boolean
                                                            positive, String deviceType, String deviceOs) {
        JsonObject json = new JsonObject();

        JsonObject jsonCategories = new JsonObject();
        jsonCategories.addProperty("id", category.remoteId);
        jsonCategories.addProperty("positive", positive);
        jsonCategories.addProperty("comment", comment);

        json.add("point_category", jsonCategories);
        json.addProperty("device_type", deviceType);
        json.addProperty("device_os", deviceOs);

        JsonArray jsonStudents = new JsonArray();
        for (DDStudent s : students) {
            jsonStudents.add(new JsonPrimitive(s.remoteId));
        }
        json.add("students", jsonStudents);

        if (remotePhotoUrls != null && remotePhotoUrls.size() > 0) {
            JsonArray jsonPhotoUrls = new JsonArray();
            for (String s : remotePhotoUrls) {
                JsonObject jj = new JsonObject();
                jj.addProperty("remote_url", s);
                jsonPhotoUrls.add(jj);
            }

            JsonObject jsonphoto = new JsonObject();
            jsonphoto.add("photos", jsonPhotoUrls);
            json.add("extras", jsonphoto);
        }

        switch (v.getScope()) {
            case VISIBILITY_PUBLIC:
                json.addProperty("post_private_for_author", false);
                break;
            case VISIBILITY_TEACHER_AND_FAMILY:
                json.add("post_visible_students_id", jsonStudents);
                break;
            case VISIBILITY_PRIVATE:
                json.addProperty("post_private_for_author", true);
                break;
            default:
                break;
        }

        debugLog("createNewPoint(): " + json);

        return Ion.with(c).load(apiPath("classes/%d/points", r.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }

    /**
     * Social post counterpart of createNewPoint(). photos is always present and is empty when
     * remotePhotoUrls is null or empty, and the selected students come from the visibility object
     * rather than from job records.
     */
    public static Future<JsonObject> createSocialPosts(Context c, DDClassRecord r, DDVisibility
            v, ArrayList<String> remotePhotoUrls, String postBody, String deviceType, String deviceOs) {

        JsonObject json = new JsonObject();
        JsonArray jsonPhotoUrls = new JsonArray();
        if (remotePhotoUrls != null) {
            for (String s : remotePhotoUrls) {
                JsonObject jj = new JsonObject();
                jj.addProperty("remote_url", s);
                jsonPhotoUrls.add(jj);
            }
        }
        json.add("photos", jsonPhotoUrls);
        json.addProperty("text", postBody);
        json.addProperty("device_type", deviceType);
        json.addProperty("device_os", deviceOs);

        switch (v.getScope()) {
            case VISIBILITY_SELECTED_PARENTS:
            case VISIBILITY_TEACHER_AND_FAMILY:
                JsonArray jsonStudents = new JsonArray();
                for (DDStudent s : v.getSelectedStudents()) {
                    jsonStudents.add(new JsonPrimitive(s.remoteId));
                }
                json.add("private_for_students_id", jsonStudents);
                break;
            case VISIBILITY_PRIVATE:
                json.addProperty("private_for_author", true);
                break;
            case VISIBILITY_PUBLIC:
                json.addProperty("private_for_author", false);
                break;
            default:
                break;
        }

        return Ion.with(c).load(apiPath("classes/%d/posts", r.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }

    /**
     * POSTs a student and photo pair to photo_tags.
     */
    public static Future<JsonObject> addPhotoTag(Context c, DDPhoto p, DDStudent s) {
        JsonObject json = new JsonObject();
        json.addProperty("student_id", s.remoteId);
        json.addProperty("photo_id", p.remoteId);

        return Ion.with(c).load(apiPath("photo_tags"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }

    /**
     * Tags a student on a video; the video id goes in the path and only student_id goes in the
     * body.
     */
    public static Future<JsonObject> addVideotag(Context c, DDVideo v, DDStudent s) {
        JsonObject json = new JsonObject();
        json.addProperty("student_id", s.remoteId);
        return Ion.with(c).load("POST", apiPath("videos/%d/student_tags", v.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }

    /**
     * With an avatar path, the profile goes as multipart including the file; without one, the same
     * five fields are sent as a JSON PATCH.
     */
    public static Future<JsonObject> updateUserProfile(Context c, DDUserProfile user, String avatarFilePath) {
        Future<JsonObject> future;
        if (avatarFilePath != null) {
            future = Ion.with(c).load("PATCH", apiPath("profiles/%d", user.user.remoteId))
                    .addHeader("Authorization", getAuthorizationHeader(c))
                    .setMultipartFile("avatar", "image/jpg", new File(avatarFilePath))
                    .setMultipartParameter("first_name", user.firstName)
                    .setMultipartParameter("last_name", user.lastName)
                    .setMultipartParameter("full_name", user.fullName)
                    .setMultipartParameter("date_of_birth", user.dateOfBirth)
                    .setMultipartParameter("gender", user.gender)
                    .asJsonObject();
        } else {
            JsonObject jsonCate = new JsonObject();

            jsonCate.addProperty("date_of_birth", user.dateOfBirth);
            jsonCate.addProperty("first_name", user.firstName);
            jsonCate.addProperty("last_name", user.lastName);
            jsonCate.addProperty("full_name", user.fullName);
            jsonCate.addProperty("gender", user.gender);
            future = Ion.with(c).load("PATCH", apiPath("profiles/%d", user.user.remoteId))
                    .addHeader("Authorization", getAuthorizationHeader(c))
                    .setJsonObjectBody(jsonCate)
                    .asJsonObject();
        }

        return future;
    }


    /**
     * PUTs the profile's email and user id to validate_email.
     */
    public static Future<JsonObject> updateUserEmail(Context c, DDUserProfile ddUserProfile) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("email", ddUserProfile.user.email);
        jsonCate.addProperty("id", ddUserProfile.user.remoteId);
        Future<JsonObject> response = Ion.with(c).load("PUT", apiPath("validate_email"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject();
        return response;
    }

    /**
     * PUTs the phone number and user id to validate_mobile_phone.
     */
    public static Future<JsonObject> verifyMobilePhone(Context c, String phone, DDUserProfile ddUserProfile) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("phone", phone);
        jsonCate.addProperty("id", ddUserProfile.user.remoteId);

        Future<JsonObject> response = Ion.with(c).load("PUT", apiPath("validate_mobile_phone"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject();
        return response;
    }

    /**
     * Same path as verifyMobilePhone(), but sent as a POST with a token field. The parameter
     * sToken shadows the static field of the same name, and only the argument is sent.
     */
    public static Future<JsonObject> phoneValidation(Context c, String sToken) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("token", sToken);
        Future<JsonObject> response = Ion.with(c).load("POST", apiPath("validate_mobile_phone"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject();
        return response;
    }

    /**
     * Both password fields are sent as given, so any match check happens on the server.
     */
    public static Future<JsonObject> updatePassword(Context c, String password, String password_confirmation, DDUserProfile ddUserProfile) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("id", ddUserProfile.user.remoteId);
        jsonCate.addProperty("password", password);
        jsonCate.addProperty("password_confirmation", password_confirmation);
        Future<JsonObject> response = Ion.with(c).load("PATCH", apiPath("users/%d", ddUserProfile.user.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject();
        return response;
    }

    /**
     * withResponse() exposes the status code as well as the body.
     */
    public static Future<Response<JsonObject>> resetPasswordByEmail(Context c, String email) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("email", email);
        Future<Response<JsonObject>> response = Ion.with(c).load("POST", apiPath("reset_password"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject()
                .withResponse();
        return response;
    }

    /**
     * POSTs the phone number and token together to match_phone_token.
     */
    public static Future<JsonObject> resetPasswordMatchPhone(Context c, String phone, String token) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("mobile_phone", phone);
        jsonCate.addProperty("token", token);
        Future<JsonObject> response = Ion.with(c).load("POST", apiPath("match_phone_token"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject();
        return response;
    }

    /**
     * PUT to the same reset_password path that resetPasswordByEmail() POSTs to, carrying the new
     * password pair and the token.
     */
    public static Future<JsonObject> resetPasswordForForget(Context c, String password, String password_confirmation, String token) {
        JsonObject jsonCate = new JsonObject();
        jsonCate.addProperty("password", password);
        jsonCate.addProperty("password_confirmation", password_confirmation);
        jsonCate.addProperty("token", token);
        Future<JsonObject> response = Ion.with(c).load("PUT", apiPath("reset_password"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(jsonCate)
                .asJsonObject();
        return response;
    }

    /**
     * Uses form-encoded body parameters rather than a JSON body.
     */
    public static Future<JsonObject> reportWrongPhone(Context c, String currentPhone, String correctPhone) {
        Future<JsonObject> response = Ion.with(c).load(apiPath("mobile_phones/correct"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setBodyParameter("current_phone", currentPhone)
                .setBodyParameter("correct_phone", correctPhone)
                .asJsonObject();
        return response;
    }


    /**
     * Sends a PATCH to users/<id> containing only is_activated=true.
     */
    public static Future<JsonObject> activateUser(Context c, DDUser user) {
        JsonObject json = new JsonObject();
        json.addProperty("is_activated", true);
        Future<JsonObject> response = Ion.with(c).load("PATCH", apiPath("users/%d", user.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
        return response;
    }


    /**
     * Each name is split into given and family name by DDUtils and sent along with the full name.
     * An empty list posts students: [].
     */
    public static Future<JsonObject> addStudentsToClass(Context c, ArrayList<String> students, DDClassRecord r) {
        JsonObject json = new JsonObject();

        JsonArray jsonArray = new JsonArray();
        for (String name : students) {
            JsonObject studentName = new JsonObject();
            String firstName = DDUtils.getGivenName(name);
            String lastName = DDUtils.getFamilyName(name);

            studentName.addProperty("first_name", firstName);
            studentName.addProperty("last_name", lastName);
            studentName.addProperty("full_name", name);
            jsonArray.add(studentName);
        }

        json.add("students", jsonArray);

        Future<JsonObject> response = Ion.with(c).load("POST", apiPath("classes/%d/students", r.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();

        return response;
    }


    /**
     * The class code is URL-encoded into the query, so "AB 12" becomes AB%2012.
     */
    public static Future<Response<JsonObject>> searchClassByClassCode(Context c, String classCode) {
        return Ion.with(c).load(apiPath("classes/search?class_code=%s", Uri.encode(classCode)))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .asJsonObject()
                .withResponse();
    }

    /**
     * student.avatarFilePath must be set, because new File(null) throws NullPointerException
     * before any request is built.
     */
    public static Future<JsonObject> createChildInClass(Context c, String classCode, DDStudent student) {

        return Ion.with(c).load(apiPath("children"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setMultipartFile("avatar", "image/jpg", new File(student.avatarFilePath))
                .setMultipartParameter("first_name", student.firstName)
                .setMultipartParameter("last_name", student.lastName)
                .setMultipartParameter("full_name", student.fullName)
                .setMultipartParameter("gender", student.gender)
                .setMultipartParameter("date_of_birth", student.dateOfBirth)
                .setMultipartParameter("class_code", classCode)
                .setMultipartParameter("relation", student.relation)
                .asJsonObject();
    }


    /**
     * The class id and name filter travel as a JSON body on a GET request.
     */
    public static Future<JsonObject> getStudentsWithNameInClass(Context c, String fullName, int classId) {
        JsonObject json = new JsonObject();
        json.addProperty("class_id", classId);
        json.addProperty("full_name", fullName);
        return Ion.with(c).load("GET", apiPath("students/search"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }

    /**
     * relation is optional and is left out of the body when null.
     */
    public static Future<Response<JsonObject>> bindStudentInClass(Context c, DDStudent student, String classCode, String relation) {
        JsonObject json = new JsonObject();
        json.addProperty("student_id", student.remoteId);
        json.addProperty("class_code", classCode);

        if (relation != null) {
            json.addProperty("relation", relation);
        }
        return Ion.with(c).load(apiPath("parentships"))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject()
                .withResponse();
    }

    /**
     * Logs only when DEBUG is true. It is false, so the JSON dumps passed here are not written.
     */
    private static void debugLog(String s) {
        if (DEBUG) {
            Log.d(TAG, s);
        }
    }

    /**
     * photo is added only for a non-null URL; without one, the request leaves the photo field out.
     */
    public static Future<JsonObject> updateMonthlyNote(Context c, DDMonthlyNote ddMonthlyNote, String noteBody, String noteTitle, String remotePhotoUrl, boolean published) {
        JsonObject json = new JsonObject();
        json.addProperty("id", ddMonthlyNote.monthlyNote.remoteId);
        json.addProperty("text", noteBody);
        json.addProperty("title", noteTitle);
        json.addProperty("published", published);
        if (remotePhotoUrl != null) {
            JsonObject jj = new JsonObject();
            jj.addProperty("remote_url", remotePhotoUrl);
            Log.e("remote_url", remotePhotoUrl);
            json.add("photo", jj);
        }
        return Ion.with(c).load("PATCH", apiPath("monthly_notes/%d", ddMonthlyNote.monthlyNote.remoteId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .setJsonObjectBody(json)
                .asJsonObject();
    }


    /**
     * The photo id is placed into the query string by apiPath() formatting.
     */
    public static Future<JsonArray> getPhotoTags(Context c, int photoId) {
        return Ion.with(c).load(apiPath("photo_tags?photo_id=%d", photoId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .asJsonArray();
    }

    public static Future<JsonArray> getVideoTag(Context c, int videoId) {
        return Ion.with(c).load("GET", apiPath("videos/%d/student_tags", videoId))
                .addHeader("Authorization", getAuthorizationHeader(c))
                .asJsonArray();
    }


    /**
     * Creates the Retrofit service once. The endpoint is the host plus "/api/v1" with no trailing
     * slash, because the interface paths begin with "/", which gives the same URLs as apiPath().
     * The interceptor runs per request and reads getAuthorizationHeader() at that moment, so a new
     * login takes effect without a rebuild; the Context it holds is the one from the first call.
     */
    public static DDRestService getRestService(final Context c) {
        if (sRestService == null) {
            RequestInterceptor requestInterceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    // Requests sent before any token is saved go out without an Authorization
                    // header.
                    if (getAuthorizationHeader(c) != null)
                        request.addHeader("Authorization", getAuthorizationHeader(c));
                }
            };

            OkHttpClient okHttpClient = new OkHttpClient();
            sRestAdapter = new RestAdapter.Builder()
                    .setEndpoint(DDApiClient.DD_API_HOST + "/api/v1")
                    .setRequestInterceptor(requestInterceptor)
                    .setClient(new OkClient(okHttpClient))
                    .setConverter(new GsonConverter(DDApiClient.getApiGson()))
                    .build();
            sRestService = sRestAdapter.create(DDRestService.class);
        }

        return sRestService;
    }

    /**
     * Update the child for the specific student.
     * If you want to update a combination of fields, then you need to send a Map, where the key is the name of the field
     * and the value is the string value.
     * <p/>
     * If you are trying to update avatar, then you have to instead use {@code MultipartTypedOutput} instead of sending a Map.
     * Since this method does not provide control over field, it is upto the caller to send a proper request to server.
     *
     * @param c          Context, mainly used to authenticate user
     * @param student    DDStudent, with all the fields that should be updated.
     * @param avatarPath Local path of the new avatar, or null to keep the current one
     * @param cb         Callback when the response is received.
     */
    public static void updateChild(Context c, DDStudent student, String avatarPath, final Callback<DDStudent> cb) {
        // The avatar branch sends the student's stored first and last names. The other branch
        // first overwrites student.firstName and lastName with values split from fullName, which
        // changes the caller's object.
        if (avatarPath != null) {
            MultipartTypedOutput mime = new MultipartTypedOutput();
            TypedFile avatarFile = new TypedFile("image/jpeg", new File(avatarPath));
            mime.addPart("avatar", avatarFile);
            mime.addPart("date_of_birth", new TypedString(student.dateOfBirth));
            mime.addPart("first_name", new TypedString(student.firstName));
            mime.addPart("last_name", new TypedString(student.lastName));
            mime.addPart("full_name", new TypedString(student.fullName));
            mime.addPart("gender", new TypedString(student.gender));
            mime.addPart("relation", new TypedString(student.relation));
            // The MultipartTypedOutput argument selects the multipart overload, which Retrofit
            // sends as is instead of passing it through the Gson converter.
            DDApiClient.getRestService(c).updateChild(student.remoteId, mime, cb);
        } else {
            student.firstName = DDUtils.getGivenName(student.fullName);
            student.lastName = DDUtils.getFamilyName(student.fullName);
            Map<String, String> params = new HashMap<String, String>();
            params.put("date_of_birth", student.dateOfBirth);
            params.put("first_name", student.firstName);
            params.put("last_name", student.lastName);
            params.put("full_name", student.fullName);
            params.put("gender", student.gender);
            params.put("relation", student.relation);
            // The Map overload is turned into a JSON body by the Gson converter.
            DDApiClient.getRestService(c).updateChild(student.remoteId, params, cb);
        }
    }

    /**
     * Replaces only the avatar; no other field parts are sent.
     */
    public static void updateChildAvatar(Context c, int studentId, String avatarPath, final Callback<DDStudent> cb) {

        MultipartTypedOutput mime = new MultipartTypedOutput();
        TypedFile avatarFile = new TypedFile("image/jpeg", new File(avatarPath));
        mime.addPart("avatar", avatarFile);
        DDApiClient.getRestService(c).updateChild(studentId, mime, cb);
    }

    /**
     * Same split as updateChild(): multipart when there is an avatar, otherwise a JSON map built
     * after recomputing profile.firstName and lastName from fullName.
     */
    public static void updateUserProfile(Context c, DDUserProfile profile, String avatarPath, final Callback<DDUserProfile> cb) {

        if (avatarPath != null) {
            MultipartTypedOutput mime = new MultipartTypedOutput();
            TypedFile avatarFile = new TypedFile("image/jpeg", new File(avatarPath));
            mime.addPart("avatar", avatarFile);
            mime.addPart("date_of_birth", new TypedString(profile.dateOfBirth));
            mime.addPart("first_name", new TypedString(profile.firstName));
            mime.addPart("last_name", new TypedString(profile.lastName));
            mime.addPart("full_name", new TypedString(profile.fullName));
            mime.addPart("gender", new TypedString(profile.gender));
            DDApiClient.getRestService(c).updateProfile(profile.user.remoteId, mime, cb);
        } else {
            profile.firstName = DDUtils.getGivenName(profile.fullName);
            profile.lastName = DDUtils.getFamilyName(profile.fullName);
            Map<String, String> params = new HashMap<String, String>();
            params.put("date_of_birth", profile.dateOfBirth);
            params.put("first_name", profile.firstName);
            params.put("last_name", profile.lastName);
            params.put("full_name", profile.fullName);
            params.put("gender", profile.gender);
            DDApiClient.getRestService(c).updateProfile(profile.user.remoteId, params, cb);
        }
    }

    /**
     * A class implementing ParameterizedType that can be used when processing JSON that
     * includes generic Java types. ie Response<?>
     */
    static class ArrayListType<T> implements ParameterizedType {

        /**
         * The element class of the described list.
         */
        private Class<?> wrapped;

        public ArrayListType(Class<T> wrapped) {
            this.wrapped = wrapped;
        }

        /**
         * Method to return the actual type arguments to the Parameterized type. For example, in the
         * type "Response<Foo>", the type argument is "Foo".
         */
        public Type[] getActualTypeArguments() {
            return new Type[]{wrapped};
        }

        /**
         * Method to return the "owning" type of the Parameterized type. For example, in the type
         * Foo.Bar<Baz>, the owner type is "Foo".
         */
        public Type getOwnerType() {
            // Null because ArrayList is a top-level class.
            return null;
        }

        /**
         * Method to return the "raw" type of the Parameterized type. For example, in the type
         * "Response<Foo>", the raw type is "Response".
         */
        public Type getRawType() {
            // Together with the type argument, this describes ArrayList<wrapped>; for wrapped =
            // DDStudent.class, Gson sees ArrayList<DDStudent>.
            return ArrayList.class;
        }
    }

    /**
     * Retrofit interface over the same API. Methods that take a Callback run asynchronously and
     * report through it. Methods that return a value, such as qiniuUptoken(), run on the calling
     * thread and throw RetrofitError on failure.
     */
    public interface DDRestService {

        @GET("/photos/{photoId}/student_tags")
        void photoStudentTags(@Path("photoId") int photoId, Callback<ArrayList<DDPhotoTag>> cb);

        @GET("/profiles/me")
        void myProfile(final Callback<DDUserProfile> cb);

        @GET("/classes/{classId}/students")
        void studentsInClass(@Path("classId") int classId, final Callback<DDStudents> cb);

        @GET("/classes/{classId}")
        void getClassRecord(@Path("classId") int classId, final Callback<DDClassRecord> cb);

        @GET("/classes/{classId}/students/{studentId}/monthly_notes?by_teacher=true")
        void studentMonthlyNotesByTeacherInClass(@Path("classId") int classId, @Path("studentId") int studentId,
                                                 @Query("year") int year, @Query("month") int month, final Callback<List<DDNoteContent>> cb);

        @GET("/classes/{classId}/students/{studentId}/monthly_notes?by_parent=true")
        void studentMonthlyNotesByParentInClass(@Path("classId") int classId, @Path("studentId") int studentId,
                                                @Query("year") int year, @Query("month") int month, final Callback<List<DDNoteContent>> cb);

        @GET("/classes/{classId}/teachers")
        void teachersInClass(@Path("classId") int classId, final Callback<List<DDTeacher>> cb);

        @GET("/classes/{classId}/students/{studentId}/monthly_notes")
        void studentMonthlyNotesInClass(@Path("classId") int classId, @Path("studentId") int studentId,
                                        @Query("year") int year, @Query("month") int month, final Callback<List<DDNoteContent>> cb);

        /**
         * Form-encoded, so both ids go as form fields in the POST body.
         */
        @FormUrlEncoded
        @POST("/classes_teachers/destroy")
        void teacherQuitClass(@Field("teacher_id") int teacherId, @Field("class_id") int classId, Callback<JsonObject> cb);

        @GET("/classes/{classId}/monthly_notes")
        void monthlyNoteInClass(@Path("classId") int classId, @Query("year") int year, @Query("month") int month, Callback<List<DDMonthlyNote>> cb);

        /**
         * transcoding=true requests the token that uploadPostJobSync() uses for videos; the
         * overload without it is used for photos.
         */
        @GET("/files/uptoken")
        JsonObject qiniuUptoken(@Query("transcoding") boolean transcoding);

        @GET("/files/uptoken")
        JsonObject qiniuUptoken();

        @GET("/children")
        void parentChildren(final Callback<DDChildrens> cb);

        /**
         * The updateChild and updateProfile names each have two overloads on one path, and the
         * body type selects JSON or multipart.
         */
        @PUT("/children/{childId}")
        void updateChild(@Path("childId") int childId, @Body Map<String, String> params, final Callback<DDStudent> cb);

        @PUT("/profiles/{userId}")
        void updateProfile(@Path("userId") int userId, @Body Map<String, String> params, final Callback<DDUserProfile> cb);

        @PUT("/children/{childId}")
        void updateChild(@Path("childId") int childId, @Body MultipartTypedOutput mime, final Callback<DDStudent> cb);

        @PUT("/profiles/{userId}")
        void updateProfile(@Path("userId") int userId, @Body MultipartTypedOutput mime, final Callback<DDUserProfile> cb);

        @PUT("/classes/{classId}/students/{studentId}")
        void updateStudent(@Path("classId") int classId, @Path("studentId") int studentId, @Body Map<String, String> params,
                           Callback<DDStudent> cb);

        @GET("/classes/{classId}/posts")
        void postsInClass(@Path("classId") int classId, @QueryMap Map<String, String> params, Callback<DDPosts> cb);

        @GET("/posts/{id}")
        void loadPostById(@Path("id") int postId, Callback<DDPost> cb);

        @GET("/classes/{classId}/point_categories/teacher")
        void teacherPointCategoriesInClass(@Path("classId") int classId, Callback<DDPointCategories> cb);

        @GET("/classes/{classId}/point_categories/parent")
        void parentPointCategoriesInClass(@Path("classId") int classId, Callback<DDPointCategories> cb);

        /**
         * Only non-archived classes are requested, through the fixed query in the path.
         */
        @GET("/classes?archived=false")
        void teacherClasses(Callback<DDClassRecords> cb);

        /**
         * pagination=0 is fixed in the path, and city_name is appended as a query.
         */
        @GET("/schools?pagination=0")
        void getSchoolsInCity(@Query("city_name") String cityName, Callback<ArrayList<DDSchool>> cb);

        /**
         * whose fills the last path segment, in the same place as the teacher and parent segments
         * of the point-category GETs.
         */
        @POST("/classes/{classId}/point_categories/{whose}")
        void createPointCategory(@Path("classId") int classId, @Path("whose") String whose, @Body DDRequestPointCategoryWrapper body, Callback<JsonObject> cb);

        @POST("/posts/{post_id}/comments")
        void createNewComments(@Path("post_id") int postId, @Body Map<String, String> body, Callback<DDComment> cb);

        @PUT("/point_sub_categories/{cateId}")
        void updatePointCategory(@Path("cateId") int cateId, @Body Map<String, String> body, Callback<JsonObject> cb);

        @DELETE("/point_sub_categories/{cateId}")
        void deletePointCategory(@Path("cateId") int cateId, Callback<JsonObject> cb);

        @DELETE("/comments/{id}")
        void deleteComment(@Path("id") int id, Callback<JsonObject> cb);

        @GET("/classes/{classId}/dudu_notifications")
        void classDuduNotifications(@Path("classId") int classId, @QueryMap Map<String, String> params, Callback<DDDuduNotifications> cb);

        /**
         * The duduId argument is sent as the from_id query parameter.
         */
        @GET("/classes/{classId}/dudu_notifications/unread_count")
        void newDuduNotificationUnreadCount(@Path("classId") int classId, @Query("from_id") int duduId, Callback<JsonObject> cb);

        @DELETE("/classes/{classId}/students/{studentId}")
        void deleteStudent(@Path("classId") int classId, @Path("studentId") int studentId, Callback<JsonObject> cb);

        @DELETE("/student_tags/{tagId}")
        void deleteStudentTag(@Path("tagId") int tagId, Callback<JsonObject> cb);

        @POST("/classes/{classId}/students/{studentId}/monthly_notes")
        void createNewMonthlyNote(@Path("classId") int classId, @Path("studentId") int studentId,
                                  @Body DDRequestMonthlyNote body, final Callback<JsonObject> cb);

        @GET("/dudu_avatars")
        void duduAvatars(@Query("gender") String gender, final Callback<List<DDDuduAvatar>> cb);

        @POST("/user_signup_tokens")
        void getUserSignupToken(@Body Map<String, String> body, final Callback<JsonObject> cb);

        @FormUrlEncoded
        @POST("/user_signup_tokens/validate")
        void validateUserSignupToken(@Field("mobile_phone") String mobilePhone, @Field("token") String token, Callback<JsonObject> cb);

        @FormUrlEncoded
        @POST("/user_signup_tokens/voice")
        void getTokenByVoice(@Field("mobile_phone") String mobilePhone, final Callback<JsonObject> cb);

        @POST("/reset_password")
        void resetPasswordByPhone(@Body Map<String, String> body, final Callback<JsonObject> cb);

        @POST("/schools/{schoolId}/classes")
        void createClassInSchool(@Path("schoolId") int schoolId, @Body Map<String, String> body, Callback<JsonObject> cb);
    }


}
