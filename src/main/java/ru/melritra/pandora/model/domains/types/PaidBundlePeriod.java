package ru.melritra.pandora.model.domains.types;

/**
 * One purchasable period of a paid bundle: the id to buy it by and its price in roubles.
 */
public class PaidBundlePeriod {
    private Integer id;
    private Integer price;

    public Integer getId() {
        return id;
    }

    public Integer getPrice() {
        return price;
    }
}
