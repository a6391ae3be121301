package unnamed;

public interface DocumentApi {

    /**
     * Both documents are POSTed to absolute URLs, with the request object as the body and the raw
     * response returned.
     */
    @bcc(a = "https://docs.vendor.example/agreement.php")
    baf<avs> getAgreement(@bbo avq documentRequest);

    @bcc(a = "https://docs.vendor.example/insurance")
    baf<avs> getInsurance(@bbo avq documentRequest);

}
