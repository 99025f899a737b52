/*
 * Declares an empty public class with no fields, methods or annotations.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_GlideModule_com_melmefen_xkchrome_sdk_base_BaseGlideModule {
}
