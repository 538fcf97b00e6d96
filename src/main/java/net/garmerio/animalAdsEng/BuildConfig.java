package net.garmerio.animalAdsEng;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
