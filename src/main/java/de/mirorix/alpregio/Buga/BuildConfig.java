package de.mirorix.alpregio.Buga;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
