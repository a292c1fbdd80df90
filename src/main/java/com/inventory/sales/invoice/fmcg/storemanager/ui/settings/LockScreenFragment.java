/*
 * Shows a four-box PIN pad that either sets a new PIN or checks the stored one before letting the
 * user past. Keystrokes land in a hidden EditText, and MyTextWtcher moves each one into the PIN
 * string and then clears the field. onKey handles delete, enter and back, and PINdisplay redraws
 * the mask after each change. The mode is fixed in onViewCreated from the ACTION_TYPE argument,
 * and pass is read from PreferenceHelper only in lock mode. A matching PIN in lock mode, or Save
 * in set mode, pops this screen off the navigation back stack.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DataProcessor;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

public class LockScreenFragment extends Fragment implements View.OnKeyListener,View.OnClickListener {
    /** Constant for the case when the pin is being set. */
    public static final int SET_MODE = 1;

    /** Constant for the case when the pin is being validated for login. */
    public static final int LOCK_MODE = 2;

    /**
     * Digits typed so far. The masked boxes and the save button follow its length.
     */
    private String	PIN	= "";

    /** Mode that the screen was opened in. */
    private int CURRENT_MODE	= LOCK_MODE;


    /** Individual buttons. */
    private Button	cancel_btn, save_btn, forget_password;

    /** Hidden EditText to get access to the soft keyboard. */
    private EditText focus_keyboard;

    /**
     * Stored PIN, loaded only in lock mode. It is compared as an int, so a typed "0123" matches a
     * stored 123.
     */
    private int pass;

    /**
     * Kept in a field so it can be removed and re-added around clearing the hidden field.
     */
    private MyTextWtcher watcher;


    private View rootView;



    //****** Lifecycle callbacks ***********
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_lock_screen, container, false);

        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancel_btn			= view.findViewById(R.id.Button01);
        save_btn			= view.findViewById(R.id.Button02);
        forget_password		= view.findViewById(R.id.Button03);

        focus_keyboard	= view.findViewById(R.id.EditText05);
        forget_password.setVisibility(View.INVISIBLE);
        save_btn.setVisibility(View.INVISIBLE);

        // Set mode is the default unless the caller passes ACTION_TYPE 2, so opening the screen
        // without arguments sets a new PIN.
        CURRENT_MODE = SET_MODE;
        if (getArguments() != null && getArguments().getInt("ACTION_TYPE") == 2){
            CURRENT_MODE = LOCK_MODE;
            pass = PreferenceHelper.getPinCode(getContext());
        }
        // With Cancel hidden in lock mode, the only ways off the screen are the matching PIN or
        // Back, which closes the activity.
        if (CURRENT_MODE == LOCK_MODE) {
            cancel_btn.setVisibility(View.INVISIBLE);
        }
        // The watcher gets the hidden field so it can check which view fired.
        watcher = new MyTextWtcher(focus_keyboard);
        focus_keyboard.addTextChangedListener(watcher);
        focus_keyboard.setOnKeyListener(this);
        cancel_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        showKeyboard();
    }

    /**
     * The action bar is hidden while this screen is resumed and shown again in onStop, so the pad
     * has the full screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the keyboard that showKeyboard raised so it doesn't stay over the next screen.
        hideKeyboard();
    }

    //****** View.OnKeyListener callbacks ***********
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only key-down events are acted on. Returning true for all others consumes them.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return true;

        // Delete (backspace)?
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete trims the last digit only when there is one; on an empty PIN the key does
            // nothing.
            if(PIN.length() >= 1 && PIN.length() <= 4) {
                PIN = PIN.substring(0, PIN.length() - 1);
                PINdisplay();
                if (CURRENT_MODE == SET_MODE) {
                    if (PIN.length() == 4)
                        save_btn.setVisibility(View.VISIBLE);
                    else
                        save_btn.setVisibility(View.INVISIBLE);
                }
                if (CURRENT_MODE == LOCK_MODE) {
                    if (PIN.length() == 4) {
                        if (pass >= 0 && Integer.parseInt(PIN) == pass) {
                            Navigation.findNavController(v).popBackStack();
                        }
                    }
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter only dismisses the keyboard; it neither submits nor saves the PIN.
            View vf = getActivity().getCurrentFocus();
            if (vf != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(vf.getWindowToken(), 0);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In lock mode, Back closes the whole activity instead of returning to the screen
            // behind this fragment.
            if (CURRENT_MODE == LOCK_MODE) {
                getActivity().finish();
            }
        }
        // Returning false lets the hidden EditText still receive the key.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button01:
                // Back (Cancel)
                Navigation.findNavController(v).navigateUp();
                break;

            case R.id.Button02:
                //Save
                PreferenceHelper.setPinCode(getContext(),Integer.parseInt(PIN));
                // Notifies DataProcessor listeners with code 102 before leaving the screen.
                DataProcessor.getInstance().notifyListeners(null,102);
                Navigation.findNavController(v).popBackStack();
                break;
        }
    }


    /**
     * Turns each change of the hidden field into PIN input: whatever text the field holds is
     * appended to PIN, then the field is emptied so the next keystroke arrives on its own.
     */
    private class MyTextWtcher implements TextWatcher {
        private EditText editText;
        private MyTextWtcher(EditText editText){
            this.editText =editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(R.id.EditText05==editText.getId()){
                // A keystroke after a full PIN starts over: PIN is cleared and that keystroke is
                // dropped. For example, a fifth digit leaves all four boxes empty.
                if(PIN.length()==4){
                    PIN="";
                    PINdisplay();
                }else{
                    PIN += focus_keyboard.getText().toString();
                    PINdisplay();
                }
                if(CURRENT_MODE==SET_MODE){
                    if(PIN.length()==4)
                        save_btn.setVisibility(View.VISIBLE);
                    else
                        save_btn.setVisibility(View.INVISIBLE);
                }
                if(CURRENT_MODE==LOCK_MODE){
                    if(PIN.length()==4) {
                        // At four digits, a match with the stored pass pops the lock screen.
                        // rootView is used for navigation because no clicked view is at hand here.
                        if (pass >= 0 && Integer.parseInt(PIN) == pass) {
                            Navigation.findNavController(rootView).popBackStack();
                        }
                    }
                }
                // Clear the hidden field without re-triggering this watcher
                focus_keyboard.removeTextChangedListener(watcher);
                focus_keyboard.setText("");
                focus_keyboard.addTextChangedListener(watcher);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }



    /**
     * Hide the keyboard.
     */
    public void	hideKeyboard()
    {
        try {
            // Both the window's soft input mode and the focused view's keyboard are set to hidden.
            // Any exception is printed instead of thrown.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if(getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken()!=null){
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Show the keyboard.
     */
    public void showKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested for the hidden field, where every keystroke must arrive.
        mgr.showSoftInput(focus_keyboard, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Display PIN number.
     */
    public  void PINdisplay() {

        // The boxes are looked up on each call. The first PIN.length() boxes get a mask and the
        // rest are blanked, so a length of 2 shows "*", "*", "", "".
        EditText digit1 = rootView.findViewById(R.id.EditText01);
        EditText digit2 = rootView.findViewById(R.id.EditText02);
        EditText digit3 = rootView.findViewById(R.id.EditText03);
        EditText digit4 = rootView.findViewById(R.id.EditText04);

        if (PIN.length() > 0)
            digit1.setText("*");
        if (PIN.length() > 1)
            digit2.setText("*");
        if (PIN.length() > 2)
            digit3.setText("*");
        if (PIN.length() > 3)
            digit4.setText("*");

        if (PIN.length() < 4)
            digit4.setText("");
        if (PIN.length() < 3)
            digit3.setText("");
        if (PIN.length() < 2)
            digit2.setText("");
        if (PIN.length() < 1)
            digit1.setText("");
    }

}
