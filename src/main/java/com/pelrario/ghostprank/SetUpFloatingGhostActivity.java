/*
 * Fills the floating-ghost form from PrankSettings. On Start it maps the checked buttons back to
 * numbers, saves them, and starts GhostService with its start action before returning RESULT_OK
 * and closing. Size is stored as 0 for large, 1 for medium and 2 for small. The ghost choice is
 * stored as 1, 2, or 3 for both, the same split of 1, 2 and any other value that
 * CustomAnimationView applies to GhostService.displayMode.
 */
package com.pelrario.ghostprank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.pelrario.ghostprank.service.GhostService;
import com.pelrario.ghostprank.service.ServiceActions;
import com.pelrario.ghostprank.utils.PrankSettings;

/**
 * Setup for the floating ghosts prank: ghost size, which ghosts and the "tap to stop"
 * notification. Start saves the choices, starts GhostService and returns RESULT_OK.
 */
public class SetUpFloatingGhostActivity extends AppCompatActivity {

    private RadioGroup radioGroupSize;
    private RadioGroup radioGroupGhosts;
    private CheckBox checkBoxNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_floating_ghost);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_floating_ghosts);

        radioGroupSize = (RadioGroup) findViewById(R.id.radioGroupSize);
        radioGroupGhosts = (RadioGroup) findViewById(R.id.radioGroupGhosts);
        checkBoxNotification = (CheckBox) findViewById(R.id.checkBoxNotification);

        // Stored sizes other than 0 or 2 show Medium, so an out-of-range value is shown as medium
        // and then saved as 1 on Start.
        switch (PrankSettings.getSizeMode(this)) {
            case 0:
                radioGroupSize.check(R.id.radioSizeLarge);
                break;
            case 2:
                radioGroupSize.check(R.id.radioSizeSmall);
                break;
            default:
                radioGroupSize.check(R.id.radioSizeMedium);
                break;
        }
        // Any stored value other than 1 or 2 checks Both; Start then writes 3 for it.
        switch (PrankSettings.getDisplayMode(this)) {
            case 1:
                radioGroupGhosts.check(R.id.radioGhost1);
                break;
            case 2:
                radioGroupGhosts.check(R.id.radioGhost2);
                break;
            default:
                radioGroupGhosts.check(R.id.radioGhostBoth);
                break;
        }
        // The notification box reads and writes the same flag as the popup prank screen, so
        // changing it here also changes what that screen shows.
        checkBoxNotification.setChecked(PrankSettings.isForegroundEnabled(this));
    }

    public void onClickStart(View view) {
        // An unchecked group returns -1 and lands in the else branches, which save medium size and
        // both ghosts.
        int sizeId = radioGroupSize.getCheckedRadioButtonId();
        if (sizeId == R.id.radioSizeLarge) {
            PrankSettings.setSizeMode(this, 0);
        } else if (sizeId == R.id.radioSizeSmall) {
            PrankSettings.setSizeMode(this, 2);
        } else {
            PrankSettings.setSizeMode(this, 1);
        }
        int ghostsId = radioGroupGhosts.getCheckedRadioButtonId();
        if (ghostsId == R.id.radioGhost1) {
            PrankSettings.setDisplayMode(this, 1);
        } else if (ghostsId == R.id.radioGhost2) {
            PrankSettings.setDisplayMode(this, 2);
        } else {
            PrankSettings.setDisplayMode(this, 3);
        }
        PrankSettings.setForegroundEnabled(this, checkBoxNotification.isChecked());

        // Started only after every setting above has been saved.
        Intent intent = new Intent(this, GhostService.class);
        intent.setAction(ServiceActions.startAction);
        startService(intent);
        setResult(RESULT_OK);
        finish();
    }
}
