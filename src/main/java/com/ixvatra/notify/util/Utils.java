/*
 * Static helpers: string-to-number and string-to-boolean parsing with defaults, string ranges for
 * pickers, email and hex checks, zero-padded formatting, and queries on external storage.
 */
package com.ixvatra.notify.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Patterns;

import core.util.CoreUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	public static boolean parseBoolean(String booleanStr) {
		// Only the exact strings "1" and "true" count as true, so "TRUE" or "yes" give false.
		return (booleanStr != null && (booleanStr.equals("1") || booleanStr.equals("true")));
	}
	
	public static int parseInt(String intStr) {
		// Text that CoreUtil.isEmptyString accepts gives 0. Any other text goes to
		// Integer.parseInt, which throws NumberFormatException for input like "12a".
		return (CoreUtil.isEmptyString(intStr) ? 0 : Integer.parseInt(intStr));
	}
	
	public static float parseFloat(String floatStr) {
		return (CoreUtil.isEmptyString(floatStr) ? 0 : Float.parseFloat(floatStr));
	}
	
	public static String toString(boolean boolValue) {
		// Writes the "1"/"0" form, which parseBoolean reads back.
		return boolValue ? "1" : "0";
	}
	
	/**
	 * The array is indexed by the value itself, so slots below min stay null. For example, min 3
	 * and max 5 give {null, null, null, "3", "4", "5"}. min must not be negative.
	 */
	public static String[] getRangeValues(int min, int max) {
		
		String[] rangeValues = new String[max+1];
		
		int counter = min;
		while(counter <= max) {
			
			rangeValues[counter] = String.valueOf(counter);
			counter ++;
		}
		
		return rangeValues;
	}

    /**
     * Holds only min..max in order, for example (3, 5) gives ["3", "4", "5"]. The list is empty
     * when min > max.
     */
    public static List<String> getRangeValueList(int min, int max) {

        List<String> rangeValues = new ArrayList<String>();

        int counter = min;
        while(counter <= max) {
            rangeValues.add(String.valueOf(counter));
            counter ++;
        }

        return rangeValues;
    }
	
	public static boolean isValidEmail(CharSequence target) {
		return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
	}
	
	public static boolean isHexNumber(String inputStr) {
		
		boolean isHex = false;
		
		try{
		    // Base 16 also accepts a leading sign, such as "-ff". Null and values outside the long
		    // range, such as "ffffffffffffffff", throw and give false.
		    Long.parseLong(inputStr, 16);
		    isHex = true;
		} catch(NumberFormatException e) {
		}
		return isHex;
	}

    public static String applyLeadingZero(int zeroCount, Number value) {

        // A new char array is filled with NUL characters, and each one becomes '0'. With zeroCount
        // 3 and value 7 the pattern is "000" and the result is "007". Longer numbers are not cut,
        // so 1234 stays "1234".
        String pattern = new String(new char[zeroCount]).replace("\0", "0");
        NumberFormat leadingZeroFormatter = new DecimalFormat(pattern);
        return leadingZeroFormatter.format(value);
    }

    public static boolean isSDCardAvailable() {

        String externalStorageState = Environment.getExternalStorageState();
        // Only a read-write mount counts; a read-only mount reports a different state and gives
        // false.
        return externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static long getAvailableExternalMemorySize() {

        long blockSize, availableBlocks;
        // Stays -1 when storage is not mounted, so callers can tell "unavailable" apart from zero
        // free bytes.
        long size = -1;

        if (isSDCardAvailable()) {

            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            // Both operands are long, so the byte count is multiplied in 64 bits and cannot
            // overflow int.
            size = availableBlocks * blockSize;
        }

        return size;
    }
}
