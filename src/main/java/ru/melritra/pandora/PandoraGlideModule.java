package ru.melritra.pandora;

import unnamed.lk;

/**
 * Glide module with no overrides of its own; all behaviour comes from lk.
 */
public class PandoraGlideModule extends lk {}
