/*
 * Formats and parses numbers for display using the user's settings. Each call to
 * getDoubleToDecimalFormat reads the decimal count and rounding mode from PreferenceHelper afresh,
 * so a changed setting takes effect on the next format. The currency variant puts the stored
 * symbol in front. Quantities and percentages use a fixed pattern instead. The formats and the
 * parser use US symbols, so the decimal separator is a dot whatever the device locale.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.content.Context;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberHelper {

    private static NumberHelper mInstance;
    private Context mContext;

    /*
     * Singleton
     */
    private NumberHelper(Context context) {
        mContext = context;
    }


    /**
     * The first Context passed builds the only instance and is kept; contexts given in later calls
     * are ignored.
     */
    public static NumberHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NumberHelper.class) {
                if (mInstance == null) {
                    mInstance = new NumberHelper(context);
                }
            }
        }
        return mInstance;
    }

    /*
     * Private
     */
    private int getFractionalPart() {
        return PreferenceHelper.getFractionalPart(mContext);
    }

    private String getRoundingMode() {
        return PreferenceHelper.getRoundingMode(mContext);
    }

    private String getCurrencySymbol() {
        return PreferenceHelper.getCurrencySymbol(mContext);
    }

    /*
     * Public
     */
    public String getDoubleToStringFormat(double value) {
        return getDoubleToDecimalFormat().format(value);
    }

    public String getDoubleToCurrencyFormat(double value) {
        String symbol = getCurrencySymbol();
        DecimalFormat df = getDoubleToDecimalFormat();
        String result = df.format(value);

        // The symbol comes first, then one space, then the number in the preference-driven format.
        return symbol + " " + result;
    }

    public DecimalFormat getDoubleToDecimalFormat() {
        DecimalFormat df;
        String roundingMode;
        String pattern = "#0.00";
        RoundingMode rm = RoundingMode.HALF_UP;

        // Fractional-part values 0 to 5 choose that many decimals; any other value keeps the
        // "#0.00" default. The leading 0 keeps a zero before the point, so 0.5 with one decimal
        // prints as "0.5", not ".5".
        switch (getFractionalPart()) {
            case 0:
                pattern = "#0";
                break;
            case 1:
                pattern = "#0.0";
                break;
            case 2:
                pattern = "#0.00";
                break;
            case 3:
                pattern = "#0.000";
                break;
            case 4:
                pattern = "#0.0000";
                break;
            case 5:
                pattern = "#0.00000";
                break;
        }

        df = new DecimalFormat();
        df.applyPattern(pattern);

        roundingMode = getRoundingMode();
        // Only the exact strings "Half Up" and "Half Down" match; anything else leaves HALF_UP.
        // With one decimal, 1.25 becomes "1.3" under HALF_UP and "1.2" under HALF_DOWN.
        switch (roundingMode) {
            case "Half Up":
                rm = RoundingMode.HALF_UP;
                break;
            case "Half Down":
                rm = RoundingMode.HALF_DOWN;
                break;
        }
        df.setRoundingMode(rm);

        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        return df;
    }

    public String getDoubleToStringQuantityFormat(double value){
        // At most three decimals, trailing zeros dropped and no grouping, so 2.50 gives "2.5", 3.0
        // gives "3" and 1.23456 gives "1.235". The rounding mode is DecimalFormat's default, not
        // the user's setting.
        DecimalFormat stock_df = new DecimalFormat("##.###");
        stock_df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        return stock_df.format(value);
    }

    public double getFormattedDoubleForQuantity(double quantity){
        // Rounds to at most three decimals by formatting and parsing back; Double.parseDouble
        // accepts the text because the quantity pattern has no grouping separator and uses a dot.
        return (Double.parseDouble(getDoubleToStringQuantityFormat(quantity)));
    }

    public String getDoubleToStringPercentageFormat(double value){
       return getDoubleToStringQuantityFormat(value);
    }

    public boolean isValid() {
        return true;
    }

    public double getDoubleFromString(String value) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        double result = 0.0;
        try {
            // The US format accepts commas as grouping and stops at the first character it cannot
            // use, so "1,234.5" gives 1234.5 and "12.5abc" gives 12.5; text that does not start
            // with a number throws ParseException and 0.0 is returned.
            result = formatter.parse(value).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
