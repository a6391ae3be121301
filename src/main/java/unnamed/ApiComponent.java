/*
 * Exposes the two Retrofit-built API service objects that the component hands to callers.
 */
package unnamed;

import ru.melritra.pandora.retrofit.geocode.GeocodeService;

public interface ApiComponent {

    public PandoraApi authService();
    public GeocodeService geocodeService();
}
