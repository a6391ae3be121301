package ru.melritra.pandora.model.domains.json;

import lombok.Data;

/**
 * The bill created by GET paid_bundles/create_bill: the page where it is paid.
 */
@Data
public class PaymentResult extends BaseResult {
    private String url;
}
