package fr.zenberel.modules.common.utils;

import java.util.Locale;

/**
 * Temperature manipulation
 */
public class TemperatureUtils {

    public static final Float ABSOLUTE_ZERO = -273.15f;

    public static float fromKelvinToCelsius(float temperatureKelvin) {
        // Adding the negative constant subtracts 273.15, so 300 K gives 26.85 °C.
        return temperatureKelvin + ABSOLUTE_ZERO;
    }

    public static float convert(float temperatureCelcius) {
        // Only locales whose country equals the country of Locale.US switch to
        // Fahrenheit; this compares the country, not the language, so other English locales
        // keep Celsius.
        if (Locale.getDefault().getCountry().equals(Locale.US.getCountry())) {
            return fromCelsiusToFahrenheit(temperatureCelcius);
        } else {
            return temperatureCelcius;
        }
    }

    public static float fromCelsiusToFahrenheit(float temperatureCelcius) {
        // For example 100 °C gives 212 °F.
        return temperatureCelcius * 9 / 5f + 32;
    }

    //Celsius --> Kelvin
    public static float fromCelsiusToKelvin(float temperatureCelcius) {
        return temperatureCelcius + 273.15f;
    }

    //Fahrenheit --> Celsius
    public static float fromFahrenheitToCelsius(float temperatureFarenheit) {
        return (temperatureFarenheit - 32) * 5 / 9f;
    }

    //Fahrenheit --> Kelvin
    public static float fromFahrenheitToKelvin(float temperatureFarenheit) {
        // 32 °F gives 273.15 K.
        return (temperatureFarenheit + 459.67f) * 5 / 9f;
    }

    //Kelvin --> Fahrenheit
    public static float fromKelvinToFahrenheit(float temperatureKelvin) {
        return temperatureKelvin * 9 / 5f - 459.67f;
    }


}
