/*
 * Empty AppGlideModule subclass that overrides none of the base class's configuration methods.
 */
package ru.melritra.pandora;

import com.bumptech.glide.module.AppGlideModule;

public class PandoraGlideModule extends AppGlideModule {}
