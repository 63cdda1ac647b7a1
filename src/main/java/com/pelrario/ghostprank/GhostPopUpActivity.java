/*
 * Loads the popup prank's saved delay, roar and notification choices into the form. On Start it
 * writes the form back to PrankSettings and then sends GhostPopupService its start action. All
 * three settings are written before the service is started. The activity then reports RESULT_OK to
 * its caller and closes.
 */
package com.pelrario.ghostprank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.pelrario.ghostprank.service.GhostPopupService;
import com.pelrario.ghostprank.service.ServiceActions;
import com.pelrario.ghostprank.utils.PrankSettings;

/**
 * Setup for the popup ghost prank: the delay before the ghost appears, the roar and the
 * "tap to stop" notification. Start saves the choices, starts GhostPopupService and returns
 * RESULT_OK.
 */
public class GhostPopUpActivity extends AppCompatActivity {

    /**
     * The three delay buttons stand for 5, 10 and 30 seconds; the millisecond values are matched
     * by hand in both onCreate and onClickStart.
     */
    private RadioGroup radioGroupDelay;
    private CheckBox checkBoxRoar;
    private CheckBox checkBoxNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghost_pop_up);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_popup_ghost);

        radioGroupDelay = (RadioGroup) findViewById(R.id.radioGroupDelay);
        checkBoxRoar = (CheckBox) findViewById(R.id.checkBoxRoar);
        checkBoxNotification = (CheckBox) findViewById(R.id.checkBoxNotification);

        // Only exactly 10000 or 30000 selects those buttons. Any other stored value, for example
        // 20000, falls back to the 5-second button, and Start will then save 5000.
        switch (PrankSettings.getDelayMillis(this)) {
            case 10000:
                radioGroupDelay.check(R.id.radioDelay10);
                break;
            case 30000:
                radioGroupDelay.check(R.id.radioDelay30);
                break;
            default:
                radioGroupDelay.check(R.id.radioDelay5);
                break;
        }
        checkBoxRoar.setChecked(PrankSettings.isRoarEnabled(this));
        checkBoxNotification.setChecked(PrankSettings.isForegroundEnabled(this));
    }

    public void onClickStart(View view) {
        // If no button is checked the id is -1, which falls into the 5000 branch, so a delay is
        // always saved.
        int delayId = radioGroupDelay.getCheckedRadioButtonId();
        if (delayId == R.id.radioDelay10) {
            PrankSettings.setDelayMillis(this, 10000);
        } else if (delayId == R.id.radioDelay30) {
            PrankSettings.setDelayMillis(this, 30000);
        } else {
            PrankSettings.setDelayMillis(this, 5000);
        }
        PrankSettings.setRoarEnabled(this, checkBoxRoar.isChecked());
        PrankSettings.setForegroundEnabled(this, checkBoxNotification.isChecked());

        Intent intent = new Intent(this, GhostPopupService.class);
        intent.setAction(ServiceActions.startAction);
        startService(intent);
        // RESULT_OK tells the calling screen the prank was started; leaving with Back keeps the
        // default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }
}
