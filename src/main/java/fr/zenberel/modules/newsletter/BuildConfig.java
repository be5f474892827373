package fr.zenberel.modules.newsletter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean KIOSK = Boolean.parseBoolean(null);
  public static final boolean FULL_DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "fr.zenberel.modules.newsletter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2018041612;
  public static final String VERSION_NAME = "1.1";
  public static final String CMS_BUILD = "LIVE";
  public static final String ZENBEREL_ROOT_URL = "https://cms2.resort-cms.example/cms/api";
  public static final String SKI_PLUS_ROOT_URL_US = "http://apps.snowreport-us.example:8080/snow-ws/ws";
  public static final String SKI_PLUS_ROOT_URL_FR = "http://apps.snowreport-fr.example:8080/snow-ws/ws";
  public static final String SKIPLUS_RESORT_AREA = "EU";
  public static final Integer SKIPLUS_RESORT_ID = Integer.parseInt("0");
  public static final String CUSTOMER_TYPE = "MOUNTAIN";
  public static final String SEASON_SUMMER_START = "03-05";
  public static final String SEASON_SUMMER_END = "03-05";
  public static final Integer UNIT_MEASUREMENT = Integer.parseInt("1");
  public static final Integer UNIT_TEMPERATURE = Integer.parseInt("1");
  public static final Integer APP_ID = Integer.parseInt("0");
  public static final boolean SELECT_LANGUAGE_ENABLED = Boolean.parseBoolean("false");
}
