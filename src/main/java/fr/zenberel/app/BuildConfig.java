package fr.zenberel.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mountainplanet.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2018041612;
  public static final String VERSION_NAME = "1.1";
  public static final String CMS_BUILD = "LIVE";
  public static final boolean FULL_DEBUG = false;
  public static final String ZENBEREL_ROOT_URL = System.getProperty("zenberel.rootUrl", "https://cms2.appvendor.example/cms/api");
  public static final String CUSTOMER_TYPE = "MOUNTAIN";
  public static final Integer APP_ID = 3783;
  public static final Integer SKIPLUS_RESORT_ID = 0;
  public static final boolean SELECT_LANGUAGE_ENABLED = false;
  public static final String SEASON_SUMMER_END = "03-05";
  public static final String SKIPLUS_RESORT_AREA = "EU";
  public static final Integer UNIT_MEASUREMENT = 1;
  public static final Integer UNIT_TEMPERATURE = 1;
  public static final String SKI_PLUS_ROOT_URL_FR = "http://apps.resortdata-fr.example:8080/resort-ws/ws";
  public static final String SKI_PLUS_ROOT_URL_US = "http://apps.resortdata-us.example:8080/resort-ws/ws";
  public static final boolean KIOSK = false;
  public static final String SEASON_SUMMER_START = "03-05";
}
