/*
 * Forwards Glide's option and component hooks to one GlideModule instance, and reports manifest
 * parsing off and no excluded modules, so only that module configures Glide.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import java.util.Collections;
import java.util.Set;
import ru.velnevan.data.api.network.managers.GlideModule;

/**
 * Registers the app's GlideModule: Glide looks this class up by name at its first use. Glide's annotation
 * processor would write it; the build has none, so it is written by hand, as that processor would.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final GlideModule appGlideModule = new GlideModule();

  /**
   * Glide builds this class by reflection through a constructor that takes a Context, so this
   * signature must stay even though the Context is not stored.
   */
  GeneratedAppGlideModuleImpl(Context context) {}

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

  /**
   * This override is package-private in the parent, so this class must stay in the
   * com.bumptech.glide package.
   */
  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }
}
