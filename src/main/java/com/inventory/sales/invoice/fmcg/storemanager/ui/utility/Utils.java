/*
 * Holds integer codes shared across the app and a few static helpers for dates, amounts,
 * null-aware equality, input checks, navigation and drawable conversion. Codes are unique only
 * within their own group, so a value only has meaning next to the group it came from.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.IdRes;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    public static final int ACTION_UPDATE_LIST = 101;
    public static final int ACTION_ADD_PINCODE = 102;
    public static final int ACTION_UPDATE_PERIOD = 103;

    /**
     * NONE and NO_DISCOUNT are both 0, and TAX_PER_ITEM shares the value 1 with DISCOUNT_PER_ITEM.
     */
    public final static int NONE = 0;
    public static final int NO_DISCOUNT = 0;
    public static final int DISCOUNT_PER_ITEM = 1;
    public static final int ON_THE_TOTAL = 2;

    public static final int TAX_PER_ITEM = 1;

    public static final int PERCENTAGE = 2;
    public static final int FLAT_AMOUNT = 3;

    public static final int VIEW_MODE = 1;
    public static final int ADD_MODE = 2;
    public static final int EDIT_MODE = 3;

    /**
     * Each request code here has its own value, from 1 to 17.
     */
    public static final int REQUEST_BARCODE = 1;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 2;
    public static final int REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE = 3;
    public static final int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 4;
    public static final int REQUEST_CODE_PERMISSION_READ_CONTACT = 5;
    public static final int REQUEST_CODE_PERMISSION_CALL_PHONE = 6;
    public static final int REQUEST_CODE_TAKE_PICTURE = 7;
    public static final int REQUEST_CODE_CHOOSE_FROM_GALLERY = 8;
    public static final int REQUEST_CODE_IMPORT_FROM_CONTACT = 9;
    public static final int REQUEST_CODE_SAVE_INVOICE_FILE = 10;
    public static final int REQUEST_CODE_EXPORT_DATA = 11;
    public static final int REQUEST_CODE_FILE_CREATED = 12;
    public static final int REQUEST_CODE_IMPORT_DATA = 13;
    public static final int REQUEST_CODE_FILE_PICKED = 14;
    public static final int REQUEST_CODE_FILE_SHARED = 15;
    public static final int REQUEST_CODE_IN_APP_UPDATE = 16;
    public static final int REQUEST_CODE_CSV_FILE_CREATED = 17;

    public static final int TRANSACTION_TYPE_IN = 1;
    public static final int TRANSACTION_TYPE_OUT = 2;

    public static final int TRANSACTION_ACTION_TYPE_CREATED = 1;
    public static final int TRANSACTION_ACTION_TYPE_DELETED = 2;
    public static final int TRANSACTION_ACTION_TYPE_ADDED = 3;
    public static final int TRANSACTION_ACTION_TYPE_REMOVED = 4;
    public static final int TRANSACTION_ACTION_TYPE_SOLD = 5;

    public static final int DEDUCTED = 3;

    public static final int DAILY = 1;
    public static final int WEEKLY = 2;
    public static final int MONTHLY = 3;
    public static final int YEARLY = 4;


    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static String getFormattedDate(Date date) {
        // A new formatter is built on each call and uses the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return simpleDateFormat.format(date);
    }

    public static String getFormattedDateVersionTwo(Date date) {
        // hh is the 12-hour clock and a is the AM/PM marker, so 14:05:09 is formatted as "02:05:09
        // PM" in an English locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        return simpleDateFormat.format(date);
    }


    /**
     * The BigDecimal is built from the double's decimal text, not from its exact binary value, and
     * is then rounded half-up to 3 places. For example, 2.0005 becomes "2.0005" and then 2.001. A
     * null amount throws a NullPointerException.
     */
    public static double formatDecimal(Double amount) {
        BigDecimal bd = new BigDecimal(amount.toString());
        bd = bd.setScale(3, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * The amount is first rounded to 3 places by formatDecimal, and then the default locale's
     * currency format applies its own fraction digits. The currency symbol is replaced with a
     * fixed prefix, and trim drops any spaces the pattern leaves at either end. The cast requires
     * the currency instance to be a DecimalFormat.
     */
    public static String decimalToCurrencyFormat(Double amount) {
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

        BigInteger minValueRange = new BigInteger(String.valueOf(Integer.MAX_VALUE));

        BigInteger maxValueRange = new BigInteger(String.valueOf(10));

        DecimalFormat decimalFormat = (DecimalFormat) currencyFormat;

        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol("tty ");

        // getDecimalFormatSymbols returns a copy, so the changed symbol has no effect until it is
        // set back here.
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        return currencyFormat.format(formatDecimal(amount)).trim();
    }

    /**
     * Null-aware equality: two nulls are equal, exactly one null is not, and otherwise the old
     * item's equals decides.
     */
    public static <T> boolean areTheItemsEqual(T oldItem, T newItem) {
        boolean areTheItemsTheSame = false;
        if (oldItem == null && newItem == null) {
            areTheItemsTheSame = true;
        } else if (oldItem != null && newItem == null) {
            areTheItemsTheSame = false;
        } else if (oldItem == null) {
            areTheItemsTheSame = false;
        } else if (oldItem.equals(newItem)) {
            areTheItemsTheSame = true;
        }
        return areTheItemsTheSame;
    }

    /**
     * Only blank text and a lone "." are rejected, so "3" and " 1.5 " pass, and so does any other
     * text such as "abc".
     */
    public static boolean isValidNumberInputType(EditText editText) {
        if (editText.getText().toString().trim().equals(""))
            return false;
        else return !editText.getText().toString().trim().equals(".");
    }

    /**
     * Only IllegalArgumentException is caught, which navigate throws when the action id can't be
     * used from the current destination. In that case the call simply does nothing.
     */
    public static void safeNavigate(View view, @IdRes int actionId) {
        try {
            NavController navController = Navigation.findNavController(view);
            navController.navigate(actionId);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * The bitmap takes the drawable's intrinsic size, and the bounds are set to the whole canvas
     * so the drawable fills it. Drawables that report no intrinsic size (-1) make createBitmap
     * throw.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
