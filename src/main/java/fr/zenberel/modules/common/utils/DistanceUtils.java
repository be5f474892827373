package fr.zenberel.modules.common.utils;

import java.util.Locale;

public class DistanceUtils {

	public static double metricToImperialDistance(double distanceInM) {
		// Meters to feet, rounded to two decimals, e.g. 10 m gives 32.81.
		return round(distanceInM * 3.2808399d, 2);
	}
	
	public static double metricToImperialSpeed(double speedInMeterPerSeconds) {
		return round(speedInMeterPerSeconds * 3.2808399d, 2);
	}

	public static double cmToInches(double cmValue) {
		return round(cmValue * 0.393700787, 2);
	}
	
	public static double kmhToMph(double kmhValue) {
		return round(kmhValue * 0.621371192, 2);
	}
	public static double meterSecondsToFeetSeconds(double distanceInM) {
		return round(distanceInM * 3.2808399, 2);
	}

	public static enum MEASURE_SYSTEM {
		IMPERIAL_MEASURE, METRIC_MEASURE
	}

	public static enum MEASURE_TYPE {
		SPEED, ALTITUDE, DENIVELE, DISTANCE
	}

	private static double round(final double value, final int precision) {
		if (precision < 0) {
			throw new IllegalArgumentException();
		}

		// precision 2 gives a scale of 100, so 3.14159 rounds to 314 and then becomes 3.14.
		final double scale = (long) Math.pow(10, precision);
		return Math.round(value * scale) / scale;
	}

	/**
	 * Retourne le type de mesure impérial ou metrique
	 *
	 * @return MEASURE_SYSTEM IMPERIAL_MEASURE ou METRIC_MEASURE
	 */
	public static MEASURE_SYSTEM getMeasure(final Locale pUserLocale) {
		final String country = pUserLocale.getCountry();
		final String lang = pUserLocale.getLanguage();

		if ("US".equals(country)) {
			return MEASURE_SYSTEM.IMPERIAL_MEASURE;
		}

		// Language codes from Locale are lower case, so English Canadian locales are matched
		// without regard to case and stay metric.
		if ("CA".equals(country) && !"EN".equalsIgnoreCase(lang)) {
			return MEASURE_SYSTEM.IMPERIAL_MEASURE;
		}
		if ("IN".equals(country)) {
			return MEASURE_SYSTEM.IMPERIAL_MEASURE;
		}

		return MEASURE_SYSTEM.METRIC_MEASURE;
	}

	/**
	 * Retourne l'unité de mesure approprié pour le type de mesure(pn MEASURE_TYPE) selon le système métrique ou impérial.
	 *
	 * @param mesureType - SPEED, ALTITUDE, DENIVELE, DISTANCE
	 * @return mesureUnit String - km/h|mph, m|ft, km|ml
	 */
	public static String getMeasureUnit(final MEASURE_TYPE mesureType, final Locale pLocale) {
		MEASURE_SYSTEM measure = getMeasure(pLocale);
		String mesureUnitType = "";

		if (measure == MEASURE_SYSTEM.IMPERIAL_MEASURE) {
			switch (mesureType) {
			case SPEED: // vitesse pour ski/congres
				mesureUnitType = "mph";
				break;

			case ALTITUDE:
				mesureUnitType = "ft";
				break;

			case DENIVELE:
				mesureUnitType = "ft";
				break;

			case DISTANCE:
				mesureUnitType = "ml";
				break;

			default:
				break;
			}
		}

		else {
			switch (mesureType) {
			case SPEED: // vitesse pour ski/congres
				mesureUnitType = "km/h";
				break;

			case ALTITUDE:
				mesureUnitType = "m";
				break;

			case DENIVELE:
				mesureUnitType = "m";
				break;

			case DISTANCE:
				mesureUnitType = "km";
				break;

			default:
				break;
			}
		}

		return mesureUnitType;
	}

	/**
	 * Retourne la valeur en miles(ml) de la distance en Km passe en parametre
	 *
	 * @return la distance en ml
	 */
	public static double convertKmToMiles(final double km) {
		return km * 0.621371192d;
	}

	/**
	 * Retourne la valeur en feet(ft) de la distance en metres(m) passe en parametre
	 *
	 * @param m distance en metres
	 * @return la distance en pieds *
	 */
	public static double convertMeterToFeet(final double m) {
		return m * 3.2808399d;
	}
	/**
	 * Retourne la valeur en miles(ml) de la distance en metres(m) passe en parametre
	 *
	 * @param m distance en metres
	 * @return la distance en miles
	 */
	public static double convertMeterToMiles(final double m) {
		return m * 0.000621371192d;
	}

}
