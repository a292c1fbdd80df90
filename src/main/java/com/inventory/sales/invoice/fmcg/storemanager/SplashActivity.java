/*
 * Opens MainActivity as soon as it is created, setting no content view and passing no extras
 * along.
 */
package com.inventory.sales.invoice.fmcg.storemanager;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }
}
