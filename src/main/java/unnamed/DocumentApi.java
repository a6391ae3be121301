/*
 * Retrofit calls that post a caller-built raw body to absolute document URLs and return the
 * response body unparsed.
 */
package unnamed;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DocumentApi {

    @POST("https://docs.vendor.example/agreement.php")
    Call<ResponseBody> getAgreement(@Body RequestBody documentRequest);

    @POST("https://docs.vendor.example/insurance")
    Call<ResponseBody> getInsurance(@Body RequestBody documentRequest);

}
