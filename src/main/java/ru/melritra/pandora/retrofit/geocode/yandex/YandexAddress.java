package ru.melritra.pandora.retrofit.geocode.yandex;

import android.text.TextUtils;

import java.util.List;

import lombok.Data;

import com.google.gson.annotations.SerializedName;

/**
 * Builds a short address from its components; the formatted field is not used here.
 */
@Data
public class YandexAddress{
    private String formatted;
    @SerializedName(value = "Components")
    private List<AddressComponent> components;


    /**
     * Returns "locality, street, house" and leaves out missing parts. The house number appears
     * only when there is a street, and the area is used only when nothing else is present. For
     * example, locality "Moscow", street "Tverskaya" and house "1" give "Moscow, Tverskaya, 1".
     */
    public String toString(){
        if(components == null || components.size() == 0) return null;
        StringBuilder builder = new StringBuilder();
        String street = null, locality = null, number = null, area = null;

        try {
            // When a kind appears more than once, the last one wins. A component with a null kind
            // throws, and the text built so far is returned.
            for(AddressComponent component : components){
                if (component.getKind().equals("house")){
                    number = component.getName();
                }
                if (component.getKind().equals("street")){
                    street = component.getName();
                }
                if (component.getKind().equals("locality")){
                    locality = component.getName();
                }
                if (component.getKind().equals("area")){
                    area = component.getName();
                }
            }

            if (!TextUtils.isEmpty(locality)){
                builder.append(locality);
            }
            if (!TextUtils.isEmpty(street)){
                if(builder.length() > 0){
                    builder.append(", ");
                }
                builder.append(street);
                if (!TextUtils.isEmpty(number)){
                    builder.append(", ").append(number);
                }
            }
            if(builder.length() == 0){
                builder.append(area);
            }
        }
        catch (Exception ignored){}
        return builder.toString();
    }
}
