/*
 * Declares the account, device, billing and content HTTP endpoints as a Retrofit interface.
 * Relative paths resolve against the Retrofit instance's base URL, while requestToken and
 * getFirmware carry absolute URLs that override it. Most calls send access_token, either as a
 * query parameter or, on form-encoded calls, as a form field; requestToken authenticates with a
 * header instead. Each Observable performs its request once per subscription. downloadFile returns
 * an RxJava 1 observable while the rest use RxJava 2, so the Retrofit instance needs a call
 * adapter for each.
 */
package unnamed;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Field;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.DELETE;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Body;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.List;
import java.util.Map;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.DevicesSettingsResult;
import ru.melritra.pandora.model.domains.json.FirmwareResult;
import ru.melritra.pandora.model.domains.json.GeoZoneResult;
import ru.melritra.pandora.model.domains.json.GeoZoneShortResult;
import ru.melritra.pandora.model.domains.json.LentaResult;
import ru.melritra.pandora.model.domains.json.LoginResult;
import ru.melritra.pandora.model.domains.json.PaymentResult;
import ru.melritra.pandora.model.domains.json.ProfileResult;
import ru.melritra.pandora.model.domains.json.RulesResult;
import ru.melritra.pandora.model.domains.json.ServiceCentersResult;
import ru.melritra.pandora.model.domains.json.StatResult;
import ru.melritra.pandora.model.domains.json.TokenResult;
import ru.melritra.pandora.model.domains.json.UpdatesResult;
import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.model.domains.types.Contact;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.Nav8Settings;
import ru.melritra.pandora.model.domains.types.PaidBundle;
import ru.melritra.pandora.model.domains.types.Track;

public interface PandoraApi {

    @GET("devices")
    Observable<List<Device>> getDevices(@Query("access_token") String token);

    @GET("geozones")
    Observable<GeoZoneResult> getGeoZones(@Query("access_token") String token, @Query("id") Integer id);

    @FormUrlEncoded
    @POST("paid_bundles/buy")
    Observable<BaseResult> buyPaidBundle(@Field("access_token") String token, @Field("id") Integer paidBundleId, @Field("dev_id") Long deviceId, @Field("range") String days);

    /**
     * A null timestamp leaves ts out of the query.
     */
    @GET("updates")
    Observable<UpdatesResult> getUpdates(@Query("access_token") String token, @Query("ts") Long timestamp);

    @FormUrlEncoded
    @POST("devices/command")
    Observable<BaseResult> sendDeviceCommand(@Field("access_token") String token, @Field("id") Long deviceId, @Field("command") Integer command);

    @GET("tracks/data")
    Observable<List<Track>> getTracks(@Query("access_token") String token, @Query("id") Long trackId, @Query("dev_id") Long deviceId);

    @GET("devices/stats")
    Observable<StatResult> getDeviceStats(@Query("access_token") String token, @Query("id") Long deviceId, @Query("period") String dateRange);

    /**
     * A null filters, from, to or limit is left out of the query.
     */
    @GET("lenta")
    Observable<LentaResult> getLenta(@Query("access_token") String token, @Query("id") Long deviceId, @Query("filters") String filters, @Query("from") Long from, @Query("to") Long to, @Query("limit") Integer limit);

    @FormUrlEncoded
    @POST("users/resetpass")
    Observable<BaseResult> resetPassword(@Field("access_token") String token, @Field("email") String email);

    /**
     * The token field takes the parameter named gcmToken and is distinct from access_token; any
     * null argument is left out of the form.
     */
    @FormUrlEncoded
    @POST("users/login")
    Observable<LoginResult> login(@Field("login") String login, @Field("password") String password, @Field("v") Integer apiVersion, @Field("utc_offset") Integer utcOffset, @Field("token") String gcmToken, @Field("model") String deviceModel, @Field("app_ver") String appVersion, @Field("phone_type") Integer phoneType, @Field("access_token") String token, @Field("mobile_id") String mobileId, @Field("lang") String lang);

    @FormUrlEncoded
    @POST("paid_bundles/backcall")
    Observable<BaseResult> requestPaidBundleCallback(@Field("access_token") String token, @Field("name") String name, @Field("bundle_id") Integer id, @Field("phone") String phone, @Field("email") String email, @Field("schedule") String schedule, @Field("comment") String comments, @Field("lang") String lang);

    /**
     * The absolute URL bypasses the base URL. The Authorization header is sent exactly as given,
     * so the caller supplies any scheme prefix, and a null header is omitted.
     */
    @FormUrlEncoded
    @POST("https://auth.vendor.example/oauth/token")
    Observable<TokenResult> requestToken(@Field("grant_type") String grantType, @Field("scope") String scope, @Header("Authorization") String auth);

    @FormUrlEncoded
    @POST("devices/add")
    Observable<BaseResult> addDevice(@Field("access_token") String token, @Field("login") String deviceLogin, @Field("password") String devicePassword, @Field("name") String deviceName);

    @FormUrlEncoded
    @POST("users/register")
    Observable<BaseResult> registerUser(@Field("access_token") String token, @Field("name_i") String firstName, @Field("name_f") String lastName, @Field("name_o") String middleName, @Field("email") String email, @Field("password") String password, @Field("lang") String lang);

    /**
     * The RulesResult body is serialized by the converter configured on Retrofit, and getRules
     * reads the same path back as this type.
     */
    @POST("rules/forpush")
    Observable<BaseResult> pushRules(@Query("access_token") String token, @Body RulesResult rules);

    /**
     * updateAlarmSettings and updateNav8Settings PUT to one path and differ only in the body type
     * the converter serializes.
     */
    @PUT("devices/settings")
    Observable<BaseResult> updateAlarmSettings(@Query("access_token") String token, @Body AlarmSettings alarmSettings);

    @PUT("devices/settings")
    Observable<BaseResult> updateNav8Settings(@Query("access_token") String token, @Body Nav8Settings nav8Settings);

    @GET("geozones/list")
    Observable<List<GeoZoneShortResult>> getGeoZoneList(@Query("access_token") String token);

    @GET("paid_bundles/create_bill")
    Observable<PaymentResult> createPaymentBill(@Query("access_token") String token, @Query("amount") Integer amount);

    @FormUrlEncoded
    @POST("devices/wakeup")
    Observable<BaseResult> wakeupDevice(@Field("access_token") String token, @Field("id") Long deviceId);

    /**
     * The response is decoded into a map from each string key to a PaidBundle.
     */
    @GET("paid_bundles/group")
    Observable<Map<String, PaidBundle>> getPaidBundleGroups(@Query("access_token") String token, @Query("dev_id") Long deviceId, @Query("lang") String lang);

    /**
     * Here the device id is a String query value, while other endpoints take it as a Long.
     */
    @DELETE("devices")
    Observable<BaseResult> deleteDevice(@Query("access_token") String token, @Query("id") String deviceId);

    @FormUrlEncoded
    @POST("legacy/transfer_pon")
    Observable<BaseResult> transferPonAccount(@Field("access_token") String token, @Field("login") String login, @Field("password") String password);

    /**
     * Form fields on a PUT request; contacts goes as a single prebuilt string, and null password
     * fields are left out.
     */
    @FormUrlEncoded
    @PUT("users/profile")
    Observable<BaseResult> updateProfile(@Field("access_token") String token, @Field("name_i") String firstName, @Field("name_f") String lastName, @Field("name_o") String middleName, @Field("password_new") String newPassword, @Field("password_old") String oldPassword, @Field("contacts") String contacts);

    @FormUrlEncoded
    @POST("users/logout")
    Observable<BaseResult> logout(@Field("access_token") String token);

    @GET("devices/settings")
    Observable<DevicesSettingsResult> getDeviceSettings(@Query("access_token") String token, @Query("id") Long deviceId);

    /**
     * The caller's name goes in the name field, as in requestPaidBundleCallback, but no bundle id
     * is sent.
     */
    @FormUrlEncoded
    @POST("sputnik/backcall")
    Observable<BaseResult> requestSputnikCallback(@Field("access_token") String token, @Field("name") String firstName, @Field("phone") String phone, @Field("email") String email, @Field("schedule") String schedule, @Field("comment") String comment, @Field("lang") String lang);

    @GET("users/profile")
    Observable<ProfileResult> getProfile(@Query("access_token") String token);

    @GET("rules/forpush")
    Observable<RulesResult> getRules(@Query("access_token") String token, @Query("dev_id") Long deviceId);

    @GET("contacts")
    Observable<List<Contact>> getContacts(@Query("access_token") String token);

    @GET("service/sc/list")
    Observable<ServiceCentersResult> getServiceCenters(@Query("access_token") String token);

    /**
     * No access_token: only the update name is sent to the absolute firmware URL.
     */
    @GET("https://firmware.vendor.example/api/firmware")
    Observable<FirmwareResult> getFirmware(@Query("name") String updateName);

    @GET
    @Streaming
    rx.Observable<Response<ResponseBody>> downloadFile(@Url String url);

}
