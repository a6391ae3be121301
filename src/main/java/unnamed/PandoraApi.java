package unnamed;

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

    /**
     * Every request except the token, firmware and download calls sends the session token as the
     * access_token query or form field.
     */
    @bbt(a = "devices")
    aqc<List<Device>> getDevices(@bch(a = "access_token") String token);

    @bbt(a = "geozones")
    aqc<GeoZoneResult> getGeoZones(@bch(a = "access_token") String token, @bch(a = "id") Integer id);

    /**
     * Form-encoded POST; the range field carries the day count as a string, not a number.
     */
    @bbs
    @bcc(a = "paid_bundles/buy")
    aqc<BaseResult> buyPaidBundle(@bbq(a = "access_token") String token, @bbq(a = "id") Integer paidBundleId, @bbq(a = "dev_id") Long deviceId, @bbq(a = "range") String days);

    /**
     * The ts value is the point to fetch changes from; the response type carries whatever changed
     * after it.
     */
    @bbt(a = "updates")
    aqc<UpdatesResult> getUpdates(@bch(a = "access_token") String token, @bch(a = "ts") Long timestamp);

    @bbs
    @bcc(a = "devices/command")
    aqc<BaseResult> sendDeviceCommand(@bbq(a = "access_token") String token, @bbq(a = "id") Long deviceId, @bbq(a = "command") Integer command);

    @bbt(a = "tracks/data")
    aqc<List<Track>> getTracks(@bch(a = "access_token") String token, @bch(a = "id") Long trackId, @bch(a = "dev_id") Long deviceId);

    @bbt(a = "devices/stats")
    aqc<StatResult> getDeviceStats(@bch(a = "access_token") String token, @bch(a = "id") Long deviceId, @bch(a = "period") String dateRange);

    /**
     * The from and to bounds and limit let the caller page through the feed; filters is passed
     * through as a single string.
     */
    @bbt(a = "lenta")
    aqc<LentaResult> getLenta(@bch(a = "access_token") String token, @bch(a = "id") Long deviceId, @bch(a = "filters") String filters, @bch(a = "from") Long from, @bch(a = "to") Long to, @bch(a = "limit") Integer limit);

    @bbs
    @bcc(a = "users/resetpass")
    aqc<BaseResult> resetPassword(@bbq(a = "access_token") String token, @bbq(a = "email") String email);

    /**
     * Login sends the push token, app and phone details alongside the credentials so the server
     * can register this handset in one call.
     */
    @bbs
    @bcc(a = "users/login")
    aqc<LoginResult> login(@bbq(a = "login") String login, @bbq(a = "password") String password, @bbq(a = "v") Integer apiVersion, @bbq(a = "utc_offset") Integer utcOffset, @bbq(a = "token") String gcmToken, @bbq(a = "model") String deviceModel, @bbq(a = "app_ver") String appVersion, @bbq(a = "phone_type") Integer phoneType, @bbq(a = "access_token") String token, @bbq(a = "mobile_id") String mobileId, @bbq(a = "lang") String lang);

    @bbs
    @bcc(a = "paid_bundles/backcall")
    aqc<BaseResult> requestPaidBundleCallback(@bbq(a = "access_token") String token, @bbq(a = "name") String name, @bbq(a = "bundle_id") Integer id, @bbq(a = "phone") String phone, @bbq(a = "email") String email, @bbq(a = "schedule") String schedule, @bbq(a = "comment") String comments, @bbq(a = "lang") String lang);

    /**
     * Absolute URL overrides the base URL, so this request goes to a separate auth host with an
     * Authorization header instead of an access_token.
     */
    @bbs
    @bcc(a = "https://auth.vendor.example/oauth/token")
    aqc<TokenResult> requestToken(@bbq(a = "grant_type") String grantType, @bbq(a = "scope") String scope, @bbw(a = "Authorization") String auth);

    @bbs
    @bcc(a = "devices/add")
    aqc<BaseResult> addDevice(@bbq(a = "access_token") String token, @bbq(a = "login") String deviceLogin, @bbq(a = "password") String devicePassword, @bbq(a = "name") String deviceName);

    @bbs
    @bcc(a = "users/register")
    aqc<BaseResult> registerUser(@bbq(a = "access_token") String token, @bbq(a = "name_i") String firstName, @bbq(a = "name_f") String lastName, @bbq(a = "name_o") String middleName, @bbq(a = "email") String email, @bbq(a = "password") String password, @bbq(a = "lang") String lang);

    /**
     * Both the push rules and the settings updates send their object as the request body, with the
     * token kept in the query.
     */
    @bcc(a = "rules/forpush")
    aqc<BaseResult> pushRules(@bch(a = "access_token") String token, @bbo RulesResult rules);

    /**
     * Alarm and Nav8 settings share one PUT endpoint; only the body type differs.
     */
    @bcd(a = "devices/settings")
    aqc<BaseResult> updateAlarmSettings(@bch(a = "access_token") String token, @bbo AlarmSettings alarmSettings);

    @bcd(a = "devices/settings")
    aqc<BaseResult> updateNav8Settings(@bch(a = "access_token") String token, @bbo Nav8Settings nav8Settings);

    @bbt(a = "geozones/list")
    aqc<List<GeoZoneShortResult>> getGeoZoneList(@bch(a = "access_token") String token);

    @bbt(a = "paid_bundles/create_bill")
    aqc<PaymentResult> createPaymentBill(@bch(a = "access_token") String token, @bch(a = "amount") Integer amount);

    @bbs
    @bcc(a = "devices/wakeup")
    aqc<BaseResult> wakeupDevice(@bbq(a = "access_token") String token, @bbq(a = "id") Long deviceId);

    @bbt(a = "paid_bundles/group")
    aqc<Map<String, PaidBundle>> getPaidBundleGroups(@bch(a = "access_token") String token, @bch(a = "dev_id") Long deviceId, @bch(a = "lang") String lang);

    /**
     * The device id here is a String, unlike the Long ids used elsewhere.
     */
    @bbp(a = "devices")
    aqc<BaseResult> deleteDevice(@bch(a = "access_token") String token, @bch(a = "id") String deviceId);

    @bbs
    @bcc(a = "legacy/transfer_pon")
    aqc<BaseResult> transferPonAccount(@bbq(a = "access_token") String token, @bbq(a = "login") String login, @bbq(a = "password") String password);

    /**
     * Profile update is a form-encoded PUT; contacts travel as one pre-serialised string.
     */
    @bbs
    @bcd(a = "users/profile")
    aqc<BaseResult> updateProfile(@bbq(a = "access_token") String token, @bbq(a = "name_i") String firstName, @bbq(a = "name_f") String lastName, @bbq(a = "name_o") String middleName, @bbq(a = "password_new") String newPassword, @bbq(a = "password_old") String oldPassword, @bbq(a = "contacts") String contacts);

    @bbs
    @bcc(a = "users/logout")
    aqc<BaseResult> logout(@bbq(a = "access_token") String token);

    @bbt(a = "devices/settings")
    aqc<DevicesSettingsResult> getDeviceSettings(@bch(a = "access_token") String token, @bch(a = "id") Long deviceId);

    @bbs
    @bcc(a = "sputnik/backcall")
    aqc<BaseResult> requestSputnikCallback(@bbq(a = "access_token") String token, @bbq(a = "name") String firstName, @bbq(a = "phone") String phone, @bbq(a = "email") String email, @bbq(a = "schedule") String schedule, @bbq(a = "comment") String comment, @bbq(a = "lang") String lang);

    @bbt(a = "users/profile")
    aqc<ProfileResult> getProfile(@bch(a = "access_token") String token);

    @bbt(a = "rules/forpush")
    aqc<RulesResult> getRules(@bch(a = "access_token") String token, @bch(a = "dev_id") Long deviceId);

    @bbt(a = "contacts")
    aqc<List<Contact>> getContacts(@bch(a = "access_token") String token);

    @bbt(a = "service/sc/list")
    aqc<ServiceCentersResult> getServiceCenters(@bch(a = "access_token") String token);

    /**
     * Absolute URL on a separate host and no access_token, so this call works without a session.
     */
    @bbt(a = "https://firmware.vendor.example/api/firmware")
    aqc<FirmwareResult> getFirmware(@bch(a = "name") String updateName);

    /**
     * The target URL is supplied per call and the response is streamed rather than buffered.
     */
    @bbt
    @bck
    bmd<baq<avs>> downloadFile(@bcl String url);

}
