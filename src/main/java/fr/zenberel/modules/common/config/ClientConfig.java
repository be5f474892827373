package fr.zenberel.modules.common.config;

import android.support.annotation.NonNull;

/**
 * Object describing current configuration
 */
public class ClientConfig {

    /**
     * Unite temperature
     */
    public static final int UNIT_TEMPERATURE_CELSIUS = 1;
    public static final int UNIT_TEMPERATURE_FARHENHEIT = 2;

    /**
     * Unité de mesure
     */
    public static final int UNIT_MEASUREMENT_METERS = 1;
    public static final int UNIT_MEASUREMENT_MILES = 2;

    /**
     * Type de Client
     */
    public static final String CUSTOMER_CITY = "CITY";
    public static final String CUSTOMER_MOUNTAIN = "MOUNTAIN";

    /**
     * Mode de fonctionnement
     */
    public static final int MODE_APP = 1;
    public static final int MODE_SDK = 2;
    public static final int MODE_APP_SKIPLUS = 3;

    public static final String SKI_RESORT_AREA_EU = "EU";
    public static final String SKI_RESORT_AREA_US = "US";

    /**
     * Id de l'AppKey (Version) sur laquelle a été construite l'application
     */
    public final int appId;

    /**
     * Url racine du backoffice
     */
    public final String rootUrl;

    /**
     * Type de client - Ville / Station
     *
     * @see ClientConfig#CUSTOMER_CITY
     * @see ClientConfig#CUSTOMER_MOUNTAIN
     */
    private final String customerType;

    /**
     * Id de la station
     */
    public final int skiPlusResortId;

    /**
     * Zone de la station
     *
     * @see ClientConfig#SKI_RESORT_AREA_EU
     * @see ClientConfig#SKI_RESORT_AREA_US
     */
    private final String skiPlusResortArea;

    /**
     * Sélecteur de langue activé
     */
    final public boolean languageChoice;

    /**
     * Unité de mesure
     *
     * @see ClientConfig#UNIT_MEASUREMENT_METERS
     * @see ClientConfig#UNIT_MEASUREMENT_MILES
     */
    private final int unitMeasurement;

    /**
     * Unité de mesure de la température
     *
     * @see ClientConfig#UNIT_TEMPERATURE_CELSIUS
     * @see ClientConfig#UNIT_TEMPERATURE_FARHENHEIT
     */
    private final int unitTemperature;

    /**
     * Mode de fonctionnement de l'application
     *
     * @see ClientConfig#MODE_APP
     * @see ClientConfig#MODE_SDK
     * @see ClientConfig#MODE_APP_SKIPLUS
     */
    private final int runMode;


    /**
     * Is app a kiosk
     */
    public final boolean kiosk;


    /**
     * Process-wide instance; getInstance throws until set() has been called.
     */
    private static ClientConfig instance;

    public ClientConfig(int appId, String rootUrl, String customerType, int skiPlusResortId, String skiPlusResortArea, boolean languageChoice, int unitMeasurement, int unitTemperature, int runMode, boolean kiosk) {
        this.appId = appId;
        this.rootUrl = rootUrl;
        this.customerType = customerType;
        this.skiPlusResortId = skiPlusResortId;
        this.skiPlusResortArea = skiPlusResortArea;
        this.languageChoice = languageChoice;
        this.unitMeasurement = unitMeasurement;
        this.unitTemperature = unitTemperature;
        this.runMode = runMode;
        this.kiosk = kiosk;
    }

    public boolean isUnitTemperatureCelsius() {
        return (unitTemperature == UNIT_TEMPERATURE_CELSIUS);
    }

    public boolean isUnitMeasurementMeters() {
        return (unitMeasurement == UNIT_MEASUREMENT_METERS);
    }


    /**
     * Test si on utilise des données Montagne
     *
     * @return true s'il s'agit d'une version Montagne
     * @see ClientConfig#customerType
     */
    public boolean isCustomerTypeMountain() {
        // Throws NullPointerException if customerType was null; the comparison ignores case.
        return customerType.equalsIgnoreCase(CUSTOMER_MOUNTAIN);
    }

    /**
     * Détermine si l'application est opérée en tant que SDK
     *
     * @return true s'il s'agit d'une version SDK
     * @see ClientConfig#runMode
     */
    public boolean isSDKMode() {
        // Only runMode 2 counts as SDK; unknown values are neither SDK nor SkiPlus.
        return (runMode == MODE_SDK);
    }

    public boolean isFromSkiPlus() {
        return (runMode == MODE_APP_SKIPLUS);
    }

    public static void set(ClientConfig config) {
        instance = config;
    }

    @NonNull
    public static ClientConfig getInstance() {
        if (instance == null) {
            throw new RuntimeException("Client Configuration not initialized");
        }
        return instance;
    }


    public boolean isAppEU() {
        // Null-tolerant: a null area is neither EU nor US.
        return SKI_RESORT_AREA_EU.equalsIgnoreCase(skiPlusResortArea);
    }

    public boolean isAppUS() {
        return SKI_RESORT_AREA_US.equalsIgnoreCase(skiPlusResortArea);
    }

}
