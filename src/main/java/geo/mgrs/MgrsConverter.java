package geo.mgrs;

/**
 * Converts MGRS coordinate strings to latitude and longitude, through UTM coordinates
 * or, for strings without a zone number, through polar coordinates.
 */
public class MgrsConverter
{
	/**
	 * Parsed parts of one MGRS string. band, column and row are letter positions 0 to 25, easting
	 * and northing are metres inside the 100 km square, and precision is digits per coordinate, 0
	 * to 5.
	 */
	private class MgrsReference
	{
		private final int zone;
		private final int band;
		private final int column;
		private final int row;
		private final double easting;
		private final double northing;
		private final int precision;

		public MgrsReference(int zone, int band, int column, int row, double easting, double northing, int precision)
		{
			this.zone = zone;
			this.band = band;
			this.column = column;
			this.row = row;
			this.easting = easting;
			this.northing = northing;
			this.precision = precision;
		}

		@Override
		public String toString()
		{
			final String digraphs1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			final String digraphs2 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

			return ("MGRS: " + this.zone + " " + digraphs1.charAt(this.band) + " " + digraphs2.charAt(this.column) + digraphs1.charAt(this.row) + " " + this.easting + " " + this.northing+ " ("+this.precision+")");
		}
	}

	/////////////////////////////////////
	//		CONSTANTS AND FIELDS		/
	///////////////////////////////////

	private double equatorialRadius = 6.378137E06;
	private double flattening = 0.0033528106647474805;

	/**
	 * Zero-based positions in A to Z, matching the indexOf results from parseMgrs.
	 */
	private static final int letterA = 0;
	private static final int letterC = 2;
	private static final int letterD = 3;
	private static final int letterE = 4;
	private static final int letterH = 7;
	private static final int letterI = 8;
	private static final int letterJ = 9;
	private static final int letterL = 11;
	private static final int letterM = 12;
	private static final int letterN = 13;
	private static final int letterO = 14;
	private static final int letterP = 15;
	private static final int letterR = 17;
	private static final int letterS = 18;
	private static final int letterU = 20;
	private static final int letterV = 21;
	private static final int letterW = 22;
	private static final int letterX = 23;
	private static final int letterY = 24;
	private static final int letterZ = 25;

	/**
	 * polar zone table, one row per zone letter
	 * 0 = zone letter
	 * 1 = minimum column letter
	 * 2 = maximum column letter
	 * 3 = maximum row letter
	 * 4 = false easting
	 * 5 = false northing
	 */
	private static final long zoneTable[][] = {
		{ 0, 9, 25, 25, 800000, 800000 },
		{ 1, 0, 17, 25, 2000000, 800000 },
		{ 24, 9, 25, 15, 800000, 1300000 },
		{ 25, 0, 9, 15, 2000000, 1300000 } };

	/**
	 * latitude band table
	 * 0 = band letter
	 * 1 = Northing minimum
	 * 2 = Maximum Latitude
	 * 3 = Minimum Latitude
	 * 4 = Northing offset
	 */
	private static final double bandTable[][] = {{2.0, 1100000.0, -72.0, -80.5, 0.0},
			{3.0, 2000000.0, -64.0, -72.0, 2000000.0},
			{4.0, 2800000.0, -56.0, -64.0, 2000000.0}, {5.0, 3700000.0, -48.0, -56.0, 2000000.0},
			{6.0, 4600000.0, -40.0, -48.0, 4000000.0}, {7.0, 5500000.0, -32.0, -40.0, 4000000.0},
            {9.0, 6400000.0, -24.0, -32.0, 6000000.0}, {10.0, 7300000.0, -16.0, -24.0, 6000000.0},
			{11.0, 8200000.0, -8.0, -16.0, 8000000.0},
            {12.0, 9100000.0, 0.0, -8.0, 8000000.0},
			{13.0, 0.0, 8.0, 0.0, 0.0}, {15.0, 800000.0, 16.0, 8.0, 0.0},
			{16.0, 1700000.0, 24.0, 16.0, 0.0},
            {17.0, 2600000.0, 32.0, 24.0, 2000000.0},
			{18.0, 3500000.0, 40.0, 32.0, 2000000.0},
            {19.0, 4400000.0, 48.0, 40.0, 4000000.0}, {20.0, 5300000.0, 56.0, 48.0, 4000000.0},
			{21.0, 6200000.0, 64.0, 56.0, 6000000.0},
			{22.0, 7000000.0, 72.0, 64.0, 6000000.0},
			{23.0, 7900000.0, 84.5, 72.0, 6000000.0}};

	/**
	 * Both are in radians and are reset to 0 at the start of each convert call.
	 */
	private double latitude = 0;
	private double longitude = 0;
	private long errorFlags;
	private String sourceText = "";
	private long columnMin;
	private long columnMax;
	private double falseNorthing;
	private double northingMin;
	private double northingOffset;
	private double minLatitude;
	private double maxLatitude;
	/**
	 * Only the codes CC, CD, BR and BN switch setZoneParams to the alternate offsets.
	 */
	private String ellipsoidCode = "WE";

	/**
	 * Splits an MGRS String into zone, letters, easting, northing and precision
	 * and records the resulting error flags.
	 *
	 * @param sourceMGRSCoord The MGRS String
	 * @return the parsed reference, or null if the string is invalid
	 */
	private MgrsReference parseMgrs(String sourceMGRSCoord)
	{
		int runStart, runEnd, lettersEnd;
		int ncolumn = 0;
		int nrow = 0;

		int[] bandLetters = new int[3];	// band, column and row letters
		long error_code = 0;		// error code
		int digits = 0;					// number of digits in easting and in northing
		double scale;
		double east = 0;
		double north = 0;
		int ndigits = 0;
		int gzd;

		//	Get zone
		gzd = 0;
		int idx = 0;
		// Only leading spaces are skipped.
		while ((idx < sourceMGRSCoord.length()) && (sourceMGRSCoord.charAt(idx) == ' '))
		{
			idx++;
		}

		runStart = idx;
		while ((idx < sourceMGRSCoord.length()) && (Character.isDigit(sourceMGRSCoord.charAt(idx))))
		{
			idx++;
		}

		runEnd = idx;
		ndigits = runEnd - runStart;
		// Three or more zone digits leave gzd at 0 without a flag here; convert rejects that case
		// through checkZone first.
		if (ndigits <= 2)
		{
			if (ndigits > 0)
			{
				gzd = Integer.parseInt(sourceMGRSCoord.substring(runStart, runEnd));
				if ((gzd < 1) || (gzd > 60))
				{
					error_code |= 4;
				}
			}
			else	// no zone number
			{
				gzd = 0;
			}
		}
		else
		{
			gzd = 0;
		}

		//	Get band letters
		while ((idx < sourceMGRSCoord.length()) && (Character.isLetter(sourceMGRSCoord.charAt(idx))))
		{
			idx++;
		}

		lettersEnd = idx;
		if (lettersEnd - runEnd == 3)
		{
			bandLetters[0] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(Character.toUpperCase(sourceMGRSCoord.charAt(runEnd)));
			if (bandLetters[0] == letterI || bandLetters[0] == letterO)
			{
				error_code |= 4;
			}

			bandLetters[1] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(Character.toUpperCase(sourceMGRSCoord.charAt(runEnd + 1)));
			if (bandLetters[1] == letterI || bandLetters[1] == letterO)
			{
				error_code |= 4;
			}

			bandLetters[2] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(Character.toUpperCase(sourceMGRSCoord.charAt(runEnd + 2)));
			if (bandLetters[2] == letterI || bandLetters[2] == letterO)
			{
				error_code |= 4;
			}
		}
		else
		{
			error_code |= 4;
		}

		//	Get easting and northing
		while ((idx < sourceMGRSCoord.length()) && (Character.isDigit(sourceMGRSCoord.charAt(idx))))
		{
			idx++;
		}

		runStart = lettersEnd;				//	Reset first position
		runEnd = idx;
		ncolumn = nrow = 0;
		ndigits = runEnd - runStart;	//	Reset the number of digits in ncolumn, nrow
		// An even count of up to 10 digits is split in half and scaled to metres: 12345678 gives
		// precision 4, easting 12340 and northing 56780. No digits is allowed and means the
		// square's corner.
		if (ndigits <= 10 && (ndigits % 2 == 0))
		{
			digits = ndigits / 2;
			if (digits > 0)
			{
				ncolumn = Integer.parseInt(sourceMGRSCoord.substring(runStart, runStart + digits));
				nrow = Integer.parseInt(sourceMGRSCoord.substring(runStart + digits, runEnd));
				scale = Math.pow(10, 5 - digits);
				east = (long) ((double) ncolumn * scale);
				north = (long) ((double) nrow * scale);
			}
			else	// no digits
			{
				north = east = 0;
				digits = 0;
			}
		}
		else
		{
			error_code |= 4;
			north = east = 0;
			digits = 0;
		}

		errorFlags = error_code;
		if (error_code == 0)
		{
			return new MgrsReference(gzd, bandLetters[0], bandLetters[1], bandLetters[2], east, north, digits);
		}

		return null;
	}

	/**
	 * Looks only at the zone digits: 4 for more than two, 2048 for none, otherwise 0.
	 */
	private long checkZone(String sourceMGRSCoord)
	{
		long error_code = 0;
		int zoneStart, zoneEnd;
		int idx = 0;

		while ((idx < sourceMGRSCoord.length()) && (sourceMGRSCoord.charAt(idx) == ' '))
		{
			idx++;
		}

		zoneStart = idx;
		while ((idx < sourceMGRSCoord.length()) && (Character.isDigit(sourceMGRSCoord.charAt(idx))))
		{
			idx++;
		}

		zoneEnd = idx;
		if (zoneEnd - zoneStart > 2)
		{
			error_code |= 4;
		}
		else if (zoneEnd - zoneStart <= 0)  // no zone number
		{
			error_code |= 2048;
		}

		return error_code;
	}

	/**
	 * This is the polar path; a reference that carries a zone number, or whose band is not
	 * A, B, Y or Z, is rejected.
	 */
	private LatLonCoordinate toLatLon(String sourceMGRSCoord)
	{
        LatLonCoordinate c = null;
        MgrsReference ref = parseMgrs(sourceMGRSCoord);
        long error_code = (ref != null) ? 0 : errorFlags;

        if (ref != null && (ref.zone > 0 || (ref.band >= letterC && ref.band < letterY)))
		{
			error_code |= 4;
		}
		if (error_code != 0)	{
			return null;
        }
		else
		{
			int letter = ref.band;
			double easting = ref.easting;
			double northing = ref.northing;
			long ncolumn = ref.column;
			long nrow = ref.row;
			String hemisphere;
			long colmin = 0;
			long colmax = 0;
			long rowmax = 0;
			double upsEasting = 0;
			double upsNorthing = 0;

			// Y and Z map to table rows 2 and 3 by subtracting 22.
			if (letter >= letterY)	//	Y, Z: northern polar zone
			{
				colmin= zoneTable[letter-22][1];
				colmax= zoneTable[letter-22][2];
				rowmax= zoneTable[letter-22][3];
				upsEasting = zoneTable[letter-22][4];
				upsNorthing = zoneTable[letter-22][5];
				hemisphere = "gov.nasa.worldwind.avkey.North";
			}
			else	//	southern polar zone
			{
				colmin = zoneTable[letter][1];
				colmax = zoneTable[letter][2];
				rowmax = zoneTable[letter][3];
				upsEasting = zoneTable[letter][4];
				upsNorthing = zoneTable[letter][5];
				hemisphere = "gov.nasa.worldwdind.avkey.South";
			}
			// The column must lie in the zone's range and must not be D, E, M, N, V or W; the row
			// must not pass the table's maximum row letter.
			if (ncolumn < colmin || ncolumn > colmax || ncolumn == letterD
					|| ncolumn == letterE || ncolumn == letterM || ncolumn == letterN
                    || ncolumn == letterV || ncolumn == letterW || (nrow > rowmax)) {
				error_code |= 4;
            }
            else
			{
				double northNorm = nrow * 100000.0 + upsNorthing;
				if (nrow > letterI)
				{
					northNorm -= 100000;
				}

				if (nrow > letterO)
				{
					northNorm -= 100000;
				}

				// Columns step back past skipped letters the same way; column F starting from A
				// with false easting 2000000 gives 2500000 − 200000 = 2300000.
				double eastNorm = (ncolumn - colmin) * 100000.0 + upsEasting;
				if (colmin != 0)
				{
					if (ncolumn > letterL)
					{
						eastNorm -= 300000;
					}

					if (ncolumn > letterU)
					{
						eastNorm -= 200000;
					}
				}
				else
				{
					if (ncolumn > letterC)
					{
						eastNorm -= 200000;
					}

					if (ncolumn > letterI)
					{
						eastNorm -= 100000;
					}

					if (ncolumn > letterL)
					{
						eastNorm -= 300000;
					}
				}

				c = LatLonCoordinate.fromUps(hemisphere, eastNorm + easting, northNorm + northing);
			}
		}

		if (error_code == 0)
		{
			return c;
		}

		return null;
	}

	private UtmCoordinate toUtm(String sourceMGRSCoord)
	{
		// Starts as an error so every check below that fails ends in null.
		long error_code = 4;
		MgrsReference ref;
        UtmCoordinate c = null;

		int letter;
		double easting;
		double northing;
		long zone;
		long ncolumn;
		long nrow;
		String hemisphere;
        double newEasting = 0;
        double newNorthing = 0;

        ref = parseMgrs(sourceMGRSCoord);

		// band X is not used in zones 32, 34 and 36
		if (ref != null && (ref.band != letterX || (ref.zone != 32 && ref.zone != 34 && ref.zone != 36)))
		{
			ncolumn = ref.column;
			letter = ref.band;
			nrow = ref.row;
			northing = ref.northing;
			easting = ref.easting;
			zone = ref.zone;
			hemisphere = (letter < letterN ? "gov.nasa.worldwdind.avkey.South" : "gov.nasa.worldwind.avkey.North");

			setZoneParams(zone);			//	Sets column range and falseNorthing
			if (ncolumn >= columnMin && ncolumn <= columnMax && nrow <= letterV)
			{
				error_code = 0;
			}

			if (error_code == 0)
			{
				// Columns count from 1, so the first column of the zone's set is 100000 m; zone
				// 31, column C gives 300000.
				newNorthing = nrow * 100000.0;
				newEasting = ((ncolumn - columnMin) + 1) * 100000.0;
				if ((columnMin == letterJ) && (ncolumn > letterO))        // false easting adjustment
				{
					newEasting -= 100000.0;
				}

				if (nrow > letterO)
				{
					newNorthing -= 100000.0;
				}

				if (nrow > letterI)
				{
					newNorthing -= 100000.0;
				}

				if (newNorthing >= 2000000)
				{
					newNorthing = newNorthing - 2000000.0;
				}

				error_code = setNorthingParams(letter);
				if (error_code == 0)
				{
					// For even zones in the standard grid falseNorthing is 500000, which is taken
					// off the row northing and wrapped back into the cycle.
					newNorthing = newNorthing - falseNorthing;
					if (newNorthing < 0)
					{
						newNorthing += 2000000.0;
					}

					// The band offset adds whole cycles, and one more is added if the value is
					// still below the band minimum. Zone 31, band U, row P gives 1300000 + 4000000
					// = 5300000, already at the minimum.
					newNorthing += northingOffset;
					if (newNorthing < northingMin)
					{
						newNorthing += 2000000.0;
					}
					easting = newEasting + easting;
					northing = newNorthing + northing;

					try
					{
						c = UtmCoordinate.fromUtm((int)zone, hemisphere, easting, northing);
                        double latitude = c.getLatitude().radians;

						// Precision 0 allows one degree outside the band, and precision 3 allows a
						// thousandth of a degree.
						double factor = Math.pow(10, ref.precision);
						error_code = setLatitudeBounds(letter);
                        if (error_code == 0)
                        {
                            // allow one degree divided by the precision factor around the band
                            double tolerance = (Math.PI / 180.0) / factor;
                            if (!(minLatitude - tolerance <= latitude) || !(latitude <= maxLatitude + tolerance))
                            {
                                error_code |= 1024;
                            }
                        }
					}
					catch (Exception ie)
					{
						// Any failure in the conversion replaces all flags with 4096.
						error_code = 4096;
					}
				}
			}
		}

		errorFlags = error_code;
		// 1024 alone means the point lies outside its band beyond the tolerance but is still
		// returned.
		if ((error_code == 0) || (error_code == 1024))
		{
			return c;
        }
		else
		{
			return null;
		}
	}

	/**
	 * Column letters repeat every six zones: zone%6 of 1 or 4 uses A–H, 2 or 5 uses J–R, and 3 or
	 * 0 uses S–Z. Zone 32 gives 2, so J–R and falseNorthing 500000 in the standard grid.
	 */
	private void setZoneParams(long zone)
	{
		long index;

		index = (zone % 6);
		if (index == 0)
		{
			index = 6;
		}

		// ellipsoid codes CC, CD, BR and BN use the alternate offsets
		long standardGrid = (ellipsoidCode.compareTo("CC") != 0 && ellipsoidCode.compareTo("CD") != 0
				&& ellipsoidCode.compareTo("BR") != 0 && ellipsoidCode.compareTo("BN") != 0) ? 1 : 0;

		if (index == 1 || index == 4)
		{
			columnMin = letterA;
			columnMax = letterH;
		}
		else if (index == 2 || index == 5)
		{
			columnMin = letterJ;
			columnMax = letterR;
		}
		else if (index == 3 || index == 6)
		{
			columnMin = letterS;
			columnMax = letterZ;
		}

		long parity = index % 2;
		if (standardGrid == 1)
		{
			falseNorthing = (parity == 0) ? 500000.0 : 0.0;
		}
		else
		{
			falseNorthing = (parity == 0) ? 1500000.0 : 1000000.0;
		}
	}

	private long setNorthingParams(int latitudeBand)
	{
		long error_code = 0;

		if (latitudeBand >= letterC && latitudeBand <= letterH)
		{
			northingMin = bandTable[latitudeBand - letterC][1];
            northingOffset = bandTable[latitudeBand - letterC][4];
		}
        else if (latitudeBand >= letterJ && latitudeBand <= letterN) {
            northingMin = bandTable[latitudeBand-3][1];
            northingOffset = bandTable[latitudeBand-3][4];
        }
		else if (latitudeBand >= letterP && latitudeBand <= letterX)
        {
			northingMin = bandTable[latitudeBand-4][1];
            northingOffset = bandTable[latitudeBand-4][4];
        }
       else
		{
			error_code |= 4;
		}

		return error_code;
	}

	private long setLatitudeBounds(int latitudeBand)
	{

		long error_code = 0;

		if (latitudeBand >= letterC && latitudeBand <= letterH)
		{
			maxLatitude = (bandTable[latitudeBand - letterC][2]) * (Math.PI / 180.0);
			minLatitude = (bandTable[latitudeBand - letterC][3]) * (Math.PI / 180.0);
		}
        else if (latitudeBand >= letterJ && latitudeBand <= letterN) {
            maxLatitude = (bandTable[latitudeBand-3][2]) * (Math.PI / 180.0);
            minLatitude = (bandTable[latitudeBand-3][3]) * (Math.PI / 180.0);
        }
        else if (latitudeBand >= letterP && latitudeBand <= letterX)
        {
			maxLatitude = (bandTable[latitudeBand-4][2]) * (Math.PI / 180.0);
            minLatitude = (bandTable[latitudeBand-4][3]) * (Math.PI / 180.0);
        }
        else
		{
			error_code |= 4;
		}

		return error_code;
	}

	/**
	 * Converts an MGRS string and stores its latitude and longitude.
	 *
	 * @param source the MGRS string
	 * @return 0 for a string with a zone number, 2048 for one without, 4 for a malformed zone,
	 *         4096 or 8192 when the conversion fails
	 */
	public long convert(String source)
	{
		//	Reset values
		latitude = 0;
		longitude = 0;

        // Only the zone digits choose the path: 0 goes through UTM, 2048 goes through the polar
        // path, and anything else is returned at once.
        long result = checkZone(source);

        if (result == 0) {
            UtmCoordinate c = toUtm(source);
            if (c == null) return 4096;
            latitude = c.getLatitude().radians;
            longitude = c.getLongitude().radians;
        } else {
            if (result != 2048) return result;
            LatLonCoordinate c = toLatLon(source);
            if (c == null) return 8192;
            latitude = c.getLatitude().radians;
            longitude = c.getLongitude().radians;
        }
		// 2048 here marks a successful polar conversion, not an error.
		return result;
	}

	/**
	 * Converts an MGRS string to {latitude, longitude} in degrees.
	 *
	 * @throws IllegalArgumentException for a string that convert rejects
	 */
	public static double[] toLatLng(String source)
	{
		MgrsConverter converter = new MgrsConverter();
		long result = converter.convert(source);
		if (result != 0 && result != 2048)
		{
			throw new IllegalArgumentException("Invalid MGRS: " + source);
		}
		return new double[] {Math.toDegrees(converter.latitude), Math.toDegrees(converter.longitude)};
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}
