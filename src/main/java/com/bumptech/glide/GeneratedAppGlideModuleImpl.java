package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import ru.melritra.pandora.GlideRequests;
import ru.melritra.pandora.PandoraGlideModule;

/**
 * What Glide's annotation processor generates for the app's {@link PandoraGlideModule}: Glide
 * loads this class by name and takes its request manager factory, so that GlideApp.with(...)
 * returns {@link GlideRequests}.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final PandoraGlideModule appGlideModule = new PandoraGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
