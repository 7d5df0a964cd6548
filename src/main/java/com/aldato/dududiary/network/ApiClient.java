/*
 * Collects the app's HTTP access to its diary server and to a Qiniu file store: static methods
 * that build one-off Ion requests, a Retrofit DDService interface whose instances are cached per
 * API version, and upload helpers that push photos and videos to the store before sending their
 * CDN URLs to the server. Requests carry a token read from SettingsStore and cached in static
 * fields; login, clearToken and setToken reset that cache. Upload paths block: they fetch an
 * upload token synchronously, then wait on latches or futures until each UploadManager.put
 * completes, so they must run off the main thread. Server JSON goes through one lazily built Gson,
 * and error bodies are turned into localized strings by their first error code.
 */
package com.aldato.dududiary.network;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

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
import com.aldato.dududiary.app.DududiaryApp;
import com.aldato.dududiary.app.c.SettingsStore;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDClassNotification;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDComment;
import com.aldato.dududiary.models.DDCreateUser;
import com.aldato.dududiary.models.DDDuduAvatar;
import com.aldato.dududiary.models.DDDuplicatedStudentsInClass;
import com.aldato.dududiary.models.DDEvaluationRecord;
import com.aldato.dududiary.models.DDEvaluationRecords;
import com.aldato.dududiary.models.DDEvaluationTask;
import com.aldato.dududiary.models.DDEvaluationTaskDetail;
import com.aldato.dududiary.models.DDEvaluationTasksStatus;
import com.aldato.dududiary.models.DDEvaluationTemplate;
import com.aldato.dududiary.models.DDFieldNamingStratgy;
import com.aldato.dududiary.models.DDGlobalNotification;
import com.aldato.dududiary.models.DDHealthRecord;
import com.aldato.dududiary.models.DDLike;
import com.aldato.dududiary.models.DDMonthlyNote;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDNotification;
import com.aldato.dududiary.models.DDOauthAccount;
import com.aldato.dududiary.models.DDParents;
import com.aldato.dududiary.models.DDPhotoTag;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDPost;
import com.aldato.dududiary.models.DDSchool;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDTeacher;
import com.aldato.dududiary.models.DDUser;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.models.DDVisibility;
import com.aldato.dududiary.models.DDWorkCollection;
import com.aldato.dududiary.models.DateDeserializer;
import com.aldato.dududiary.network.models.DDChildrens;
import com.aldato.dududiary.network.models.DDClassNotifications;
import com.aldato.dududiary.network.models.DDClassRecords;
import com.aldato.dududiary.network.models.DDErrors;
import com.aldato.dududiary.network.models.DDPointCategories;
import com.aldato.dududiary.network.models.DDPoints;
import com.aldato.dududiary.network.models.DDPosts;
import com.aldato.dududiary.network.models.DDRequestMonthlyNote;
import com.aldato.dududiary.network.models.DDRequestMonthlyNotes;
import com.aldato.dududiary.network.models.DDRequestPhoto;
import com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper;
import com.aldato.dududiary.network.models.DDStudents;
import com.aldato.dududiary.provider.DDContentProvider;
import com.aldato.dududiary.provider.dao.DDPostJob;
import com.aldato.dududiary.provider.dao.DDPostJobMention;
import com.aldato.dududiary.provider.dao.DDPostJobPhoto;
import com.aldato.dududiary.provider.dao.DDPostJobPrivate;
import com.aldato.dududiary.provider.dao.FacePositionData;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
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

import rx.Observable;
import rx.Subscriber;

/**
 * Holds only static members, so the token cache, the service cache and the upload manager are
 * shared by every caller in the process.
 */
public class ApiClient {

    private static final String LOG_TAG = "DDApiClient";
    private static final String MESSAGE_KEY = "message";
    private static final String CODE_KEY = "code";
    /**
     * Key of the array in an error body; getErrorMessage and getFirstErrorCode read the CODE_KEY
     * value of its first element.
     */
    private static final String ERRORS_KEY = "errors";
    /**
     * Fallback key in an error body with no errors array; getErrorMessage turns its integer value
     * into a status message.
     */
    private static final String STATUS_KEY = "status";

    /**
     * Passed as both the maximum width and the maximum height to
     * ImageFileHelper.getScaledImageBytes before every photo upload here, so the store receives
     * scaled bytes rather than the original file.
     */
    private static final int MAX_IMAGE_SIZE = 1600;
    private static final String PRODUCTION_URL = "http://www.kidjournal.example";
    /**
     * Base for buildApiUrl, for the per-version adapters in getVersionedService and for the two v1
     * services; login also stores it as the server host, and a later login compares against it to
     * decide whether to wipe the local database.
     */
    private static final String STAGING_URL = "http://staging.kidjournal.example";
    /**
     * Joined to the "key" field of a successful upload response to form the public URL kept on
     * photos, videos and thumbnails and returned by the upload helpers; it ends in a slash, so a
     * key such as upload/users/7/abc_IMG.jpg joins without a separator.
     */
    private static final String PHOTO_CDN_URL = "http://kidjournal-photos.cdn.example/";
    /**
     * Gate for logDebug; while it is false, the request bodies logged before point and post
     * creation are never written.
     */
    private static final Boolean DEBUG_LOG_ENABLED = false;

    /**
     * Inserted by buildApiUrl between the base and a relative path, so buildApiUrl("teachers")
     * yields the base followed by /api/v2/teachers; the Retrofit adapters build their own /api/vN
     * endpoint instead of using it.
     */
    private static final String API_PREFIX = "/api/v2/";

    /**
     * HTTP status that getStatusMessage gives its own internal-error string; any other status uses
     * the generic template.
     */
    public static final int SERVER_ERROR_CODE = 500;
    /**
     * Codes below come from the first entry of a server errors array. Only 31, 51, 37 and 38 have
     * dedicated strings in getErrorMessageForCode; several constants share the value 51 or 31, and
     * Java rejects duplicate case labels, so only one name per value can appear in that switch.
     */
    public static final int PASSWORD_INCONSISTENT_CODE = 31;
    public static final int PHONE_OCCUPIED_CODE = 51;
    public static final int TOKEN_EXPIRED_CODE = 37;
    public static final int TOKEN_INCORRECT_CODE = 38;
    public static final int PHONE_OCCUPIED_CODE_B = 51;
    public static final int PHONE_OCCUPIED_CODE_C = 51;
    public static final int PHONE_OCCUPIED_CODE_D = 51;
    public static final int ERROR_CODE_34 = 34;
    public static final int ERROR_CODE_191 = 191;
    public static final int ERROR_CODE_52 = 52;
    public static final int ERROR_CODE_51_B = 51;
    public static final int ERROR_CODE_51_C = 51;
    /**
     * Returned by getFirstErrorCode and getErrorCode when no server code is found; uploadPostJob
     * treats a response giving this value as a success.
     */
    public static final int NO_ERROR_CODE = -1;
    public static final int ERROR_CODE_41 = 41;
    public static final int ERROR_CODE_51_E = 51;
    public static final int ERROR_CODE_91 = 91;
    public static final int ERROR_CODE_74 = 74;
    public static final int ERROR_CODE_31_B = 31;
    public static final int ERROR_CODE_212 = 212;


    /**
     * Sentinel that getErrorMessage passes for a null error body so getErrorMessageForCode picks
     * the generic unknown-error string.
     */
    private static final int UNKNOWN_ERROR_CODE = Integer.MIN_VALUE;
    private static final int ERROR_CODE_61 = 61;

    /**
     * Holds the adapter most recently built by getVersionedService; services themselves are served
     * from serviceCache, so this field is overwritten whenever a new version is first requested.
     */
    private static RestAdapter restAdapter;

    /**
     * Built once by getGson and shared by the JSON parse helpers and by the converter of each
     * Retrofit adapter created here.
     */
    private static Gson gson;

    private static DDService defaultService;
    /**
     * Single Qiniu UploadManager shared by the upload methods in this class; its completion
     * handlers run asynchronously, which is why the blocking wrappers wait on latches or futures
     * before reading the results.
     */
    private static UploadManager uploadManager = new UploadManager();

    /**
     * Raw token last read from SettingsStore or passed to setToken; the header string is derived
     * from it in getAuthorization.
     */
    private static String cachedToken;

    /**
     * Memoized header of the form Token token="<token>". While it is null, the next
     * getAuthorization call rereads the stored token, which is why login, clearToken and setToken
     * null it.
     */
    private static String cachedAuthorization;

    /**
     * One DDService per API version, keyed by the version number; filled under serviceLock by
     * getVersionedService and never evicted, so the Context captured by the first call for a
     * version stays referenced by that service's interceptor.
     */
    private static SparseArray<DDService> serviceCache = new SparseArray<DDService>();
    /**
     * Guards the check-then-put on serviceCache so two threads asking for the same version build
     * only one adapter.
     */
    private static final Object serviceLock = new Object();

    /**
     * Compares the two base URL constants only; it says nothing about the host the app actually
     * used at login.
     */
    public static boolean isStagingBuild() {
        return !STAGING_URL.equals(PRODUCTION_URL);
    }

    /**
     * Retrofit interface for the separate endpoint built by createSchoolApi; that adapter has no
     * interceptor, so login sends its query map without an Authorization header.
     */
    public interface AuthApi {
        @GET("/auth/part3/req_login")
        void login(@QueryMap Map<String, String> map, Callback<JsonObject> callback);
    }

    /**
     * Creates a teacher account with a multipart POST to the teachers endpoint, sending the
     * teacher fields and security_code as signup_token; class_record_id and class_teachers are not
     * put into the request. The future completes with the HTTP status for any response, so callers
     * must compare it with 201 themselves, and completes with the exception on a transport or
     * parse failure.
     */
    public static Future<Integer> registerTeacher(final Context context,
                                                                      Integer class_record_id,
                                                                      ArrayList<DDTeacher> class_teachers,
                                                                      DDCreateUser teacher,
                                                                      String security_code) {

        final SimpleFuture<Integer> future = new SimpleFuture<Integer>();

        // The cast chain re-narrows Ion's builder type after each call so the multipart setters
        // stay reachable; the result is kept in builder so the avatar part can be added
        // conditionally below.
        final Builders.Any.M builder = (Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.B) Ion.with(context)
                .load(buildApiUrl("teachers"))).setMultipartParameter("teacher[email]", teacher.email).setMultipartParameter("teacher[mobile_phone]", teacher.mobile_phone)
                .setMultipartParameter("teacher[password]", teacher.password).setMultipartParameter("teacher[first_name]", teacher.first_name))
                .setMultipartParameter("teacher[last_name]", teacher.last_name)).setMultipartParameter("teacher[full_name]", teacher.full_name))
                .setMultipartParameter("signup_token", security_code);

        // The avatar file part is added only when one is set, and it is always labeled image/jpg
        // regardless of the file's actual format.
        if (teacher.avatar != null) {
            builder.setMultipartFile("teacher[avatar]", "image/jpg", teacher.avatar);
        }

        // withResponse exposes the headers, so the status code reaches the future and not just the
        // parsed JSON body.
        builder.asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
            @Override
            public void onCompleted(Exception e, Response<JsonObject> response) {
                if (e == null) {
                    int statusCode = response.getHeaders().code();
                    // Both branches complete with the status code, so a non-201 response is still
                    // a normally completed future rather than an error.
                    if (statusCode != 201) {
                        future.setComplete(statusCode);
                    } else {
                        future.setComplete(statusCode);
                    }
                } else {
                    future.setComplete(e);
                }
            }
        });

        return future;
    }

    /**
     * Same flow as registerTeacher against the parents endpoint, but with flat field names instead
     * of teacher[...] and the signup token taken from the DDCreateUser itself. The two branches
     * differ only in the leading avatar file part; the request is built inline in each branch
     * rather than through a shared builder variable.
     */
    public static Future<Integer> registerParent(final Context context,
                                                                     DDCreateUser parent) {
        final SimpleFuture<Integer> future = new SimpleFuture<Integer>();

        if (parent.avatar == null) {
            ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.B) Ion.with(context)
                    .load(buildApiUrl("parents"))).setMultipartParameter("first_name", parent.first_name).setMultipartParameter("last_name", parent.last_name)
                    .setMultipartParameter("full_name", parent.full_name).setMultipartParameter("email", parent.email)).setMultipartParameter("mobile_phone", parent.mobile_phone))
                    .setMultipartParameter("password", parent.password)).setMultipartParameter("signup_token", parent.signup_token)).asJsonObject().withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> response) {
                    // A completed future carries the HTTP status for any response; only a
                    // transport or parse failure carries an exception.
                    if (e == null) {
                        int statusCode = response.getHeaders().code();
                        if (statusCode != 201) {
                            future.setComplete(statusCode);
                        } else {
                            future.setComplete(statusCode);
                        }
                    } else {
                        future.setComplete(e);
                    }
                }
            });
        } else {
            ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.B) Ion.with(context)
                    .load(buildApiUrl("parents"))).setMultipartFile("avatar", "image/jpg", parent.avatar).setMultipartParameter("first_name", parent.first_name)
                    .setMultipartParameter("last_name", parent.last_name).setMultipartParameter("full_name", parent.full_name)).setMultipartParameter("email", parent.email))
                    .setMultipartParameter("mobile_phone", parent.mobile_phone)).setMultipartParameter("password", parent.password))
                    .setMultipartParameter("signup_token", parent.signup_token)).asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> response) {
                    if (e == null) {
                        int statusCode = response.getHeaders().code();
                        if (statusCode != 201) {
                            future.setComplete(statusCode);
                        } else {
                            future.setComplete(statusCode);
                        }
                    } else {
                        future.setComplete(e);
                    }
                }
            });
        }

        return future;
    }

    /**
     * Teacher signup variant that sends the fullname argument instead of parent.full_name and the
     * code under the security_code key rather than signup_token. As in registerTeacher, the class
     * arguments are not sent, and the future carries the HTTP status or the exception.
     */
    public static Future<Integer> registerTeacherWithSecurityCode(final Context context,
                            Integer class_record_id,
                            ArrayList<DDTeacher> class_teachers,
                            DDCreateUser parent,
                            String security_code,
                            String fullname) {

        final SimpleFuture<Integer> future = new SimpleFuture<Integer>();
        // Without an avatar the request omits the file part; otherwise the file goes first as
        // teacher[avatar] labeled image/jpg.
        if (parent.avatar == null) {
            ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.B) Ion.with(context)
                    .load(buildApiUrl("teachers"))).setMultipartParameter("teacher[email]", parent.email).setMultipartParameter("teacher[mobile_phone]", parent.mobile_phone)
                    .setMultipartParameter("teacher[password]", parent.password).setMultipartParameter("teacher[first_name]", parent.first_name))
                    .setMultipartParameter("teacher[last_name]", parent.last_name)).setMultipartParameter("teacher[full_name]", fullname)).setMultipartParameter("security_code", security_code)).asJsonObject()
                    .withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> response) {
                    if (e == null) {
                        int statusCode = response.getHeaders().code();
                        if (statusCode != 201) {
                            future.setComplete(statusCode);
                        } else {
                            future.setComplete(statusCode);
                        }
                    } else {
                        future.setComplete(e);
                    }
                }
            });
        } else {
            ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.B) Ion.with(context)
                    .load(buildApiUrl("teachers"))).setMultipartFile("teacher[avatar]", "image/jpg", parent.avatar).setMultipartParameter("teacher[email]", parent.email)
                    .setMultipartParameter("teacher[mobile_phone]", parent.mobile_phone).setMultipartParameter("teacher[password]", parent.password))
                    .setMultipartParameter("teacher[first_name]", parent.first_name)).setMultipartParameter("teacher[last_name]", parent.last_name))
                    .setMultipartParameter("teacher[full_name]", fullname)).setMultipartParameter("security_code", security_code)).asJsonObject().withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> response) {
                    if (e == null) {
                        int statusCode = response.getHeaders().code();
                        if (statusCode != 201) {
                            future.setComplete(statusCode);
                        } else {
                            future.setComplete(statusCode);
                        }
                    } else {
                        future.setComplete(e);
                    }
                }
            });
        }

        return future;
    }

    /**
     * Parent signup variant that sends the fullname argument as full_name and the code under
     * security_code instead of the user's signup_token; results are reported as in registerParent.
     */
    public static Future<Integer> registerParentWithSecurityCode(final Context context,
                                                                     DDCreateUser parent,
                                                                     String security_code,
                                                                     String fullname) {
        final SimpleFuture<Integer> future = new SimpleFuture<Integer>();
        if (parent.avatar == null) {
            ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.B) Ion.with(context)
                    .load(buildApiUrl("parents"))).setMultipartParameter("first_name", parent.first_name).setMultipartParameter("last_name", parent.last_name).setMultipartParameter("full_name", fullname)
                    .setMultipartParameter("email", parent.email)).setMultipartParameter("mobile_phone", parent.mobile_phone)).setMultipartParameter("password", parent.password))
                    .setMultipartParameter("security_code", security_code)).asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> response) {
                    if (e == null) {
                        int statusCode = response.getHeaders().code();
                        if (statusCode != 201) {
                            future.setComplete(statusCode);
                        } else {
                            future.setComplete(statusCode);
                        }
                    } else {
                        future.setComplete(e);
                    }
                }
            });
        } else {
            ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.M) ((Builders.Any.B) Ion.with(context)
                    .load(buildApiUrl("parents"))).setMultipartFile("avatar", "image/jpg", parent.avatar).setMultipartParameter("first_name", parent.first_name)
                    .setMultipartParameter("last_name", parent.last_name).setMultipartParameter("full_name", fullname)).setMultipartParameter("email", parent.email))
                    .setMultipartParameter("mobile_phone", parent.mobile_phone)).setMultipartParameter("password", parent.password)).setMultipartParameter("security_code", security_code)).asJsonObject().withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                @Override
                public void onCompleted(Exception e, Response<JsonObject> response) {
                    if (e == null) {
                        int statusCode = response.getHeaders().code();
                        if (statusCode != 201) {
                            future.setComplete(statusCode);
                        } else {
                            future.setComplete(statusCode);
                        }
                    } else {
                        future.setComplete(e);
                    }
                }
            });
        }

        return future;
    }

    /**
     * Exchanges a username and password for an API token by calling auth/token with an HTTP Basic
     * header, base64 of "username:password" with NO_WRAP so the header stays on one line. On a 200
     * with a nonempty token it stores the token, the credentials and the host and completes with
     * 200; any other status completes with that status, and a 200 without a token completes with
     * an exception.
     */
    public static Future<Integer> login(final Context context, final String username, final String password) {
        // The cached token and header are cleared first, so requests made while this login runs
        // reread whatever token is stored instead of reusing the previous session's header.
        cachedToken = null;
        cachedAuthorization = null;
        final SimpleFuture<Integer> future = new SimpleFuture<Integer>();
        ((Builders.Any.B) ((Builders.Any.B) Ion.with(context).load(buildApiUrl("auth/token")))
                .addHeader("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP))).asJsonObject().withResponse()
                .setCallback(new FutureCallback<Response<JsonObject>>() {
            @Override
            public void onCompleted(Exception e, Response<JsonObject> response) {
                if (e == null) {
                    int statusCode = response.getHeaders().code();
                    if (statusCode != 200) {
                        future.setComplete(statusCode);
                    } else {
                        // The token is read only when the body is an object that has a "token"
                        // member; a missing or empty value is reported as a failed login rather
                        // than stored.
                        JsonObject json = null;
                        if (response != null) {
                            json = response.getResult();
                        }
                        String token = null;
                        if (json != null && json.has("token")) {
                            token = json.get("token").getAsString();
                        }
                        if (TextUtils.isEmpty(token)) {
                            future.setComplete(new Exception("Failed to login"));
                        } else {
                            // When a different host was recorded by an earlier login, the local
                            // database is deleted before the new host is saved, so cached rows
                            // from one server are not mixed with another's; a first login, with no
                            // host recorded, keeps the database.
                            if (SettingsStore.getServerHost(context) != null && !SettingsStore.getServerHost(context).equals(getStagingUrl())) {
                                context.deleteDatabase(DDContentProvider.getDatabaseName());
                            }
                            // The host is written last, after the token and credentials, so the
                            // comparison above always sees the host from the previous login.
                            SettingsStore.setApiToken(context, token);
                            SettingsStore.saveCredentials(context, username, password);
                            SettingsStore.setServerHost(context, getStagingUrl());
                            future.setComplete(statusCode);

                        }
                    }

                } else {
                    future.setComplete(e);
                }
            }
        });


        return future;
    }

    /**
     * Returns the base used for every URL built by buildApiUrl; login stores this value as the
     * server host.
     */
    public static String getStagingUrl() {
        return STAGING_URL;
    }

    /**
     * The path must not start with a slash, since API_PREFIX already ends with one; for example
     * "auth/token" becomes the base followed by /api/v2/auth/token.
     */
    public static String buildApiUrl(String path) {
        return STAGING_URL + API_PREFIX + path;
    }

    /**
     * Formats first and then prefixes, so ids passed for %d must be integral types; String.format
     * throws IllegalFormatConversionException otherwise.
     */
    public static String buildFormattedApiUrl(String format, Object... args) {
        return buildApiUrl(String.format(format, args));
    }

    /**
     * Created on first use with the app's Date deserializer and its field naming strategy, so
     * model fields are matched to JSON keys through DDFieldNamingStratgy rather than by their Java
     * names.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .setFieldNamingStrategy(new DDFieldNamingStratgy()).create();
        }
        return gson;
    }

    /**
     * Deserializes a JSON array into an ArrayList of the given element class using the shared
     * Gson.
     */
    public static <T> ArrayList<T> parseJsonArray(JsonArray jsonArray, Class<T> type) {
        return parseJsonElement(jsonArray, type);
    }

    /**
     * A missing field makes json.get return null, and Gson's fromJson returns null for a null
     * element, so the caller gets null rather than an empty list.
     */
    public static <T> ArrayList<T> parseJsonField(final JsonObject json, final String fieldName, Class<T> type) {
        return parseJsonElement(json.get(fieldName), type);
    }

    /**
     * A plain Class<T> erases to a raw ArrayList, which would make Gson produce generic map
     * objects for the elements; ParameterizedArrayListType supplies ArrayList<T> at runtime so
     * each element becomes a T.
     */
    private static <T> ArrayList<T> parseJsonElement(JsonElement json, Class<T> type) {
        return getGson().fromJson(json, new ParameterizedArrayListType(type));
    }

    /**
     * Only the token's raw class is used, so for a TypeToken of a generic type such as List<X> the
     * elements are deserialized as raw List and the inner X is dropped.
     */
    public static <T> ArrayList<T> parseJsonFieldList(JsonObject json, String fieldName, TypeToken<T> type) {
        JsonElement data = json.get(fieldName);
        Type listType = new ParameterizedArrayListType(type.getRawType());
        return getGson().fromJson(data, listType);
    }

    /**
     * Reads an error body in priority order: a null body gives the unknown-error string; a
     * nonempty errors array gives the message for its first code; otherwise a status field gives a
     * status message; anything else yields null. For example {"errors":[{"code":37}]} gives the
     * token-expired string.
     */
    public static String getErrorMessage(final Context context, final JsonObject errors) {
        if (errors == null) {
            return getErrorMessageForCode(context, UNKNOWN_ERROR_CODE);
        }

        // Expects the errors member, when present, to be a JSON array; the cast fails with
        // ClassCastException for any other JSON type.
        final JsonArray errorsArray = (JsonArray)errors.get(ERRORS_KEY);

        if (errorsArray != null && errorsArray.size() > 0) {

            // Only the first entry's code is used; later entries and any message text sent by the
            // server are not shown.
            final JsonObject firstError = (JsonObject)errorsArray.get(0);
            final int code = firstError.get(CODE_KEY).getAsInt();
            final String message = getErrorMessageForCode(context, code);

            return message;
        }

        if (errors.has(STATUS_KEY)) {
            final int status = errors.get(STATUS_KEY).getAsInt();
            final String message = getStatusMessage(context, status);

            return message;
        }

        // Can't parse the meaningful message
        return null;
    }

    /**
     * Both strings take the status as a format argument; only 500 has its own wording, so 404 for
     * example fills the generic template with 404. A null context yields null.
     */
    private static String getStatusMessage(final Context context, final int status) {
        if (context == null) {
            return null;
        }

        String message = null;

        switch(status) {
            case SERVER_ERROR_CODE:
                message = context.getResources().getString(R.string.server_status_internal_error, status);
                break;
            default:
                message = context.getResources().getString(R.string.server_status_unknown_error, status);
                break;
        }

        return message;
    }

    /**
     * Unlike getErrorMessage it reads element 0 without a size check, so the body's errors array,
     * when present, must be nonempty. A body with no errors key gives NO_ERROR_CODE, which
     * uploadPostJob reads as success.
     */
    public static int getFirstErrorCode(final JsonObject errors) {
        final JsonArray errorsArray = (JsonArray)errors.get(ERRORS_KEY);

        if (errorsArray != null) {

            final JsonObject firstError = (JsonObject)errorsArray.get(0);
            final int code = firstError.get(CODE_KEY).getAsInt();

            return code;
        }

        return NO_ERROR_CODE;
    }

    /**
     * Maps the known codes to fixed strings and formats any other code into a generic template, so
     * code 52 gives that template with 52 filled in. A null context yields null.
     */
    public static String getErrorMessageForCode(final Context context, final int code) {

        if (context == null) {
            return null;
        }

        String message = null;

        switch (code) {
            case UNKNOWN_ERROR_CODE:
                message = context.getResources().getString(R.string.server_error_unknown);
                break;
            case TOKEN_EXPIRED_CODE:
                message = context.getResources().getString(R.string.server_error_bad_request_token_expired);
                break;
            case TOKEN_INCORRECT_CODE:
                message = context.getResources().getString(R.string.server_error_bad_request_token_incorrect);
                break;
            case PASSWORD_INCONSISTENT_CODE:
                message = context.getResources().getString(R.string.server_error_bad_request_password_inconsistent);
                break;
            case PHONE_OCCUPIED_CODE:
                message = context.getResources().getString(R.string.server_error_bad_request_phone_number_occupied);
                break;
            default:
                message = context.getResources().getString(R.string.server_error_unknown_code, code);
                break;
        }

        return message;
    }

    /**
     * A network failure or a missing response is reported as 503, so callers can handle connection
     * loss like an unavailable service; otherwise the real HTTP status is returned.
     */
    public static int getHttpStatus(final RetrofitError error) {

        if (error.getKind() == RetrofitError.Kind.NETWORK || error.getResponse() == null) {
            return 503;
        }

        return error.getResponse().getStatus();
    }

    /**
     * Parses the error body as DDErrors and takes the first entry's code; any RuntimeException
     * while doing so, including a null result or a null list, is caught and reported as
     * NO_ERROR_CODE.
     */
    public static int getErrorCode(final RetrofitError error) {

        try {
            final DDErrors errors = (DDErrors)error.getBodyAs(DDErrors.class);

            if (errors.errors.size() > 0) {
                return errors.errors.get(0).code;
            }

            return NO_ERROR_CODE;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return NO_ERROR_CODE;
        }
    }

    /**
     * A null fieldName parses the whole object; otherwise only that member is parsed, which gives
     * null when it is absent.
     */
    public static <T> T fromJsonField(final JsonObject json, final String fieldName, Class<T> type) {
        Gson gson = getGson();

        if (fieldName != null) {
            return gson.fromJson(json.get(fieldName), type);
        } else {
            return gson.fromJson(json, type);
        }
    }

    /**
     * Forces the next request to rebuild its header from the token in SettingsStore.
     */
    public static void clearToken() {
        cachedToken = null;
        cachedAuthorization = null;
    }

    /**
     * Builds the header lazily from the stored token. When no token is stored it returns null and
     * nothing is cached, so each call checks the store again until a token appears; the Ion
     * helpers pass the result straight into addHeader.
     */
    private static String getAuthorization(final Context context) {
        if (cachedAuthorization == null) {
            cachedToken = SettingsStore.getApiToken(context);
            if (cachedToken != null) {
                cachedAuthorization = "Token token=\"" + cachedToken + "\"";
            }
        }
        return cachedAuthorization;
    }

    /**
     * Same logic as getAuthorization but reads the token through the application instance, for
     * callers with no Context at hand.
     */
    private static String getDefaultAuthorization() {
        if (cachedAuthorization == null) {
            cachedToken = SettingsStore.getApiToken(DududiaryApp.getInstance());
            if (cachedToken != null) {
                cachedAuthorization = "Token token=\"" + cachedToken + "\"";
            }
        }
        return cachedAuthorization;
    }

    /**
     * Stores a token in memory and drops the cached header so it is rebuilt on the next request.
     */
    public static void setToken(final String token) {
        cachedToken = token;
        cachedAuthorization = null;
    }

    /**
     * Sends a GET whose filters, class_id and by_month, travel in a JSON body rather than the
     * query string; the returned future yields the raw JSON object.
     */
    public static Future<JsonObject> getStudentPointsForTeacher(Context context, DDClassRecord classRecord, DDStudent student, String byMonth) {
        JsonObject params = new JsonObject();
        params.addProperty("class_id", classRecord.remoteId);
        params.addProperty("by_month", byMonth);

        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("GET", ApiClient.buildFormattedApiUrl("classes/%d/students/%d/points/teacher", classRecord.remoteId, student.remoteId)))
                .addHeader("Authorization", ApiClient.getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * Same request as the teacher variant against the parent path segment.
     */
    public static Future<JsonObject> getStudentPointsForParent(final Context context, DDClassRecord classRecord, DDStudent student, String byMonth) {
        JsonObject params = new JsonObject();
        params.addProperty("class_id", classRecord.remoteId);
        params.addProperty("by_month", byMonth);

        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("GET", ApiClient.buildFormattedApiUrl("classes/%d/students/%d/points/parent", classRecord.remoteId, student.remoteId)))
                .addHeader("Authorization", ApiClient.getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * Looks up the job's local row by _id; callers treat a missing row as a cancelled upload, and
     * a null cursor also counts as missing. The cursor is closed in finally even if getCount
     * throws.
     */
    private static boolean hasPostJobRecord(Context context, DDPostJob job) {
        // Check existence
        String id = String.valueOf(job.mId);
        Cursor cursor = context.getContentResolver().query(DDPostJob.CONTENT_URI,
                null, "_id= ?", new String[]{id}, null);
        boolean cursorNotEmpty = false;
        if (cursor != null) {
            try {
                cursorNotEmpty = cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        }
        return cursorNotEmpty;
    }

    /**
     * Starts an UploadAvatarTask with the image path and returns the UploadResultCallback that the
     * task is given, so the caller's future is the one the task completes.
     */
    public static Future<ArrayList<String>> uploadImage(final Context context, String imagePath, final int studentId) {
        UploadResultCallback future = new UploadResultCallback();
        new UploadAvatarTask(context, studentId, future).execute(new String[]{imagePath});

        return future;
    }

    /**
     * Two stages: upload the image, then PUT its first returned URL as avatar_url together with
     * the profile's role to the profile endpoint. An upload failure is turned into a Retrofit
     * network error so the caller's callback sees a single failure type.
     */
    public static void updateProfileAvatar(final Context context,
                                           final DDUserProfile userProfile,
                                           final String avatar,
                                           final Callback<DDUserProfile> callback) {
        final int user_id = userProfile.user.remoteId;
        final String role = userProfile.role;

        Future<ArrayList<String>> future = uploadImage(context, avatar, user_id);
        future.setCallback(new FutureCallback<ArrayList<String>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<String> strings) {
                if (e == null) {
                    // The upload future is expected to deliver at least one URL; the first is the
                    // uploaded avatar.
                    String url = strings.get(0);

                    Map<String, String> data = new HashMap<String, String>();
                    data.put("avatar_url", url);
                    data.put("as_role", role);

                    getService(context).updateUserProfileMap(user_id, data, callback);
                } else {
                    // The IOException wraps the cause of the upload exception, not the exception
                    // itself.
                    callback.failure(RetrofitError.networkError("qiniu upload error", new IOException(e.getCause())));
                }
            }
        });
    }

    /**
     * Same two-stage flow for a student: upload, then PUT the first URL as avatar_url to the child
     * endpoint, with upload failures reported as a Retrofit network error.
     */
    public static void updateStudentAvatar(final Context context,
                                           final int studentId,
                                           final String avatar,
                                           final Callback<DDStudent> callback) {
        Future<ArrayList<String>> future = uploadImage(context, avatar, studentId);
        future.setCallback(new FutureCallback<ArrayList<String>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<String> strings) {
                if (e == null) {
                    String url = strings.get(0);

                    Map<String, String> data = new HashMap<String, String>();
                    data.put("avatar_url", url);

                    getService(context).updateChildProfile(studentId, data, callback);
                } else {
                    callback.failure(RetrofitError.networkError("qiniu upload error", new IOException(e.getCause())));
                }
            }
        });
    }

     /**
      * Blocking single-photo upload: it builds a DDPostJobPhoto with a fresh user key, fetches an
      * upload token and reuses uploadPostJobPhoto with skipMissingFiles false. On success it
      * returns a one-element URL list; on any failure it completes callback with
      * UploadFileFailedException and returns null.
      */
     public static ArrayList<String> uploadPhotoFile(Context context, String photoPath, int student_id, UploadResultCallback callback) throws UploadPostJobFailedException {
        boolean failed = false;
        ArrayList<String> remote_urls = new ArrayList<String>();
        Uri fileUri = Uri.parse(photoPath);
        ImageItem imageItem = new ImageItem(fileUri);
        // The title is the part after the last slash, for example IMG_1.jpg from
        // /sdcard/DCIM/IMG_1.jpg; a path without a slash keeps the whole string since lastIndexOf
        // returns -1.
        imageItem.title = photoPath.substring(photoPath.lastIndexOf("/") + 1);
        imageItem.path = photoPath;
        final DDPostJobPhoto photo = new DDPostJobPhoto();
        photo.filePath = imageItem.path;

        // Builds the store key under the student's user folder, with a random UUID keeping keys
        // unique when two files share a name.
        photo.fileKey = buildUserPhotoKey(imageItem.getFileName(), student_id);

        JsonObject result = fetchUploadTokenDefault(context);
        if (result == null) {
            failed = true;
            callback.setComplete(new UploadFileFailedException());
        } else {
            JsonElement uptokenElement = result.get("uptoken");
            if (uptokenElement == null) {
                failed = true;
                callback.setComplete(new UploadFileFailedException());
            } else {
                String uptoken = uptokenElement.getAsString();

                try {
                    // A null listener means no progress reports; with skipMissingFiles false a
                    // missing or unreadable file throws, and that exception is caught just below
                    // and turned into a failure.
                    uploadPostJobPhoto(context, null, uptoken, photo, false);
                } catch (UploadPostJobFailedException e) {
                    failed = true;
                    e.printStackTrace();
                }

                if (failed) {
                    callback.setComplete(new UploadFileFailedException());
                } else {
                    remote_urls.add(photo.remoteUrl);
                    return remote_urls;
                }
            }
        }
        return null;
    }

    /**
     * Synchronous Retrofit call, so it must not run on the main thread. Network errors and a
     * ClassCastException from an unexpected body are caught and turned into null, which each
     * caller in this class treats as a failure to get a token.
     */
    private static JsonObject fetchUploadToken(final Context context, final boolean transcoding) {
        JsonObject result = null;
        try {
            result = ApiClient.getService(context).getUploadTokenSync(transcoding);
        } catch (RetrofitError retrofitError) {
            retrofitError.printStackTrace();
        } catch (ClassCastException classCastException) {
            classCastException.printStackTrace();
        }

        return result;
    }

    private static JsonObject fetchUploadTokenDefault(final Context context) {
        return fetchUploadToken(context, false);
    }

    /**
     * Runs a whole post job on the calling thread: an image token, then the video with its own
     * transcoding token, then each photo, and finally the point or post request. Failures throw
     * UploadPostJobFailedException with a reason number: 1 for a missing or unreadable file, 2 for
     * no upload token, 3 when the store upload did not yield a URL, 4 when the final request
     * failed or returned an error, 5 when wifiOnly is set and the device is off Wi-Fi.
     */
    public static JsonObject uploadPostJob(
            final Context context,
            final DDPostJob job,
            final ProgressListener listener,
            boolean wifiOnly,
            boolean skipMissingFiles) throws UploadPostJobFailedException {

        // Used only for the Wi-Fi checks made after each upload.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // First fetch upload tokens
        JsonObject result = fetchUploadTokenDefault(context);
        // A null result means the token request failed or its body was not an object; the job
        // stops before any file is sent.
        if (result == null) {
            throw new UploadPostJobFailedException(2);
        }

        JsonElement uptokenElement = result.get("uptoken");
        if (uptokenElement == null) {
            throw new UploadPostJobFailedException(2);
        }

        final String uptoken = uptokenElement.getAsString();

        // Upload video if there is
        if (job.videoPath != null) {
            // The video needs a second token requested with transcoding true; its thumbnail still
            // goes up with the plain image token.
            result = fetchUploadToken(context, true);
            JsonElement videoUptokenElement;
            if (result != null && (videoUptokenElement = result.get("uptoken")) != null) {
                String videoUptoken = videoUptokenElement.getAsString();
                uploadPostJobVideo(context, listener, videoUptoken, uptoken, job, skipMissingFiles);
            } else {
                throw new UploadPostJobFailedException(2);
            }

            // Wi-Fi is checked only after an upload finishes, so a file already in flight
            // completes before the job aborts; a null active network also counts as not on Wi-Fi.
            if (wifiOnly && (cm.getActiveNetworkInfo() == null || cm.getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI)) {
                throw new UploadPostJobFailedException(5);
            }
        }

        // Then upload image one by one
        for (DDPostJobPhoto photo : job.photos) {
            // The job row is rechecked before each photo; if it was deleted the loop stops and the
            // remaining photos are not sent.
            if (!hasPostJobRecord(context, job)) {
                // Upload has been cancelled
                break;
            }
            // Photos that already carry a remoteUrl are skipped inside uploadPostJobPhoto, and
            // successful ones are saved, so rerunning a failed job resumes with the photos that
            // were not yet uploaded.
            uploadPostJobPhoto(context, listener, uptoken, photo, skipMissingFiles);

            if (wifiOnly && (cm.getActiveNetworkInfo() == null || cm.getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI)) {
                throw new UploadPostJobFailedException(5);
            }
        }

        JsonObject pushedPost = null;
        try {
            // A job deleted during the uploads yields an empty JsonObject, which has no errors key
            // and therefore passes the check below as a success without any server call.
            if (hasPostJobRecord(context,job)) {
                pushedPost = createPostJobRequest(context, job);
            } else {
                // Upload has been cancelled
                pushedPost = new JsonObject();
            }
        } catch (ExecutionException e) {
            // An execution failure or an interrupt leaves pushedPost null, which is then reported
            // as reason 4.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Success means a response object whose errors key is absent; an errors array sends the
        // job to reason 4.
        if (pushedPost != null && getFirstErrorCode(pushedPost) == NO_ERROR_CODE) {
            return pushedPost;
        } else {
            throw new UploadPostJobFailedException(4);
        }
    }

    /**
     * Uploads one photo if it has no remoteUrl yet and blocks until the store answers. A missing
     * or unscalable file throws reason 1 unless skipMissingFiles is set, in which case the photo
     * is left untouched. On success it records the CDN URL and the source image size and saves the
     * row; otherwise it throws reason 3.
     */
    public static void uploadPostJobPhoto(Context context, ProgressListener listener, String uptoken, DDPostJobPhoto photo, boolean skipMissingFiles) throws UploadPostJobFailedException {
        if (photo.remoteUrl == null) {
            String filePath = photo.filePath;

            File file = new File(filePath);
            if (!file.exists() && !skipMissingFiles) {
                throw new UploadPostJobFailedException(1);
            } else if (!file.exists()) {
                return;
            }

            // The bytes sent are the image scaled to fit MAX_IMAGE_SIZE in both directions; null
            // means the file could not be decoded or scaled.
            byte[] filebytes = ImageFileHelper.getScaledImageBytes(filePath, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
            if (filebytes == null && !skipMissingFiles) {
                throw new UploadPostJobFailedException(1);
            } else if (filebytes == null) {
                return;
            }

            // A latch of one turns the asynchronous put into a blocking call; the completion
            // handler counts it down after a success or a failure alike.
            final CountDownLatch latch = new CountDownLatch(1);
            String key = photo.fileKey;

            UploadOptions options = null;
            if (listener != null) {
                final DDPostJobPhoto curPhoto = photo;
                UpProgressHandler progressHandler = new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // Progress is reported against the local photo id, with the store's
                        // fraction cast to float.
                        listener.onProgress(curPhoto.mId, (float)percent);
                    }
                };

                // The options carry only the progress handler; with no listener they stay null and
                // no progress is reported.
                options = new UploadOptions(null, null, false, progressHandler, null);
            }

            final DDPostJobPhoto curPhoto = photo;
            uploadManager.put(filebytes, key, uptoken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.statusCode == 200) {
                                try {
                                    // The public URL is the CDN prefix plus the key the store
                                    // echoes back; a JSONException here leaves remoteUrl null,
                                    // which becomes reason 3 below.
                                    curPhoto.remoteUrl = PHOTO_CDN_URL + response.getString("key");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            latch.countDown();
                        }
                    }, options);

            try {
                // An interrupt ends the wait early; remoteUrl is checked below either way.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Width and height come from decoding the original file, not the scaled upload, so
            // they record the source dimensions.
            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            photo.width = bmp.getWidth();
            photo.height = bmp.getHeight();
            // curPhoto and photo are the same object, so this reads the URL the completion handler
            // stored.
            if (curPhoto.remoteUrl != null) {
                photo.save(context);
            }  else {
                throw new UploadPostJobFailedException(3);
            }
        }
    }

    /**
     * Reads a whole file into memory in 1 KB chunks and returns the bytes; an unopenable or
     * unreadable file gives null.
     */
    public static byte[] readFileBytes(String filename) {
        File file = new File(filename);

        FileInputStream fi = null;
        try {
            fi = new FileInputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = fi.read(buff)) != -1) {
                os.write(buff, 0, len);
            }

            fi.close();
            os.close();

            return os.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uploads the video and its thumbnail concurrently and waits for both. A missing or unreadable
     * video or thumbnail throws reason 1 unless skipMissingFiles is set, in which case neither is
     * uploaded. Only the video URL decides success; on success the job row is saved with the URLs
     * and the video's persistent id.
     */
    private static void uploadPostJobVideo(Context context, final ProgressListener listener, String videoUptoken, final String uptoken, final DDPostJob job, boolean skipMissingFiles) throws UploadPostJobFailedException {
        if (job.remoteVideoUrl == null) {
            String videoPath = job.videoPath;
            File videoFile = new File(videoPath);
            if (!videoFile.exists() && !skipMissingFiles) {
                throw new UploadPostJobFailedException(1);
            } else if (!videoFile.exists()) {
                return;
            }

            String thumbnailPath = job.videoThumbnail;
            File thumbnailFile = new File(thumbnailPath);
            if (!thumbnailFile.exists() && !skipMissingFiles) {
                throw new UploadPostJobFailedException(1);
            } else if (!thumbnailFile.exists()) {
                return;
            }

            // Both files are read fully into memory before either put starts.
            byte [] videoBytes = readFileBytes(videoPath);
            byte [] thumbnailBytes = readFileBytes(thumbnailPath);
            if ((videoBytes == null || thumbnailBytes == null) && !skipMissingFiles) {
                throw new UploadPostJobFailedException(1);
            } else if (videoBytes == null || thumbnailBytes == null) {
                return;
            }

            // Count of two: one for the video put and one for the thumbnail put, each counting
            // down whatever its outcome.
            final CountDownLatch latch = new CountDownLatch(2);
            String videoKey = job.videoPathKEY;
            String thumbnailKey = job.videoThumbnailKEY;

            UpProgressHandler progressHandler = new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    // Progress is reported against the job id rather than a photo id.
                    if (listener != null) {
                        // The upload service takes video progress through onFinished, photo progress through onProgress.
                        listener.onFinished(job.mId, (float)percent);
                    }
                }
            };

            // Only the video upload reports progress; the thumbnail put below passes no options.
            UploadOptions options = new UploadOptions(null, null, false, progressHandler, null);
            uploadManager.put(videoBytes, videoKey, videoUptoken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.statusCode == 200) {
                                try {
                                    // The URL is assigned before persistentId is read, so a
                                    // response lacking persistentId still records the URL and
                                    // leaves the id unset.
                                    job.remoteVideoUrl = PHOTO_CDN_URL + response.getString("key");
                                    job.videoPersistentId = response.getString("persistentId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            latch.countDown();
                        }
                    }, options);
            // The thumbnail uses the plain image token, not the transcoding token used for the
            // video.
            uploadManager.put(thumbnailBytes, thumbnailKey, uptoken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.statusCode == 200) {
                                try {
                                    job.remoteThumbnailUrl = PHOTO_CDN_URL + response.getString("key");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            latch.countDown();
                        }
                    }, null);
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A failed thumbnail upload does not fail the job; the row is saved with the thumbnail
            // URL still null.
            if (job.remoteVideoUrl == null) {
                throw new UploadPostJobFailedException(3);
            } else {
                job.save(context);
            }
        }

    }

    // Synchronous upload images
    public static ArrayList<String> uploadImagesSync(Context context, ArrayList<ImageItem> imageItems, DDClassRecord class_record, int student_id, final UploadResultCallback callback) throws ExecutionException, InterruptedException {
        // Fetches a token, then makes one blocking put per image in list order. Images that cannot
        // be scaled are skipped without error. The first failed upload completes callback with
        // UploadFileFailedException and ends the loop; the URLs gathered so far are still
        // returned.
        final ArrayList<String> remote_urls = new ArrayList<String>();
        JsonObject result;
        try {
            // Synchronous Retrofit call, so this method must run off the main thread; a Retrofit
            // error is treated like a missing token.
            result = ApiClient.getService(context).getUploadToken();
        } catch (RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            result = null;
        }
        if (result == null) {
            callback.setComplete(new UploadFileFailedException());
            return null;
        }

        JsonElement uptokenElement = result.get("uptoken");
        if (uptokenElement == null) {
            callback.setComplete(new UploadFileFailedException());
            return null;
        }

        String uptoken = uptokenElement.getAsString();

        for (final ImageItem imageItem : imageItems) {
            String filePath = imageItem.path;

            byte[] filebytes = ImageFileHelper.getScaledImageBytes(filePath, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
            if (filebytes != null) {
                final CountDownLatch latch = new CountDownLatch(1);
                String key;
                // A student id other than -1 with no class gives a key in the user folder; every
                // other combination gives a key in the class folder.
                if (student_id != -1 && class_record == null) {
                    key = buildUserUploadKey(imageItem.title, student_id);
                } else {
                    key = buildClassUploadKey(imageItem.title, class_record);
                }
                uploadManager.put(filebytes, key, uptoken,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.statusCode == 200) {
                                    try {
                                        remote_urls.add(PHOTO_CDN_URL + response.getString("key"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callback.setComplete(new UploadFileFailedException());
                                    }
                                } else {
                                    callback.setComplete(new UploadFileFailedException());
                                }
                                latch.countDown();
                            }
                        }, null);
                // Waiting for each image before starting the next keeps remote_urls in the same
                // order as the successfully uploaded inputs.
                latch.await();
                // This method completes callback only on failure, so a done callback after an
                // upload means that upload failed.
                if (callback.isDone()) {
                    break;
                }
            }
        }
        return remote_urls;
    }

    /**
     * Hands the list to an UploadPhotosTask together with the class record; the returned future is
     * the callback the task completes.
     */
    public static Future<ArrayList<String>> uploadClassImages(
            final Context context,
            ArrayList<ImageItem> imageItems,
            DDClassRecord class_record) {

        UploadResultCallback future = new UploadResultCallback();
        new UploadPhotosTask(context, class_record, future).execute(new ArrayList[]{imageItems});

        return future;
    }

    /**
     * Same as uploadClassImages with no class record given to the task.
     */
    public static Future<ArrayList<String>> uploadUserImages(
            final Context context,
            ArrayList<ImageItem> imageItems) {

        UploadResultCallback future = new UploadResultCallback();
        new UploadPhotosTask(context, null, future).execute(new ArrayList[]{imageItems});

        return future;
    }

    /**
     * Asynchronous single put whose future yields the CDN URL or an UploadFileFailedException; no
     * options are passed, so there is no progress reporting.
     */
    public static Future<String> uploadBytes(final byte[] bytes, String key, final String uptoken) {
        final SimpleFuture<String> future = new SimpleFuture<String>();

        uploadManager.put(bytes, key, uptoken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.statusCode == 200) {
                            try {
                                future.setComplete(PHOTO_CDN_URL + response.getString("key"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                future.setComplete(new UploadFileFailedException());
                            }
                        } else {
                            future.setComplete(new UploadFileFailedException());
                        }
                    }
                },
                null
        );
        return future;
    }

    /**
     * Wraps a blocking upload of all images in an Observable whose work runs on a new thread per
     * subscription. Images that cannot be scaled are skipped; the first failed upload stops the
     * loop and emits onError, otherwise one list of DDRequestPhoto with URL and source size is
     * emitted, followed by onCompleted. A failed token fetch also emits onError.
     */
    public static Observable<List<DDRequestPhoto>> uploadImagesRx(final Context context, final ArrayList<ImageItem> imageItems, final DDClassRecord classRecord, final int studentId) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                // The raw OnSubscribe receives an untyped subscriber, which is cast here to the
                // type of list this observable emits.
                subscribeImages((Subscriber<? super ArrayList<DDRequestPhoto>>) o);
            }

                // onBackpressureBuffer is the subscriber itself; each terminal path below calls
                // exactly one of onError or onNext followed by onCompleted.
                public void subscribeImages(Subscriber<? super ArrayList<DDRequestPhoto>> onBackpressureBuffer) {
                    ArrayList<DDRequestPhoto> requestPhotos = new ArrayList<DDRequestPhoto>();

                    JsonObject result;
                    try {
                        result = ApiClient.getService(context).getUploadToken();
                    } catch (RetrofitError retrofitError) {
                        retrofitError.printStackTrace();
                        result = null;
                    }
                    boolean failed = false;

                    String uptoken;
                    if (result == null) {
                        onBackpressureBuffer.onError(new UploadFileFailedException());
                        return;

                    }

                    JsonElement uptokenElement = result.get("uptoken");
                    if (uptokenElement == null) {
                        onBackpressureBuffer.onError(new UploadFileFailedException());
                        return;
                    }

                    uptoken = uptokenElement.getAsString();

                    for (final ImageItem imageItem : imageItems) {
                        String filePath = imageItem.path;

                        byte[] filebytes = ImageFileHelper.getScaledImageBytes(filePath, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
                        if (filebytes == null) {
                            continue;
                        }

                        final String key;
                        // Same key rule as uploadImagesSync: a user folder only when a student id
                        // is given and there is no class record.
                        if (studentId != -1 && classRecord == null) {
                            key = buildUserUploadKey(imageItem.title, studentId);
                        } else {
                            key = buildClassUploadKey(imageItem.title, classRecord);
                        }

                        DDRequestPhoto photo = new DDRequestPhoto();

                        try {
                            // get blocks this worker thread until the put completes; an
                            // UploadFileFailedException completed by uploadBytes arrives wrapped
                            // in ExecutionException.
                            String remoteUrl = uploadBytes(filebytes, key, uptoken).get();
                            photo.remote_url = remoteUrl;
                        } catch (InterruptedException e) {
                            failed = true;
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            failed = true;
                        }

                        if (failed) {
                            break;
                        }

                        // Dimensions are taken from the original file, not the scaled bytes that
                        // were uploaded.
                        Bitmap bmp = BitmapFactory.decodeFile(filePath);
                        photo.width = bmp.getWidth();
                        photo.height = bmp.getHeight();

                        requestPhotos.add(photo);
                    }
                    if (failed) {
                        onBackpressureBuffer.onError(new UploadFileFailedException());
                    } else {
                        onBackpressureBuffer.onNext(requestPhotos);
                        onBackpressureBuffer.onCompleted();
                    }
                }
            }
        ).subscribeOn(rx.schedulers.Schedulers.newThread());
    }

    /**
     * Key format upload/classes/<class remote id>/<uuid>_<fileName>.jpg; the UUID with dashes
     * removed is 32 hex characters, so class 12 and file IMG_1 give
     * upload/classes/12/<uuid>_IMG_1.jpg.
     */
    public static String buildClassUploadKey(String fileName, DDClassRecord classRecord) {
        String uid = UUID.randomUUID().toString().replaceAll("-","");

        return String.format("upload/classes/%d/%s_%s.jpg", classRecord.remoteId, uid, fileName);
    }

    /**
     * Key format upload/users/<student id>/<uuid>_<fileName>.jpg, with the random UUID keeping
     * names unique within the folder.
     */
    public static String buildUserUploadKey(String fileName, int student_id) {
        String uid = UUID.randomUUID().toString().replaceAll("-","");

        return String.format("upload/users/%d/%s_%s.jpg", student_id, uid, fileName);
    }

    /**
     * Produces the same format as buildUserUploadKey.
     */
    public static String buildUserPhotoKey(String fileName, int student_id) {
        String uid = UUID.randomUUID().toString().replaceAll("-","");

        return String.format("upload/users/%d/%s_%s.jpg", student_id, uid, fileName);
    }

    /**
     * Class-folder key like buildClassUploadKey but ending in .mp4.
     */
    public static String buildClassVideoKey(String fileName, DDClassRecord classRecord) {
        String uid = UUID.randomUUID().toString().replaceAll("-","");

        return String.format("upload/classes/%d/%s_%s.mp4", classRecord.remoteId, uid, fileName);
    }

    /**
     * User-folder key like buildUserUploadKey but ending in .mp4.
     */
    public static String buildUserVideoKey(String fileName, int student_id) {
        String uid = UUID.randomUUID().toString().replaceAll("-","");

        return String.format("upload/users/%d/%s_%s.mp4", student_id, uid, fileName);
    }

    /**
     * Builds and synchronously sends either a point, when the job has a point record, or a social
     * post, from a job whose files are already uploaded. The role follows the student id: -1 means
     * teacher, anything else parent with that student. Photos without a remoteUrl are left out,
     * and each included photo carries its face boxes.
     */
    public static JsonObject createPostJobRequest(Context context, DDPostJob job) throws ExecutionException, InterruptedException {
        JsonObject result;
        final JsonObject params = new JsonObject();

        if (job.studentId != -1) {
            params.addProperty("student_id", job.studentId);
            params.addProperty("as_role", "parent");
        } else {
            params.addProperty("as_role", "teacher");
        }

        // A class id of -1 means the job has no class, and class_record_id is omitted.
        if (job.classId != -1) {
            params.addProperty("class_record_id", job.classId);
        }

        // Point payload: category, sign and comment go in point_category, mentioned students
        // become student_ids, and photos sit under extras rather than at the top level.
        if (job.hasPointRecord) {
            // Point params
            JsonObject pointCategoryJson = new JsonObject();
            pointCategoryJson.addProperty("id", job.pointCategoryId);
            pointCategoryJson.addProperty("positive", job.pointPositive);
            pointCategoryJson.addProperty("comment", job.pointComment);

            JsonArray studentIdArray = new JsonArray();
            // Mention targets are sent as student ids and are reused below as the visible-student
            // list for the teacher-and-family scope.
            for (DDPostJobMention mention : job.mentions) {
                studentIdArray.add(new JsonPrimitive(mention.targetId));
            }

            JsonArray photoArray = new JsonArray();
            for (DDPostJobPhoto photo : job.photos) {
                if (photo.remoteUrl != null) {
                    JsonObject photoJson = new JsonObject();
                    photoJson.addProperty("remote_url", photo.remoteUrl);
                    photoJson.addProperty("width", photo.width);
                    photoJson.addProperty("height", photo.height);

                    JsonArray facesArray = new JsonArray();
                    // FacePositionData.of turns the photo's stored face string back into boxes,
                    // each sent as a center point and a size.
                    for (FacePositionData facePositionData : FacePositionData.of(photo.strToFaceData())) {
                        JsonObject faceJson = new JsonObject();
                        faceJson.addProperty("center_x", facePositionData.centerX);
                        faceJson.addProperty("center_y", facePositionData.centerY);
                        faceJson.addProperty("width", facePositionData.width);
                        faceJson.addProperty("height", facePositionData.height);
                        facesArray.add(faceJson);
                    }
                    photoJson.add("faces", facesArray);

                    photoArray.add(photoJson);
                }
            }

            JsonObject extras = new JsonObject();
            extras.add("photos", photoArray);

            params.add("extras", extras);
            params.add("student_ids", studentIdArray);
            params.add("point_category", pointCategoryJson);

            params.addProperty("device_type", Build.MODEL);
            params.addProperty("device_os", Build.VERSION.RELEASE);

            // persistent_id is sent only when the video upload returned one.
            if (job.videoPersistentId != null) {
                params.addProperty("persistent_id", job.videoPersistentId);
            }

            // Scopes without a case here add no visibility field to a point.
            switch (job.getVisibilityScope()) {
                case VISIBILITY_PUBLIC:
                    params.addProperty("post_private_for_author", false);
                    break;
                case VISIBILITY_TEACHER_AND_FAMILY:
                    params.add("post_visible_students_id", studentIdArray);
                    break;
                case VISIBILITY_PRIVATE:
                    params.addProperty("post_private_for_author", true);
                    break;
            }

            logDebug("uploadPostJobPostSync() - Point: " + params);
            // get blocks until the server answers, so this must run off the main thread; the cast
            // expects the response body to be a JSON object.
            result = (JsonObject) ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                    .load(ApiClient.buildApiUrl("points")))
                    .addHeader("Authorization", getAuthorization(context))
                    .setJsonObjectBody(params))
                    .asJsonObject()
                    .get();
        } else {
            // Social post params
            JsonArray photoArray = new JsonArray();
            // Post payload: photos go at the top level, each with its size and face boxes, as in
            // the point branch.
            for (DDPostJobPhoto photo : job.photos) {
                if (photo.remoteUrl != null) {
                    JsonObject photoJson = new JsonObject();
                    photoJson.addProperty("remote_url", photo.remoteUrl);
                    photoJson.addProperty("width", photo.width);
                    photoJson.addProperty("height", photo.height);

                    JsonArray facesArray = new JsonArray();
                    for (FacePositionData facePositionData : FacePositionData.of(photo.strToFaceData())) {
                        JsonObject faceJson = new JsonObject();
                        faceJson.addProperty("center_x", facePositionData.centerX);
                        faceJson.addProperty("center_y", facePositionData.centerY);
                        faceJson.addProperty("width", facePositionData.width);
                        faceJson.addProperty("height", facePositionData.height);
                        facesArray.add(faceJson);
                    }
                    photoJson.add("faces", facesArray);
                    photoArray.add(photoJson);
                }
            }

            params.add("photos", photoArray);
            // The video fields that follow are always sent; for a job with no uploaded video the
            // URL fields become JSON null.
            params.addProperty("text", job.text);

            // Add video parameters
            params.addProperty("video", job.remoteVideoUrl);
            params.addProperty("video_thumbnail", job.remoteThumbnailUrl);
            params.addProperty("video_duration", job.videoDuration);
            params.addProperty("persistent_id", job.videoPersistentId);

            params.addProperty("device_type", Build.MODEL);
            params.addProperty("device_os", Build.VERSION.RELEASE);

            // Selected-parents and teacher-and-family scopes both send private_for_students_id
            // built from the job's private student list.
            switch (job.getVisibilityScope()) {
                case VISIBILITY_PUBLIC:
                    params.addProperty("private_for_author", false);
                    break;
                case VISIBILITY_SELECTED_PARENTS:
                case VISIBILITY_TEACHER_AND_FAMILY:
                    JsonArray studentIdArray = new JsonArray();
                    for (DDPostJobPrivate privateStudent : job.privateForStudents) {
                        studentIdArray.add(new JsonPrimitive(privateStudent.targetId));
                    }
                    params.add("private_for_students_id", studentIdArray);
                    break;
                case VISIBILITY_PRIVATE:
                    params.addProperty("private_for_author", true);
                    break;
            }

            logDebug("uploadPostJobPostSync() - Social Post: " + params);
            // Same blocking send as the point branch, to the posts endpoint.
            result = (JsonObject) ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                    .load(ApiClient.buildApiUrl("posts")))
                    .addHeader("Authorization", getAuthorization(context))
                    .setJsonObjectBody(params))
                    .asJsonObject()
                    .get();
        }
        return result;
    }


    /**
     * GET carrying an empty JSON body; the response is parsed as a JSON array rather than an
     * object.
     */
    public static ResponseFuture<JsonArray> getClassNotifications(Context context, DDClassRecord classRecord) {
        final JsonObject params = new JsonObject();
        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("GET", ApiClient.buildFormattedApiUrl("classes/%d/notifications", classRecord.remoteId)))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonArray();
    }

    /**
     * The notification id is sent in both the path and the body, with unread set to the given
     * flag.
     */
    public static Future<JsonObject> markNotificationRead(Context context, DDNotification notification, boolean unread) {
        final JsonObject params = new JsonObject();
        params.addProperty("id", notification.remoteId);
        params.addProperty("unread", unread);
        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("PATCH", ApiClient.buildFormattedApiUrl("notifications/%d", notification.remoteId)))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * A null post sends an empty JSON object as the body.
     */
    public static Future<JsonObject> sharePost(Context context, DDPost post) {
        final JsonObject params = new JsonObject();
        if (post != null) {
            params.addProperty("post_id", post.remoteId);
        }
        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("POST", ApiClient.buildApiUrl("posts/share")))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * Builds the same point payload as the job path but from live objects, with photo URLs only,
     * without sizes or faces. extras is added only when there are URLs, and a null visibility
     * sends no visibility field. Returns the Ion future without blocking.
     */
    public static Future<JsonObject> createPoint(
            final Context context,
            final DDClassRecord classRecord,
            final DDVisibility visibility,
            final ArrayList<DDStudent> students,
            final DDPointCategory category,
            final ArrayList<String> photoUrls,
            final String text,
            final boolean positive,
            final boolean byTeacher) {

        final JsonObject params = new JsonObject();

        final JsonObject pointCategoryJson = new JsonObject();
        pointCategoryJson.addProperty("id", category.remoteId);
        pointCategoryJson.addProperty("positive", positive);
        pointCategoryJson.addProperty("comment", text);

        params.add("point_category", pointCategoryJson);
        params.addProperty("device_type", Build.MODEL);
        params.addProperty("device_os", Build.VERSION.RELEASE);
        if (classRecord != null) {
            params.addProperty("class_record_id", classRecord.remoteId);
        }
        // The role is chosen by the byTeacher flag here, not by whether a student id is present as
        // in createPostJobRequest.
        params.addProperty("as_role", byTeacher ? "teacher" : "parent");

        JsonArray studentIdArray = new JsonArray();
        for (DDStudent student : students) {
            studentIdArray.add(new JsonPrimitive(student.remoteId));
        }
        params.add("student_ids", studentIdArray);

        if (photoUrls != null && photoUrls.size() > 0) {
            JsonArray photoArray = new JsonArray();
            for (String url : photoUrls) {
                JsonObject photoJson = new JsonObject();
                photoJson.addProperty("remote_url", url);
                photoArray.add(photoJson);
            }
            JsonObject extras = new JsonObject();
            extras.add("photos", photoArray);
            params.add("extras", extras);
        }

        if (visibility != null) {
            switch (visibility.getScope()) {
                case VISIBILITY_PUBLIC:
                    params.addProperty("post_private_for_author", false);
                    break;
                case VISIBILITY_TEACHER_AND_FAMILY:
                    params.add("post_visible_students_id", studentIdArray);
                    break;
                case VISIBILITY_PRIVATE:
                    params.addProperty("post_private_for_author", true);
                    break;
            }
        }

        logDebug("createNewPoint(): " + params);

        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load(ApiClient.buildApiUrl("points")))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }


    /**
     * Creates a social post from live objects without blocking; unlike createPoint, visibility
     * must be non-null since its scope is read unconditionally, and the private student list comes
     * from visibility.getSelectedStudents().
     */
    public static Future<JsonObject> createPost(
            final Context context,
            final DDClassRecord classRecord,
            final DDStudent student,
            final DDVisibility visibility,
            final boolean isTeacher,
            final ArrayList<String> photoUrls,
            final String content) {

        final JsonObject params = new JsonObject();

        // A null photoUrls still sends an empty photos array.
        JsonArray photos = new JsonArray();
        if (photoUrls != null) {
            for (String url : photoUrls) {
                JsonObject photoJson = new JsonObject();
                photoJson.addProperty("remote_url", url);
                photos.add(photoJson);
            }
        }
        if (classRecord != null) {
            params.addProperty("class_record_id", classRecord.remoteId);
        }
        if (student != null) {
            params.addProperty("student_id", student.remoteId);
        }
        params.addProperty("as_role", isTeacher ? "teacher" : "parent");
        params.add("photos", photos);
        params.addProperty("text", content);
        params.addProperty("device_type", Build.MODEL);
        params.addProperty("device_os", Build.VERSION.RELEASE);

        switch (visibility.getScope()) {
            case VISIBILITY_PUBLIC:
                params.addProperty("private_for_author", false);
                break;
            case VISIBILITY_SELECTED_PARENTS:
            case VISIBILITY_TEACHER_AND_FAMILY:
                JsonArray studentIdArray = new JsonArray();
                for (DDStudent targetStudent : visibility.getSelectedStudents()) {
                    studentIdArray.add(new JsonPrimitive(targetStudent.remoteId));
                }
                params.add("private_for_students_id", studentIdArray);
                break;
            case VISIBILITY_PRIVATE:
                params.addProperty("private_for_author", true);
                break;
        }

        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load(ApiClient.buildApiUrl("posts")))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * PATCH to the user's record with the new password and its confirmation; the future yields the
     * raw response object.
     */
    public static Future<JsonObject> updatePassword(
            final Context context,
            final String password,
            final String passwordConfirmation,
            final DDUserProfile user) {

        final JsonObject params = new JsonObject();
        params.addProperty("id", user.user.remoteId);
        params.addProperty("password", password);
        params.addProperty("password_confirmation", passwordConfirmation);

        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("PATCH", ApiClient.buildFormattedApiUrl("users/%d", user.user.remoteId)))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * withResponse lets the caller read the HTTP status as well as the body.
     */
    public static Future<Response<JsonObject>> requestPasswordReset(final Context context, final String email) {
        final JsonObject params = new JsonObject();
        params.addProperty("email", email);

        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("POST", ApiClient.buildApiUrl("reset_password")))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject().withResponse();
    }


    /**
     * Sends the phone number and token for the server to match; the response object is returned as
     * is.
     */
    public static Future<JsonObject> matchPhoneToken(final Context context, String phone,
                                                                         String token) {
        final JsonObject params = new JsonObject();
        params.addProperty("mobile_phone", phone);
        params.addProperty("token", token);

        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("POST", ApiClient.buildApiUrl("match_phone_token")))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * PUT to the same path that requestPasswordReset POSTs to, carrying the new password, its
     * confirmation and the token.
     */
    public static Future<JsonObject> resetPasswordWithToken(final Context context,
                                                                                 final String password,
                                                                                 final String passwordConfirmation,
                                                                                 final String token) {

        final JsonObject params = new JsonObject();
        params.addProperty("password", password);
        params.addProperty("password_confirmation", passwordConfirmation);
        params.addProperty("token", token);

        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("PUT", ApiClient.buildApiUrl("reset_password")))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * Sends a form-encoded body through setBodyParameter rather than JSON, with the current and
     * corrected numbers.
     */
    public static Future<JsonObject> reportWrongPhoneNumber(final Context context,
                                                                            String currentPhone,
                                                                            String correctPhone) {

        return ((Builders.Any.U) ((Builders.Any.B) Ion.with(context)
                .load(ApiClient.buildApiUrl("mobile_phones/correct")))
                .addHeader("Authorization", getAuthorization(context))
                .setBodyParameter("current_phone", currentPhone)
                .setBodyParameter("correct_phone", correctPhone))
                .asJsonObject();
    }

    /**
     * PATCH that sets is_activated to true on the user's record.
     */
    public static Future<JsonObject> activateUser(final Context context,
                                                                       final DDUser user) {

        JsonObject params = new JsonObject();
        params.addProperty("is_activated", true);
        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("PATCH", ApiClient.buildFormattedApiUrl("users/%d", user.remoteId)))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * Each name is split with DDUtils into given and family parts, and the whole string is also
     * sent as full_name.
     */
    public static Future<JsonObject> addStudentsToClass(final Context context,
                                                                             ArrayList<String> nameList,
                                                                             DDClassRecord classRecord) {

        JsonObject params = new JsonObject();
        JsonArray studentArray = new JsonArray();
        for (String name : nameList) {
            JsonObject nameJson = new JsonObject();
            String first_name = DDUtils.getGivenName(name);
            String last_name = DDUtils.getFamilyName(name);
            nameJson.addProperty("first_name", first_name);
            nameJson.addProperty("last_name", last_name);
            nameJson.addProperty("full_name", name);

            studentArray.add(nameJson);
        }

        params.add("students", studentArray);
        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("POST", ApiClient.buildFormattedApiUrl("classes/%d/students", classRecord.remoteId)))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();

    }

    /**
     * The class code is inserted into the query string as given by String.format.
     */
    public static Future<Response<JsonObject>> searchClass(final Context context, String class_code) {

        return ((Builders.Any.B) ((Builders.Any.B) Ion.with(context)
                .load(ApiClient.buildFormattedApiUrl("classes/search?class_code=%s", class_code)))
                .addHeader("Authorization", getAuthorization(context)))
                .asJsonObject().withResponse();
    }


    /**
     * GET with its filters, class_id and full_name, in a JSON body rather than the query string.
     */
    public static Future<JsonObject> searchStudents(final Context context, final String name,
                                                                          final int classId) {
        JsonObject params = new JsonObject();
        params.addProperty("class_id", classId);
        params.addProperty("full_name", name);
        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("GET", ApiClient.buildApiUrl("students/search")))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * Writes only while DEBUG_LOG_ENABLED is true.
     */
    private static void logDebug(String message) {
        if (DEBUG_LOG_ENABLED) {
            Log.d(LOG_TAG, message);
        }
    }

    /**
     * PATCH to a monthly note with text, title and published state; the photo object is included
     * only when photoUrl is non-null, so passing null leaves the photo field out of the request.
     */
    public static Future<JsonObject> updateMonthlyNote(
            final Context context,
            final DDMonthlyNote note,
            final String text,
            final String title,
            final String photoUrl,
            final boolean published) {
        final JsonObject params = new JsonObject();
        params.addProperty("id", note.monthlyNote.remoteId);
        params.addProperty("text", text);
        params.addProperty("title", title);
        params.addProperty("published", published);
        if (photoUrl != null) {
            JsonObject photoObj = new JsonObject();
            photoObj.addProperty("remote_url", photoUrl);
            Log.e("remote_url", photoUrl);
            params.add("photo", photoObj);
        }

        return ((Builders.Any.F) ((Builders.Any.B) Ion.with(context)
                .load("PATCH", ApiClient.buildFormattedApiUrl("monthly_notes/%d", note.monthlyNote.remoteId)))
                .addHeader("Authorization", getAuthorization(context))
                .setJsonObjectBody(params))
                .asJsonObject();
    }

    /**
     * Retrofit interface whose paths are relative to the endpoint set when the adapter is built:
     * /api/vN in getVersionedService or /api/v1 in the basic-auth services. Methods taking a
     * Callback run asynchronously, those returning Observable run when subscribed, and the two
     * returning JsonObject block the calling thread. Several methods are separate names for the
     * same verb and path.
     */
    public interface DDService {
        /**
         * Student id travels as a query parameter; the list is deserialized with the shared Gson.
         */
        @GET("/health_record")
        void getStudentHealthRecords(@Query("student_id") int student_id,
                              Callback<ArrayList<DDHealthRecord>> callback);

        @GET("/health_records/filter_by_term/{class_id}")
        void getClassHealthRecordStudents(@Path("class_id") int class_id,
                                       Callback<ArrayList<DDStudent>> callback);

        @GET("/work_collections/filter_by_term/{classId}")
        void getClassArtworkStudents(@Path("classId") int classId,
                                             Callback<ArrayList<DDStudent>> callback);

        @DELETE("/health_record/{id}")
        void deleteHealthRecord(@Path("id") int id,
                                Callback<JsonObject> callback);

        @DELETE("/work_collections/{id}")
        void deleteWorkCollection(@Path("id") int id,
                                  Callback<JsonObject> callback);

        @POST("/posts/{id}/unpublic")
        void setPostHidden(@Path("id") int id,
                           Callback<JsonObject> callback);

        @POST("/posts/{id}/unpublic")
        void hidePost(@Path("id") int id,
                      Callback<JsonObject> callback);

        // Synchronous call with transcoding parameter
        @GET("/files/uptoken")
        JsonObject getUploadTokenSync(@Query("transcoding") boolean transcoding);

        /**
         * The archived=false filter is fixed in the path, and Retrofit appends no other parameters
         * here.
         */
        @GET("/classes?archived=false")
        Observable<DDClassRecords> getTeacherClasses();

        @GET("/classes/{classId}/students")
        Observable<DDStudents> getClassStudents(@Path("classId") int classId);

        /**
         * from_id and the pagination map are both sent as query parameters alongside the class id
         * in the path.
         */
        @GET("/classes/{classId}/dudu_notifications/unread_count")
        Observable<JsonObject> getClassNotifications(@Path("classId") int classId,
                                                          @Query("from_id") int unread_id,
                                                          @QueryMap Map<String, String> paginationParams);

        @GET("/posts/profile")
        Observable<DDPosts> getArchivePosts(@QueryMap Map<String, String> paginationParams);

        @GET("/classes/{classId}/students/{studentId}/monthly_notes")
        void getStudentMonthlyNotes(@Path("classId") int class_id,
                                    @Path("studentId") int student_id,
                                    @Query("year") int year,
                                    @Query("month") int month,
                                    Callback<List<DDNoteContent>> callback);

        @GET("/classes/{classId}/monthly_notes")
        void getMonthlyNotes(@Path("classId") int classId,
                                  @Query("year") int year,
                                  @Query("month") int month,
                                  Callback<List<DDMonthlyNote>> callback);

        @POST("/classes/{classId}/students/{studentId}/monthly_notes")
        void createMonthlyNote(@Path("classId") int class_id,
                               @Path("studentId") int student_id,
                               @Body DDRequestMonthlyNote data,
                               Callback<JsonObject> callback);

        /**
         * award_by fills a path segment, for example teacher or parent, matching the two Ion point
         * helpers above.
         */
        @GET("/classes/{class_Id}/students/{student_id}/points/{award_by}")
        void getStudentPoints(@Path("class_Id") int class_id,
                              @Path("student_id") int student_id,
                              @Path("award_by") String teacher_or_parent,
                              @QueryMap Map<String, String> paginationParams,
                              Callback<DDPoints> callback);

        /**
         * Form-encoded POST; joinClassWithStudent below sends the same fields to the same path.
         */
        @FormUrlEncoded
        @POST("/children/join_class")
        void joinClass(@Field("student_id") int student_id,
                              @Field("class_id") int class_id,
                              @Field("phone_part") String phone_part,
                              Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/children/join_class")
        void joinClassWithStudent(@Field("student_id") int student_id,
                                  @Field("class_id") int class_id,
                                  @Field("phone_part") String phone_part,
                                  Callback<JsonObject> callback);

        @GET("/posts")
        void getClassStudentPosts(@Query("class_record_id") int classId,
                                  @Query("student_id") int studentId,
                                  @QueryMap Map<String, String> paginationParams,
                                  Callback<DDPosts> callback);

        @DELETE("/classes/{classId}/students/{studentId}")
        void deleteClassStudent(@Path("classId") int classId,
                                @Path("studentId") int studentId,
                                Callback<JsonObject> callback);

        @DELETE("/classes/{classId}/students/{studentId}")
        void removeStudentFromClass(@Path("classId") int classId,
                                    @Path("studentId") int studentId,
                                    Callback<JsonObject> callback);

        @POST("/classes/{classId}/monthly_notes")
        void createMonthlyNotes(@Path("classId") int class_id,
                                     @Body DDRequestMonthlyNotes data,
                                     Callback<JsonObject> callback);

        // Check duplicate
        @GET("/classes/{classId}/students/duplicate_check")
        void checkDuplicatedStudents(@Path("classId") int classId,
                                   @Query("phone_part") String phone_part,
                                   @Query("student_id") int student_id,
                                   Callback<DDDuplicatedStudentsInClass> cb);

        /**
         * whose fills a path segment naming whose categories are created.
         */
        @POST("/classes/{classId}/point_categories/{whose}")
        void createPointCategory(@Path("classId") int classId,
                                   @Path("whose") String teacherOrParent,
                                   @Body DDRequestPointCategoryWrapper data,
                                   Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/parentships")
        void createParentship(@Field("student_id") int student_id,
                            @Field("class_code") String class_code,
                            @Field("relation") String relation,
                            Callback<JsonObject> callback);

        @GET("/classes/{class_id}/point_categories/{whose}")
        void getPointCategories(@Path("class_id") int classId,
                                @Path("whose") String teacherOrParent,
                                Callback<DDPointCategories> callback);

        /**
         * record_read is sent as a query flag together with the class and role.
         */
        @GET("/popups")
        void getClassUnreadCount(@Query("class_id") int classId,
                             @Query("as_role") String rold,
                             @Query("record_read") boolean record_read,
                             Callback<ArrayList<DDGlobalNotification>> callback);

        @POST("/classes/{class_id}/students")
        void addClassStudents(@Path("class_id") int classId,
                              @Body List<DDStudent> students,
                              Callback<JsonObject> callback);

        @GET("/posts")
        void getClassPosts(@Query("class_record_id") int classId,
                           @QueryMap Map<String, String> paginationParams,
                           Callback<DDPosts> callback);

        @DELETE("/posts/{postId}")
        void deletePost(@Path("postId") int postId,
                        Callback<JsonObject> callback);

        /**
         * Multipart PUT used by updateStudent when an avatar file is attached.
         */
        @PUT("/children/{childId}")
        void updateChild(@Path("childId") int childId,
                         @Body MultipartTypedOutput data,
                         Callback<DDStudent> callback);

        @FormUrlEncoded
        @POST("/hejiaoyu_users")
        void signupHxtUser(@Field("username") String username, @Field("usertype") int usertype, @Field("realname") String realname, Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/teachers/join_class")
        void joinClassWithId(@Field("class_code") String class_code,
                                @Field("class_id") int class_id,
                                Callback<DDClassRecord> callback);

        /**
         * Sends both version strings and the platform as query parameters and returns the server's
         * JSON as is.
         */
        @GET("/app_update_status")
        void checkVersion(@Query("current_version") String currentVersion,
                            @Query("new_version") String newVersion,
                            @Query("os_platform") String os_platform,
                            Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/user_signup_tokens/validate")
        void verifySmsToken(@Field("mobile_phone") String mobile_phone,
                                 @Field("token") String token,
                                 Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/user_signup_tokens/voice")
        void sendVoiceToken(@Field("mobile_phone") String phone_number,
                                     Callback<JsonObject> callback);

        @GET("/posts/profile")
        void getProfilePosts(@QueryMap Map<String, String> paginationParams,
                             Callback<DDPosts> callback);

        @GET("/classes?archived=false")
        void getClassRecords(Callback<DDClassRecords> callback);

        @POST("/teachers")
        void createTeacherOauthAccount(@Body MultipartTypedOutput data,
                           Callback<JsonObject> callback);

        // Synchronous call
        @GET("/files/uptoken")
        JsonObject getUploadToken();

        @GET("/notifications/unread_count")
        Observable<JsonObject> getUnreadNotificationCount(
                @QueryMap Map<String, String> paginationParams);

        /**
         * by_teacher=true is fixed in the path; Retrofit appends year and month after it as
         * further query parameters.
         */
        @GET("/classes/{classId}/students/{studentId}/monthly_notes?by_teacher=true")
        void getMonthlyNotes(@Path("classId") int classId,
                                             @Path("studentId") int studentId,
                                             @Query("year") int year,
                                             @Query("month") int month,
                                             Callback<List<DDNoteContent>> callback);

        /**
         * Overload on the same path that takes its query values from a map instead of fixed year
         * and month.
         */
        @GET("/classes/{class_Id}/students/{student_id}/monthly_notes")
        void getMonthlyNotes(@Path("class_Id") int classId,
                                        @Path("student_id") int studentId,
                                        @QueryMap Map<String, String> paginationParams,
                                        Callback<ArrayList<DDNoteContent>> callback);

        @FormUrlEncoded
        @POST("/dudu_notifications/{notificationId}/read_by")
        void markClassNotificationRead(@Path("notificationId") int notification_id,
                                    @Field("class_id") int class_id,
                                    Callback<JsonObject> callback);

        @GET("/evaluation_tasks/{evaluation_task_id}/evaluations")
        void getStudentEvaluationRecords(@Path("evaluation_task_id") int task_id,
                                     @Query("as_role") String role,
                                     @Query("student_id") int child_id,
                                     Callback<DDEvaluationRecords> callback);

        @FormUrlEncoded
        @PUT("/validate_email")
        void updateUserEmail(@Field("id") int id, @Field("email") String email, Callback<JsonObject> callback);

        @GET("/posts")
        void getStudentPosts(@Query("student_id") int studentId,
                             @QueryMap Map<String, String> paginationParams,
                             Callback<DDPosts> callback);

        @FormUrlEncoded
        @POST("/posts/share")
        void sharePostApi(@Field("post_id") int post_id,
                          Callback<JsonObject> callback);

        /**
         * Multipart PUT used by updateUserProfile when an avatar file is attached.
         */
        @PUT("/profiles/{userId}")
        void updateUserProfileApi(@Path("userId") int id,
                                  @Body MultipartTypedOutput data,
                                  Callback<DDUserProfile> callback);

        @PUT("/profiles/{userId}")
        void updateUserAvatar(@Path("userId") int id,
                              @Body MultipartTypedOutput data,
                              Callback<DDUserProfile> callback);

        @FormUrlEncoded
        @POST("/notifications/read_all")
        void clearUnreadNotifications(@Field("as_role") String as_role,
                                      @Field("class_id") int class_id,
                                      Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/schools")
        void createSchool(@Field("name") String name,
                          @Field("city_name") String city_name,
                          Callback<JsonObject> callback);

        @GET("/dudu_avatars")
        void getDuduAvatars(@Query("gender") String gender,
                            Callback<List<DDDuduAvatar>> callback);

        // Signup
        @POST("/user_signup_tokens")
        void sendSmsToken(@Body Map<String, String> data,
                               Callback<JsonObject> callback);

        @POST("/user_signup_tokens")
        void sendSmsCode(@Body Map<String, String> data,
                         Callback<JsonObject> callback);

        @POST("/user_signup_tokens")
        void requestSignupToken(@Body Map<String, String> data,
                                Callback<JsonObject> callback);

        @GET("/point_categories")
        void getDefaultPointCategories(Callback<DDPointCategories> callback);

        @POST("/parents")
        void createParentOauthAccount(@Body MultipartTypedOutput data,
                          Callback<JsonObject> callback);

        @GET("/children")
        Observable<DDChildrens> getParentChildren();

        /**
         * by_parent=true is fixed in the path, with year and month appended as query parameters.
         */
        @GET("/classes/{classId}/students/{studentId}/monthly_notes?by_parent=true")
        void getParentMonthlyNotes(@Path("classId") int classId,
                                            @Path("studentId") int studentId,
                                            @Query("year") int year,
                                            @Query("month") int month,
                                            Callback<List<DDNoteContent>> callback);

        @PUT("/classes/{classId}/students/{studentId}")
        void updateClassStudent(@Path("classId") int classId,
                                 @Path("studentId") int studentId,
                                 @Body Map<String, String> data,
                                 Callback<DDStudent> callback);

        @FormUrlEncoded
        @POST("/classes_teachers/destroy")
        void removeTeacherFromClass(@Field("teacher_id") int teacher_id,
                                @Field("class_id") int class_id,
                                Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/classes_teachers/destroy")
        void quitClass(@Field("teacher_id") int teacher_id,
                       @Field("class_id") int class_id,
                       Callback<JsonObject> callback);

        @GET("/evaluation_tasks/{evaluation_task_id}/evaluations")
        void getEvaluationRecords(@Path("evaluation_task_id") int task_id,
                                  @Query("as_role") String role,
                                  @Query("student_id") int child_id,
                                  Callback<DDEvaluationRecords> callback);

        @FormUrlEncoded
        @PUT("/validate_mobile_phone")
        void requestPhoneNumberChange(@Field("id") int id, @Field("phone") String phone, Callback<JsonObject> callback);

        @FormUrlEncoded
        @PUT("/validate_mobile_phone")
        void bindPhone(@Field("id") int id, @Field("phone") String phone, Callback<JsonObject> callback);

        @FormUrlEncoded
        @PUT("/validate_mobile_phone")
        void sendPhoneVerificationToken(@Field("id") int id, @Field("phone") String phone, Callback<JsonObject> callback);

        @PUT("/posts/{postId}")
        void updatePost(@Path("postId") int postId,
                        @Body Map<String, String> data,
                        Callback<DDPost> callback);

        @GET("/classes/{classId}/students")
        void getClassStudents(@Path("classId") int class_id,
                              Callback<DDStudents> callback);

        @DELETE("/oauth_accounts")
        void unbindOauthAccount(@Query("type") String type,
                                @Query("oauth_id") String oauth_id,
                                Callback<JsonObject> callback);

        @GET("/schools?pagination=0")
        void getSchools(@Query("city_name") String city_name,
                              Callback<ArrayList<DDSchool>> callback);

        @POST("/children")
        void addChild(@Body Map<String, String> data,
                         Callback<DDStudent> callback);

        @GET("/children")
        void getChildren(Callback<DDChildrens> callback);

        @GET("/classes/{classId}/dudu_notifications/unread_count")
        void getUnreadNotificationCount(@Path("classId") int classId,
                                              @Query("from_id") int unread_id,
                                              @QueryMap Map<String, String> paginationParams,
                                              Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/photos/{photoId}/student_tags")
        void tagPhoto(@Path("photoId") int id,
                             @Field("student_id") int student_id,
                             Callback<DDPhotoTag> callback);

        @FormUrlEncoded
        @POST("/teachers/join_class")
        void joinClassByPasscode(@Field("class_id") int class_id,
                              @Field("phone_part") String phone_part,
                              Callback<DDClassRecord> callback);

        /**
         * This query map holds Integer values, unlike the String maps used elsewhere.
         */
        @GET("/users/{user_id}/children")
        void getParentChildren(@Path("user_id") int user_id,
                             @QueryMap Map<String, Integer> paginationParams,
                             Callback<DDChildrens> callback);

        @GET("/users/{user_id}/children")
        void getChildren(@Path("user_id") int user_id,
                         @QueryMap Map<String, Integer> paginationParams,
                         Callback<DDChildrens> callback);

        @GET("/classes/{classId}")
        void fetchClassRecord(@Path("classId") int classId, Callback<DDClassRecord> callback);

        @FormUrlEncoded
        @POST("/validate_mobile_phone")
        void verifyPhoneNumber(@Field("token") String token,
                                      Callback<JsonObject> callback);

        @POST("/children")
        void createStudent(@Body Map<String, String> data,
                               Callback<DDStudent> callback);

        @GET("/profiles/me")
        void getUserProfiles(Callback<ArrayList<DDUserProfile>> callback);

        @GET("/profiles/me")
        void fetchUserProfiles(Callback<ArrayList<DDUserProfile>> callback);

        @FormUrlEncoded
        @POST("/videos/{videoId}/student_tags")
        void tagVideo(@Path("videoId") int id,
                             @Field("student_id") int student_id,
                             Callback<DDPhotoTag> callback);

        // Likes
        @FormUrlEncoded
        @POST("/posts/{postId}/likes")
        void likePost(@Path("postId") int postId, @Field("as_role") String as_role, Callback<DDLike> callback);

        @FormUrlEncoded
        @POST("/posts/{postId}/likes")
        void createLike(@Path("postId") int postId, @Field("as_role") String as_role, Callback<DDLike> callback);

        @PUT("/classes/{classId}")
        void updateClassInfo(@Path("classId") int classId,
                         @Body Map<String, String> data,
                         Callback<DDClassRecord> callback);

        @GET("/classes/{classId}/point_categories/teacher")
        void getTeacherPointCategories(@Path("classId") int classId, Callback<DDPointCategories> callback);

        @GET("/classes/{classId}/point_categories/teacher")
        void getPointCategories(@Path("classId") int classId, Callback<DDPointCategories> callback);

        @FormUrlEncoded
        @POST("/teachers/join_class")
        void joinClassByCode(@Field("class_code") String class_code,
                             Callback<DDClassRecord> callback);

        @POST("/dudu_notifications")
        void postClassNotification(@Body Map<String, Object> data,
                                     Callback<DDClassNotification> callback);

        /**
         * GET on the token endpoint through the versioned adapter, so it carries the current
         * stored token rather than Basic credentials.
         */
        @GET("/auth/token")
        void refreshToken(Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/parentships")
        void followStudent(@Field("student_id") int student_id,
                                      @Field("relation") int relationCode,
                                      Callback<JsonObject> callback);

        @GET("/evaluations/{id}")
        void getEvaluationRecord(@Path("id") int evaluationId,
                           @Query("as_role") String role,
                           Callback<DDEvaluationRecord> callback);

        // Point category
        @PUT("/point_sub_categories/{cateId}")
        void updatePointCategory(@Path("cateId") int categoryId, @Body Map<String, String> data, Callback<JsonObject>
                cb);

        @GET("/classes/{classId}/point_categories/parent")
        void getParentPointCategories(@Path("classId") int classId, Callback<DDPointCategories> callback);

        @FormUrlEncoded
        @POST("/hejiaoyu/login")
        void loginHxtUser(@Field("username") String username, Callback<JsonObject> callback);

        // Reset password
        @POST("/reset_password")
        void sendResetSmsToken(@Body Map<String, String> data,
                                  Callback<JsonObject> callback);

        @GET("/oauth_accounts")
        void getOauthAccounts(Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/class_admins")
        void transferClassAdmin(@Field("class_record_id") int classId,
                           @Field("user_id") int userId,
                           Callback<JsonObject> callback);

        @PUT("/children/{childId}")
        void updateChildProfile(@Path("childId") int childId, @Body Map<String, String> data, Callback<DDStudent> callback);

        @PUT("/children/{childId}")
        void updateStudent(@Path("childId") int childId, @Body Map<String, String> data, Callback<DDStudent> callback);

        @GET("/classes/{classId}/teachers")
        void getClassTeachers(@Path("classId") int class_id, Callback<List<DDTeacher>> callback);

        @GET("/popups")
        void getUnreadCount(
                @Query("as_role") String role,
                Callback<ArrayList<DDGlobalNotification>> callback);

        /**
         * Query map passed through unchanged; loginWithOauth and signInWithOauth share this path.
         */
        @GET("/auth/token/by_oauth")
        void loginWithOauth(@QueryMap Map<String, String> params, Callback<JsonObject> callback);

        @GET("/auth/token/by_oauth")
        void signInWithOauth(@QueryMap Map<String, String> params, Callback<JsonObject> callback);

        @POST("/teachers/parent_become_teacher")
        void createTeacherRole(Callback<DDUserProfile> callback);

        /**
         * JSON map PUT used when no avatar file is sent, and by the avatar flow after the image is
         * uploaded.
         */
        @PUT("/profiles/{userId}")
        void updateUserProfileMap(@Path("userId") int id,
                                  @Body Map<String, String> data,
                                  Callback<DDUserProfile> callback);

        @DELETE("/point_sub_categories/{cateId}")
        void deletePointCategory(@Path("cateId") int cateId, Callback<JsonObject> cb);

        @GET("/evaluation_templates")
        void getEvaluationTemplates(@Query("evaluation_type") String evaluationType,
                                    Callback<ArrayList<DDEvaluationTemplate>> callback);

        @POST("/oauth_accounts")
        void bindOauthAccount(@Body Map<String, String> data,
                                Callback<DDOauthAccount> callback);

        @POST("/parents/teacher_become_parent")
        void createParentRole(Callback<DDUserProfile> callback);

        @GET("/classes/{classId}/dudu_notifications")
        void getClassNotifications(@Path("classId") int classId,
                                       @QueryMap Map<String, String> paginationParams,
                                       Callback<DDClassNotifications> callback);

        @GET("/classes/{classId}/dudu_notifications")
        void getNotifications(@Path("classId") int classId,
                              @QueryMap Map<String, String> paginationParams,
                              Callback<DDClassNotifications> callback);

        @DELETE("/children/{childId}")
        void deleteStudent(@Path("childId") int childId, Callback<JsonObject> callback);

        @POST("/discovery_posts")
        void createDiscoveryPost(@Body Map<String, Object> data, Callback<JsonObject> callback);

        @GET("/work_collections/{workCollectionId}")
        void getWorkCollection(@Path("workCollectionId") int workCollectionId, Callback<DDWorkCollection> callback);

        @POST("/schools/{schoolId}/classes")
        void createClass(@Path("schoolId") int schoolId,
                               @Body Map<String, String> data,
                               Callback<JsonObject> callback);

        @GET("/dudu_notifications/{id}")
        void getClassNotification(@Path("id") int class_notification_id, Callback<DDClassNotification> callback);

        @GET("/dudu_notifications/{id}")
        void getNotification(@Path("id") int class_notification_id, Callback<DDClassNotification> callback);

        @GET("/evaluation_tasks")
        void getEvaluationTasks(@QueryMap Map<String, String> paginationParams, Callback<ArrayList<DDEvaluationTask>> callback);

        // Comments
        @POST("/posts/{post_id}/comments")
        void createComment(@Path("post_id") int postId,
                           @Body Map<String, String> data,
                           Callback<DDComment> callback);

        @POST("/posts/{post_id}/comments")
        void addComment(@Path("post_id") int postId,
                        @Body Map<String, String> data,
                        Callback<DDComment> callback);

        @DELETE("/dudu_notifications/{id}")
        void deleteClassNotification(@Path("id") int class_notification_id,
                                     Callback<JsonObject> callback);

        @POST("/evaluation_tasks")
        void createEvaluationTask(@Body Map<String, String> data, Callback<DDEvaluationTask> callback);

        @PUT("/users/{userId}")
        void updateUser(@Path("userId") int userId,
                        @Body Map<String, String> data,
                        Callback<DDUserProfile> callback);

        @GET("/photos/{photoId}/student_tags")
        void getPhotoTags(@Path("photoId") int photoId,
                                 Callback<ArrayList<DDPhotoTag>> callback);

        @POST("/health_record")
        void createHealthRecord(@Body Map<String, String> data,
                                Callback<DDHealthRecord> callback);

        /**
         * The path id is the task id despite its parameter name.
         */
        @GET("/evaluation_tasks/{id}")
        void getEvaluationTaskDetail(@Path("id") int class_id, @QueryMap Map<String, String> params,
                                     Callback<DDEvaluationTaskDetail> callback);

        @GET("/videos/{videoId}/student_tags")
        void getVideoTags(@Path("videoId") int student_id,
                                 Callback<ArrayList<DDPhotoTag>> callback);

        // Work collection
        @POST("/work_collections")
        void createWorkCollection(@Body Map<String, Object> data,
                                  Callback<DDWorkCollection> callback);

        @PUT("/evaluation_tasks/{id}")
        void updateEvaluationTask(@Path("id") int id, @Body Map<String, String> data,
                                  Callback<DDEvaluationTask> callback);

        @DELETE("/student_tags/{tagId}")
        void deleteTag(@Path("tagId") int tagId,
                              Callback<JsonObject> callback);

        @GET("/work_collections")
        void getWorkCollections(@QueryMap Map<String, String> paginationParams,
                                Callback<ArrayList<DDWorkCollection>> callback);

        @POST("/evaluation_tasks/{evaluation_task_id}/evaluations")
        void submitEvaluation(@Path("evaluation_task_id") int task_id,
                               @Body Map<String, Object> evaluation_data,
                               Callback<JsonObject> jsonObjectCallback);

        @GET("/schools/{schoolId}/classes")
        void getSchoolClasses(@Path("schoolId") int schoolId,
                              Callback<DDClassRecords> callback);

        @PUT("/evaluations/{id}")
        void modifyEvaluationRecord(@Path("id") int evaluationId,
                              @Body Map<String, Object> data,
                              Callback<JsonObject> callback);

        @DELETE("/comments/{id}")
        void deleteComment(@Path("id") int id,
                           Callback<JsonObject> callback);

        @GET("/posts/{id}")
        void getPost(@Path("id") int post_id, Callback<DDPost> callback);

        /**
         * Student id goes in the query string, as the DELETE carries no body.
         */
        @DELETE("/parentships")
        void unfollowStudent(@Query("student_id") int student_id,
                              Callback<JsonObject> callback);

        @DELETE("/parentships")
        void cancelStudentBinding(@Query("student_id") int student_id,
                                  Callback<JsonObject> callback);

        @GET("/parents")
        void getParents(@Query("student_id") int student_id,
                        Callback<DDParents> callback);

        @GET("/parents")
        void getStudentParents(@Query("student_id") int student_id,
                               Callback<DDParents> callback);

        @GET("/notifications")
        void getUnreadClassNotifications(@Query("class_id") int class_id, Callback<ArrayList<DDNotification>> callback);

        @GET("/notifications")
        void getUnreadStudentNotifications(@Query("student_id") int student_id, Callback<ArrayList<DDNotification>> callback);

        @GET("/classes/{classId}/notifications")
        void getClassRecordNotifications(@Path("classId") int classId,
                                         Callback<ArrayList<DDNotification>> callback);

        @DELETE("/likes/{likeId}")
        void deleteLike(@Path("likeId") int likeId,
                        Callback<JsonObject> callback);

        @GET("/evaluation_tasks/task_types")
        void getEvaluationTasksStatus(@Query("class_record_id") int class_id,
                                     Callback<DDEvaluationTasksStatus> callback);

        @DELETE("/evaluation_tasks/{id}")
        void deleteEvaluationTask(@Path("id") int evaluation_task_id, Callback<JsonObject> callback);

        /**
         * POST with no body; the adapter from getVersionedService sends it with an empty body.
         */
        @POST("/evaluation_tasks/{id}/sms_remind")
        void remindEvaluationTask(@Path("id") int evaluation_task_id, Callback<JsonObject> callback);
    }

    /**
     * Creates and caches one service per version under serviceLock. Each adapter attaches the
     * stored token to every request, uses 5 s connect and 10 s read timeouts, parses with the
     * shared Gson and sends bodiless POSTs with an empty body. The context given on the first call
     * for a version is the one its interceptor keeps using.
     */
    public static DDService getVersionedService(final Context context, int apiVersion) {
        synchronized (serviceLock) {
            if (serviceCache.get(apiVersion) == null) {
                // The interceptor runs for every request, so the header reflects the token cached
                // at send time, not at adapter creation.
                RequestInterceptor requestInterceptor = request -> addAuthHeader(context, request);

                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.setConnectTimeout(5L, TimeUnit.SECONDS);
                okHttpClient.setReadTimeout(10L, TimeUnit.SECONDS);

                restAdapter = new RestAdapter.Builder().setEndpoint(
                        STAGING_URL + "/api/v" + apiVersion)
                        .setRequestInterceptor(requestInterceptor).setClient(withEmptyBody(new OkClient(okHttpClient))).setConverter(new GsonConverter(getGson())).build();

                DDService service = restAdapter.create(DDService.class);
                serviceCache.put(apiVersion, service);
            }
        }

        // Read after the lock is released; the entry exists by then because entries are only ever
        // added.
        return serviceCache.get(apiVersion);
    }

    /** OkHttp 2.7 refuses a POST without a body, so a bodiless POST is sent with an empty one. */
    static retrofit.client.Client withEmptyBody(OkClient client) {
        // A POST with a body, or any other method, passes through unchanged; a bodiless POST is
        // copied with the same URL and headers and an empty string body.
        return request -> client.execute(request.getBody() != null || !request.getMethod().equals("POST") ? request
                : new retrofit.client.Request("POST", request.getUrl(), request.getHeaders(), new TypedString("")));
    }

    /**
     * The null check goes through the application instance while the value is read with the given
     * context; both hit the same cached header, and when no token is stored the request goes out
     * without Authorization.
     */
    static void addAuthHeader(Context context, RequestInterceptor.RequestFacade request) {
        if (getAuthorization(DududiaryApp.getInstance()) != null) {
            request.addHeader("Authorization", getAuthorization(context));
        }
    }

    /**
     * Builds a new, uncached adapter on each call, against a separate fixed endpoint and with no
     * interceptor, so no Authorization header is added.
     */
    public static AuthApi createSchoolApi() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(5L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10L, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://api.10086school.com.cn/1.1b")
                .setClient(new OkClient(okHttpClient)).setConverter(new GsonConverter(getGson())).build();


        AuthApi authApi = restAdapter.create(AuthApi.class);
        return authApi;
    }

    /**
     * Context-free entry point that uses the application instance; it shares the version-2 cache
     * entry with getService, so whichever is called first fixes the captured context.
     */
    public static DDService getV2Service() {
        return getVersionedService(DududiaryApp.getInstance(), 2);
    }

    /**
     * Returns the cached version-2 service, building it with this context on first use.
     */
    public static DDService getService(Context context) {
        return getVersionedService(context, 2);
    }

    /**
     * Builds a fresh, uncached v1 service that sends the given username and password as Basic auth
     * on every request instead of the stored token; it also lacks the empty-body wrapper used by
     * the versioned adapters.
     */
    public static DDService getBasicAuthService(final String username, final String password) {
        RequestInterceptor requestInterceptor = request -> addBasicAuthHeader(username, password, request);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(5L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10L, TimeUnit.SECONDS);

        return new RestAdapter.Builder().setEndpoint(STAGING_URL + "/api/v1")
                .setRequestInterceptor(requestInterceptor).setClient(new OkClient(okHttpClient)).setConverter(new GsonConverter(getGson
                ())).build().create(DDService.class);
    }

    /**
     * Base64 of "name:value" with NO_WRAP, so the header value has no line breaks.
     */
    static void addBasicAuthHeader(String name, String value, RequestInterceptor.RequestFacade request) {

        request.addHeader("Authorization", "Basic " + Base64.encodeToString((name + ":" + value).getBytes(),
                Base64.NO_WRAP));
    }

    /**
     * Identical to getBasicAuthService except that the context is passed on to the header helper.
     */
    public static DDService getV1ServiceWithAuth(final Context context, final String username, final String password) {
        // Use the given auth instead of the user's default auth
        RequestInterceptor requestInterceptor = request -> addBasicAuthHeaderWithContext(context, username, password, request);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(5L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10L, TimeUnit.SECONDS);

        return new RestAdapter.Builder().setEndpoint(STAGING_URL + "/api/v1")
                .setRequestInterceptor(requestInterceptor).setClient(new OkClient(okHttpClient)).setConverter(new GsonConverter(getGson
                ())).build().create(DDService.class);
    }

    /**
     * The context parameter is not read; the header is the same Basic value addBasicAuthHeader
     * builds.
     */
    static void addBasicAuthHeaderWithContext(Context context, String name, String value, RequestInterceptor
            .RequestFacade request) {

        request.addHeader("Authorization", "Basic " + Base64.encodeToString((name + ":" + value).getBytes(),
                Base64.NO_WRAP));
    }

    /**
     * With an avatar path it sends a multipart PUT carrying the file and the student's fields as
     * they are; without one it first recomputes first and last name from fullName, writing them
     * back into the student, and sends a JSON map. Both go to the same child path.
     */
    public static void updateStudent(Context context, DDStudent student, String avatarUrl, Callback<DDStudent>
            callback) {
        if (avatarUrl != null) {
            MultipartTypedOutput data = new MultipartTypedOutput();
            // avatarUrl is read as a local file through TypedFile and labeled image/jpeg.
            data.addPart("avatar", new TypedFile("image/jpeg", new File(avatarUrl)));
            data.addPart("date_of_birth", new TypedString(student.dateOfBirth));
            data.addPart("first_name", new TypedString(student.firstName));
            data.addPart("last_name", new TypedString(student.lastName));
            data.addPart("full_name", new TypedString(student.fullName));
            data.addPart("gender", new TypedString(student.gender));
            data.addPart("relation", new TypedString(student.relationCode));
            getService(context).updateChild(student.remoteId, data, callback);
        } else {
            // The name parts are rebuilt only on this branch, so the multipart branch sends
            // whatever first and last names the student already holds.
            student.firstName = DDUtils.getGivenName(student.fullName);
            student.lastName = DDUtils.getFamilyName(student.fullName);
            Map<String, String> data = new HashMap<String, String>();
            data.put("date_of_birth", student.dateOfBirth);
            data.put("first_name", student.firstName);
            data.put("last_name", student.lastName);
            data.put("full_name", student.fullName);
            data.put("gender", student.gender);
            data.put("relation", student.relationCode);
            getService(context).updateChildProfile(student.remoteId, data, callback);
        }
    }


    /**
     * Same two-branch update for a user profile, sending as_role so the server updates the profile
     * of that role; only the map branch recomputes the name parts from fullName.
     */
    public static void updateUserProfile(Context context, DDUserProfile profile, String avatarUrl, Callback<DDUserProfile>
            callback) {
        if (avatarUrl != null) {
            MultipartTypedOutput data = new MultipartTypedOutput();
            data.addPart("avatar", new TypedFile("image/jpeg", new File(avatarUrl)));
            data.addPart("date_of_birth", new TypedString(profile.dateOfBirth));
            data.addPart("first_name", new TypedString(profile.firstName));
            data.addPart("last_name", new TypedString(profile.lastName));
            data.addPart("full_name", new TypedString(profile.fullName));
            data.addPart("gender", new TypedString(profile.gender));
            data.addPart("as_role", new TypedString(profile.role));
            getService(context).updateUserProfileApi(profile.user.remoteId, data, callback);
        } else {
            profile.firstName = DDUtils.getGivenName(profile.fullName);
            profile.lastName = DDUtils.getFamilyName(profile.fullName);
            Map<String, String> data = new HashMap<String, String>();
            data.put("date_of_birth", profile.dateOfBirth);
            data.put("first_name", profile.firstName);
            data.put("last_name", profile.lastName);
            data.put("full_name", profile.fullName);
            data.put("gender", profile.gender);
            data.put("as_role", profile.role);
            getService(context).updateUserProfileMap(profile.user.remoteId, data, callback);
        }
    }


    /**
     * Minimal ParameterizedType describing ArrayList<elementType>, so Gson can build typed lists
     * when the element class is only known at runtime; getOwnerType is null because ArrayList is a
     * top-level class.
     */
    static class ParameterizedArrayListType<T> implements ParameterizedType {

        /**
         * The single type argument reported by getActualTypeArguments.
         */
        private Class<?> elementType;

        public ParameterizedArrayListType(Class<T> elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{this.elementType};
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
