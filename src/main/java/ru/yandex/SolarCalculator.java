/*
 * Computes the UTC minute of sunrise or sunset from a Julian day, a latitude, a longitude and a
 * zenith angle, using polynomial series in Julian centuries. The series give the Sun's mean
 * longitude, mean anomaly, orbital eccentricity and axial obliquity. getSunEventMinutes combines
 * them into the solar declination and the equation of time, solves for the hour angle at which the
 * Sun reaches the zenith, and converts that to minutes. It runs twice, feeding the first estimate
 * back as the time of day. wrapToRange is a standalone public helper.
 */
package ru.yandex;

import static java.lang.Math.acos;
import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.tan;

/**
 * Класс для вычисления времени рассвета/заката
 */
public final class SolarCalculator {

	/**
	 * Вычисляет время восхода/заката для указанной широты, долготы
	 * @param sunrise правда если нужно рассчитать время рассвета
	 * @param jd юлианский день
	 * @param latitude широта - число градусов (положительное или отрицательное)
	 * @param longitude долгота - число градусов
	 * @param zenith угол зенита, задавашющий фазу дня
	 * @return число минут от начала дня (UTC)
	 */
	public static final double getSunEventMinutes(boolean sunrise, double jd, double latitude, double longitude, double zenith) {
		double minutes = 0;
		for (int i = 0; i < 2; i++) {
			// The first pass evaluates the Sun at jd itself. The second pass re-evaluates it at jd
			// plus the estimated event time, taken as a fraction of the 1440-minute day.
			double jc = calcTimeJulianCent(jd + minutes/1440.);
			double eot = calcEquationOfTime(jc);
			double solarDec = calcSunDeclination(jc);
			final double latRad = toRadians(latitude);
			final double sdRad  = toRadians(solarDec);
			// Hour-angle equation cos H = cos z / (cos φ cos δ) − tan φ tan δ. At the equator on
			// an equinox (φ = 0, δ = 0) with zenith 90, cosHA = 0 and H = 90°, which is 360
			// minutes from solar noon.
			final double cosHA = cos(toRadians(zenith))/
					(cos(latRad)*cos(sdRad))-tan(latRad) * tan(sdRad);
			double HA;
			// солнце не пересекает заданный угол (полярный день или ночь)
			if (cosHA < -0.999) {
				HA = Double.POSITIVE_INFINITY;
			} else if (cosHA > 0.999) {
				HA = Double.NEGATIVE_INFINITY;
			} else {
				HA = acos(cosHA);
			}
			// Sunset uses the negated hour angle, which mirrors the event to the other side of
			// solar noon.
			if (!sunrise) {
				HA = -HA;
			}
			// 720 is noon in minutes, and each degree of longitude or hour angle is worth 4
			// minutes. With longitude 0, H = 90° and eot 0, a sunrise gives 720 − 360 = 360, which
			// is 06:00 UTC. An infinite H produces an infinite result whose sign depends on the
			// flag: cosHA below −0.999 for a sunrise gives −∞, and this is returned on the first
			// pass.
			minutes = 720 - (4.0 * (longitude + toDegrees(HA))) - eot; // in minutes
			if (minutes == Double.POSITIVE_INFINITY) {
				return Double.POSITIVE_INFINITY;
			}
			if (minutes == Double.NEGATIVE_INFINITY) {
				return Double.NEGATIVE_INFINITY;
			}
		}
		return minutes;
	}

	private static final double calcSunDeclination(double t) {
		final double e = meanObliquity(t);
		final double omega = 125.04 - 1934.136 * t;
		// видимая долгота солнца
		final double lambda = sunTrueLongitude(t) - 0.00569 - 0.00478 * sin(toRadians(omega));
		// Declination is asin(sin ε · sin λ). At λ = 90° it equals the obliquity itself.
		final double solarDec = toDegrees(asin (sin(toRadians(e)) * sin(toRadians(lambda))));
		return solarDec;
	}

	private static final double calcEquationOfTime(double t) {
		final double e = meanObliquity(t);
		final double l0 = sunMeanLongitude (t);
		final double epsilon = e;
		final double eccent = eccentricity(t);
		final double m = sunMeanAnomaly(t);
		final double y = tan(toRadians(epsilon)/2.0) * tan(toRadians(epsilon)/2.0);
		final double sin2l0 = sin(2.0 * toRadians(l0));
		final double sinm   = sin(toRadians(m));
		final double cos2l0 = cos(2.0 * toRadians(l0));
		final double sin4l0 = sin(4.0 * toRadians(l0));
		final double sin2m  = sin(2.0 * toRadians(m));
		// The series yields an angle in radians. The return converts it through degrees at 4
		// minutes per degree.
		final double Etime = y * sin2l0 - 2.0 * eccent * sinm + 4.0 * eccent * y * sinm * cos2l0
				- 0.5 * y * y * sin4l0 - 1.25 * eccent * eccent * sin2m;
		return toDegrees(Etime)*4.0;  // in minutes of time
	}

	private static final double calcTimeJulianCent(double jd) {
		// Julian centuries since J2000.0. For example, jd = 2451545.0 + 36525 gives t = 1.0.
		final double t = (jd - 2451545.0)/36525.0;
		return t;
	}


	private static final double toRadians(double n) {
		return (n * Math.PI / 180.0);
	}

	private static final double toDegrees(double n) {
		return (n * 180.0 / Math.PI);
	}

	private static final double sunTrueLongitude(double t) {
		double sunLongitude = sunMeanLongitude(t);

		double sunTrueLong = sunLongitude + sunEquationOfCenter(t);

		return sunTrueLong;
	}

	/**
	 * Shifts value by whole multiples of max − min into [min, max), assuming max > min. With min 0
	 * and max 360, −30 becomes 330 and 720 becomes 0.
	 */
	public static final double wrapToRange(double value, double min, double max) {
		double l = max - min;
		while (value < min) {
			value += l;
		}
		while (value >= max) {
			value -= l;
		}
		return value;
	}
	
	private static final double sunEquationOfCenter(double t) {
		final double m = sunMeanAnomaly(t);
		final double mrad = toRadians(m);
		final double sinm = sin(mrad);
		final double sin2m = sin(mrad + mrad);
		final double sin3m = sin(mrad + mrad + mrad);
		final double C = sinm * (1.914602 - t * (0.004817 +  0.000014 * t)) +
				sin2m * (0.019993 - 0.000101 * t) + sin3m * 0.000289;
		return C;
	}

	private static final double meanObliquity(double t) {
		// 23°26′21.448″ turned into degrees through two divisions by 60, less a nested polynomial
		// in t. At t = 0 this is about 23.4393°.
		final double obliq = 23.0 + (26.0 + (21.448 - t * (46.8150 + t * (0.00059 -
				t * (0.001813)))) / 60.0) / 60.0;
		final double omega = 125.04 - 1934.136 * t;
		// Adds a small periodic correction of at most 0.00256° that is driven by the same omega
		// term used in calcSunDeclination.
		final double e = obliq + 0.00256 * cos(toRadians(omega));
		return e;
	}

	private static final double sunMeanLongitude(double t) {
		double l0 = 280.46646 + t * (36000.76983 + 0.0003032 * t);
		// The two loops leave l0 in [0, 360]; exactly 360 is kept as it is.
		while (l0 > 360.0) {
			l0 -= 360.0;
		}
		while (l0 < 0.0) {
			l0 += 360.0;
		}

		return l0;
	}

	private static double sunMeanAnomaly(double t) {
		// Not reduced modulo 360. Every caller passes it through sin, so extra turns have no
		// effect.
		return 357.52911 + t * (35999.05029 - 0.0001537 * t);
	}

	private static final double eccentricity(double t) {
		double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
		return e;
	}
}
